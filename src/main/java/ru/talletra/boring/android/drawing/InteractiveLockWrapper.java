/*
 * Decorates an Interactive so that canDragRequest answers false while its Locker reports locked.
 * Every other call is forwarded unchanged, including drag, startDrag and stopDrag. The lock
 * therefore only has an effect when callers ask canDragRequest before they drag. Bounds, priority
 * and drawing all come from the wrapped object, so the wrapper is invisible apart from the drag
 * answer.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.util.Log;

import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.InteractiveCaller;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;

public class InteractiveLockWrapper implements Interactive {
	/**
	 * Queried on every drag request, so it may report a state that changes over time.
	 */
	public interface Locker{
		boolean isLocked();
	}
	
	private final Interactive interactive;
	private final Locker locker;

	public InteractiveLockWrapper(Interactive interactive, Locker locker) {
		this.interactive=interactive;
		this.locker=locker;
	}

	@Override
	public boolean canDragRequest() {
		// Writes the lock state to the verbose log on every call.
		Log.v("Locker", "isLocker "+locker.isLocked());
		// When locked, the wrapped object is never asked; only an unlocked wrapper defers to its
		// answer.
		if(locker.isLocked())
			return false;
		return interactive.canDragRequest();
	}

	@Override
	public void drag(Point point) {
		interactive.drag(point);
	}

	@Override
	public void draw(Canvas canvas, Viewport viewport) {
		interactive.draw(canvas, viewport);
	}

	@Override
	public void forEach(InteractiveCaller caller) {
		interactive.forEach(caller);
	}

	@Override
	public RectF getBounds() {
		return interactive.getBounds();
	}

	@Override
	public PointF getDragPoint() {
		return interactive.getDragPoint();
	}

	@Override
	public Interactive getInteractive(Point point, Viewport viewport,
			int minPriority) {
		return interactive.getInteractive(point, viewport, minPriority);
	}

	@Override
	public int getPriority() {
		return interactive.getPriority();
	}

	@Override
	public boolean isEnable() {
		return interactive.isEnable();
	}

	@Override
	public boolean isInteract() {
		return interactive.isInteract();
	}

	@Override
	public boolean isInteractive() {
		return interactive.isInteractive();
	}

	@Override
	public void setPriority(int priority) {
		interactive.setPriority(priority);
	}

	@Override
	public void startDrag() {
		interactive.startDrag();
	}

	@Override
	public void startInteractive() {
		interactive.startInteractive();
	}

	@Override
	public void stopDrag() {
		interactive.stopDrag();
	}

	@Override
	public void stopInteractive() {
		interactive.stopInteractive();
	}

	@Override
	public void touch() {
		interactive.touch();
	}

}
