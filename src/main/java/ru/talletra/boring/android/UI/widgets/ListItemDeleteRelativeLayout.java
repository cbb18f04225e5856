/*
 * A list row that reveals a red delete block as the user slides it left, driven by
 * SlidingBlockListView's onSlide and onStopSlide calls. The block is a child view named by a
 * required attribute; its layout width is the slide amount, capped at 75% of the row while
 * dragging, and its red grows more opaque as it widens. On release the row asks its listener to
 * delete the item, grows the block to full width and then asks, or shrinks it back after a pause.
 * Growing disables the row until resetBlock runs.
 */
package ru.talletra.boring.android.UI.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ru.talletra.boring.android.UI.helpers.ScreenDimensions;
import ru.talletra.boring.boring.R;

public class ListItemDeleteRelativeLayout extends RelativeLayout implements SlidingBlockListView.BlocksListItemView {
    private static final int REDUCE_TIME_DELAY = 300;
    private static final int REDUCE_TIME = 200;
    private static final int GROW_TIME = 100;
    private static final int MS = 1000;
    /**
     * Share of the row width the block may reach while dragging.
     */
    private static final float REMOVE_WIDTH_KOEF = 0.75f;
    private View removeView = null;
    private int removeViewId = -1;

    public interface ListItemRemoveListener {
        void onDeleteItemRequest( ListItemDeleteRelativeLayout self, int position, long id );
    }

    private ListItemRemoveListener listener = null;
    private RemoveViewClickListener removeViewClickListener = null;
    private ReduceWidthRunnable reduceWidthRunnable = null;
    private GrowWidthRunnable growWidthRunnable = null;


    /**
     * Animates the block from its current width to the full row width in about GROW_TIME ms, then
     * hands the row to the listener, or resets it when there is none.
     */
    private class GrowWidthRunnable implements Runnable {
        long previousTime;
        int speed;
        private int position;
        private long id;

        @Override
        public void run() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)removeView.getLayoutParams();
            if ( layoutParams.width < getWidth() ) {
                long currentTime = System.currentTimeMillis();
                // Width advances by speed, in pixels per second, times the elapsed milliseconds;
                // at 6000 px/s a 16 ms frame adds 96 pixels.
                layoutParams.width += speed * ( currentTime - previousTime ) / MS;
                previousTime = currentTime;
                applyLayoutParams( layoutParams );
                postOnAnimation( this );
            } else {
                if ( listener != null ) {
                    listener.onDeleteItemRequest( ListItemDeleteRelativeLayout.this, position, id );
                } else {
                    resetBlock();
                }
            }
        }


        public void start( int position, long id ) {
            this.position = position;
            this.id = id;
            // The row is disabled while growing; only resetBlock enables it again.
            setEnabled( false );
            // Pixels per second that cover the remaining width in GROW_TIME: a 1000 pixel row with
            // a 400 pixel block gives 600 * 1000 / 100 = 6000.
            speed = ( getWidth() - getBlockWidth() ) * MS / GROW_TIME;
            previousTime = System.currentTimeMillis();
            postOnAnimation( this );
        }
    }

    /**
     * Shrinks the block to zero width in about REDUCE_TIME ms, starting after REDUCE_TIME_DELAY
     * ms; it stops reposting once the width reaches 0.
     */
    private class ReduceWidthRunnable implements Runnable {
        long previousTime;
        int speed;

        public void run() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)removeView.getLayoutParams();
            if ( layoutParams.width > 0 ) {
                long currentTime = System.currentTimeMillis();
                // Clamped at 0 so the last frame cannot make the width negative.
                layoutParams.width = Math.max( 0, (int)( layoutParams.width - speed * ( currentTime - previousTime ) / MS ) );
                previousTime = currentTime;
                applyLayoutParams( layoutParams );
                postOnAnimation( this );
            }
        }


        public void start() {
            // For a 300 pixel block this is 300 * 1000 / 200 = 1500 pixels per second.
            speed = getBlockWidth() * MS / REDUCE_TIME;
            // The start time is moved forward by the delay so the first frame measures only the
            // time since the shrink really began.
            previousTime = System.currentTimeMillis() + REDUCE_TIME_DELAY;
            postOnAnimationDelayed( this, REDUCE_TIME_DELAY );
        }


        public void stop() {
            removeCallbacks( this );
        }
    }

    private class RemoveViewClickListener implements OnClickListener {
        @Override
        public void onClick( View v ) {
            if ( listener != null ) {
                final ListView listView = (ListView) getParent();

                final int position = listView.getPositionForView( ListItemDeleteRelativeLayout.this );
                stopReduceWidth();

                listener.onDeleteItemRequest( ListItemDeleteRelativeLayout.this,
                                              position,
                                              listView.getItemIdAtPosition( position ) );
            }
        }
    }


    public ListItemDeleteRelativeLayout( final Context context ) {
        super( context );
    }


    public ListItemDeleteRelativeLayout( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
        loadAttributes( context, attrs );
    }


    public ListItemDeleteRelativeLayout( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
        loadAttributes( context, attrs );
    }

    private void applyLayoutParams( ViewGroup.LayoutParams layoutParams ) {
        removeView.setLayoutParams( layoutParams );
        int maxWidth = getMaxBlockWidth();
        int alpha;
        if ( layoutParams.width >= maxWidth ) {
            alpha = 255;
        } else {
            // Below the maximum, alpha rises linearly to 180; a 300 pixel block with a 600 pixel
            // maximum gives 300 * 180 / 600 = 90. At or above the maximum, as during a grow, it is
            // fully opaque.
            alpha = Math.min( 255, ( layoutParams.width * 180 / maxWidth ) );
        }
        removeView.setBackgroundColor( Color.argb( alpha, 255, 0, 0 ) );
    }

    private int getMaxBlockWidth() {
        return (int)( getWidth() * REMOVE_WIDTH_KOEF );
    }


    private void loadAttributes( final Context context, final AttributeSet attrs ) {
        if ( attrs != null ) {
            TypedArray typedAttr = context.obtainStyledAttributes( attrs, R.styleable.ListItemDeleteRelativeLayout);
            removeViewId = typedAttr.getResourceId( 0, -1 );
            typedAttr.recycle();
        }

        // Inflation from XML fails when the block's id attribute is absent, since the other
        // methods need removeView.
        if ( removeViewId == -1 )
            throw new RuntimeException( "attribute removeViewId not set for ListItemDeleteLayout" );
    }


    private void startGrowWidth( int position, long id) {
        if ( growWidthRunnable == null ) {
            growWidthRunnable = new GrowWidthRunnable();
        }
        growWidthRunnable.start( position, id );
    }

    private void startReduceWidth() {
        if ( reduceWidthRunnable == null ) {
            reduceWidthRunnable = new ReduceWidthRunnable();
        }
        reduceWidthRunnable.start();
    }


    public int getBlockWidth() {
        return removeView.getLayoutParams().width;
    }


    public final ListItemRemoveListener getOnListItemDeleteListener() {
        return listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // removeView is looked up only after inflation, because the children do not exist earlier.
        removeView = findViewById( removeViewId );

        if ( removeView == null )
            throw new RuntimeException( "ListItemDeleteLayout not find removeView" );
    }


    @Override
    public void onSlide( int position, long id, int totalDeltaX, int deltaX )
    {

        // A pending or running shrink is stopped so it does not fight the finger.
        if (reduceWidthRunnable != null)
            reduceWidthRunnable.stop();

        int maxWidth = getMaxBlockWidth();
        ViewGroup.LayoutParams lp = removeView.getLayoutParams();
        // deltaX is the per-event delta, which is positive when the finger moves left. The
        // width accumulates and is clamped to between 0 and the 75% maximum.
        lp.width = Math.min( maxWidth, Math.max( 0, lp.width + deltaX ) );
        applyLayoutParams( lp );
    }


    @Override
    public void onStopSlide(int position, long id, float velocityX) {

        float velocityDp = ScreenDimensions.convertPixelsToDp( velocityX, getContext() );
        // A block dragged to its maximum, within a pixel, asks for deletion at once. Otherwise a
        // leftward fling faster than 100 dp/s with the block past 20% of the row grows it; for a
        // 1000 pixel row the block must exceed 200 pixels. Anything else shrinks back.
        if ( getBlockWidth() >= ( getMaxBlockWidth() - 1 ) && listener != null )
            listener.onDeleteItemRequest( this, position, id );

        else if ( velocityDp > 100 && getBlockWidth() > getWidth() * 0.2 )
            startGrowWidth( position, id );
        else
            startReduceWidth();
    }


    /**
     * Hides the block and re-enables the row, undoing a grow.
     */
    public void resetBlock() {
        setBlockWidth( 0 );
        setEnabled( true );
    }


    public void setBlockWidth( final int newWidth ) {
        ViewGroup.LayoutParams layoutParams = removeView.getLayoutParams();
        layoutParams.width = newWidth;
        applyLayoutParams( layoutParams );
    }


    public final void setOnListItemDeleteListener( final ListItemRemoveListener listener ) {
        this.listener = listener;
    }

    public void stopReduceWidth() {
        // Cancels a queued or running shrink without touching the current width.
        if ( reduceWidthRunnable != null )
            removeCallbacks( reduceWidthRunnable );
    }

}
