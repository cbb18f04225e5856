/*
 * Builds a center-and-radius communication tested by DetectCrossingCircle, where a bar crosses
 * when its line passes within the radius of the center.
 */
package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.Point;

/**
 * 
 * Class circle communication
 * 
 */
public class CommunicationCircle extends CommunicationSimple {

	public CommunicationCircle(double x, double y, double radius) {
		super(new DetectCrossingCircle(), x, y, radius);
	}

	public CommunicationCircle(Point center, double radius) {
		super(new DetectCrossingCircle(), center, radius);
	}
}
