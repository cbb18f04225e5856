/*
 * Float rectangle given by two corners, with its extents, min/max bounds and center.
 */
package ru.talletra.boring.Drawing;

public interface RectF {
    Point center();

    float getX1();

    float getX2();

    float getY1();

    float getY2();

    float height();

    float maxX();

    float maxY();

    float minX();

    float minY();

    float width();
}
