/*
 * A RelativeLayout that passes every size change, after its own handling, to one optional listener
 * along with the new and previous width and height.
 */
package ru.talletra.boring.android.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutSizeChangeNotification extends RelativeLayout {
    private SizeChangedListener listener=null;

    public interface SizeChangedListener{
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
    public RelativeLayoutSizeChangeNotification(Context context) {
        super(context);
    }

    public RelativeLayoutSizeChangeNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutSizeChangeNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a listener the change is handled only by the layout itself.
        if(listener!=null){
            listener.onSizeChanged(w,h,oldw,oldh);
        }
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnSizeChangedListener(SizeChangedListener listener){
        this.listener=listener;
    }
}
