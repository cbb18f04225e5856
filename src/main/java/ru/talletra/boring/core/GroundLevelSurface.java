/*
 * Ground level backed by a Surface: the height at x comes from the surface, and each
 * getGroundedPoint overload wraps the given point in the matching SurfaceDepend type bound to that
 * same surface.
 */
package ru.talletra.boring.core;

public class GroundLevelSurface extends GroundLevelAbs {

	private final Surface surface;

	public GroundLevelSurface(Surface surface) {
		this.surface = surface;
	}

	@Override
	public Point getGroundedPoint(Point point) {
		return new SurfaceDependPoint(point, surface);
	}

	@Override
	public PointAccess getGroundedPoint(PointAccess point) {
		return new SurfaceDependPointAccess(point, surface);
	}

	@Override
	public PointGrade getGroundedPoint(PointGrade point) {
		return new SurfaceDependPointGrade(point, surface);
	}

	@Override
	public PointGradeAccess getGroundedPoint(PointGradeAccess point) {
		return new SurfaceDependPointGradeAccess(point, surface);
	}

	@Override
	public double getHeight(double x) {
		return surface.getHeight(x);
	}

}
