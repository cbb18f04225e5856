/*
 * A LinearLayout that treats the first TableLayout in its subtree as a header and the second as
 * the body. After each layout, it sets each header cell's width to the widest cell in the same
 * column of the body's rows. Both tables are found once, after inflation. Header cells that change
 * are asked to lay out again through a posted Runnable, outside the current pass.
 */
package ru.talletra.boring.Widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

public class ScrollingTable extends LinearLayout{

    /**
     * Defers requestLayout for one view to the message queue.
     */
    private class PostRequestLayout implements  Runnable{

        private final View v;
        public PostRequestLayout( View v){
            super();
            this.v = v;
        }

        public void run (){
            v.requestLayout();
        }
    }

    protected TableLayout header = null;
    protected TableLayout tableLayout = null;

    @Nullable
    private TableLayout  findTable (ViewGroup root, @Nullable TableLayout exclude ) {
        // floor search root down
        for (int i =0; i< root.getChildCount(); i++) {
            View v = root.getChildAt(i);

            if ((v instanceof TableLayout) && (v != exclude)) {
                return (TableLayout)v;
            }

            if (v instanceof ViewGroup) {
                TableLayout r = findTable((ViewGroup)v, exclude);
                if (r != null ) return r;
            }
        }
        return null;
    }

    public TableLayout getTableLayout () {
        return this.tableLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A second search that skips the header finds the body, so the header must come first in
        // child order.
        header = findTable(this, null);
        tableLayout = findTable(this, header);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
            // There is nothing to match until both tables exist and the body has rows.
            if (header == null || tableLayout == null || tableLayout.getChildCount() == 0) return;

            // Starts with ten zero widths, and rows with more cells append entries.
            int cellCount = 10;
            ArrayList< Integer > widths = new ArrayList <Integer> (cellCount);

            for (int i = 0; i < cellCount; i++) {
                widths.add(0);
            }

            // scann table for max width
            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                if (tableLayout.getChildAt(i) instanceof TableRow) {
                    TableRow row = (TableRow) tableLayout.getChildAt(i);

                    for (int ii = 0; ii < row.getChildCount() ; ii++) {
                        if (ii < widths.size()) {
                            // Keeps the maximum. For example, cells 80 and 120 wide in column 0
                            // leave entry 0 at 120.
                            if (widths.get(ii) < row.getChildAt(ii).getWidth()) {
                                widths.set(ii, row.getChildAt(ii).getWidth());
                            }
                        } else {
                            widths.add(row.getChildAt(ii).getWidth());
                        }
                    }
                }
            }
            //set width headers
            for (int i = 0; i < header.getChildCount(); i++) {
                // Every header child must be a TableRow, or this cast throws.
                TableRow row = (TableRow) header.getChildAt(i);
                for (int ii = 0; ii< row.getChildCount(); ii++) {
                    if (ii < widths.size()) {
                        // Skipping unchanged widths means a relayout is posted only when a cell
                        // actually changes, so the passes can settle.
                        if (row.getChildAt(ii).getLayoutParams().width == widths.get(ii)) continue;
                        row.getChildAt(ii).getLayoutParams().width = widths.get(ii);
                        post(new PostRequestLayout(row.getChildAt(ii)));
                    }
                }
            }
    }

    public ScrollingTable(Context context) {
        super(context);
    }

    public ScrollingTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
