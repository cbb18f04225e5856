/*
 * Wraps another Surface and reports its edits to any number of SurfaceListeners: adds, removals,
 * resets on clear, refill and assign, and changes to single points. Single-point changes arrive
 * through a private PointChangeListener installed on the wrapped surface, so they reach listeners
 * only if that surface calls it. Reads, iteration and offset pass straight through to the wrapped
 * surface. Setting another point listener on the wrapper itself throws
 * UnsupportedOperationException.
 */
package ru.talletra.boring.core;

import java.util.Iterator;

import ru.talletra.boring.Events.EventListenerList;
import ru.talletra.boring.core.notifications.SurfaceListener;
import ru.talletra.boring.core.notifications.SurfaceNotifications;

class SurfaceDataNotifications implements Surface, SurfaceNotifications {

	private Surface surface;

	private EventListenerList<SurfaceListener> listeners = new EventListenerList<SurfaceListener>();

	public SurfaceDataNotifications(Surface surface) {
		// During construction no SurfaceListener is registered yet, so the reset that assign fires
		// reaches nobody.
		assign(surface);
	}

	private void fireAdd(PointAccess point) {
		for (SurfaceListener listener : listeners) {
			listener.onAddPoint(this, point);
		}
	}

	private void fireChange(PointAccess point) {
		for (SurfaceListener listener : listeners) {
			listener.onChange(this, point);
		}
	}

	private void fireRemove(PointAccess point) {
		for (SurfaceListener listener : listeners) {
			listener.onRemovePoint(this, point);
		}
	}

	private void fireReset() {
		for (SurfaceListener listener : listeners) {
			listener.onReset(this);
		}
	}

	@Override
	public int add(double x, double y) {
		int index = surface.add(x, y);
		// The stored point is fetched by the returned index, so listeners get the surface's own
		// point rather than the argument.
		fireAdd(surface.get(index));
		return index;
	}

	@Override
	public int add(Point point) {
		int index = surface.add(point);
		fireAdd(surface.get(index));
		return index;
	}

	@Override
	public void add(SurfaceListener listener) {
		listeners.add(listener);
	}

	/**
	 * Takes over the wrapped surface's only point-listener slot, replacing whatever listener it
	 * held, and then tells every listener to reset.
	 */
	public void assign(Surface surface) {
		this.surface = surface;
		this.surface.setPointChangeListener(new PointChangeListener());
		fireReset();
	}

	@Override
	public void clear() {
		surface.clear();
		fireReset();
	}

	@Override
	public PointAccess get(int index) {
		return surface.get(index);
	}

	@Override
	public double getHeight(double x) {
		return surface.getHeight(x);
	}

	@Override
	public double getMaxX() {
		return surface.getMaxX();
	}

	@Override
	public double getMinX() {
		return surface.getMinX();
	}

	@Override
	public int indexOf(PointAccess p) {
		return surface.indexOf(p);
	}

	@Override
	public Iterator<PointAccess> iterator() {
		return surface.iterator();
	}

	@Override
	public void offset(double offsetX) {
		// No event is fired here; listeners hear of the shift only through the wrapped surface's
		// point callback, which SurfaceData makes once, for its first point.
		surface.offset(offsetX);
	}

	@Override
	public void refill(Point[] points) {
		surface.refill(points);
		fireReset();
	}

	@Override
	public void remove(int index) {
		// The point is read before it is removed, so listeners still receive it afterwards.
		final PointAccess point = surface.get(index);
		surface.remove(index);
		fireRemove(point);
	}

	@Override
	public void remove(PointAccess point) {
		surface.remove(point);
		// Listeners are told of the removal whether or not the point was in the surface.
		fireRemove(point);
	}

	@Override
	public void remove(SurfaceListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setPointChangeListener(Surface.PointChangeListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		return surface.size();
	}

	private class PointChangeListener implements Surface.PointChangeListener {
		@Override
		public void onPointChange(Surface surface, PointAccess point) {
			// The change is reported with this wrapper as the source, not the wrapped surface
			// passed in.
			fireChange(point);
		}
	}
}
