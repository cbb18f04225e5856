/*
 * Stacks label boxes vertically so they don't overlap. Each getYPosition call picks a Y from the
 * already placed boxes that overlap horizontally, then records the new box. reset clears the boxes
 * and sets the starting Y and the stacking direction, and it must run before each new set of
 * labels.
 */
package ru.talletra.boring.android.drawing.labels;

import java.util.LinkedList;

import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Rect;

public class LabelCloudPositions {

	private final LinkedList<Rect> blocks = new LinkedList<>();
	private float rangeY;
	private int directionKoef = 1;

	public float getYPosition(float x, PointF textSize) {
		Rect minYBlock = null;
		Rect maxYBlock = null;
		for (Rect block : blocks) {
			// Horizontal overlap is strict, so boxes that only touch at an edge don't count.
			if (x - textSize.getX() / 2 < block.maxX() && x + textSize.getX() / 2 > block.minX()) {
				if (minYBlock == null) {
					minYBlock = block;
				} else if (minYBlock.minY() > block.minY()) {
					minYBlock = block;
				}
				if (maxYBlock == null) {
					maxYBlock = block;
				} else if (maxYBlock.maxY() < block.maxY()) {
					maxYBlock = block;
				}
			}
		}
		float realY;
		if (maxYBlock == null) {
			// With nothing overlapping, the label starts at rangeY and extends in the chosen
			// direction; e.g. rangeY 100 and height 20 give Y 110 when isTop and 90 otherwise. If
			// the box would cross 0, it is placed with its edge at 0.
			if (rangeY + directionKoef * textSize.getY() < 0) {
				realY = 0 + textSize.getY() / 2;
			} else {
				realY = rangeY + directionKoef * textSize.getY() / 2;
			}
		} else {
			if (directionKoef == -1) {
				// In the negative direction the label goes before the smallest overlapping minY,
				// unless that would cross 0; in that case it goes after the largest maxY instead.
				if ((minYBlock.minY() - textSize.getY()) < 0) {
					realY = maxYBlock.maxY() + textSize.getY() / 2;//берутся все, а не только одно
				} else {
					realY = minYBlock.minY() - textSize.getY() / 2;//берутся все, а не только одно
				}

			} else {
				realY = maxYBlock.maxY() + textSize.getY() / 2;//берутся все, а не только одно
			}
		}
		blocks.add(new Rect(x - textSize.getX() / 2, realY - textSize.getY() / 2, x + textSize.getX() / 2, realY + textSize.getY() / 2));
		return realY;
	}

	public void reset(float rangeY, boolean isTop) {
		blocks.clear();
		this.rangeY = rangeY;
		directionKoef = isTop ? 1 : -1;
	}
}
