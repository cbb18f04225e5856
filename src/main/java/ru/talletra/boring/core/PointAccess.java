package ru.talletra.boring.core;

public interface PointAccess extends Point {

	/**
	 * Changing x may reorder the point inside its owning surface.
	 */
	public void setX(double x);

	/**
	 * set x and y as one operation. must be faster then separate setX and setY
	 */
	public void setXY(double x, double y);

	public void setY(double y);
}
