/*
 * Draws coordinate rulers along any of the four viewport edges. Each ruler has major ticks with
 * formatted coordinate labels and, when the step is wide enough on screen, nine minor ticks per
 * step. A StepSizeStrategy turns a minimal on-screen spacing into the tick step. RulersVisible
 * chooses which edges are drawn, and DrawParams carries the paints and the real-space distances.
 * One pass walks x for the bottom and top rulers, a second walks y for the left and right ones.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.StaticInteractive;
import ru.talletra.boring.Drawing.Viewport;

public class Ruler extends StaticInteractive {
	/**
	 * Decides which edges get a ruler; existVisible lets draw skip all work when none is on.
	 */
	public interface RulersVisible{
		enum RULER{TOP, BOTTOM, LEFT, RIGHT};
		boolean isVisible(RULER r);
		boolean existVisible();
	}
	
	public static class RulerVisibleDef implements RulersVisible{
		/**
		 * Every edge is hidden until set is called.
		 */
		boolean top=false, right=false, bottom=false, left=false;
		public RulerVisibleDef() {
		}
		
		public RulerVisibleDef(boolean top, boolean bottom, boolean left, boolean right) {
			set(top, bottom, left, right);
		}
		@Override
		public boolean existVisible() {
			return top||right||bottom||left;
		}

		@Override
		public boolean isVisible(RULER r) {
			switch (r) {
			case TOP:
				return top;
			case BOTTOM:
				return bottom;
			case LEFT:
				return left;
			case RIGHT:
				return right;
			}
			return false;
		}
		
		public void set(boolean top, boolean bottom, boolean left, boolean right){
			this.top=top;
			this.bottom=bottom;
			this.left=left;
			this.right=right;
		}
	}
	
	public static class DrawParams {
		/**
		 * Distances in real space, which draw converts to viewport units with distRtoV: the
		 * minimal major-tick spacing and the threshold above which minor ticks appear.
		 */
		public final float ticksMinimalRealDistance;
		public final float ticksDetailedRealDistance;
		public final boolean enableShowDetailedTicks;
		public final Paint tickPaint;
		public final Paint smallTickPaint;
		public final Paint textPaint;
		public final float textPadding;
		public final ContextFigure context;

		public DrawParams(ContextFigure context,
				float ticksMinimalRealDistance,
				float ticksDetailedRealDistance, boolean enableShowDetailedTicks,
				float tickLineWidth, float smallTickLineWidth, int color,
				Paint textPaint, float textPadding) {
			this.ticksMinimalRealDistance = ticksMinimalRealDistance;
			this.ticksDetailedRealDistance = ticksDetailedRealDistance;
			this.enableShowDetailedTicks = enableShowDetailedTicks;
			this.textPadding = textPadding;
			this.context=context;
			tickPaint = new Paint();
			tickPaint.setColor(color);
			// Both tick stroke widths are multiplied by context.scale, like the surface line.
			tickPaint.setStrokeWidth(context.scale * tickLineWidth);

			smallTickPaint = new Paint();
			smallTickPaint.setColor(color);
			smallTickPaint.setStrokeWidth(context.scale * smallTickLineWidth);
			
			this.textPaint = textPaint;
		}
	}

	private final RulersVisible rulersVisible; 
	private final DrawParams drawParams;
	private StepSizeStrategy stepSizeStrategy;
	
	
	public Ruler(RulersVisible rulersVisible, StepSizeStrategy stepSizeStrategy, DrawParams params) {
		drawParams = params;
		this.rulersVisible = rulersVisible;
		this.stepSizeStrategy=stepSizeStrategy;
	}

	void setStepSizeStrategy(StepSizeStrategy stepSizeStrategy){
		
	}
	
	private float getStepSize(float step_size) {
		float result_size = 1;
		if (step_size == 0)
			step_size = 1;
		while (step_size > 10) {
			step_size /= 10;
			result_size *= 10;
		}
		int size = Math.round(step_size);
		if (size > 5)
			size = 5;
		else if (size > 2)
			size = 2;
		else
			size = 1;
		return result_size * size;
	}

	/**
	 * Tick length is the height of the label for 0.0 plus padding on both sides, so one line of
	 * label text fits beside a tick, e.g. a 12-unit text height with padding 3 gives 18.
	 */
	private float getTickSize() {
		String tick_label_size_max_text = drawParams.context.getBoringFormats().getCoordFormat()
				.format(0.0);
		Rect bounds = new Rect();
		drawParams.textPaint.getTextBounds(tick_label_size_max_text, 0,
				tick_label_size_max_text.length(), bounds);
		return bounds.height() + drawParams.textPadding * 2;
	}

	@Override
	public void draw(Canvas canvas, Viewport viewport) {
		if (rulersVisible.existVisible()) {
			// The minimal real spacing is converted to viewport units and handed to the strategy,
			// which picks the actual step.
			float ticks_minimal_distance = viewport
					.distRtoV(drawParams.ticksMinimalRealDistance);

			float ticks_step_size=stepSizeStrategy.getStepSize(ticks_minimal_distance);
			// Minor ticks appear only when enabled and one major step spans more than
			// ticksDetailedRealDistance on screen, so tenths of a step are at least a tenth of
			// that apart.
			boolean need_show_detailed_ticks = drawParams.enableShowDetailedTicks
					&& ticks_step_size > viewport
							.distRtoV(drawParams.ticksDetailedRealDistance);
			   RectF viewport_rect = viewport.getViewportRect();
				   float tick_size = getTickSize();
				   // Starts one step before the step multiple nearest the left edge, truncating
				   // toward zero, e.g. minX 23 with step 10 gives (int)2.3-1=1, so start is 10.
				   float start = (int) (viewport_rect.minX() / ticks_step_size) - 1;
				   start = start * ticks_step_size;
				   float end= viewport_rect.maxX();
				   // No x tick is drawn left of zero, e.g. minX -15 with step 10 gives start -20,
				   // clamped to 0.
				   start=Math.max(0, start);
				   for(float current = start; current<end; current+=ticks_step_size){
					   // The same label text serves both the bottom and the top tick at this x.
					   String tick_label_size_text = drawParams.context.getBoringFormats().getCoordFormat().format(current);
					   Point tick_bottom_point = null;
					   if(rulersVisible.isVisible(RulersVisible.RULER.BOTTOM))
					   {
					   tick_bottom_point = viewport.VtoR(current,
								viewport_rect.minY());
					   // The bottom tick rises from the bottom edge by tick_size, since canvas y
					   // grows downward, and its label sits inside it, padded right and up.
					   canvas.drawLine(tick_bottom_point.x,
								tick_bottom_point.y, tick_bottom_point.x,
								tick_bottom_point.y - tick_size, drawParams.tickPaint);
					   canvas.drawText(
								tick_label_size_text,
								tick_bottom_point.x + drawParams.textPadding,
								tick_bottom_point.y - drawParams.textPadding,
								drawParams.textPaint);
					   }
					   Point tick_top_point = null;
					   if(rulersVisible.isVisible(RulersVisible.RULER.TOP)){
						   tick_top_point = viewport.VtoR(current,
									viewport_rect.maxY());
						   // The top tick hangs down from the top edge, and its label baseline is
						   // padding above the tick's lower end.
						   canvas.drawLine(tick_top_point.x, tick_top_point.y,
									tick_top_point.x, tick_top_point.y + tick_size,
									this.drawParams.tickPaint);
						   canvas.drawText(
									tick_label_size_text,
									tick_top_point.x + drawParams.textPadding,
									tick_top_point.y + tick_size
											- drawParams.textPadding,
									drawParams.textPaint);
					   }
					   if (need_show_detailed_ticks) {
							// Minor tick spacing is a tenth of the step converted back to real
							// units.
							float small_tick_width = viewport.distVtoR(ticks_step_size / 10);
							for (int i = 1; i < 10; ++i) {
								if (rulersVisible.isVisible(RulersVisible.RULER.BOTTOM) && tick_bottom_point != null) {
									// Each minor tick covers only the inner end of the tick
									// length: the fifth, at half a step, is half a tick long, the
									// others a quarter.
									canvas.drawLine(i * small_tick_width
											+ tick_bottom_point.x,
											tick_bottom_point.y
													- (i == 5 ? 0.5f : 0.75f)
													* tick_size, i
													* small_tick_width
													+ tick_bottom_point.x,
											tick_bottom_point.y - tick_size,
											this.drawParams.smallTickPaint);
								}
								if (rulersVisible.isVisible(RulersVisible.RULER.TOP) && tick_top_point != null) {
									canvas.drawLine(i * small_tick_width
											+ tick_top_point.x, tick_top_point.y
											+ (i == 5 ? 0.5f : 0.75f) * tick_size,
											i * small_tick_width + tick_top_point.x,
											tick_top_point.y + tick_size,
											this.drawParams.smallTickPaint);
								}
							}
						}
				   }
			   
			   // Unlike the x pass, start is not clamped, so negative y values also get ticks.
			   start = (int) (viewport_rect.minY() / ticks_step_size) - 1;
			   start = start * ticks_step_size;
			   end= viewport_rect.maxY();
			   {
				   for(float current = start; current<end; current+=ticks_step_size){
					   // The same label text serves both the left and the right tick at this y.
					   String tick_label_size_text = drawParams.context.getBoringFormats().getCoordFormat().format(current);
					   Point tick_left_point = null;
					   if(rulersVisible.isVisible(RulersVisible.RULER.LEFT))
					   {
						   tick_left_point = viewport.VtoR(viewport_rect.minX(), current);
						   // The left tick extends right from the left edge, with its label just
						   // inside it.
						   canvas.drawLine(tick_left_point.x,
									tick_left_point.y, tick_left_point.x
											+ tick_size, tick_left_point.y,
									this.drawParams.tickPaint);
						   canvas.drawText(
									tick_label_size_text,
									tick_left_point.x + drawParams.textPadding,
									tick_left_point.y + tick_size
											- drawParams.textPadding,
									this.drawParams.textPaint);
					   }
					   Point tick_right_point = null;
					   if(rulersVisible.isVisible(RulersVisible.RULER.RIGHT)){
						   tick_right_point = viewport.VtoR(viewport_rect.maxX(),
									current);
						   // The label is measured so that it can be right-aligned, ending padding
						   // away from the right edge.
						   Rect text_bounds = new Rect();
							this.drawParams.textPaint.getTextBounds(
									tick_label_size_text, 0,
									tick_label_size_text.length(), text_bounds);
							// The right tick extends left from the right edge, mirroring the left
							// ruler.
							canvas.drawLine(tick_right_point.x,
									tick_right_point.y, tick_right_point.x
											- tick_size, tick_right_point.y,
									this.drawParams.tickPaint);
							canvas.drawText(tick_label_size_text,
									tick_right_point.x - drawParams.textPadding
											- text_bounds.width(),
									tick_right_point.y + tick_size
											- drawParams.textPadding,
									this.drawParams.textPaint);
					   }
					   if (need_show_detailed_ticks) {
							float small_tick_width = viewport.distVtoR(ticks_step_size / 10);
							for (int i = 1; i < 10; ++i) {
								if (rulersVisible.isVisible(RulersVisible.RULER.LEFT) && tick_left_point != null) {
									// Minor ticks step upward from the major tick by tenths of the
									// step, again covering half or a quarter of the tick length.
									canvas.drawLine(tick_left_point.x
											+ (i == 5 ? 0.5f : 0.75f) * tick_size,
											tick_left_point.y - i
													* small_tick_width,
											tick_left_point.x + tick_size,
											tick_left_point.y - i
													* small_tick_width,
											this.drawParams.smallTickPaint);
								}
								if (rulersVisible.isVisible(RulersVisible.RULER.RIGHT) && tick_right_point != null) {
									canvas.drawLine(tick_right_point.x
											- (i == 5 ? 0.5f : 0.75f) * tick_size,
											tick_right_point.y - i
													* small_tick_width,
											tick_right_point.x - tick_size,
											tick_right_point.y - i
													* small_tick_width,
											this.drawParams.smallTickPaint);
								}
							}
						}
				   }
			   }
		}
	}
}
