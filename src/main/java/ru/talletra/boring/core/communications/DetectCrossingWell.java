/*
 * Clips the bar to the span center X ± radius and samples its height at the clipped start, the
 * clipped finish and their midpoint. It reports a crossing as soon as any sample lies above the
 * center's Y.
 */
package ru.talletra.boring.core.communications;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Class for detecting crossing with semicircle
 * 
 */
public class DetectCrossingWell implements
		CommunicationSimple.DetectCrossingMethod {

	@Override
	public boolean isCrossing(CommunicationSimple communication, Bar bar) {
		boolean result;
		// A bar that starts right of the span or ends left of it cannot reach the well.
		if (bar.getStartPoint().getX() > communication.getCenter().getX()
				+ communication.getRadius()) {
			result = false;
		} else {
			if (bar.getFinishPoint().getX() < communication.getCenter().getX()
					- communication.getRadius()) {
				// исходное состояние (не пересекает)
				result = false;
			} else {
				// где-то пересекает вне области полуокружности
				final double start = Math.max(bar.getStartPoint().getX(),
						communication.getCenter().getX()
								- communication.getRadius());
				final double finish = Math.min(bar.getFinishPoint().getX(),
						communication.getCenter().getX()
								+ communication.getRadius());
				// Example: with center (10, 0), radius 2 and a bar over x 5..11, start is 8 and
				// finish is 11, so samples are taken at 8, 11 and 9.5.
				try {
					double y = bar.getPoint(start).getY();
					if (y > communication.getCenter().getY()) {
						result = true;
					} else {
						y = bar.getPoint(finish).getY();
						if (y > communication.getCenter().getY()) {
							result = true;
						} else {
							y = bar.getPoint((start + finish) / 2).getY();
							if (y > communication.getCenter().getY()) {
								result = true;
							} else {
								result = false;
							}
						}
					}
				} catch (BoringException e) {
					// A failed point lookup is printed and counted as no crossing.
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

}
