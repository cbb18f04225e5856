/*
 * Supplies a single Point through getPointAnchor.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.Point;

public interface PointAnchor {
	public Point getPointAnchor();
}
