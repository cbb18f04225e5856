/*
 * Draws a surface as a polyline through its points in viewport coordinates, and can also show one
 * touchable child figure per point. It keeps a bounding rectangle of the points and rebuilds the
 * children or the bounds when the surface reports an added, changed, removed or reset point. The
 * line is extended back to x=0 when the surface starts right of zero. It is also extended forward
 * to the last bar's finish x when that lies past the surface's last x. Both extensions take their
 * height from the surface's own getHeight.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.HashSet;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.UI.SurfacePointDlg;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.notifications.SurfaceListener;

public class DrawingSurface extends Figure implements SurfaceListener {
	private final Surface surface;

	private final BarList barList;
	/**
	 * Stays null while the surface has no points, so getBounds then returns null.
	 */
	private Rect bounds = null;
	private SurfaceDrawParams drawParams;

	/**
	 * showPoints is read by createFigure and onAddPoint, so changing it takes effect only on the
	 * next rebuild or added point.
	 */
	public static class SurfaceDrawParams extends DrawParamsCommon {
		public SurfaceDrawParams(Drawable pointDrawable, int lineColor,
				float lineWidth, ContextFigure context) {
			super(pointDrawable, context);
			linePaint.setColor(lineColor);
			// Stroke width is multiplied by the context scale, e.g. width 2 at scale 1.5 gives a
			// 3-unit line.
			linePaint.setStrokeWidth(lineWidth * context.scale);
		}
		public boolean showPoints = true;
		private Paint linePaint = new Paint();
	}

	public DrawingSurface(Surface surface, BarList bar_list,
			SurfaceDrawParams params) {
		setPriority(DrawingLayers.surfaceLine);
		this.surface = surface;
		barList = bar_list;
		drawParams = params;
		// drawParams must be assigned before this call, since createFigure reads showPoints from
		// it.
		createFigure();
	}

	/**
	 * Starts from a rect at the first point and unions every later point into it, so bounds cover
	 * all surface points or stay null when there are none.
	 */
	private void createBounds() {
		bounds = null;
		for (PointAccess point : surface) {
			if (bounds == null) {
				bounds = new Rect((float) point.getX(), (float) point.getY());
			} else {
				bounds.union((float) point.getX(), (float) point.getY());
			}
		}

	}

	/**
	 * Each point is wrapped in SurfaceFilterPoint, so a figure moving it can never set a negative
	 * x.
	 */
	private void createFigure() {
		items.clear();
		if (drawParams.showPoints) {
			for (PointAccess point : surface) {
				items.add(new DrawingSurfacePoint(
						new SurfaceFilterPoint(point), drawParams));
			}
		}
		createBounds();
	}

	@Override
	public void draw(Canvas canvas, Viewport viewport) {
		// The base figure is drawn first, so the polyline is painted over it.
		super.draw(canvas, viewport);

		if (surface.size() <= 0)
			return;
		PointF previous_point = null;

		// A leading segment starts at x=0, e.g. with minX 2 the line begins at (0, getHeight(0))
		// and runs to the first point.
		if (surface.getMinX() > 0) {
			previous_point = viewport.VtoR(0.0, surface.getHeight(0.0));
		}

		for (PointAccess surface_point : surface) {

			PointF current_point = viewport.VtoR((float) surface_point
					.getX(), (float) surface_point.getY());
			// Without a leading segment, the first point only seeds previous_point and draws
			// nothing.
			if (previous_point != null) {
				canvas.drawLine(previous_point.getX(), previous_point.getY(),
						current_point.getX(), current_point.getY(),
						drawParams.linePaint);
			}
			previous_point = current_point;
		}
		// Extends the line to the last bar's finish x only when that x lies past the surface's
		// maxX, at the height getHeight gives there.
		if (barList.size() > 0 && previous_point != null) {

			Bar bar = barList.get(
                 barList.size() - 1);
			if (surface.getMaxX() < bar.getFinishPoint().getX()) {
				PointF finish_point = viewport.VtoR(bar.getFinishPoint()
						.getX(), surface.getHeight(bar.getFinishPoint()
						.getX()));
				canvas.drawLine(previous_point.getX(), previous_point.getY(),
						finish_point.getX(), finish_point.getY(),
						drawParams.linePaint);
			}
		}
	}

	/**
	 * Forwards to a surface point but clamps negative x to 0 in setX and setXY, e.g. setX(-3)
	 * stores 0; y is passed through unchanged.
	 */
	private class SurfaceFilterPoint implements PointAccess{
		private final PointAccess point;
		public SurfaceFilterPoint(PointAccess point) {
			this.point=point;
		}
		
		@Override
		public double getX() {
			return point.getX();
		}

		@Override
		public double getY() {
			return point.getY();
		}

		@Override
		public void setX(double x) {
			if(x<0) x=0;
			point.setX(x);
		}
		@Override
		public void setXY(double x, double y) {
			if(x<0) x=0;
			point.setXY(x, y);
		}
		@Override
		public void setY(double y) {
			point.setY(y);
		}
		
	}

	private class DrawingSurfacePoint extends DrawingPoint {

		public DrawingSurfacePoint(PointAccess point, DrawParamsCommon params) {
			super(DrawingLayers.surfacePoint, point, params);
		}

		/**
		 * Compares by identity with the wrapped point, which is how onRemovePoint finds the figure
		 * for a removed point.
		 */
		public boolean isIt(PointAccess point) {
			SurfaceFilterPoint p = (SurfaceFilterPoint) getPoint();
			return p.point == point;
		}
		@Override
		public void touch() {
			SurfaceFilterPoint p = (SurfaceFilterPoint) getPoint();
			try{
				SurfacePointDlg dlg = SurfacePointDlg.newInstance(surface.indexOf(p.point));
				dlg.show(drawParams.context.activity.getFragmentManager(), "surface_point_dlg"); 
			}catch (IllegalStateException e) {
			}
		}
	}

	@Override
	public RectF getBounds() {
		return bounds;
	}

	/**
	 * A figure is added only when showPoints is on, but the bounds are recomputed either way.
	 */
	@Override
	public void onAddPoint(Surface surface, PointAccess point) {
		if (drawParams.showPoints)
			items.add(new DrawingSurfacePoint(new SurfaceFilterPoint(point), drawParams));
		createBounds();
	}

	@Override
	public void onChange(Surface surface, PointAccess point) {
		createBounds();
	}

	@Override
	public void onRemovePoint(Surface surface, PointAccess point) {
		// Every item is cast to DrawingSurfacePoint; the first match is removed and the method
		// returns at once, so the loop never continues over the changed list.
		for(Interactive interactive:items){
			DrawingSurfacePoint dsp = (DrawingSurfacePoint) interactive;
			if(dsp.isIt(point)){
				items.remove(interactive);
				createBounds();
				return;
			}
		}
	}

	@Override
	public void onReset(Surface surface) {
		// Rebuilds every point figure from the surface's current contents.
		createFigure();
		createBounds();
	}
}
