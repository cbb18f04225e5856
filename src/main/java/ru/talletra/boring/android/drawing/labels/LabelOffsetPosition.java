/*
 * Places a label's center at its anchor, converted to canvas coordinates, plus a fixed offset in
 * those coordinates. TOP or BOTTOM then shifts the center by half the text height, so the label's
 * top or bottom edge sits at that point instead of its center.
 */
package ru.talletra.boring.android.drawing.labels;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Viewport;

public class LabelOffsetPosition implements DrawingLabel.PositionStrategy {
	public enum POINT {
		CENTER, TOP, BOTTOM
	}

	private final PointF realOffset;
	private final POINT from;

	public LabelOffsetPosition(PointF realOffset) {
		this.realOffset = realOffset;
		from = POINT.CENTER;
	}

	public LabelOffsetPosition(PointF realOffset, POINT from) {
		this.realOffset = realOffset;
		this.from = from;
	}

	@Override
	public PointF getRealPosition(LabelData labelData, PointF textSize, Viewport viewport) {
		Point anchor = viewport.VtoR(labelData.getAnchor());
		anchor.x += realOffset.getX();
		anchor.y += realOffset.getY();
		// CENTER has no case here and leaves the point unchanged.
		switch (from) {
			case TOP:
				anchor.y += textSize.getY() / 2;
				break;
			case BOTTOM:
				anchor.y -= textSize.getY() / 2;
		}
		return anchor;
	}
}
