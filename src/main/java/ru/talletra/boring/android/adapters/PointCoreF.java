/*
 * Exposes a core point as a float PointF for drawing, reading the wrapped point's double
 * coordinates on each call and casting them to float.
 */
package ru.talletra.boring.android.adapters;

import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.core.Point;

public class PointCoreF implements PointF {

    private Point point;

    public PointCoreF(Point point) {
        this.point = point;
    }

    @Override
    public float getX() {
        return (float) point.getX();
    }

    @Override
    public float getY() {
        return (float) point.getY();
    }
}
