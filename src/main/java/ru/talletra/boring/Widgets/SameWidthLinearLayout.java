/*
 * A LinearLayout that copies widths from a pattern view before measuring, but only when its parent
 * is a SameWidthParentLinearLayout. Each child takes the width of the child at the same index in
 * the parent's pattern view. Children with no counterpart keep their own width.
 */
package ru.talletra.boring.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SameWidthLinearLayout extends LinearLayout{

    private void setChildrenLayoutParams(ViewGroup pattern ) {
        for (int i = 0; i < this.getChildCount(); i++) {
            ViewGroup.LayoutParams l = this.getChildAt(i).getLayoutParams();
            View patternChild = pattern.getChildAt(i);
            if (patternChild != null) {
                Log.v("Percent", "child set width " + patternChild.getWidth());
                // Uses the width the pattern child had at its last layout, which is zero before
                // its first layout.
                l.width = patternChild.getWidth();
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A parent of any other type leaves the children's widths untouched.
        if (this.getParent() instanceof SameWidthParentLinearLayout) {
            ViewGroup p = ((SameWidthParentLinearLayout)this.getParent()).getPatternView();
            if (p != null) {
                setChildrenLayoutParams(p);
            }
        }
        // This runs after the widths change, so this measure already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.v("Percent", "Fixed on measure end");

    }


    public SameWidthLinearLayout(Context context) {
        super(context);
    }

    public SameWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
