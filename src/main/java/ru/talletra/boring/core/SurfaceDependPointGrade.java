/*
 * Point tied to a surface through SurfaceDependPoint, whose grade queries go straight to the
 * wrapped point.
 */
package ru.talletra.boring.core;

class SurfaceDependPointGrade extends SurfaceDependPoint implements PointGrade {

	protected final PointGrade point;

	public SurfaceDependPointGrade(PointGrade point, final Surface surface) {
		super(point, surface);
		this.point = point;
	}

	@Override
	public double getGrade() {
		return point.getGrade();
	}

	@Override
	public boolean isSetGrade() {
		return point.isSetGrade();
	}

}
