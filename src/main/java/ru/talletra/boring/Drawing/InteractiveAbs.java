/*
 * Base class with defaults for Interactive: enabled, interactive and draggable, with no bounds and
 * a stored priority. Subclasses supply drawing, dragging, the drag point and pointIn, which
 * getInteractive uses for hit testing. onStartInteractive and onStopInteractive are hooks around
 * the isInteract flag.
 */
package ru.talletra.boring.Drawing;

import android.graphics.Canvas;

public abstract class InteractiveAbs implements Interactive {
    boolean isInteract = false;
    private int     priority = 0;

    public InteractiveAbs() {
    }

    public InteractiveAbs(int priority) {
        this.priority = priority;
    }

    /**
     * Measures the screen distance from p to center and converts it with vp.distVtoR before
     * comparing it with radius.
     */
    protected static boolean pointInCircle(Point p, PointF center, float radius, Viewport vp) {
        float d = Point.distance(p, center);
        return vp.distVtoR(d) < radius;
    }

    @Override
    public boolean canDragRequest() {
        return true;
    }

    @Override
    public abstract void drag(Point screenPoint);

    @Override
    public abstract void draw(Canvas c, Viewport vp);

    @Override
    public void forEach(InteractiveCaller caller) {
        caller.call(this);
    }

    @Override
    public RectF getBounds() {
        return null;
    }

    @Override
    public abstract PointF getDragPoint();

    @Override
    public Interactive getInteractive(Point touchPos, Viewport vp, int minPriority) {
        // Matches only when interactive, at or above minPriority and under the point; pointIn is
        // evaluated only if the first two checks pass.
        if (isInteractive() && getPriority() >= minPriority && pointIn(touchPos, vp))
            return this;
        return null;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public final boolean isInteract() {
        return isInteract;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    public void onStartInteractive() {
    }

    public void onStopInteractive() {
    }

    public abstract boolean pointIn(Point p, Viewport vp);

    @Override
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void startDrag() {
    }

    @Override
    public final void startInteractive() {
        // The flag is set before the hook runs, so onStartInteractive already sees isInteract as
        // true.
        isInteract = true;
        onStartInteractive();
    }

    @Override
    public void stopDrag() {
    }

    @Override
    public final void stopInteractive() {
        // The hook runs before the flag clears, so onStopInteractive still sees isInteract as
        // true.
        onStopInteractive();
        isInteract = false;
    }

    @Override
    public void touch() {
    }
}
