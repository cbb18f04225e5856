/*
 * Draws a well as an open cup: two walls from the communication's centre height to the surface and
 * a bottom across the diameter. An optional drawable sits at the centre, shrunk to fit that
 * diameter. Hit testing and hint placement come from DrawingCommunicationSimple; the added Surface
 * supplies the ground height at each wall. When crossing, both the lines and the drawable turn
 * red.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.Surface;

public class DrawingCommunicationWell extends DrawingCommunicationSimple<DrawingCommunicationWell.WellDrawParams> {
    /**
     * Holds two paints with stroke width lineDiameters times context.scale, the given colour or
     * red for crossing, plus a drawable that may be null.
     */
    public static class WellDrawParams extends DrawParamsCommon {
        private Paint linePaint = new Paint();
        private Paint lineCrossingPaint;

        public WellDrawParams(Drawable drawable, int lineColor, float lineDiameters, ContextFigure context){
            super(drawable,context);
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(lineDiameters * context.scale);

            lineCrossingPaint = new Paint();
            lineCrossingPaint.setColor(Color.RED);
            lineCrossingPaint.setStrokeWidth(lineDiameters * context.scale);
        }
    }


    private Surface surface;

    public DrawingCommunicationWell(CommunicationUI communication,
                                    GroundLevel groundLevel,
                                    BarList barList,
                                    Surface surface,
                                    WellDrawParams params) {
        super(communication, groundLevel, barList, params);
        // Puts wells on the communications_well layer.
        setPriority(DrawingLayers.communications_well);
        this.surface = surface;
    }

    @Override
    public void draw(Canvas canvas, Viewport viewport) {
        // A and B sit at centre height, one radius left and right of the centre; C and D take the
        // surface height at those same x values.
        Point A = viewport.VtoR(communicationSimple.getCenter().getX() - communicationSimple.getRadius(), communicationSimple.getCenter().getY());
        Point B = viewport.VtoR(communicationSimple.getCenter().getX() + communicationSimple.getRadius(), communicationSimple.getCenter().getY());
        Point C = viewport.VtoR(communicationSimple.getCenter().getX() - communicationSimple.getRadius(),
                surface.getHeight(communicationSimple.getCenter().getX() - communicationSimple.getRadius()));
        Point D = viewport.VtoR(communicationSimple.getCenter().getX() + communicationSimple.getRadius(),
                surface.getHeight(communicationSimple.getCenter().getX() + communicationSimple.getRadius()));

        // If a mapped surface point has a larger screen y than its bottom corner, that wall end is
        // replaced by centre y + 1 in world units instead of the surface height.
        if(C.getY() > A.getY()) {
            C = viewport.VtoR(communicationSimple.getCenter().getX() - communicationSimple.getRadius(),
                    communicationSimple.getCenter().getY() + 1
            );
        }
        if(D.getY() > B.getY()) {
            D = viewport.VtoR(communicationSimple.getCenter().getX() + communicationSimple.getRadius(),
                    communicationSimple.getCenter().getY() + 1
            );
        }

        Point center = viewport.VtoR(communicationSimple.getCenter().getX(), communicationSimple.getCenter().getY());

        Paint paint;
        if (isCrossing()) {
            paint = drawParams.lineCrossingPaint;
        } else {
            paint = drawParams.linePaint;
        }

        // Draws both walls and then the bottom A-B; the top stays open.
        canvas.drawLine(A.getX(),A.getY(),C.getX(),C.getY(),paint);
        canvas.drawLine(B.getX(),B.getY(),D.getX(),D.getY(),paint);
        canvas.drawLine(A.getX(),A.getY(),B.getX(),B.getY(),paint);

        if(drawParams.drawable != null) {
            // The colour filter is set or cleared on every draw because it stays on the drawable
            // object between calls.
            if (isCrossing()) {
                drawParams.drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            } else {
                drawParams.drawable.clearColorFilter();
            }
            float w = drawParams.drawable.getIntrinsicWidth();
            int scaledW = (int) (w * drawParams.context.scale);
            float h = drawParams.drawable.getIntrinsicHeight();
            int scaledH = (int) (h * drawParams.context.scale);

            // The width shrinks only when it exceeds the on-screen diameter, and the height
            // shrinks with it to keep the aspect ratio. For example, scaledW 40 and realD 20 give
            // scale 0.5, so a 40x30 image becomes 20x15, centred on the well.
            float realD = viewport.distVtoR(communicationSimple.getRadius() * 2);
            float scale = 1;
            if(scaledW > realD) {
                scale = realD / scaledW;
            }
            int scaledW2 = (int)(scaledW * scale);
            int scaledH2 = (int)(scaledH * scale);
            drawParams.drawable.setBounds((int) center.getX() - scaledW2/2, (int) center.getY() - scaledH2/2, (int) center.getX() + scaledW2/2, (int) center.getY() + scaledH2/2);
            drawParams.drawable.draw(canvas);
        }

    }

    @Override
    public RectF getBounds() {
        float r = (float) communicationSimple.getRadius();
        // A zero-height box, one radius either side of the drag point.
        return new Rect(getDragPoint().getX() - r , getDragPoint().getY(), getDragPoint().getX() + r , getDragPoint().getY());
    }
}
