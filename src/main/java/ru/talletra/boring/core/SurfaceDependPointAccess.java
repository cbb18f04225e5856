package ru.talletra.boring.core;

/**
 * Writable point view where y is an offset from the surface height.
 */
class SurfaceDependPointAccess extends SurfaceDependPoint implements PointAccess {
	protected final PointAccess point;

	public SurfaceDependPointAccess(PointAccess point, Surface surface) {
		super(point, surface);
		this.point = point;
	}

	@Override
	public void setX(double x) {
		point.setX(x);
	}

	@Override
	public void setXY(double x, double y) {
		// The stored y is the surface height at the new x plus y.
		point.setXY(x, surface.getHeight(x) + y);
	}

	@Override
	public void setY(double y) {
		point.setY(surface.getHeight(point.getX()) + y);
	}
}
