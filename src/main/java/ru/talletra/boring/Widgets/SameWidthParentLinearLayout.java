/*
 * A LinearLayout that reads a header-group id from the TableLP styleable and serves the view with
 * that id through getPatternView. SameWidthLinearLayout children copy their widths from that view.
 * It also gives its children TableLayoutParams, which can carry their own header-group id read
 * from the same attribute.
 */
package ru.talletra.boring.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import ru.talletra.boring.boring.R;

public class SameWidthParentLinearLayout extends LinearLayout {

    /**
     * Set only by the constructors that receive attributes.
     */
    private int headerGroupId = 0;
    /**
     * Filled by getPatternView. Once it is non-null, it is returned without searching again.
     */
    private ViewGroup patternView = null;

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup's addView rebuilds params of any other type through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return (p instanceof TableLayoutParams);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout in both directions.
        return new TableLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TableLayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // The header-group id is kept when the source is already a TableLayoutParams.
        return new TableLayoutParams(lp);
    }

    /**
     * Searches this subtree first, then each ancestor's subtree, up to the top. A found view is
     * cached. A miss leaves patternView null, so the search runs again on the next call.
     */
    public ViewGroup getPatternView() {
        if (patternView == null){
            ViewGroup currentView = this;

            // search the header group from this view up through the ancestors
            do {
                // Each step searches the whole subtree of the current ancestor, so a view in a
                // sibling branch is found once the search reaches their shared ancestor.
                patternView = (ViewGroup) currentView.findViewById(headerGroupId);

                if (patternView != null){
                    Log.v("Percent", "view founded " + patternView );
                    return patternView;
                }

                ViewParent vp = currentView.getParent();

                // The window's root has a parent that is no ViewGroup: the search ends there.
                if (vp instanceof ViewGroup){
                    currentView = (ViewGroup)vp;
                }else{
                    break;
                }

            }while (true);

            Log.v("Percent", "view not found");
        }

        return patternView;
    }

    public static class TableLayoutParams extends LayoutParams {
        /**
         * Taken from the first TableLP attribute, and 0 when that attribute is absent.
         */
        public int headerGroupId = 0;


    public TableLayoutParams(int width, int height) {
            super(width, height);
        }

        public TableLayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public TableLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray styledAttrs = c.obtainStyledAttributes(attrs, R.styleable.TableLP);
            // Index 0 is the first attribute of the TableLP styleable. The default 0 is returned
            // when it is not set.
            headerGroupId = styledAttrs.getResourceId(0, 0);
            // Returns the TypedArray for reuse, so it must not be read after this.
            styledAttrs.recycle();

        }

        public TableLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
            if (p instanceof  TableLayoutParams) {
                TableLayoutParams tlp = (TableLayoutParams)p;
                headerGroupId = tlp.headerGroupId;
            }
        }

        public TableLayoutParams(MarginLayoutParams source) {
            // Copies only size and margins, so headerGroupId stays 0.
            super(source);
        }
    }


    public SameWidthParentLinearLayout(Context context) {
        super(context);
    }

    public SameWidthParentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams( context, attrs);
    }

    public SameWidthParentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams( context, attrs);
    }

    private void initParams(Context context, AttributeSet attrs) {
        // Reads index 0 of TableLP, the same attribute that TableLayoutParams reads. The result is
        // 0 when it is absent.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TableLP);
        headerGroupId = styledAttrs.getResourceId(0, 0);
        styledAttrs.recycle();
        Log.v("Percent", "header id = " + headerGroupId);
    }
}
