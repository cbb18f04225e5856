/*
 * Builds the interactive layers for an exported picture of a BoringObjects model, using export
 * resources and a ContextFigure that it creates itself instead of receiving one. The three public
 * show flags are read only when createBars and createSurface run, so they take effect only if set
 * before those calls. All layers share one contextFigure, together with its label parameters and
 * cloud label position strategy. No calculator layer is built, the input point has no grade
 * anchor, and the grid distance and ruler tick distances are zero.
 */
package ru.talletra.boring.android.drawing.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ru.talletra.boring.Drawing.Bounding;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.android.drawing.ContextFigure;
import ru.talletra.boring.android.drawing.CoordSystem;
import ru.talletra.boring.android.drawing.DrawParamsCommon;
import ru.talletra.boring.android.drawing.DrawingBar;
import ru.talletra.boring.android.drawing.DrawingBarLine;
import ru.talletra.boring.android.drawing.DrawingBarProfile;
import ru.talletra.boring.android.drawing.DrawingBoringInputPoint;
import ru.talletra.boring.android.drawing.DrawingCommunications;
import ru.talletra.boring.android.drawing.DrawingSurface;
import ru.talletra.boring.android.drawing.Ruler;
import ru.talletra.boring.android.drawing.StepSizeStrategy;
import ru.talletra.boring.android.drawing.labels.DrawingLabel;
import ru.talletra.boring.android.drawing.labels.LabelCloudPositionStrategy;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BoringObjects;

public class DrawingFactoryExport extends DrawingFactoryBase {

    /**
     * Copied into the surface parameters by createSurface, so later changes do not affect a
     * surface layer that is already built.
     */
    public boolean showSurfacePoints = true;
    /**
     * Read by createBars into the bar parameters, as is showBarLabels below.
     */
    public boolean showBarPoints = true;
    public boolean showBarLabels = true;

    protected final Context context;
    protected final BoringObjects bo;
    /**
     * Built by the constructor and shared by every layer this factory creates.
     */
    public final ContextFigure contextFigure;

    public DrawingFactoryExport(Context context, BoringObjects bo) {
        this.context = context;
        this.bo = bo;

        // The strategy is first stored in the figure and only then reset, so the reset applies to
        // the same instance the layers will use.
        LabelCloudPositionStrategy labelPositionStrategy = new LabelCloudPositionStrategy();

        contextFigure = createContextFigure(labelPositionStrategy);

        labelPositionStrategy.reset(0, true);
    }

    private ContextFigure createContextFigure(DrawingLabel.PositionStrategy labelPositionStrategy) {
        // The context is cast to Activity, so a non-Activity context makes the constructor throw
        // ClassCastException. The remaining arguments are null, null and 0.
        ContextFigure result = new ContextFigure(null, (Activity) context, null, 0);
        result.labelDrawParams = createLabelDrawParams();
        result.labelPositionStrategy = labelPositionStrategy;
        return result;
    }

    private DrawingLabel.DrawParams createLabelDrawParams() {
        // Label text uses the base serif paint at the export label size. The frame paint is a
        // plain 1-pixel stroke that is not scaled by density.
        Paint textPaint = createTextPaint(Color.BLACK, context.getResources().getDimension(R.dimen.drawing_export_label_text_size));

        Paint framePaint = new Paint();
        framePaint.setColor(ContextCompat.getColor(context, R.color.drawing_label_frame_color));
        framePaint.setStrokeWidth(1);

        Drawable backRectDrawable = ContextCompat.getDrawable(context, R.drawable.export_label_rect);

        return new DrawingLabel.DrawParams(
                textPaint, framePaint, true, backRectDrawable, 2);
    }

    @Override
    public Interactive createBars() {
        DrawingLabel.DrawParams labelDrawParams = contextFigure.labelDrawParams;
        // The same in-place change as in the main factory: drawLine is switched off on the shared
        // label parameters.
        labelDrawParams.drawLine = false;
        // The line width is the export line-width dimension, not a density-scaled constant. The
        // show flags are copied in right after construction.
        DrawingBar.DrawParams barDrawParams = new DrawingBar.DrawParams(
                context.getResources().getDimension(R.dimen.drawing_export_bar_label_offset),
                ContextCompat.getDrawable(context, R.drawable.export_bar_point),
                new DrawingBarLine.DrawParams(
                        ContextCompat.getColor(context, R.color.drawing_bar_default_color),
                        ContextCompat.getColor(context, R.color.drawing_bar_exceed_color),
                        context.getResources().getDimension(R.dimen.drawing_export_line_width),
                        contextFigure),
                labelDrawParams,
                contextFigure);
        barDrawParams.showLabels = showBarLabels;
        barDrawParams.showPoints = showBarPoints;
        // Uses the DrawingBarProfile constructor without a minimum bar length.
        return new DrawingBarProfile(bo.getBars(), bo.getGroundLevel(), barDrawParams);
    }

    @Override
    public Interactive createCalculator() {
        // No calculator layer is built for export, so callers get null and must handle it.
        return null;
    }

    @Override
    public Interactive createCommunications() {
        return new DrawingCommunications(
                bo.getCommunications(), bo.getBars(), bo.getGroundLevel(),
                new DrawingCommunicationFactoryExport(),
                contextFigure);
    }

    @Override
    public Interactive createCoordSystem(StepSizeStrategy stepSizeStrategy, Bounding bounding) {
        // The minimal grid distance is 0, and the second width is twice the export grid line
        // width; a 1.5-pixel grid line gives 3 pixels.
        CoordSystem.DrawParams coordSystemDrawParams = new CoordSystem.DrawParams(
                0,
                2 * context.getResources().getDimension(R.dimen.drawing_export_grid_line_width),
                context.getResources().getDimension(R.dimen.drawing_export_grid_line_width),
                Color.BLACK,
                ContextCompat.getColor(context, R.color.drawing_grid_color));

        return new CoordSystem(bounding, stepSizeStrategy, coordSystemDrawParams);
    }

    @Override
    public Interactive createInputPoint() {
        DrawParamsCommon inputPointDrawParams = new DrawParamsCommon(
                ContextCompat.getDrawable(context, R.drawable.export_bar_point), contextFigure);
        // Passes null anchor parameters and false where the main factory passes right-side anchor
        // parameters and true.
        return new DrawingBoringInputPoint(bo.getBars(), bo.getGroundLevel(), inputPointDrawParams,
                null, false);
    }

    @Override
    public Interactive createRuler(StepSizeStrategy stepSizeStrategy, Ruler.RulersVisible rulersVisible) {
        // Both tick distances are 0 and the flag is false, where the main factory reads the
        // distances from resources and passes true.
        Ruler.DrawParams drawParams = new Ruler.DrawParams(
                contextFigure,
                0,
                0,
                false,
                context.getResources().getDimension(R.dimen.drawing_export_ruler_tick_big_width),
                context.getResources().getDimension(R.dimen.drawing_export_ruler_tick_small_width),
                Color.BLACK,
                createTextPaint(Color.BLACK, context.getResources().getDimension(R.dimen.drawing_export_ruler_text_size)),
                context.getResources().getDimension(R.dimen.drawing_export_ruler_text_padding));

        return new Ruler(rulersVisible, stepSizeStrategy, drawParams);
    }

    @Override
    public Interactive createSurface() {
        DrawingSurface.SurfaceDrawParams drawParams = new DrawingSurface.SurfaceDrawParams(
                ContextCompat.getDrawable(context, R.drawable.export_surface_point),
                ContextCompat.getColor(context, R.color.drawing_surface_color),
                context.getResources().getDimension(R.dimen.drawing_export_line_width),
                contextFigure);
        // Copies the flag's value at this moment into the parameters.
        drawParams.showPoints = showSurfacePoints;
        return new DrawingSurface(bo.getSurface(), bo.getBars(), drawParams);
    }
}
