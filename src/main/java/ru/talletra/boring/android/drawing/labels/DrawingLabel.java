/*
 * Draws a text label on a canvas. A pluggable PositionStrategy turns the label's anchor into a
 * center point in canvas coordinates. draw then paints, around that center, an optional leader
 * line from the anchor, an optional background drawable and the text. The padded text size from
 * getSize is passed to the strategy, so placement can depend on how big the label is.
 */
package ru.talletra.boring.android.drawing.labels;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.StaticInteractive;
import ru.talletra.boring.Drawing.Viewport;

public class DrawingLabel extends StaticInteractive {
	public interface PositionStrategy {
		PointF getRealPosition(LabelData labelData, PointF textSize, Viewport viewport);
	}

	/**
	 * Places the label's center exactly on the converted anchor and ignores the text size.
	 */
	public static class PositionAsAnchor implements PositionStrategy {

		@Override
		public PointF getRealPosition(LabelData labelData, PointF textSize, Viewport viewport) {
			return viewport.VtoR(labelData.getAnchor());
		}
	}

	public static class DrawParams {
		public DrawParams(Paint textPaint, Paint linePaint, boolean drawLine, Drawable drawable, float padding) {
			this.textPaint = textPaint;
			this.linePaint = linePaint;
			this.drawable = drawable;
			this.padding = padding;
			this.drawLine = drawLine;
		}

		public Paint textPaint;
		public Paint linePaint;
		public Drawable drawable;
		public float padding;
		public boolean drawLine;
	}

	protected final LabelData labelData;
	protected final PositionStrategy positionStrategy;
	protected final DrawParams drawParams;

	public DrawingLabel(LabelData labelData, PositionStrategy positionStrategy, DrawParams drawParams, int priority) {
		super(priority);
		this.drawParams = drawParams;
		this.labelData = labelData;
		this.positionStrategy = positionStrategy;
	}

	@Override
	public void draw(Canvas canvas, Viewport viewport) {
		String text = labelData.getText();
		// The size is measured before positioning because strategies may stack or offset by it; it
		// already includes padding on both sides.
		PointF textSize = getSize(text);
		PointF realPosition = positionStrategy.getRealPosition(labelData, textSize, viewport);
		// The line runs from the unshifted anchor to the chosen center, so it only shows when the
		// strategy moves the label away from its anchor.
		if (drawParams.drawLine) {
			PointF anchor = viewport.VtoR(labelData.getAnchor());
			canvas.drawLine(anchor.getX(), anchor.getY(), realPosition.getX(), realPosition.getY(), drawParams.linePaint);
		}

		if (drawParams.drawable != null) {
			// The background box is the padded text box centered on realPosition, rounded to whole
			// pixels; e.g. size 48x20 at (100,50) gives bounds 77, 40, 125, 61.
			drawParams.drawable.setBounds(Math.round(realPosition.getX() - textSize.getX() / 2) + 1, Math.round(realPosition.getY() - textSize.getY() / 2), Math.round(realPosition.getX() + textSize.getX() / 2) + 1, Math.round(realPosition.getY() + textSize.getY() / 2 + 1));
			drawParams.drawable.draw(canvas);
		}
		// drawText takes a baseline, so x is the box's left edge plus padding and y its bottom
		// edge minus padding; the example above gives (80,56). The text is drawn last so it sits
		// over the drawable.
		canvas.drawText(text, realPosition.getX() - textSize.getX() / 2 + drawParams.padding, realPosition.getY() + textSize.getY() / 2 - drawParams.padding, drawParams.textPaint);
	}

	/**
	 * Returns the tight bounds of the text from textPaint, enlarged by padding on each side; e.g.
	 * bounds 40x12 with padding 4 give 48x20.
	 */
	protected PointF getSize(String text) {
		Rect textBounds = new Rect();
		drawParams.textPaint.getTextBounds(text, 0, text.length(), textBounds);
		return new Point(textBounds.width() + 2 * drawParams.padding, textBounds.height() + 2 * drawParams.padding);
	}


}
