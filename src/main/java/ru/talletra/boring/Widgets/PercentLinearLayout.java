/*
 * A LinearLayout whose children may size themselves by percentages, through the support library's
 * PercentLayoutHelper. Each child gets LayoutParams built from its XML attributes, and these
 * params carry the percent info that the helper reads. Before the base measure runs, the helper
 * rewrites child sizes from the percentages. After layout, it puts the original params back, so
 * the next pass starts again from the XML values.
 */
package ru.talletra.boring.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout{

    /**
     * Bound to this view, the helper reads and rewrites the LayoutParams of its children.
     */
    private PercentLayoutHelper percentLayoutHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PercentLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Overridden so that inflated children get params holding their percent info.
        return new PercentLinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        percentLayoutHelper.restoreOriginalParams();
        Log.v("Percent", "onLayoutEnd");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        percentLayoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the helper reports that it changed the params of a child that measured too small, a
        // second measure picks up the change.
        if (percentLayoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        Log.v("Percent", "onMeasureEnd");
    }

    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams{

        private PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Only this constructor reads percent info. Params made by the other constructors
            // return null from getPercentLayoutInfo.
            percentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Lets width and height be missing in XML, since percentages may set them instead.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
