/*
 * Adds no behavior to LinearLayout. Its three constructors only pass their arguments to the base
 * class.
 */
package ru.talletra.boring.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrollingTableFixed extends LinearLayout{

    public ScrollingTableFixed(Context context) {
        super(context);
    }

    public ScrollingTableFixed(Context context, AttributeSet attrs) {
        // This is the constructor used when the view is inflated from XML.
        super(context, attrs);
    }

    public ScrollingTableFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
