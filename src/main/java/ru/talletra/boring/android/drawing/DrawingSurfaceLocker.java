/*
 * Surface figure whose hit-tested interactives refuse dragging while a canvas lock reports locked.
 * The lock is consulted through a Locker adapter that reads it on every drag request. With a null
 * lock no adapter is made, and hits are returned unwrapped.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.CanvasLock;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.Surface;

public class DrawingSurfaceLocker extends DrawingSurface{
	private final CanvasLock surfaceLock;
	private final InteractiveLockWrapper.Locker locker;
	public DrawingSurfaceLocker(Surface surface, CanvasLock surfaceLock,
			BarList bar_list, SurfaceDrawParams params) {
		super(surface, bar_list, params);
		this.surfaceLock=surfaceLock;
		// The adapter holds no state of its own, so a later change in the lock is seen on the next
		// drag request without rewrapping.
		if(this.surfaceLock!=null)
		locker = new InteractiveLockWrapper.Locker() {
			@Override
			public boolean isLocked() {
				return DrawingSurfaceLocker.this.surfaceLock.isLocked();
			}
		};
		else
			locker=null;
	}
	@Override
	public Interactive getInteractive(Point point, Viewport viewport,
			int minPriority) {
		// A hit is wrapped only when a locker exists; a miss stays null.
		Interactive interact = super.getInteractive(point, viewport, minPriority);
		
		if (locker != null) {
			if (interact != null) {
				interact = new InteractiveLockWrapper(interact, locker);
			} else {
				interact = null;
			}
		}
		
		return interact;
	}
}
