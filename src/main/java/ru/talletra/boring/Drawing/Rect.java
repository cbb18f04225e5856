/*
 * Axis-aligned float rectangle with x1, y1 as the minimum corner and x2, y2 as the maximum. The
 * four-value constructor sorts its arguments to keep x1 ≤ x2 and y1 ≤ y2; the other constructors
 * and setters store values as given. Resizing keeps the center fixed, and union only ever grows
 * the box.
 */
package ru.talletra.boring.Drawing;

public class Rect implements RectF {
    public float x1, y1, x2, y2;

    public Rect() {
        x1 = y1 = x2 = y2 = 0;
    }

    /**
     * Zero-size rectangle at one point, which union(x, y) can then grow.
     */
    public Rect(float x, float y) {
        x1 = x2 = x;
        y1 = y2 = y;
    }

    public Rect(float x_min, float y_min, float x_max, float y_max) {
        x1 = Math.min(x_min, x_max);
        x2 = Math.max(x_min, x_max);
        y1 = Math.min(y_min, y_max);
        y2 = Math.max(y_min, y_max);
    }

    /**
     * Copies the corners as given, without reordering.
     */
    public Rect(RectF rect) {
        x1 = rect.getX1();
        x2 = rect.getX2();
        y1 = rect.getY1();
        y2 = rect.getY2();
    }

    /**
     * Pushes each side out by a fraction of the size: width 10 with x = 0.1 moves each side out by
     * 1, giving width 12.
     */
    public static Rect grow(RectF b, float x, float y) {
        return new Rect(b.minX() - b.width() * x,
                b.minY() - b.height() * y,
                b.maxX() + b.width() * x,
                b.maxY() + b.height() * y);
    }

    @Override
    public Point center() {
        return new Point(
                (x1 + x2) / 2,
                (y1 + y2) / 2);
    }

    public PointF getBottomRight() {
        return new Point(x2, y2);
    }

    public PointF getTopLeft() {
        return new Point(x1, y1);
    }

    @Override
    public float getX1() {
        return x1;
    }

    @Override
    public float getX2() {
        return x2;
    }

    @Override
    public float getY1() {
        return y1;
    }

    @Override
    public float getY2() {
        return y2;
    }

    @Override
    public float height() {
        return y2 - y1;
    }

    @Override
    public float maxX() {
        return x2;
    }

    @Override
    public float maxY() {
        return y2;
    }

    @Override
    public float minX() {
        return x1;
    }

    @Override
    public float minY() {
        return y1;
    }

    public void offset(float x, float y) {
        x1 += x;
        x2 += x;
        y1 += y;
        y2 += y;
    }

    public void setHeight(float h) {
        PointF c = center();
        // Centred on the current middle, so the box grows or shrinks equally above and below.
        y1 = c.getY() - h / 2;
        y2 = c.getY() + h / 2;
    }

    public void setWidth(float w) {
        PointF c = center();
        x1 = c.getX() - w / 2;
        x2 = c.getX() + w / 2;
    }

    public void setWidthProportionate(float width) {
        // Keeps the aspect ratio: setting a 20×10 rectangle to width 40 gives k = 2 and height 20;
        // zero width and height make k NaN.
        float k = width() / height();
        setWidth(width);
        setHeight(width / k);
    }

    @Override
    public String toString() {
        return String.format("Rect ((%f, %f)-(%f, %f))", x1, y1, x2, y2);
    }

    public void union(float x, float y) {
        x1 = Math.min(x1, x);
        x2 = Math.max(x2, x);
        y1 = Math.min(y1, y);
        y2 = Math.max(y2, y);
    }

    public void union(RectF rect) {
        // A null rectangle leaves this one unchanged.
        if (rect != null) {
            x1 = Math.min(x1, rect.minX());
            x2 = Math.max(x2, rect.maxX());
            y1 = Math.min(y1, rect.minY());
            y2 = Math.max(y2, rect.maxY());
        }
    }

    @Override
    public float width() {
        return x2 - x1;
    }
}
