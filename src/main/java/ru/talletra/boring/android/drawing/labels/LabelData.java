/*
 * Supplies a label's text and its anchor in view coordinates, which the strategies convert with
 * Viewport.VtoR.
 */
package ru.talletra.boring.android.drawing.labels;

import ru.talletra.boring.Drawing.PointF;

public interface LabelData {
	String getText();

	PointF getAnchor();
}
