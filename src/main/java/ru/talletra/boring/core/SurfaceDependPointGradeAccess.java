/*
 * Wraps a point with grade so that setting y stores the surface height at the point's x plus the
 * given offset. Grade and x changes pass straight to the wrapped point.
 */
package ru.talletra.boring.core;

class SurfaceDependPointGradeAccess extends SurfaceDependPointGrade implements PointGradeAccess {
	protected final PointGradeAccess point;

	public SurfaceDependPointGradeAccess(PointGradeAccess point, Surface surface) {
		super(point, surface);
		this.point = point;
	}

	@Override
	public void clearGrade() {
		point.clearGrade();
	}

	@Override
	public void setGrade(double grade) {
		point.setGrade(grade);
	}

	@Override
	public void setX(double x) {
		point.setX(x);
	}

	@Override
	public void setXY(double x, double y) {
		point.setXY(x, surface.getHeight(x) + y);
	}

	@Override
	public void setY(double y) {
		// Reads the wrapped point's current x, so set x first when both x and y change.
		point.setY(surface.getHeight(point.getX()) + y);
	}
}
