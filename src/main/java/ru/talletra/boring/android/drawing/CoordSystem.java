/*
 * Draws a grid with highlighted axes over the visible part of the viewport. calculateVirtDistance
 * picks the grid step from the strategy, so it must run before draw for the step to follow the
 * zoom; until then the step is 1. The vertical extent is capped by the active zone's bounds
 * stretched to 1.3 times their height, and nothing is drawn left of x = 0.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.talletra.boring.Drawing.Bounding;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.StaticInteractive;
import ru.talletra.boring.Drawing.Viewport;

public class CoordSystem extends StaticInteractive {

    public static class DrawParams {
        private Paint axisPaint = new Paint();
        private Paint gridPaint;
        public DrawParams(float minDistancePx, float axisStrokeWidth, float gridStrokeWidth, int axisColor, int gridColor) {
            axisPaint.setColor(axisColor);
            axisPaint.setStrokeWidth(axisStrokeWidth);

            gridPaint = new Paint();
            gridPaint.setColor(gridColor);
            gridPaint.setStrokeWidth(gridStrokeWidth);

            this.minDistancePx = minDistancePx;
        }

        /**
         * Smallest on-screen spacing between grid lines; it is converted to virtual units before
         * the strategy sees it.
         */
        private float minDistancePx;
    }

    private float gridStep = 1;

    private final StepSizeStrategy stepSizeStrategy;
    private final DrawParams drawParams;
    private final Bounding activeZone;


    public CoordSystem(Bounding activeZone,
                       StepSizeStrategy stepSizeStrategy,
                       DrawParams drawParams) {
        this.drawParams = drawParams;
        this.activeZone = activeZone;
        this.stepSizeStrategy = stepSizeStrategy;
    }

    public float calculateTopY(Viewport vp) {
        RectF visibleRect = vp.getViewportRect();
        Rect b = new Rect(activeZone.getBounds());
        b.setHeight(b.height()*1.3f);
        // Rounds up past the capped top edge using integer truncation; for example, step 1,
        // visible top 3.4 and zone top 5 give 4.
        return (((int) (Math.min(visibleRect.maxY(),b.getY2())/ gridStep) + 1) * gridStep);
    }



    public void calculateVirtDistance(Viewport vp) {
        float minVirtDistance = vp.distRtoV(drawParams.minDistancePx);
        gridStep = stepSizeStrategy.getStepSize(minVirtDistance);
    }

    @Override
    public void draw(Canvas canvas, Viewport vp) {
        RectF visibleRect = vp.getViewportRect();
        // Truncation snaps to a grid multiple; for example, step 1 and minX 2.5 give 2. Rows one
        // step beyond each Y limit are included, so a top limit of 3.4 yields 4.
        float bottomX = (((int) (visibleRect.minX() / gridStep)) * gridStep);
        float topX = visibleRect.maxX();

        Rect b = new Rect(activeZone.getBounds());
        b.setHeight(b.height()* 1.3f);
        float bottomY = (((int) (Math.max(visibleRect.minY(),b.getY1()) / gridStep)) - 1) * gridStep;
        float topY = (((int) (Math.min(visibleRect.maxY(),b.getY2()) / gridStep)+ 1)) * gridStep;

        //рисуем вертикальные линии
        for (float sx = Math.max(0, bottomX); sx <= topX; sx += gridStep) {
            Point s = vp.VtoR(sx, bottomY);
            Point e = vp.VtoR(sx, topY);
            // The x = 0 line is the axis. Lines start at max(0, bottomX), so the first line is the
            // axis whenever the view begins at or left of zero.
            if (sx < 0.01)
                canvas.drawLine(s.x, s.y, e.x, e.y, drawParams.axisPaint);
            else
                canvas.drawLine(s.x, s.y, e.x, e.y, drawParams.gridPaint);
        }
        //рисуем горизонтальные линии
        float sx = Math.max(0, visibleRect.minX());
        float ex = visibleRect.maxX();
        for (float sy = bottomY; sy <= topY; sy += gridStep) {
            Point s = vp.VtoR(sx, sy);
            Point e = vp.VtoR(ex, sy);
            // The row within 0.01 of zero is drawn with the axis paint.
            if (Math.abs(sy) < 0.01)
                canvas.drawLine(s.x, s.y, e.x, e.y, drawParams.axisPaint);
            else
                canvas.drawLine(s.x, s.y, e.x, e.y, drawParams.gridPaint);
        }
    }

    public float getGridStep() {
        return gridStep;
    }
}
