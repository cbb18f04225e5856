/*
 * Draws a core point as its drawable, enlarged while dragged, and moves the point to the position
 * given to drag. The PointCoreF adapter serves as the drag and hit-test position. While
 * interaction lasts, the hint shows the point's coordinates.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.InteractiveAbs;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.adapters.DrawableTools;
import ru.talletra.boring.android.adapters.PointCoreF;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.core.PointAccess;

public class DrawingPoint extends InteractiveAbs {

    protected final PointCoreF pointF;
    protected final DrawParamsCommon drawParams;
    protected final PointAccess point;

    public DrawingPoint(int priority, PointAccess point, DrawParamsCommon drawParams) {
        super(priority);
        this.drawParams = drawParams;
        this.point = point;
        this.pointF = new PointCoreF(point);
    }

    @Override
    public void drag(Point screenPoint) {
        // Writes the drag position straight into the core point, then refreshes the hint.
        point.setXY(screenPoint.x,screenPoint.y);
        updateHint();
    }

    @Override
    public void draw(Canvas canvas, Viewport viewport) {
        Point topLeftPoint = viewport.VtoR(pointF);
        Drawable pointDrawable = getPointDrawable();
        if (isInteract()) {
            // Draws at twice the context scale while being dragged.
            DrawableTools.draw(canvas, pointDrawable, topLeftPoint, 2.0f * drawParams.context.scale);
        } else {
            DrawableTools.draw(canvas, pointDrawable, topLeftPoint, drawParams.context.scale);
        }
    }

    @Override
    public PointF getDragPoint() {
        return pointF;
    }

    protected PointAccess getPoint() {
        return point;
    }

    /**
     * Subclasses can override this to supply a different icon.
     */
    protected Drawable getPointDrawable() {
        return drawParams.drawable;
    }

    @Override
    public void onStartInteractive() {
        super.onStartInteractive();
        updateHint();
    }

    @Override
    public void onStopInteractive() {
        super.onStopInteractive();
        // The hint is cleared when interaction stops, so it shows only during a drag.
        drawParams.context.hint.clear();
    }

    @Override
    public boolean pointIn(Point screenPoint, Viewport viewport) {
        return pointInCircle(screenPoint, pointF, drawParams.context.touchRadius, viewport);
    }


    public void updateHint() {
        BoringFormats fmt = drawParams.context.getBoringFormats();
        // The hint reads as (x; y), each coordinate passed through the coordinate format.
        drawParams.context.hint.setText(String.format("(%s; %s)", fmt.getCoordTextFormat().format(point.getX()), fmt.getCoordTextFormat().format(point.getY())));
    }
}
