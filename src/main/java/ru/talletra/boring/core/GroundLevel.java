/*
 * Converts between absolute heights and heights above the ground at a given x, and wraps points to
 * follow the ground.
 */
package ru.talletra.boring.core;

public interface GroundLevel {

	public void absToGround(PointAccess point);

	public double getAbsToGround(double x, double y);

	public double getGroundToAbs(double x, double y);

	public Point getGroundedPoint(final Point point);

	public PointAccess getGroundedPoint(final PointAccess point);

	public PointGrade getGroundedPoint(PointGrade point);

	public PointGradeAccess getGroundedPoint(PointGradeAccess point);

	public double getHeight(double x);

	public void groundToAbs(PointAccess point);
}
