/*
 * Mutable 2D float point. The static helpers build new Points and leave their arguments unchanged,
 * while the instance minus, plus and normalize change this point and return it for chaining.
 */
package ru.talletra.boring.Drawing;

public class Point implements PointF {
    public float x, y;

    public Point() {
        x = 0;
        y = 0;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float distance(PointF a, float x, float y) {
        x = a.getX() - x;
        y = a.getY() - y;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float distance(PointF a, PointF b) {
        return distance(a, b.getX(), b.getY());
    }

    public static float distance_sqr(PointF a, PointF b) {
        float x = a.getX() - b.getX();
        float y = a.getY() - b.getY();
        return x * x + y * y;
    }

    public static Point minus(PointF a, float x, float y) {
        return new Point(a.getX() - x, a.getY() - y);
    }

    public static Point minus(PointF a, PointF b) {
        return new Point(a.getX() - b.getX(), a.getY() - b.getY());
    }

    public static Point plus(PointF a, PointF b) {
        return new Point(a.getX() + b.getX(), a.getY() + b.getY());
    }

    /**
     * Copies coordinates in place, so other holders of this object see the change.
     */
    void assign(Point point) {
        x = point.x;
        y = point.y;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public Point minus(PointF a) {
        x -= a.getX();
        y -= a.getY();
        return this;
    }

    public float norm() {
        return distance(this, 0, 0);
    }

    public Point normalize() {
        float d = norm();
        // A zero-length point divides 0 by 0, and both components become NaN.
        x /= d;
        y /= d;
        return this;
    }

    public Point plus(PointF a) {
        x += a.getX();
        y += a.getY();
        return this;
    }

    @Override
    public String toString() {
        // Prints six decimal places in the default locale's number format.
        return String.format("(%f, %f)", x, y);
    }
}
