/*
 * Turns one touch gesture on an Interactive into tap or drag calls: down records the start, drag
 * decides when the movement becomes a drag, and up ends it with stopDrag or touch, then
 * stopInteractive.
 */
package ru.talletra.boring.Drawing;

class InteractiveTouchAgent implements TouchAgent {
	private final Interactive interactive;
	private Point startTouchPos;
	private Point offset;
	private long  downTime;
	boolean isDragged = false;
	boolean canDrag;

	public InteractiveTouchAgent(Interactive i) {
		interactive = i;
		// Queried once, so later changes to canDragRequest do not affect this agent.
		canDrag = interactive.canDragRequest();
	}

	@Override
	public void down(Point screenPos) {
		startTouchPos = screenPos;
		downTime = System.currentTimeMillis();
		// Keeps the offset between the finger and the drag point, so the item keeps that offset
		// and does not jump to the finger.
		if (canDrag)
			offset = Point.minus(interactive.getDragPoint(), screenPos);
		interactive.startInteractive();
	}

	@Override
	public void drag(Point screenPos, Viewport vp) {
		if (!isDragged) {
			float d = Point.distance_sqr(startTouchPos, screenPos);
			// Once the threshold is passed, isDragged stays true, so up will no longer report a
			// tap.
			if (vp.distVtoR(d) > 3) {
				isDragged = true;
				if (canDrag)
					interactive.startDrag();
			}
		}

		// The instance plus shifts screenPos itself by the offset and passes it on.
		if (canDrag && isDragged)
			interactive.drag(screenPos.plus(offset));
	}

	@Override
	public void up() {
		if (isDragged) {                                            // никакого перехода не выполнится, если палец передвигался
			if (canDrag)
				interactive.stopDrag();
		} else {
			if (System.currentTimeMillis() - downTime < 500)                // а вот если елемент не перетаскивался
				interactive.touch();                                // и был просто нажат
		}
		interactive.stopInteractive();
	}
}
