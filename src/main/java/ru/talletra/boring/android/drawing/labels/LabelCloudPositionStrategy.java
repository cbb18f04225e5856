/*
 * Keeps the anchor's X in canvas coordinates and takes Y from the inherited cloud stacking. Each
 * call therefore also records the label's box, so later labels stack around earlier ones until
 * reset is called.
 */
package ru.talletra.boring.android.drawing.labels;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Viewport;

public class LabelCloudPositionStrategy extends LabelCloudPositions implements DrawingLabel.PositionStrategy {

	@Override
	public PointF getRealPosition(LabelData labelData, PointF textSize, Viewport viewport) {
		Point realPosition = viewport.VtoR(labelData.getAnchor());
		float realY = getYPosition(realPosition.getX(), textSize);

		return new Point(realPosition.getX(), realY);
	}
}
