package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.utils.Math.LineFunc;

/**
 * Crossing Circle detection algorithm
 * 
 */
public class DetectCrossingCircle implements
		CommunicationSimple.DetectCrossingMethod {

	/**
	 * check Line Cross Circle
	 * 
	 * @param p1
	 *            line start point
	 * @param p2
	 *            line finish point
	 * @param center
	 *            circle center point
	 * @param radius
	 *            circle radius
	 * @return true - the circle crosses the line
	 */
	protected static boolean isLineCrossCircle(Point p1, Point p2, Point center,
			double radius) {
		// Tests the full line through p1 and p2, not just the segment. isCrossing first limits
		// candidates by X range.
		boolean ret = false;
		try {
			LineFunc func = new LineFunc(p1.getX(), p1.getY(), p2.getX(),
					p2.getY());
			// f - general form of the straight line equation
			// f(x, y) := Ax+By+C=0
			// (x0;y0) center of the circle
			double a = func.getA();
			// With B fixed at -1, getA and getB act as slope and intercept: y = A*x + C.
			double b = -1;
			double c = func.getB();
			double x0 = center.getX();
			double y0 = center.getY();
			// (x; y) is the vector from the center to the nearest point of the line
			double d = a * x0 + c + b * y0;
			// Foot of the perpendicular from the center. For y=x and center (0,2), d=-2, so
			// (x,y)=(1,-1) and u is about 1.41, which crosses when radius is 1.5.
			double x = -a * d / (a * a + b * b);
			double y = -b * d / (a * a + b * b);
			// u is the distance from the center to the line
			double u = Math.sqrt(x * x + y * y);
			if (u <= radius) {
				ret = true;
			}

		} catch (RuntimeException e) {
		}
		return ret;

	}

	@Override
	public boolean isCrossing(CommunicationSimple communication, Bar bar) {
		boolean ret = false;

		// not crossing if: bar xf < com xs
		if (!(bar.getFinishPoint().getX() < communication.getCenter().getX()
				- communication.getRadius())) {

			// not crossing if: bar xs > com xf
			if (!(bar.getStartPoint().getX() > communication.getCenter().getX()
					+ communication.getRadius())) {

				ret = isLineCrossCircle(bar.getStartPoint(),
						bar.getFinishPoint(), communication.getCenter(),
						communication.getRadius());

			}
		}
		return ret;
	}

}
