/*
 * Draws a round communication by fitting its drawable to a square around the center in screen
 * coordinates. The drawable is tinted red while the item crosses a bar. The on-screen radius never
 * falls below minSize, so small items stay visible when zoomed out. getBounds reports the true
 * radius in world units around the drag point.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;

public class DrawingCommunicationCircle extends DrawingCommunicationSimple<DrawingCommunicationCircle.CommunicationCircleDrawParams> {

    public static class CommunicationCircleDrawParams extends DrawParamsCommon {
        /**
         * Smallest on-screen radius, in the same units as viewport.distVtoR.
         */
        private float minSize;

        public CommunicationCircleDrawParams(
                Drawable drawable,
                float minSize,
                ContextFigure context) {

            super(drawable, context);
            this.minSize = minSize;
        }
    }

    public DrawingCommunicationCircle(
            CommunicationUI communicationUI,
            GroundLevel groundLevel,
            BarList barList,
            CommunicationCircleDrawParams drawParams
    ) {
        super(communicationUI, groundLevel, barList, drawParams);
        // Set after the base constructor so this layer applies to circles.
        setPriority(DrawingLayers.communications_circle);
    }


    @Override
    public void draw(Canvas canvas, Viewport viewport) {
        super.draw(canvas, viewport);

        // The filter is set or cleared on every draw, so the tint follows the latest crossing
        // check.
        if (isCrossing()) {
            drawParams.drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawParams.drawable.clearColorFilter();
        }

        Point point = viewport.VtoR((float)communicationSimple.getCenter().getX(), (float)communicationSimple.getCenter().getY());

        double radius = viewport.distVtoR((float)communicationSimple.getRadius());
        // For example, a world radius that maps to 2 px with minSize 8 gives a 16 by 16 box.
        if (radius < drawParams.minSize) radius = drawParams.minSize;

        // The box is truncated to whole pixels when the drawable's bounds are set.
        drawParams.drawable.setBounds(
                (int)(point.getX() - radius),
                (int)(point.getY() - radius),
                (int)(point.getX() + radius),
                (int)(point.getY() + radius)
        );

        drawParams.drawable.draw(canvas);
    }

    /**
     * Uses the world radius without the minSize floor, centered on the drag point.
     */
    @Override
    public RectF getBounds() {
        float radius = (float) communicationSimple.getRadius();
        return new Rect(
                getDragPoint().getX() - radius,
                getDragPoint().getY() - radius,
                getDragPoint().getX() + radius,
                getDragPoint().getY() + radius
        );
    }
}
