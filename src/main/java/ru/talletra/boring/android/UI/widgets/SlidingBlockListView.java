/*
 * A sliding list that forwards slide and stop events straight to row views implementing
 * BlocksListItemView, while still passing them on to the list-level listener.
 */
package ru.talletra.boring.android.UI.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SlidingBlockListView extends SlidingListView {
    /**
     * Row views implement this to receive the pixel deltas and the release velocity, both positive
     * toward the left.
     */
    public interface BlocksListItemView {
        void onSlide( int position, long id, int totalDeltaX, int deltaX );
        void onStopSlide( int position, long id, float velocityX );
    }


    public SlidingBlockListView( final Context context ) {
        super( context );
    }


    public SlidingBlockListView( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }


    public SlidingBlockListView( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
    }


    @Override
    protected boolean onMove( View selectedListItem, int position, long id, int totalDeltaX, int deltaX ) {
        boolean result;

        // A row that handles slides itself makes the move count as a slide even with no list
        // listener, so the result is true whatever the superclass returns.
        if (selectedListItem instanceof BlocksListItemView) {
            ((BlocksListItemView) selectedListItem).onSlide(position, id, totalDeltaX, deltaX);
            super.onMove(selectedListItem, position, id, totalDeltaX, deltaX);
            result = true;
        } else {
            result = super.onMove(selectedListItem, position, id, totalDeltaX, deltaX);
        }

        return result;
    }


    @Override
    protected void stopSliding(View selectedListItem, int position, long id, float velocityX)
    {
        // The list listener hears of the stop before the row view does.
        super.stopSliding(selectedListItem, position, id, velocityX);
        if ( selectedListItem instanceof BlocksListItemView )
            ((BlocksListItemView)selectedListItem).onStopSlide( position, id, velocityX );
    }

}
