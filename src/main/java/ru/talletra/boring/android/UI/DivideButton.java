/*
 * A draggable handle that sits at a vertical position inside its parent, stored as the top margin
 * of its MarginLayoutParams, with the handle's center taken as the divide position. Touches go to
 * a GestureDetector: scroll drags it, a fast fling starts a Timer task that keeps moving it until
 * it reaches an edge, and taps snap it between top, bottom and a middle fraction. Every move ends
 * in setLayoutParams, which clamps the center into the parent's height, derives the up/middle/down
 * state from that clamp and reports the new center to the OnDivideListener. The parent must hand
 * out margin-capable layout params, and the context must be an Activity for flings.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Timer;
import java.util.TimerTask;

public class DivideButton extends ImageButton {
    /**
     * Fraction of the parent's height where setMiddlePosition puts the center; in a 500 px parent
     * the center lands at 330 px.
     */
    public final static float  MIDDLE_POSITION = 0.66f;

    /**
     * Runs on the Timer thread and posts each tick to the UI thread, because the layout can only
     * be changed there.
     */
    private class FlingTimerTask extends TimerTask {

        private long previousTime;
        private final float speed;

        protected FlingTimerTask(float speed) {
            super();
            this.speed = speed;
            // Elapsed time is measured from construction, so the first tick also covers the 30 ms
            // start delay.
            previousTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            ((Activity)DivideButton.this.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    // Moves by the real elapsed seconds times the fling speed, so late ticks do
                    // not slow the motion: 1200 px/s over 30 ms gives 36 px, and negative speeds
                    // move up.
                    float pastTime = (currentTime - previousTime) /1000.0f;
                    previousTime = currentTime;
                    DivideButton.this.setPosition(DivideButton.this.getDividePosition() + Math.round(pastTime * speed));
                    // The clamp in setLayoutParams sets the state to up or down once the center
                    // reaches an edge, and that ends the fling.
                    if (state!=STATE.middle) {
                        FlingTimerTask.this.cancel();
                    }
                }
            });

        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (DivideButton.this.state == STATE.middle) {
                int h = getParentHeight();
                // From the middle, snap to the nearer end: a center at 200 in a 500 px parent is
                // above 250, so it goes up.
                if (getDividePosition() < h / 2) {
                    setUpPosition();
                } else {
                    setDownPosition();
                }
            } else {
                DivideButton.this.setMiddlePosition();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling, so the handle can be caught in flight.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("div", "fling X=" + velocityX + "; Y=" + velocityY);
            // Flings slower than 400 px/s leave the handle where the drag left it.
            if (Math.abs(velocityY) > 400) {
                timerTask = new FlingTimerTask(velocityY);
                timer.schedule(timerTask, 30, 30);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) DivideButton.this.getLayoutParams();
            // Shifts the margins by the offset between the gesture's first down event and the
            // current event; going through setLayoutParams applies the vertical clamp, but the
            // left margin has no limit.
            p.leftMargin +=(int)(e2.getX()-e1.getX());
            p.topMargin += (int) (e2.getY() - e1.getY());
            DivideButton.this.setLayoutParams(p);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap acts only at an end, flipping to the opposite end; in the middle it
            // does nothing.
            if (DivideButton.this.state == STATE.up) {
                setDownPosition();
            }else if (state == STATE.down) {
                setUpPosition();
            }
            return true;
        }

    }

    private enum STATE {up, middle, down}

    private static final int INVALID_POINTER_ID = -1;
    /**
     * One timer thread serves all flings; timerTask holds the current fling so onDown can cancel
     * it.
     */
    private final Timer timer = new Timer();
    private int pointerId = INVALID_POINTER_ID;
    private float startX;
    private float startY;
    private GestureDetector gestureDetector;
    /**
     * Set only by checkMarginRange, so it reflects the last clamped position.
     */
    private STATE state;
    private FlingTimerTask timerTask;
    private OnDivideListener listener;

    public DivideButton(Context context) {
        super(context);
        gestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        state = STATE.middle;
        timerTask = null;
        listener = null;
    }

    public DivideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        state = STATE.middle;
        timerTask = null;
        listener = null;
    }

    public DivideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        state = STATE.middle;
        timerTask = null;
        listener = null;
    }

    private int getParentHeight() {
        int res = 0;
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            res = vg.getHeight();
        }
        return res;
    }

    /**
     * Keeps the center within [0, parentHeight]: a 40 px button in a 500 px parent has its top
     * margin held in [-20, 480]. The top check wins when both bounds are hit, and without a parent
     * only the top bound applies.
     */
    protected void checkMarginRange(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (marginLayoutParams.topMargin <= -getHeight() / 2) {
            marginLayoutParams.topMargin = -getHeight() / 2;
            state = STATE.up;
        } else {
            ViewGroup vg = (ViewGroup) getParent();
            if (vg != null) {
                int parentHeight = vg.getHeight();
                if (marginLayoutParams.topMargin >= parentHeight - getHeight()/2) {
                    marginLayoutParams.topMargin = parentHeight - getHeight()/2;
                    state = STATE.down;
                    return;
                }
            }
            state = STATE.middle;
        }
    }

    public int getDividePosition(){
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The margin is the top edge, so half the height is added to get the center in parent
        // pixels.
        return p.topMargin+getHeight()/2;
    }

    public float getDividePositionPercent() {
        int parentHeight = getParentHeight();
        if (parentHeight!=0) {
            // For example, a center at 330 in a 500 px parent gives 0.66; the result is 0 while
            // there is no parent height.
            return ((float)getDividePosition())/(float)parentHeight;
        } else {
            return 0f;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to exactly the layout params' width and height and ignores the parent's measure
        // specs.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            // оставляем на том же месте
            int nh = getDividePosition() -(h-oldh)/2;
            setPosition(nh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector sees every event first, and super still runs ImageButton's own press and
        // click handling.
        return super.onTouchEvent(event);
    }

    public final void setDownPosition() {
        setPositionPercent(getParentHeight());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Every position change passes through here, so the clamp and state update happen before
        // the params are applied and the listener sees the clamped center.
        checkMarginRange((ViewGroup.MarginLayoutParams) params);
        super.setLayoutParams(params);
        if (listener!=null) {
            listener.onUpdatePosition(getDividePosition());
        }
    }

    public final void setMiddlePosition() {
        setPositionPercent(MIDDLE_POSITION);
    }

    public void setOnDivideListener(OnDivideListener listener) {
        this.listener = listener;
    }

    public void setPosition(int y) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // y is the wanted center in parent pixels; the clamp may move it.
        p.topMargin = y - getHeight() / 2;
        setLayoutParams(p);
    }

    public final void setPositionPercent(float h) {
        // h is a fraction of the parent height, and the product is truncated to whole pixels.
        setPosition((int)(getParentHeight() * h));
    }
    public final void setUpPosition() {
        setPosition(0);
    }

    /**
     * Called with the clamped center after every position change, including each fling tick.
     */
    public interface OnDivideListener {
        public void onUpdatePosition(int y);
    }
}
