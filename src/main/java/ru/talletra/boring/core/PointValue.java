package ru.talletra.boring.core;

import java.util.Locale;

/**
 * Plain mutable point. The setters only store the values; a copy made from another point is a
 * snapshot, not a view.
 */
public class PointValue implements PointAccess {

	protected double x;

	protected double y;

	public PointValue(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public PointValue(Point p) {
		this(p.getX(), p.getY());
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public void setXY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "(%f, %f)", x, y);
	}
}
