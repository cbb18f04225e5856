package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.PointValue;

/**
 * Simple communication with center point and radius
 * 
 */
public class CommunicationSimple extends CommunicationAbs {

	// Class CenterPoint of the communication
	private class CenterPoint extends PointValue {

		public CenterPoint(double x, double y) {
			super(x, y);
		}

		public CenterPoint(Point point) {
			super(point);
		}

		/**
		 * Every change to the center notifies the listener, so moving the center needs no explicit
		 * fireChange.
		 */
		@Override
		public void setX(double x) {
			super.setX(x);
			fireChange();
		}

		@Override
		public void setXY(double x, double y) {
			super.setXY(x, y);
			fireChange();
		}

		@Override
		public void setY(double y) {
			super.setY(y);
			fireChange();
		}
	}

	/**
	 * interface DetectCrossingMethod
	 */
	public interface DetectCrossingMethod {
		/**
		 * checks crossing bar with communication
		 */
		boolean isCrossing(CommunicationSimple communication, Bar bar);
	}

	private CenterPoint center;
	private double radius;
	private DetectCrossingMethod crossingMethod;

	/**
	 * Constructor
	 * 
	 * @param method
	 *            - detect crossing method
	 * @param x
	 *            coordinate of the center
	 * @param y
	 *            coordinate of the center
	 * @param radius
	 *            of the communication
	 */
	public CommunicationSimple(DetectCrossingMethod method, double x, double y,
			double radius) {
		center = new CenterPoint(x, y);
		this.radius = radius;
		crossingMethod = method;
	}

	/**
	 * Constructor
	 * 
	 * @param method
	 *            - detect crossing method
	 * @param center
	 *            the center point of communication
	 * @param radius
	 *            of the communication
	 */
	public CommunicationSimple(DetectCrossingMethod method, Point center,
			double radius) {
		this.center = new CenterPoint(center);
		this.radius = radius;
		crossingMethod = method;
	}

	/**
	 * assigns the center and radius
	 */
	public final void assign(Point center, double radius) {
		// The radius is set first because setXY fires the change, and the listener then sees the
		// new radius too.
		this.radius = radius;
		this.center.setXY(center.getX(), center.getY());
	}

	/**
	 * Returns the live center, so writes through it move the communication and fire a change.
	 */
	@Override
	public final PointAccess getCenter() {
		return center;
	}

	/**
	 * gets radius of the communication
	 */
	public final double getRadius() {
		return radius;
	}

	@Override
	public int isCrossing(BarList barList) {
		int ret = NOT_CROSSING;
		for (Bar bar : barList) {
			// Only bars ending to the right of the circle's left edge are passed to the detector.
			if (bar.getFinishPoint().getX() > center.getX() - radius) {
				if (crossingMethod.isCrossing(this, bar)) {
					ret = bar.getIndex();
					break;
				}
			} else if (bar.getStartPoint().getX() > center.getX() + radius) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Sets the center point of the communication
	 */
	public final void setCenter(Point point) {
		center.setXY(point.getX(), point.getY());
	}

	/**
	 * sets the radius of the communication
	 */
	public final void setRadius(double radius) {
		// The radius is not validated here; a zero or negative value is stored as given.
		this.radius = radius;
		fireChange();
	}

}
