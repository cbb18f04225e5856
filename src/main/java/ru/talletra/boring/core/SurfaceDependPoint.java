package ru.talletra.boring.core;

/**
 * Read-only view of an absolute point where y is the offset from the surface height, read anew
 * on every call.
 */
class SurfaceDependPoint implements Point {

	protected final Point point;

	protected final Surface surface;

	public SurfaceDependPoint(Point point, Surface surface) {
		this.point = point;
		this.surface = surface;
	}

	@Override
	public double getX() {
		return point.getX();
	}

	@Override
	public double getY() {
		return point.getY() - surface.getHeight(point.getX());
	}
}
