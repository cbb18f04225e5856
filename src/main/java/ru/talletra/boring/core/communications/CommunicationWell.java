/*
 * Builds a center-and-radius communication tested by DetectCrossingWell, which flags a bar that
 * rises above the center within the radius span.
 */
package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.Point;

/**
 * 
 * Class well communication
 * 
 */
public class CommunicationWell extends CommunicationSimple {

	public CommunicationWell(double x, double y, double radius) {
		super(new DetectCrossingWell(), x, y, radius);
	}

	public CommunicationWell(Point center, double radius) {
		super(new DetectCrossingWell(), center, radius);
	}

}
