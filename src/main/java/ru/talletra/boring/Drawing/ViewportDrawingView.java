/*
 * A custom View that draws a Scene through a Viewport and turns touches into panning, pinch
 * zooming, fling coasting or dragging of scene items. onTouchEvent passes each event to the scale
 * and gesture detectors, then decides per action. A first finger that lands on an item gets a
 * touch agent, which receives its drags until the finger lifts. Otherwise the finger pans the
 * viewport and feeds the inertia tracker. A fling starts a timer task that moves the viewport
 * through the UI thread until the speed runs out or it stalls. The viewport's transform is saved
 * and restored with the view's state.
 */
package ru.talletra.boring.Drawing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ViewportDrawingView extends View implements ViewportTransform {
    /**
     * One timer period in seconds, 1/30, matching the 33 ms schedule used for fling steps.
     */
    static final float DELTA_TIME = 0.033333335f;
    static final int FRAME_COUNT = 30;
    /**
     * Id of the pointer from ACTION_DOWN; only moves of this pointer pan or drag.
     */
    private int currentPointerId;
    private GestureDetector gestureDetector;
    private float previousX;
    private float previousY;
    private ScaleGestureDetector scaleDetector;
    private Viewport viewport = new Viewport();
    private Scene scene = null;
    /**
     * Center requested before the view had a size; onSizeChanged applies and clears it.
     */
    private PointF delayedSetCenter = null;
    private InertnessMove inertnessMove = new InertnessMove();
    private Timer timer;
    private MoveViewportTimerTask timerTask = null;
    private LongClickListener longClickListener = null;
    /**
     * Non-empty while any finger holds a scene item; panning, pinch zoom and long press are all
     * suppressed then.
     */
    TouchAgentManager touchAgentManager = new TouchAgentManager();

    public interface LongClickListener {
        void onLongClick(ViewportDrawingView view, float x, float y);
    }

    /**
     * Carries the viewport through the parcel after the View's own state.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final Viewport viewport;

        public SavedState(Parcel parcel) {
            super(parcel);
            this.viewport = parcel.readParcelable(Viewport.class.getClassLoader());
        }

        public SavedState(Parcelable superState, Viewport viewport) {
            super(superState);
            this.viewport = viewport;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.viewport, 0);
        }
    }

    private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        private GestureDetectorListener() {
        }

        /**
         * The detector's velocities are unused; speed and direction come from inertnessMove, fed
         * by the pan deltas. A fling with no speed schedules nothing.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            inertnessMove.stop();
            if (inertnessMove.getSpeed() > 0.0f) {
                // A fling still coasting from before is ended, so only the new one moves the view.
                stopMoving();
                timerTask = new MoveViewportTimerTask();
                timer.schedule(timerTask, 33, 33);
            }
            return true;
        }

        /**
         * Fires only when no item is being dragged and no pinch is in progress; the listener gets
         * view pixel coordinates.
         */
        public void onLongPress(MotionEvent e) {
            if (touchAgentManager.isEmpty() && longClickListener != null && !scaleDetector.isInProgress()) {
                longClickListener.onLongClick(ViewportDrawingView.this, e.getX(), e.getY());
            }
        }
    }

    class MoveViewportTimerTask extends TimerTask {
        MoveViewportTimerTask() {
        }

        /**
         * Runs on the timer thread, so the move is posted to the UI thread, and the context must
         * be an Activity for that. Checking timerTask there lets stopMoving block steps already
         * posted. Each step moves by vector * speed * DELTA_TIME and reads the visible rect, which
         * exists once the view size is set. The task cancels itself once speed is no longer
         * positive. It also cancels when a mostly horizontal step (|x| more than twice |y|) leaves
         * the visible center's x within 0.01 of where it was.
         */
        public void run() {
            if (inertnessMove.getSpeed() > 0.0f) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        if (timerTask != null) {
                            PointF vector = inertnessMove.getVector();
                            float speed = inertnessMove.getSpeed();
                            float prevX = getViewport().getViewportRect().center().getX();
                            inertnessMoving(vector.getX() * speed * DELTA_TIME, vector.getY() * speed * DELTA_TIME);
                            float curX = getViewport().getViewportRect().center().getX();
                            invalidate();
                            if (Math.abs(prevX - curX) < 0.01d && Math.abs(vector.getX()) > 2.0f * Math.abs(vector.getY())) {
                                MoveViewportTimerTask.this.cancel();
                            }
                        }
                    }
                });
                return;
            }
            cancel();
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        ScaleListener() {
        }

        /**
         * Zooms only while no item is held; returning true makes the detector report the next
         * factor relative to this event, so the factors multiply up correctly.
         */
        public boolean onScale(ScaleGestureDetector detector) {
            if (touchAgentManager.isEmpty()) {
                float scaleFactor = detector.getScaleFactor();
                viewport.scale(scaleFactor);
                invalidate();
            }
            return true;
        }
    }

    public ViewportDrawingView(Context context) {
        super(context);
        setSaveEnabled(true);
    }

    public ViewportDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(true);
    }

    /**
     * Hit-tests the scene at a point in scene coordinates and skips an item whose isInteract() is
     * already true.
     */
    void findAndAddInteractive(int pointerID, Point p) {
        if (this.scene != null) {
            Interactive interactive = this.scene.getInteractive(p, getViewport(), 0);
            if (interactive != null && !interactive.isInteract()) {
                this.touchAgentManager.add(pointerID, new InteractiveTouchAgent(interactive), p);
            }
        }
    }

    public Scene getScene() {
        return this.scene;
    }

    public Viewport getViewport() {
        return this.viewport;
    }

    /**
     * Each fling step goes through this, so a subclass can change how coasting moves the view.
     */
    protected void inertnessMoving(float xOffsetDelta, float yOffsetDelta) {
        getViewport().move(xOffsetDelta, yOffsetDelta);
    }

    /**
     * The public move, moveCenterTo and scale first stop any fling so the coasting doesn't carry
     * on from the new position.
     */
    public void move(float xD, float yD) {
        stopMoving();
        this.viewport.move(xD, yD);
    }

    /**
     * Before the first size change the viewport can't center, so the target is kept for
     * onSizeChanged.
     */
    public void moveCenterTo(float x, float y) {
        stopMoving();
        if (this.viewport.getWindowSize() != null) {
            this.viewport.moveCenterTo(x, y);
        } else {
            this.delayedSetCenter = new Point(x, y);
        }
    }

    /**
     * The detectors and the fling timer are created on attach, so they exist before touch events
     * arrive. The timer's thread ends on detach.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.timer = new Timer();
        this.scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetectorListener());
    }

    /**
     * A cancelled java.util.Timer can't schedule again, which is why onAttachedToWindow makes a
     * new one.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        this.timer.cancel();
    }

    /**
     * Nothing is drawn until a scene is set.
     */
    protected void onDraw(Canvas c) {
        Viewport vp = getViewport();
        if (this.scene != null) {
            this.scene.draw(c, vp);
        }
    }

    /**
     * Only the transform comes back; the view size arrives later through onSizeChanged.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.viewport.assign(ss.viewport);
        requestLayout();
    }

    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), this.viewport);
    }

    /**
     * Zero sizes are ignored. The delayed center is applied after setViewSize because centering
     * needs the view size.
     */
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w != 0 && h != 0) {
            this.viewport.setViewSize(w, h);
            if (this.delayedSetCenter != null) {
                this.viewport.moveCenterTo(this.delayedSetCenter.getX(), this.delayedSetCenter.getY());
                this.delayedSetCenter = null;
            }
        }
    }

    /**
     * Returns true for every event so the view keeps getting the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);
        // The detectors always see the event first.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Only this first finger can grab a scene item, and its point is converted to scene
            // coordinates first. With nothing grabbed, a running fling stops and inertia tracking
            // starts over.
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                this.previousX = x;
                this.previousY = y;
                this.currentPointerId = event.getPointerId(0);
                findAndAddInteractive(event.getPointerId(0), getViewport().RtoV(x, y));
                if (this.touchAgentManager.isEmpty()) {
                    stopMoving();
                    this.inertnessMove.startMove();
                }
                invalidate();
                break;
            // Lifting the last finger releases every agent, calling up on each.
            case MotionEvent.ACTION_UP:
                this.touchAgentManager.removeAll();
                invalidate();
                break;
            // The pointer at the action index must be the one from ACTION_DOWN. With no agents the
            // delta pans the view unless a pinch is running. Otherwise that pointer's agent gets
            // the new position in scene coordinates, since previousX and previousY already hold
            // it.
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.getActionIndex();
                if (this.currentPointerId == event.getPointerId(pointerIndex)) {
                    float dx = event.getX(pointerIndex) - this.previousX;
                    float dy = event.getY(pointerIndex) - this.previousY;
                    this.previousX = event.getX(pointerIndex);
                    this.previousY = event.getY(pointerIndex);
                    if (this.touchAgentManager.isEmpty()) {
                        if (!this.scaleDetector.isInProgress()) {
                            getViewport().move(dx, dy);
                            invalidate();
                            this.inertnessMove.move(dx, dy);
                        }
                        break;
                    }
                    TouchAgent agent = this.touchAgentManager.get(event.getPointerId(pointerIndex));
                    if (agent != null) {
                        agent.drag(getViewport().RtoV(this.previousX, this.previousY), this.viewport);
                        invalidate();
                        break;
                    }
                }
                break;
            // Ends only the agent of the pointer at the action index; a cancel goes through the
            // same path.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (!this.touchAgentManager.isEmpty()) {
                    this.touchAgentManager.remove(event.getPointerId(event.getActionIndex()));
                    invalidate();
                    break;
                }
                break;
        }
        return true;
    }

    public void scale(float value) {
        stopMoving();
        this.viewport.scale(value);
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * Cancels the fling task and clears the field, which also voids any step already posted to the
     * UI thread.
     */
    public void stopMoving() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }
}
