/*
 * Builds every interactive layer for the main on-screen drawing from one BoringObjects model, an
 * Android context and a shared ContextFigure. The constructor caches display density and the
 * anchor line length once. Each create method then reads colours, drawables and dimensions from
 * resources, wraps them in that layer's DrawParams and pairs them with the matching model parts.
 * Every layer that takes a ContextFigure gets the same instance, so label settings written into it
 * are seen by all of them. Subclasses reuse the protected fields and createSurfaceDrawParams.
 */
package ru.talletra.boring.android.drawing.factory;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import ru.talletra.boring.Drawing.Bounding;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.android.drawing.Calculator;
import ru.talletra.boring.android.drawing.CalculatorFunction;
import ru.talletra.boring.android.drawing.CalculatorPoint;
import ru.talletra.boring.android.drawing.ContextFigure;
import ru.talletra.boring.android.drawing.CoordSystem;
import ru.talletra.boring.android.drawing.DrawParamsCommon;
import ru.talletra.boring.android.drawing.DrawingBar;
import ru.talletra.boring.android.drawing.DrawingBarLine;
import ru.talletra.boring.android.drawing.DrawingBarProfile;
import ru.talletra.boring.android.drawing.DrawingBoringInputPoint;
import ru.talletra.boring.android.drawing.DrawingCommunications;
import ru.talletra.boring.android.drawing.DrawingGradeAnchor;
import ru.talletra.boring.android.drawing.DrawingSurface;
import ru.talletra.boring.android.drawing.Ruler;
import ru.talletra.boring.android.drawing.StepSizeStrategy;
import ru.talletra.boring.android.drawing.labels.DrawingLabel;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BoringObjects;

public class DrawingFactoryDef extends DrawingFactoryBase {

    /**
     * Source of every resource lookup, including the density and anchor length read in the
     * constructor.
     */
    protected final Context context;
    /**
     * One instance is shared by all built layers; createBars changes its labelDrawParams in place.
     */
    protected final ContextFigure contextFigure;
    /**
     * Its getters are called inside each create method, so every call builds from the model's
     * current bars, ground level, surface, calculator or communications.
     */
    protected final BoringObjects bo;

    /**
     * Pixels per dp, read once; lineSize and the 1 dp anchor line widths are scaled by it.
     */
    private final float density;
    /**
     * Already in pixels, since getDimension converts it. The calculator's left anchor and the
     * input point's right anchor share it.
     */
    private final float anchorLineLength;

    public DrawingFactoryDef(Context context, ContextFigure contextFigure, BoringObjects bo) {
        this.context = context;
        this.contextFigure = contextFigure;
        this.bo = bo;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        anchorLineLength = context.getResources().getDimension(R.dimen.drawing_point_anchor_line_length);
    }

    @Override
    public Interactive createBars() {
        DrawingLabel.DrawParams labelDrawParams = contextFigure.labelDrawParams;
        // This writes into the label parameters held by contextFigure, not into a separate object,
        // so after createBars every other user of those parameters also has drawLine switched off.
        labelDrawParams.drawLine = false;

        // Bar lines are 4 dp wide, so at density 2.0 lineSize(4) gives 8 pixels. The label offset
        // comes from resources already in pixels.
        DrawingBar.DrawParams barDrawParams = new DrawingBar.DrawParams(
                context.getResources().getDimension(R.dimen.drawing_bar_label_offset),
                ContextCompat.getDrawable(context, R.drawable.boring_bar_point),
                new DrawingBarLine.DrawParams(
                        ContextCompat.getColor(context, R.color.drawing_bar_default_color),
                        ContextCompat.getColor(context, R.color.drawing_bar_exceed_color),
                        lineSize(4),
                        contextFigure),
                labelDrawParams,
                contextFigure);

        // Passed to DrawingBarProfile as a minimum bar length; the export factory calls the
        // constructor without this value.
        float minBarLength = context.getResources().getDimension(R.dimen.drawing_point_minimal_bar_length);

        return new DrawingBarProfile(
                bo.getBars(),
                bo.getGroundLevel(),
                minBarLength,
                barDrawParams);
    }

    @Override
    public Interactive createCalculator() {
        // The calculator parameters are filled field by field: point and line-end drawables, a 1
        // dp function line and a grade anchor.
        Calculator.DrawParams drawParams = new Calculator.DrawParams();

        drawParams.pointDrawParams = new CalculatorPoint.CalculatorPointDrawParams(
                ContextCompat.getDrawable(context, R.drawable.boring_calc_point),
                ContextCompat.getDrawable(context, R.drawable.boring_calc_point_line_start),
                ContextCompat.getDrawable(context, R.drawable.boring_calc_point_line_finish),
                contextFigure);
        drawParams.functionDrawParams = new CalculatorFunction.DrawParams(
                lineSize(1),
                ContextCompat.getColor(context, R.color.drawing_calculator_main_color));
        // SIDE_LEFT here and SIDE_RIGHT in createInputPoint place the two anchors on opposite
        // sides. The 1 dp line width becomes 3 pixels at density 3.0.
        drawParams.gradeDrawParams = new DrawingGradeAnchor.DrawParams(
                ContextCompat.getDrawable(context, R.drawable.boring_grade_anchor),
                anchorLineLength,
                DrawingGradeAnchor.DrawParams.SIDE_LEFT,
                ContextCompat.getColor(context, R.color.drawing_grade_anchor_line_color),
                1f * density,
                contextFigure);

        return new Calculator(bo.getCalculator(),
                bo.getGroundLevel(),
                drawParams);
    }

    @Override
    public Interactive createCommunications() {
        // Pairs the communications list with DrawingCommunicationFactoryMain, the main-style
        // per-type builder, and the shared figure context.
        return new DrawingCommunications(
                bo.getCommunications(), bo.getBars(), bo.getGroundLevel(),
                new DrawingCommunicationFactoryMain(),
                contextFigure);
    }

    @Override
    public Interactive createCoordSystem(StepSizeStrategy stepSizeStrategy, Bounding bounding) {
        // Mixes resource values with fixed ones. lineSize(2) scales with density and Color.BLACK
        // is fixed, while the grid distance, grid line width and grid colour come from resources.
        CoordSystem.DrawParams coordSystemDrawParams = new CoordSystem.DrawParams(
                context.getResources().getDimension(R.dimen.drawing_minimal_grid_distance),
                lineSize(2),
                context.getResources().getDimension(R.dimen.drawing_grid_line_width),
                Color.BLACK,
                ContextCompat.getColor(context, R.color.drawing_grid_color));

        return new CoordSystem(bounding, stepSizeStrategy, coordSystemDrawParams);
    }

    @Override
    public Interactive createInputPoint() {
        DrawParamsCommon inputPointDrawParams = new DrawParamsCommon(
                ContextCompat.getDrawable(context, R.drawable.boring_input_point), contextFigure);

        DrawingGradeAnchor.DrawParams anchorDrawParams = new DrawingGradeAnchor.DrawParams(
                ContextCompat.getDrawable(context, R.drawable.boring_grade_anchor),
                anchorLineLength,
                DrawingGradeAnchor.DrawParams.SIDE_RIGHT,
                ContextCompat.getColor(context, R.color.drawing_grade_anchor_line_color),
                1f * density,
                contextFigure);

        // The input point gets right-side anchor parameters and true as its last argument; the
        // export factory passes null and false instead.
        return new DrawingBoringInputPoint(bo.getBars(), bo.getGroundLevel(), inputPointDrawParams, anchorDrawParams, true);
    }

    @Override
    public Interactive createRuler(StepSizeStrategy stepSizeStrategy, Ruler.RulersVisible rulersVisible) {
        // Tick distances, tick widths, text size and padding all come from resources, with true
        // for the flag that the export factory passes as false. The text paint comes from the base
        // class helper.
        Ruler.DrawParams drawParams = new Ruler.DrawParams(
                contextFigure,
                context.getResources().getDimension(R.dimen.drawing_ruler_tick_min_distance),
                context.getResources().getDimension(R.dimen.drawing_ruler_tick_detailed_distance),
                true,
                context.getResources().getDimension(R.dimen.drawing_ruler_tick_big_width),
                context.getResources().getDimension(R.dimen.drawing_ruler_tick_small_width),
                Color.BLACK,
                createTextPaint(Color.BLACK, context.getResources().getDimension(R.dimen.drawing_ruler_text_size)),
                context.getResources().getDimension(R.dimen.drawing_ruler_text_padding));

        return new Ruler(rulersVisible, stepSizeStrategy, drawParams);
    }

    @Override
    public Interactive createSurface() {
        // DrawingFactoryMain overrides this to add a canvas lock, and both build their parameters
        // through createSurfaceDrawParams.
        return new DrawingSurface(bo.getSurface(), bo.getBars(), createSurfaceDrawParams());
    }

    /**
     * Protected so subclasses build the same surface parameters. Each call loads a fresh drawable
     * and colour.
     */
    protected DrawingSurface.SurfaceDrawParams createSurfaceDrawParams() {
        return new DrawingSurface.SurfaceDrawParams(
                ContextCompat.getDrawable(context, R.drawable.surface_point),
                ContextCompat.getColor(context, R.color.drawing_surface_color),
                context.getResources().getDimension(R.dimen.drawing_surface_line_width),
                contextFigure);
    }

    /**
     * Converts dp to pixels with the cached density. For example, lineSize(2) at density 1.5 gives
     * 3.0.
     */
    private float lineSize(float baseSize) {
        return baseSize * density;
    }
}
