/*
 * Draws one bar of a BarList as a polyline sampled along its length. The bar is re-read from the
 * list on each draw. The number of segments grows with zoom, at about thirty per visible viewport
 * width. A separate paint is used when the bar reports isExceed.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.StaticInteractive;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.exceptions.BoringException;

public class DrawingBarLine extends StaticInteractive {


    public static class DrawParams extends DrawParamsCommon {
        /**
         * Both paints scale the stroke width by context.scale; no drawable is passed to the base
         * class.
         */
        private Paint linePaint = new Paint();
        private Paint lineExceedPaint;

        public DrawParams(
                int lineColor,
                int lineExceedColor,
                float lineWidth,
                ContextFigure context
        ) {

            super(null, context);

            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(context.scale * lineWidth);

            lineExceedPaint = new Paint();
            lineExceedPaint.setColor(lineExceedColor);
            lineExceedPaint.setStrokeWidth(context.scale * lineWidth);
        }
    }

    public DrawingBarLine(BarList barList_, int barIndex_, DrawParams drawParams) {

        super(DrawingLayers.barLine);

        this.barList = barList_;
        this.barIndex = barIndex_;
        this.drawParams = drawParams;
    }

    @Override
    public void draw(Canvas canvas, Viewport viewport) {

        RectF viewportRect = viewport.getViewportRect();

        Bar bar = barList.get(barIndex);

        // Skips bars lying wholly left or right of the visible x range, treating start x as the
        // left end and finish x as the right end.
        if (bar.getStartPoint().getX() > viewportRect.maxX() || bar.getFinishPoint().getX() < viewportRect.minX()) return;

        float barLength = (float) barList.get(barIndex).getLength();

        Point point1 = viewport.VtoR((float) bar.getStartPoint().getX(), (float) bar.getStartPoint().getY());

        // For example, bar length 50 in a viewport 100 wide gives 15 segments of about 3.33 each.
        // A bar shorter than 1/30 of the width rounds to 0, which the next line raises to 1.
        int segmentCount = (int)(barLength * 30 / viewportRect.width());
        if (segmentCount == 0) segmentCount = 1;

        float segmentLength = barLength / segmentCount;
        float length = segmentLength;

        // The paint is chosen once per bar, so the whole line uses a single color.
        Paint paint = bar.isExceed() ? drawParams.lineExceedPaint : drawParams.linePaint;

        for (int i = 0; i < segmentCount; ++i) {
            try {
                // When a sample throws BoringException that step draws nothing, and point1 keeps
                // the last good point, so the next successful sample joins from there.
                PointGrade pointGrade = bar.getPointAtLength(length);
                Point point2 = viewport.VtoR((float) pointGrade.getX(), (float) pointGrade.getY());

                canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
                point1.x = point2.x;
                point1.y = point2.y;

            } catch (BoringException e) {
            }

            // Advances even after a failed sample, so the sample positions stay evenly spaced
            // along the bar.
            length += segmentLength;
        }
    }

    private BarList barList;
    private int barIndex;

    private DrawParams drawParams;
}
