package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.Point;

/**
 * A shape that can be moved by its center, tested against a bar list, and that reports its changes
 * to one listener.
 */
public interface Communication {

	/**
	 * Returned by isCrossing when no bar crosses.
	 */
	public final static int NOT_CROSSING = -1;

	/**
	 * Gets center point
	 * @return center point
	 */
	public Point getCenter();

	/**
	 * Sets center point
	 */
	public void setCenter(Point center);

	/**
	 * Checks crossing communication with barlist
	 * 
	 * @return -1 is not crossing else index of the first crossing bar
	 */
	public int isCrossing(BarList barList);

	/**
	 * set OnChangeListener, null to clear listener
	 */
	public void setOnChangeListener(OnChangeListener listener);

	/**
	 * OnChangeListener definition
	 */
	public interface OnChangeListener {

		/**
		 * Called after the communication's geometry has changed.
		 */
		void OnChangeCommunication(Communication communication);
	}

}
