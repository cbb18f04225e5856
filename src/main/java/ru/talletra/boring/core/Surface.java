/*
 * Polyline of ground points kept by index, from which a height is read at any x; points can be
 * added, removed, shifted along x or replaced all at once, and a single PointChangeListener hears
 * edits to single points.
 */
package ru.talletra.boring.core;

import java.util.Iterator;

public interface Surface extends Iterable<PointAccess> {

	public static interface PointChangeListener {
		public void onPointChange(Surface surface, PointAccess point);
	}

	public int add(double x, double y);

	public int add(final Point point);

	public void clear();

	public PointAccess get(int index);

	public abstract double getHeight(double x);

	public abstract double getMaxX();

	public abstract double getMinX();

	public int indexOf(PointAccess p);

	@Override
	public Iterator<PointAccess> iterator();

	public abstract void offset(double offsetX);

	public void refill(Point[] points);

	public void remove(int index);

	public void remove(PointAccess point);

	public void setPointChangeListener(PointChangeListener listener);

	public int size();
}
