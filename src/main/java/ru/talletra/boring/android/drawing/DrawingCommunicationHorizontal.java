/*
 * Draws and hit-tests a horizontal communication as an outlined band between its left and right
 * points, with each end widened by the radius above and below. The constructor casts the UI
 * wrapper to CommunicationUIHorizontal to reach the core model. The draw, getBounds and pointIn
 * methods read that model on every call. While isCrossing reports a conflict the outline turns
 * red; HrzDrawParams keeps both paints ready, so draw only chooses one.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.adapters.PointCoreF;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.communications.CommunicationUIHorizontal;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.communications.CommunicationHorizontal;

public class DrawingCommunicationHorizontal extends DrawingCommunication {

    /**
     * Passes no drawable (null) to the base and holds two paints of equal stroke width,
     * lineDiameters times context.scale. They differ only in colour: the given colour, or red for
     * crossing.
     */
    public static class HrzDrawParams extends DrawParamsCommon  {
        private final Paint linePaint = new Paint();
        private final Paint lineCrossingPaint;

        public HrzDrawParams(float lineDiameters, int lineColor, ContextFigure context) {
            super(null,context);
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(lineDiameters * context.scale);

            lineCrossingPaint = new Paint();
            lineCrossingPaint.setColor(Color.RED);
            lineCrossingPaint.setStrokeWidth(lineDiameters * context.scale);
        }
    }


    private final CommunicationHorizontal comm;
    private final HrzDrawParams drawParams;

    public DrawingCommunicationHorizontal(CommunicationUI communication,
                                          GroundLevel groundLevel,
                                          BarList barList,
                                          HrzDrawParams drawParams) {
        super(communication,groundLevel,barList,drawParams);
        comm = ((CommunicationUIHorizontal) communication).getCommunication();
        this.drawParams = drawParams;
    }

    @Override
    public void draw(Canvas canvas, Viewport viewport) {
        // The base drawing runs first, so the band outline is painted over it.
        super.draw(canvas, viewport);

        // Corners in world units: A and B are the left point minus and plus the radius in y, C and
        // D the right point plus and minus it. Joining A-B-C-D-A closes the outline.
        Point A = viewport.VtoR(comm.getLeftPoint().getX(), comm.getLeftPoint().getY() - comm.getRadius());
        Point B = viewport.VtoR(comm.getLeftPoint().getX(), comm.getLeftPoint().getY() + comm.getRadius());
        Point C = viewport.VtoR(comm.getRightPoint().getX(), comm.getRightPoint().getY() + comm.getRadius());
        Point D = viewport.VtoR(comm.getRightPoint().getX(), comm.getRightPoint().getY() - comm.getRadius());

        Paint paint;
        if (isCrossing()) {
            paint = drawParams.lineCrossingPaint;
        } else {
            paint = drawParams.linePaint;
        }
        canvas.drawLine(A.x, A.y, B.x, B.y, paint);
        canvas.drawLine(B.x, B.y, C.x, C.y, paint);
        canvas.drawLine(C.x, C.y, D.x, D.y, paint);
        canvas.drawLine(D.x, D.y, A.x, A.y, paint);
    }

    @Override
    public RectF getBounds() {
        float r = (float) comm.getRadius();
        float x1 = (float) comm.getLeftPoint().getX();
        float y1 = (float) comm.getLeftPoint().getY();
        float x2 = (float) comm.getRightPoint().getX();
        float y2 = (float)comm.getRightPoint().getY();

        // The vertical extent covers both end heights widened by the radius. For example, left
        // (0,5), right (10,2) and r 1 give x 0 to 10 and y 1 to 6.
        if(y2 > y1)
            return new Rect(x1, y1 - r,x2, y2 + r);
        else
            return new Rect(x1, y2 - r,x2, y1 + r);

    }

    @Override
    protected ru.talletra.boring.core.Point getPointForHint() {
        return comm.getLeftPoint();
    }

    @Override
    public boolean pointIn(Point screenPoint, Viewport viewport) {
        // The hit radius is the larger of the radius converted by distVtoR and the context touch
        // radius, so a thin band is still easy to hit.
        float clickRadius = Math.max(viewport.distVtoR(((float) comm.getRadius())), drawParams.context.touchRadius);

        PointF p;
        // The test centre is the axis point for this x: clamped to the left or right end outside
        // them, otherwise interpolated along the line. For example, left (0,0), right (10,5) and x
        // 4 give dx 4 and y 0 + 4 * 0.5 = 2.
        if (screenPoint.getX() < comm.getLeftPoint().getX()) {
            p = new PointCoreF(comm.getLeftPoint());
        } else {
            if (screenPoint.getX() > comm.getRightPoint().getX())  {
                p = new Point((float) (comm.getRightPoint().getX()), (float) comm.getRightPoint().getY());
            } else {
                float dx = screenPoint.getX() - (float) comm.getLeftPoint().getX();
                p = new Point((float) (comm.getLeftPoint().getX() + dx),
                        (float) (comm.getLeftPoint().getY() + dx * ((comm.getRightPoint().getY() - comm.getLeftPoint().getY()) / (comm.getRightPoint().getX() - comm.getLeftPoint().getX()))));
            }
        }
        return pointInCircle(screenPoint,p,clickRadius, viewport);
    }

}
