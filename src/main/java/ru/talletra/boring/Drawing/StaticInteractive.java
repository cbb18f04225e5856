/*
 * Base for drawables that take no part in touch handling: hit tests always miss, drags are ignored
 * and there is no drag point.
 */
package ru.talletra.boring.Drawing;

public abstract class StaticInteractive extends InteractiveAbs {
    public StaticInteractive() {
    }

    public StaticInteractive(int priority) {
        super(priority);
    }

    public void drag(Point p) {
    }

    public PointF getDragPoint() {
        return null;
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean pointIn(Point p, Viewport viewport) {
        return false;
    }
}
