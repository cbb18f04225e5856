package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointValue;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.exceptions.BoringInvalidValueException;

/**
 * Class Horizontal Communication from one point to another point
 * 
 */
public class CommunicationHorizontal extends CommunicationAbs {

	/**
	 * The ends are kept with left X below right X by the constructor and by assign; setLeftPoint
	 * and setCenter do not check this.
	 */
	private PointValue leftPoint;
	private PointValue rightPoint;
	private double radius;
	/**
	 * A live view of the midpoint, so it follows every change to the ends without being updated.
	 */
	private final CentralPoint centralPoint = new CentralPoint();

	/**
	 * Class Communication Center Point
	 */
	private class CentralPoint implements Point {

		@Override
		public double getX() {
			return (leftPoint.getX() + rightPoint.getX()) / 2;
		}

		@Override
		public double getY() {
			return (leftPoint.getY() + rightPoint.getY()) / 2;
		}

	}

	/**
	 * 
	 * Communication Constructor
	 * 
	 * @param leftPoint
	 *            left point of the horizontal communication
	 * @param rightPoint
	 *            right point of the horizontal communication
	 * @param radius
	 * @throws BoringInvalidValueException
	 *             Condition 1: left < right</br>
	 *             Condition 2: radius > 0</br>
	 */
	public CommunicationHorizontal(Point leftPoint, Point rightPoint,
			double radius) throws BoringInvalidValueException {
		// Both checks run before any field is set, so a bad value throws and leaves nothing half
		// built.
		checkLength(leftPoint.getX(), rightPoint.getX());
		checkRadius(radius);
		this.leftPoint = new PointValue(leftPoint);
		this.rightPoint = new PointValue(rightPoint);
		this.radius = radius;
	}

	/**
	 * Method check bar crossing with communication
	 * 
	 * @param bar
	 *            bar for checking
	 * @return true is bar is crossing communication
	 * @throws BoringException
	 */
	private boolean checkBarCrossingCommunication(Bar bar)
			throws BoringException {
		boolean ret = false;
		double leftX, leftY, rightX, rightY;
		// Clips the bar's start to the communication's X range. A bar starting at x=-5 against a
		// left end at x=0 is sampled at x=0.
		if (bar.getStartPoint().getX() < getLeftPoint().getX()) {
			leftX = getLeftPoint().getX();
			leftY = bar.getPoint(leftX).getY();
		} else {
			leftX = bar.getStartPoint().getX();
			leftY = bar.getStartPoint().getY();
		}
		int leftSide = checkPointIsIn(leftX, leftY);
		if (leftSide == 0) {
			ret = true;
		} else {
			if (bar.getFinishPoint().getX() > getRightPoint().getX()) {
				rightX = getRightPoint().getX();
				rightY = bar.getPoint(rightX).getY();
			} else {
				rightX = bar.getFinishPoint().getX();
				rightY = bar.getFinishPoint().getY();
			}
			int rightSide = checkPointIsIn(rightX, rightY);
			if (rightSide == 0) {
				ret = true;
			} else {
				// Neither end is inside here, so a product above zero means both are on the same
				// side. The bar can still pass through the band between them, so the midpoint is
				// tested too.
				if (leftSide * rightSide >= 0) {
					// Нужно доп проверка точки посередине отрезка
					double centerX = (leftX + rightX) / 2;
					double centerY = bar.getPoint(centerX).getY();
					int centerSide = checkPointIsIn(centerX, centerY);
					if (centerSide == 0 || leftSide * centerSide < 0
							|| centerSide * rightSide < 0) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					// The ends lie on opposite sides of the band, so the bar must pass through it.
					ret = true;
				}
			}
		}
		return ret;
	}

	private static void checkLength(double x1, double x2)
			throws BoringInvalidValueException {
		if (x2 <= x1) {
			throw new BoringInvalidValueException(
					"Horizontal communication length must be greater then zero");
		}
	}

	/**
	 * Method checks point relative bounds of the horizontal communication
	 * 
	 * @param x
	 *            point X-coordinate
	 * @param y
	 *            point Y-coordinate
	 * @return -1 - Below bounds <br>
	 *         0 - Inside bounds<br>
	 *         1 - Above bounds
	 */
	private int checkPointIsIn(double x, double y) {
		// Slope of the axis. It is finite only while right X is above left X.
		double tga = (this.rightPoint.getY() - this.leftPoint.getY())
				/ (this.rightPoint.getX() - this.leftPoint.getX());
		// Vertical offset from the axis. With ends (0,0) and (10,5), tga=0.5; the point (4,3)
		// gives d=3-2=1, which is inside for any radius of 1 or more.
		double d = y
				- ((x - this.leftPoint.getX()) * tga + this.leftPoint.getY());
		if (Math.abs(d) <= radius) {
			return 0;
		}
		if (d > 0) {
			return 1;
		}
		return -1;
	}

	private static void checkRadius(double radius)
			throws BoringInvalidValueException {
		if (radius <= 0) {
			throw new BoringInvalidValueException(
					"Horizontal communication radius must be greater then zero");
		}
	}

	/**
	 * set parameters for communication
	 */
	public void assign(double x1, double y1, double x2, double y2, double r)
			throws BoringInvalidValueException {
		checkLength(x1, x2);
		checkRadius(r);
		// Both values are validated before either end moves, so a thrown exception leaves the old
		// geometry.
		leftPoint.setXY(x1, y1);
		rightPoint.setXY(x2, y2);
		radius = r;
		fireChange();
	}

	@Override
	public Point getCenter() {
		return centralPoint;
	}

	/**
	 * gets access to the left point of the communication
	 */
	public final Point getLeftPoint() {
		return leftPoint;
	}

	/**
	 * gets radius of the communication
	 */
	public final double getRadius() {
		return radius;
	}

	/**
	 * gets access to the right point of the communication
	 */
	public final Point getRightPoint() {
		return rightPoint;
	}

	@Override
	public int isCrossing(BarList barList) {
		// Returns the index of the first bar, in iteration order, that overlaps in X and crosses.
		int ret = NOT_CROSSING;
		for (Bar bar : barList) {
			if (bar.getStartPoint().getX() <= this.rightPoint.getX()) {
				if (bar.getFinishPoint().getX() >= this.getLeftPoint().getX()) {
					// bar is together with communication on Horizon
					try {
						if (checkBarCrossingCommunication(bar)) {
							ret = bar.getIndex();
							break;
						}
					} catch (BoringException e) {
					}
				}
			}
		}
		return ret;
	}

	@Override
	public void setCenter(Point center) {

		final double tga = (rightPoint.getY() - leftPoint.getY())
				/ (rightPoint.getX() - leftPoint.getX());
		// centralY is on the axis, so it equals the mean of the end Ys. Both ends shift by the
		// same dx and dy, which keeps length and slope.
		final double centralX = (leftPoint.getX() + rightPoint.getX()) / 2;
		final double centralY = (centralX - leftPoint.getX()) * tga
				+ leftPoint.getY();

		final double dx = center.getX() - centralX;
		final double dy = center.getY() - centralY;

		leftPoint.setXY(leftPoint.getX() + dx, leftPoint.getY() + dy);
		rightPoint.setXY(rightPoint.getX() + dx, rightPoint.getY() + dy);
		fireChange();
	}

	public final void setLeftPoint(double x, double y) {
		leftPoint.setXY(x, y);
		fireChange();
	}

}
