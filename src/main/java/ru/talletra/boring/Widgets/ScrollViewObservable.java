/*
 * A ScrollView that reports each change of scroll position to one listener, set through
 * setOnScrollChangeListener.
 */
package ru.talletra.boring.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewObservable extends ScrollView {

    /**
     * Holds only one listener: setting another replaces it, and setting null stops the reports.
     */
    private OnScrollChangeListener listener = null;

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) listener.onScrollChange (this, x, y, oldx, oldy);
    }

    public interface OnScrollChangeListener{
        /**
         * Receives the new position (x, y) and the previous one (oldx, oldy), in pixels.
         */
        void onScrollChange (ScrollViewObservable v, int x, int y, int oldx, int oldy);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public ScrollViewObservable(Context context) {
        super(context);
    }

    public ScrollViewObservable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewObservable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
