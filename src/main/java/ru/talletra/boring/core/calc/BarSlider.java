/*
 * Tracks which bar of a BarList a calculation resumes from, with two negative indexes standing for
 * the list's input instead of a bar. getPoint turns the current index into a starting point with
 * grade. moveTo and reset keep the index between the start index and the last bar, raised to the
 * locked index when the list is locked.
 */
package ru.talletra.boring.core.calc;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.PointGradeValue;

public class BarSlider {
	public final static int INDEX_INPUT_HEIGHT = -2;
	public final static int INDEX_INPUT_VALUES = -1;

	private int currentIndex = 0;
	private final BarList bars;
	private final int startIndex;

	public BarSlider(BarList bars, int startIndex) {
		this.bars = bars;
		this.startIndex = startIndex;
		reset();
	}

	public BarList getBars() {
		return bars;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public PointGradeValue getPoint() {
		PointGradeValue point;
		if (currentIndex == INDEX_INPUT_HEIGHT)
			point = new PointGradeValue(0, bars.getInputHeight());
		else if (currentIndex == INDEX_INPUT_VALUES)
			point = new PointGradeValue(0, bars.getInputHeight(), bars.getInputGrade());
		else {
			Bar bar = bars.get(currentIndex);
			point = new PointGradeValue(bar.getFinishPoint().getX(), bar.getFinishPoint().getY(), bar.getOutputGrade());
		}
		return point;
	}

	public int getRestBarCount() {
		// Counts the bars up to and including the current one; index 2 keeps 3 bars, and either
		// input index keeps none.
		return currentIndex != INDEX_INPUT_HEIGHT && currentIndex != INDEX_INPUT_VALUES ? currentIndex + 1 : 0;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public boolean isCalculateInputGrade() {
		return currentIndex == INDEX_INPUT_HEIGHT;
	}

	public boolean isStartIndex() {
		return startIndex == currentIndex;
	}

	public void moveTo(int index) {
		if (index >= startIndex) {
			if (bars.isLocked()) {
				// Example: size 5 and locked 2 turn index 1 into 2 and index 9 into 4.
				currentIndex = Math.min(bars.size() - 1, Math.max(bars.getLocked(), index));
			} 
			else {
				// With an empty list this clamps to -1, the input-values index.
				currentIndex = Math.min(index, bars.size() - 1);
			}
		} else {
			currentIndex = startIndex;
		}

	}

	public void reset() {
		if (bars.isLocked()) {
			currentIndex = Math.min(bars.size() - 1, Math.max(bars.getLocked(), startIndex));
		} else {
			currentIndex = startIndex;
		}
	}
}
