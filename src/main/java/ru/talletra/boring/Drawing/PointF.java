/*
 * Read-only view of a point's x and y coordinates.
 */
package ru.talletra.boring.Drawing;

public interface PointF {
    float getX();

    float getY();
}
