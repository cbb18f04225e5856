/*
 * Zoomable, pannable canvas view that builds its scene from the supplied model objects and
 * repaints when those objects report changes. createDrawingObjects must run before anything is
 * drawn; it builds the coordinate system and ruler as static items and the calculator, input
 * point, bars, surface and communications as figures through a drawing factory. Each figure is
 * subscribed to every notification source whose listener interface it implements, and
 * unSubscribeEvents undoes exactly that. The ruler and coordinate step strategies share one unit
 * factor taken from the context's format holder, refreshed on each format change. During a mostly
 * horizontal fling the view keeps the center's vertical distance to the bars constant.
 */
package ru.talletra.boring.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.ViewportDrawingView;
import ru.talletra.boring.android.UI.GotoSender;
import ru.talletra.boring.android.drawing.BoringViewportRange;
import ru.talletra.boring.android.drawing.ContextFigure;
import ru.talletra.boring.android.drawing.CoordSystem;
import ru.talletra.boring.android.drawing.Hint;
import ru.talletra.boring.android.drawing.Ruler;
import ru.talletra.boring.android.drawing.StepSizeKoefStrategy;
import ru.talletra.boring.android.drawing.StepSizeScaleStrategy;
import ru.talletra.boring.android.drawing.factory.DrawingFactory;
import ru.talletra.boring.android.drawing.factory.DrawingFactoryMain;
import ru.talletra.boring.android.drawing.labels.DrawingLabel;
import ru.talletra.boring.android.drawing.labels.LabelCloudPositionStrategy;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsNotifications;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BoringNotifications;
import ru.talletra.boring.core.BoringObjects;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.notifications.BarChangeListener;
import ru.talletra.boring.core.notifications.CalculatorEventsListener;
import ru.talletra.boring.core.notifications.CommunicationsEventListener;
import ru.talletra.boring.core.notifications.SurfaceListener;

public class BoringCanvasView extends ViewportDrawingView implements GotoSender {

    /**
     * Null until createDrawingObjects has run; onDraw draws nothing while it is null.
     */
    private CoordSystem coordSystem;
    /**
     * One instance shared by every label of the context figure; onDraw resets it before each frame
     * so label placement starts over.
     */
    private LabelCloudPositionStrategy positionStrategy = new LabelCloudPositionStrategy();
    /**
     * Both step strategies are created in createDrawingObjects and must exist before
     * setStepSizeStrategyKoef is called.
     */
    private StepSizeKoefStrategy stepSizeRulerStrategy;
    private StepSizeKoefStrategy stepSizeCoordStrategy;
    /**
     * Null until the first createDrawingObjects call; unSubscribeEvents treats null as nothing to
     * detach.
     */
    private BoringNotifications boringNotifications = null;
    private BoringObjects boringObjects = null;
    private BoringFormatsNotifications boringFormatsNotifications;
    /**
     * Kept as single instances so the very same objects can later be removed from the notification
     * sources; each one only triggers a repaint.
     */
    private CanvasBarChangeListener barChangeListener = new CanvasBarChangeListener();
    private CanvasSurfaceListener surfaceListener = new CanvasSurfaceListener();
    private CanvasCommunicationListener communicationListener = new CanvasCommunicationListener();
    private final BoringFormatsNotifications.ChangeFormatListener boringFormatListener = new BoringFormatListener();

    public BoringCanvasView(Context context) {
        super(context);
    }

    public BoringCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the figure to the scene and subscribes it to each source whose interface it implements,
     * so a figure that implements two interfaces gets two subscriptions. Needs both notification
     * fields to be set, and must stay in step with unSubscribeEvents.
     */
    private void addFigure(Interactive figure) {
        getScene().add(figure);
        if (figure instanceof CalculatorEventsListener)
            boringNotifications.getCalculatorEventsNotifications().add((CalculatorEventsListener) figure);
        if (figure instanceof BarChangeListener)
            boringNotifications.getBarChangeNotifications().add((BarChangeListener) figure);
        if (figure instanceof SurfaceListener)
            boringNotifications.getSurfaceNotifications().add((SurfaceListener) figure);
        if (figure instanceof CommunicationsEventListener)
            boringNotifications.getCommunicationEventNotification().add((CommunicationsEventListener) figure);
        if (figure instanceof BoringFormatsNotifications.ChangeFormatListener)
            boringFormatsNotifications.addListener((BoringFormatsNotifications.ChangeFormatListener) figure);
    }

    /**
     * Builds the figure handed to the drawing factory; its labels get density-scaled paints and
     * the shared position strategy.
     */
    private ContextFigure createContextFigure(Hint hint) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Touch radius of 10dp, scaled to pixels; with density 2 it is 20px. Casting getContext()
        // fails unless the view lives in an Activity.
        ContextFigure contextFigure = new ContextFigure(hint, (Activity) getContext(), this, 10.0f * density);
        contextFigure.labelDrawParams = createLabelDrawParams(density);
        contextFigure.labelPositionStrategy = positionStrategy;
        return contextFigure;
    }

    /**
     * Text size comes from a dimension resource, which is already in pixels; the frame stroke and
     * the last argument are given in dp, so with density 2 they become 2px and 6px.
     */
    private DrawingLabel.DrawParams createLabelDrawParams(float density) {
        Paint 		textPaint = new Paint(); 			textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getResources().getDimension(R.dimen.drawing_label_text_size));
        textPaint.setTypeface(Typeface.SERIF);
        textPaint.setAntiAlias(true);
        Paint       framePaint = new Paint();           framePaint.setColor(ContextCompat.getColor(getContext(), R.color.drawing_label_frame_color));
        framePaint.setStrokeWidth(1 * density);
        Drawable    backRectDrawable = ContextCompat.getDrawable(getContext(), R.drawable.drawing_label_rect);

        return new DrawingLabel.DrawParams(textPaint, framePaint, true, backRectDrawable, 3 * density);
    }

    /**
     * The factor is the current measure system's conversion of 1, and both strategies get the same
     * value. The context must implement BoringFormats.Holder or the cast throws
     * ClassCastException.
     */
    private void setStepSizeStrategyKoef() {
        float koef = (float) ((BoringFormats.Holder) getContext()).getBoringFormats().getCoordMeasureSystem().getConverted(1);
        stepSizeRulerStrategy.setKoef(koef);
        stepSizeCoordStrategy.setKoef(koef);
    }

    /**
     * Reverses addFigure for each scene item, then removes the view's own four listeners. Runs
     * before the fields are reassigned and on detach from the window.
     */
    private void unSubscribeEvents() {
        if (boringNotifications != null) {   //objects were already set
            for (Interactive item : getScene().getItems()) {
                if (item instanceof CalculatorEventsListener)
                    boringNotifications.getCalculatorEventsNotifications().remove((CalculatorEventsListener) item);
                if (item instanceof BarChangeListener)
                    boringNotifications.getBarChangeNotifications().remove((BarChangeListener) item);
                if (item instanceof SurfaceListener)
                    boringNotifications.getSurfaceNotifications().remove((SurfaceListener) item);
                if (item instanceof CommunicationsEventListener)
                    boringNotifications.getCommunicationEventNotification().remove((CommunicationsEventListener) item);
                if (item instanceof BoringFormatsNotifications.ChangeFormatListener)
                    boringFormatsNotifications.removeListener((BoringFormatsNotifications.ChangeFormatListener) item);
            }
            boringNotifications.getBarChangeNotifications().remove(barChangeListener);
            boringNotifications.getSurfaceNotifications().remove(surfaceListener);
            boringNotifications.getCommunicationEventNotification().remove(communicationListener);
            boringFormatsNotifications.removeListener(boringFormatListener);
        }
    }


    /**
     * May be called again with new objects. The old scene listeners are detached first, while the
     * fields still point at the previous notification sources, and the old items are then taken
     * out of the scene. Reassigning the fields first would leave the old subscriptions in place.
     */
    public void createDrawingObjects(BoringObjects boringObjects, BoringNotifications boringNotifications, BoringFormatsNotifications boringFormatsNotifications, Hint hint,
        Ruler.RulersVisible rulersVisible) {

        unSubscribeEvents();
        getScene().removeAll();

        this.boringNotifications = boringNotifications;
        this.boringObjects = boringObjects;
        this.boringFormatsNotifications = boringFormatsNotifications;
        this.boringNotifications.getBarChangeNotifications().add(barChangeListener);
        this.boringNotifications.getSurfaceNotifications().add(surfaceListener);
        this.boringNotifications.getCommunicationEventNotification().add(communicationListener);
        this.boringFormatsNotifications.addListener(boringFormatListener);

        // The visible range is computed from this scene, so the viewport limits follow whatever
        // figures are added below.
        getViewport().setUpdateVisibleRectStrategy(new BoringViewportRange(getScene()));

        ContextFigure contextFigure = createContextFigure(hint);
        DrawingFactory drawingFactory = new DrawingFactoryMain(getContext(), contextFigure, this.boringObjects);
        // The coordinate strategy is built with true and the ruler strategy with false; both wrap
        // the same koef logic.
        this.stepSizeRulerStrategy = new StepSizeKoefStrategy(new StepSizeScaleStrategy(false));
        this.stepSizeCoordStrategy = new StepSizeKoefStrategy(new StepSizeScaleStrategy(true));
        // Done before the factory creates the coordinate system, so it starts with the current
        // unit factor.
        setStepSizeStrategyKoef();

        this.coordSystem = (CoordSystem) drawingFactory.createCoordSystem(this.stepSizeCoordStrategy, getScene());
        // Static items are added directly, not through addFigure, so they are not subscribed to
        // any notification source here.
        getScene().addStatic(this.coordSystem);

        getScene().addStatic(drawingFactory.createRuler(stepSizeRulerStrategy, rulersVisible));

        // calculator
        addFigure(drawingFactory.createCalculator());

        // input point
        addFigure(drawingFactory.createInputPoint());

        // bars
        addFigure(drawingFactory.createBars());

        // surface
        addFigure(drawingFactory.createSurface());

        // communications
        addFigure(drawingFactory.createCommunications());

        // Starts with the view centered at x 0 and at the input height of the bars.
        getViewport().moveCenterTo(0, (float) this.boringObjects.getBars().getInputHeight());
    }

    public CoordSystem getCoordSystem() {
        return this.coordSystem;
    }

    /**
     * Applies only when the horizontal speed is more than twice the vertical one: vX 10 with vY 4
     * qualifies (10 > 8), with vY 6 it does not. The center's vertical offset from the bars at the
     * center x is recorded, the superclass moves the viewport, and the center is then set so the
     * same offset holds at the new x. Example: center y 50 over bars at 40 gives an offset of 10;
     * if the bars lie at 45 at the new x, the center moves to 55.
     */
    @Override
    protected void inertnessMoving(final float vX, final float vY) {
        BarList bars = boringObjects.getBars();
        float lastDistanceToBars = 0;
        boolean haveLastDistanceToBars = false;
        // Dereferences boringObjects, so this relies on createDrawingObjects having run.
        if (bars != null && Math.abs(vX) > 2 * Math.abs(vY)) {
            PointF viewportCenter = getViewport().getViewportRect().center();
            try {
                float lastFirstBarYInScreen = (float) bars.getPoint(viewportCenter.getX()).getY();
                lastDistanceToBars = viewportCenter.getY() - lastFirstBarYInScreen;
                haveLastDistanceToBars = true;
            } catch (BoringException e) {
                // NOP
            }
        }

        super.inertnessMoving(vX, vY);

        if (haveLastDistanceToBars) {
            PointF viewportCenter = getViewport().getViewportRect().center();
            try {
                float newFirstBarYInScreen = (float) bars.getPoint(viewportCenter.getX()).getY() + lastDistanceToBars;
                // Skips moves smaller than 0.01 so a center that already matches is not moved
                // again.
                if (Math.abs(newFirstBarYInScreen - viewportCenter.getY()) > 0.01) {
                    getViewport().moveCenterTo(viewportCenter.getX(), newFirstBarYInScreen);
                }
            } catch (BoringException e) {
                // NOP
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the subscriptions so the notification sources stop calling this view; nothing in
        // this class subscribes again until createDrawingObjects is called once more.
        unSubscribeEvents();
        Log.v("View", "onDetachedFromWindow");
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Label placement is reset on each frame from the screen y of the coordinate system's top.
        // If that top is above the screen (y < 0), it is clamped to 0 and the flag is set to true.
        // Before createDrawingObjects there is no coordinate system, and the canvas stays empty.
        if (coordSystem == null)
            return;
        float top = coordSystem.calculateTopY(getViewport());
        PointF topPointInScreen = getViewport().VtoR(0.0f, top);
        if (topPointInScreen.getY() < 0.0f)
            positionStrategy.reset(0, true);
        else
            positionStrategy.reset(topPointInScreen.getY(), false);
        super.onDraw(canvas);
    }

    /**
     * Fits the viewport to the scene bounds grown by Rect.grow with 0.1 on both axes, which leaves
     * a margin around the scene, then repaints.
     */
    public void showAllScene() {
        Rect visibleRect = Rect.grow(getScene().getBounds(), 0.1f, 0.1f);
        getViewport().setVisibleRect(visibleRect);
        invalidate();
    }

    /**
     * Only updates the step factor; it does not repaint by itself.
     */
    private class BoringFormatListener implements BoringFormatsNotifications.ChangeFormatListener {
        @Override
        public void onChangeBoringFormat() {
            setStepSizeStrategyKoef();
        }
    }

    /**
     * Each add, change or remove of a communication repaints the whole view.
     */
    private class CanvasCommunicationListener implements CommunicationsEventListener {
        @Override
        public void onAddCommunication(Communication communication) {
            invalidate();
        }

        @Override
        public void onChangeCommunication(Communication communication) {
            invalidate();
        }

        @Override
        public void onRemoveCommunication(Communication communication) {
            invalidate();
        }
    }

    private class CanvasSurfaceListener implements SurfaceListener {
        @Override
        public void onAddPoint(Surface surface, PointAccess point) {
            invalidate();
        }

        @Override
        public void onRemovePoint(Surface surface, PointAccess point) {
            invalidate();
        }

        /**
         * Point changes on the surface cause no repaint from this listener; adding, removing and
         * resetting do.
         */
        @Override
        public void onChange(Surface surface, PointAccess point) {
        }

        @Override
        public void onReset(Surface surface) {
            invalidate();
        }
    }

    /**
     * Every bar add, change and remove is logged and repaints the view; locking does neither.
     */
    private class CanvasBarChangeListener implements BarChangeListener {
        @Override
        public void onAdd(Bar newBar) {
            Log.v("canvas", "fired onAdd");
            invalidate();
        }

        @Override
        public void onChange(int num) {
            Log.v("canvas", "fired onChange " + num);
            invalidate();
        }

        @Override
        public void onRemove() {
            Log.v("canvas", "fired onRemove");
            invalidate();
        }

        @Override
        public void onLock(int num) {
        }
    }
}
