/*
 * Builds every conversion from getHeight alone: the ground-relative y is the absolute y minus the
 * ground height at the same x, and back again.
 */
package ru.talletra.boring.core;

public abstract class GroundLevelAbs implements GroundLevel {

	@Override
	public void absToGround(PointAccess point) {
		point.setY(point.getY() - getHeight(point.getX()));
	}

	@Override
	public double getAbsToGround(double x, double y) {
		return y - getHeight(x);
	}

	@Override
	public double getGroundToAbs(double x, double y) {
		return getHeight(x) + y;
	}

	@Override
	public void groundToAbs(PointAccess point) {
		point.setY(getGroundToAbs(point.getX(), point.getY()));
	}

}
