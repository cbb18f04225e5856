/*
 * Keeps surface points in an ArrayList sorted by x and reads the ground height at any x from the
 * neighbouring points. insert places a new point by x, and a point edited through setX, setXY or
 * setY moves itself to its new place by bubbling and then notifies the one listener. Height is
 * flat before the first point and after the last, and an empty surface has height 0. Iteration is
 * read-only, so points are removed only through remove.
 */
package ru.talletra.boring.core;

import java.util.ArrayList;
import java.util.Iterator;

import ru.talletra.boring.utils.Math.LineFunc;

public class SurfaceData implements Surface {

	/**
	 * Point owned by this surface: its setters keep the list sorted and report the change, while
	 * offset writes x directly without re-sorting.
	 */
	private class SurfacePoint implements PointAccess {

		private double x;
		private double y;

		public SurfacePoint(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		public void setX(double x) {
			this.x = x;
			findNewPosition(this);
			fireChangePoint(this);
		}

		@Override
		public void setXY(double x, double y) {
			this.x = x;
			this.y = y;
			findNewPosition(this);
			fireChangePoint(this);
		}

		/**
		 * Only y changes, so the order by x cannot change and no re-sorting is needed.
		 */
		public void setY(double y) {
			this.y = y;
			fireChangePoint(this);
		}

	}

	private class SurfaceIterator implements Iterator<PointAccess> {

		Iterator<SurfacePoint> iter;

		public SurfaceIterator() {
			iter = surfacePoints.iterator();
		}

		@Override
		public boolean hasNext() {
			return iter.hasNext();
		}

		@Override
		public PointAccess next() {
			return iter.next();
		}

		@Override
		public void remove() {
			// Removal through the iterator is refused; remove(index) or remove(point) must be used
			// instead.
			throw new UnsupportedOperationException("can not delete surface point");
		}

	}

	ArrayList<SurfacePoint> surfacePoints = new ArrayList<SurfacePoint>();

	/**
	 * Holds one listener: setting a new one replaces the old one, and null stops notification.
	 */
	PointChangeListener listener = null;

	public SurfaceData() {
	}

	/**
	 * Flat surface at height 0 from x = 0 to currentWidth.
	 */
	public SurfaceData(double currentWidth) {
		add(0, 0);
		add(currentWidth, 0);
	}

	public SurfaceData(final Point[] points) {
		for (Point p : points) {
			add(p);
		}
	}

	private boolean bubbleDown(SurfacePoint point, int i) {
		boolean moved = false;
		// Moves the point left past every neighbour whose x is not smaller. Example: x values 1,
		// 3, 5 with the last changed to 2 swap once and become 1, 2, 3.
		while (i > 0 && !(point.getX() > surfacePoints.get(i - 1).getX())) {
			moved = true;
			surfacePoints.set(i, surfacePoints.get(i - 1));
			surfacePoints.set(i - 1, point);
			i--;
		}
		return moved;
	}

	private boolean bubbleUp(SurfacePoint point, int i) {
		boolean moved = false;
		// Moves the point right past every neighbour whose x is not larger, so among equal x
		// values it ends last.
		while (i < surfacePoints.size() - 1 && !(point.getX() < surfacePoints.get(i + 1).getX())) {
			moved = true;
			surfacePoints.set(i, surfacePoints.get(i + 1));
			surfacePoints.set(i + 1, point);
			i++;
		}
		return moved;
	}

	/**
	 * Matches by identity, so only this exact point object is found.
	 */
	private int find(SurfacePoint point) {
		for (int i = 0; i < surfacePoints.size(); i++) {
			if (surfacePoints.get(i) == point) {
				return i;
			}
		}
		return -1;
	}

	private void findNewPosition(SurfacePoint point) {
		int i = find(point);
		// A point no longer in this list throws here as soon as one of its x setters is called.
		if (i == -1) {
			throw new IllegalArgumentException("surface point not find");
		}
		// Right is tried first, and left only if the point did not move right; a point already in
		// place moves neither way.
		if (!bubbleUp(point, i)) {
			bubbleDown(point, i);
		}
	}

	private void fireChangePoint(SurfacePoint point) {
		if (listener != null) {
			listener.onPointChange(this, point);
		}
	}

	private int insert(SurfacePoint point) {
		for (int i = 0; i < surfacePoints.size(); i++) {
			// Inserts before the first larger x, so a repeated x goes after the existing ones.
			// Example: x values 0, 5, 5, 9 with a new 5 put it at index 3.
			if (point.getX() < surfacePoints.get(i).getX()) {
				surfacePoints.add(i, point);
				return i;
			}
		}
		surfacePoints.add(point);
		return surfacePoints.size() - 1;
	}

	@Override
	public int add(double x, double y) {
		SurfacePoint point = new SurfacePoint(x, y);
		return insert(point);
	}

	@Override
	public int add(Point point) {
		// Copies the coordinates into a new SurfacePoint, so later changes to the given point do
		// not reach the surface.
		return add(point.getX(), point.getY());
	}

	@Override
	public void clear() {
		surfacePoints.clear();
	}

	@Override
	public PointAccess get(int i) {
		return surfacePoints.get(i);
	}

	@Override
	public double getHeight(double x) {
		if (size() == 0) {
			return 0;
		} else {
			Iterator<SurfacePoint> i = surfacePoints.iterator();
			if (i.hasNext()) {
				Point point1 = i.next();
				// An x within 1e-3 of the first point, or any x left of it, gets the first y, so
				// the surface is flat before its start.
				if (Math.abs(point1.getX() - x) < 1e-3) {
					return point1.getY();
				}
				if (x < point1.getX()) {
					return point1.getY();
				}
				double result;
				while (i.hasNext()) {
					Point point2 = point1;
					point1 = i.next();
					// The first point at or right of x closes the segment, and the height on it
					// comes from LineFunc.solveX; a NaN result throws with both ends and x in the
					// message.
					if (x <= point1.getX()) {
						result = LineFunc.solveX(point2.getX(), point2.getY(), point1.getX(), point1.getY(), x);
						if (Double.isNaN(result)) {
							throw new RuntimeException(String.format("surface height result is NaN: (%f, %f) - (%f, %f) at %f"
									, point2.getX(), point2.getY(), point1.getX(), point1.getY(), x));
						}
						return result;
					}
				}
				// Right of the last point, the last y is used.
				return point1.getY();
			} else {
				throw new IndexOutOfBoundsException("enumerate surface points error: have not points. Impossible exception");
			}
		}
	}

	@Override
	public double getMaxX() {
		return size() != 0 ? surfacePoints.get(surfacePoints.size() - 1).getX() : 0.0;
	}

	@Override
	public double getMinX() {
		// Never below 0: a first point at -3 still gives 0, while getMaxX returns the last x as it
		// is.
		return size() != 0 ? Math.max(0.0, surfacePoints.get(0).x) : 0.0;
	}

	@Override
	public int indexOf(PointAccess p) {
		return surfacePoints.indexOf(p);
	}

	@Override
	public Iterator<PointAccess> iterator() {
		return new SurfaceIterator();
	}

	@Override
	public void offset(double offsetX) {
		for (SurfacePoint p : surfacePoints) {
			// Writing x directly keeps the order, since every point moves by the same amount; only
			// one change is reported, for the first point, and none on an empty surface.
			p.x += offsetX;
		}
		if (size() > 0) {
			fireChangePoint(surfacePoints.get(0));
		}
	}

	@Override
	public void refill(Point[] points) {
		// Points are inserted one by one, so unsorted input ends up sorted by x.
		clear();
		for (Point p : points) {
			add(p);
		}
	}

	@Override
	public void remove(int index) {
		// Removal does not notify the point listener.
		surfacePoints.remove(index);
	}

	@Override
	public void remove(PointAccess point) {
		// SurfacePoint does not override equals, so only the same object is removed; any other
		// point leaves the list unchanged.
		surfacePoints.remove(point);
	}

	@Override
	public void setPointChangeListener(PointChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int size() {
		return surfacePoints.size();
	}

}
