/*
 * Turns horizontal drags on a list row into slide events. A touch down on a row records it and
 * starts the velocity tracker; moves of that same pointer, once farther than the touch slop from
 * the start, go to onMove with negated deltas. Lifting the pointer, or the finger leaving the row,
 * ends the slide through stopSliding. Subclasses override onMove and stopSliding, whose default
 * versions forward to an optional listener, and a lift that ends a slide is consumed so the list
 * does not treat it as a click.
 */
package ru.talletra.boring.android.UI.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import ru.talletra.boring.android.UI.helpers.SimpleVelocityTracker;

public class SlidingListView extends ListView {
    public interface SlideListItemListener {
        void onSlide( View selectedListItem, int position, long id, int totalDeltaX, int deltaX );
        void onStopSlide( View selectedListItem, int position, long id, float velocityX );
    }

    /**
     * X where the touch went down; totalDeltaX is measured from it.
     */
    private float touchedX;
    /**
     * X of the last move event; the per-event deltaX is measured from it.
     */
    private float previousX;
    private int touchSlop;
    /**
     * True from a down on a row until the action stops; moves and lifts are passed straight to the
     * list otherwise.
     */
    private boolean actionInProgress = false;
    /**
     * True once onMove accepted a move; only then does stopAction call stopSliding.
     */
    private boolean slidingInProgress = false;

    private int currentActionPosition = INVALID_POSITION;
    /**
     * Id of the pointer that started the action; other pointers are ignored.
     */
    private int currentPointerId;

    private SlideListItemListener slideListItemListener = null;

    private SimpleVelocityTracker velocity = new SimpleVelocityTracker();


    public SlidingListView( final Context context ) {
        super( context );
        init();
    }


    public SlidingListView( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
        init();
    }


    public SlidingListView( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }


    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get( getContext() );
        touchSlop  = configuration.getScaledTouchSlop();
    }

    private boolean isContinueAction( MotionEvent event, int actionIndex ) {
        // The action continues only while the tracked pointer stays over the row it started on.
        return ( currentActionPosition != INVALID_POSITION ) &&
                ( pointToPosition( (int)event.getX( actionIndex ), (int)event.getY( actionIndex )) == currentActionPosition );
    }
    private void onTouchCancel( MotionEvent event ) {
        // A cancel ends any slide with zero velocity.
        stopAction( false );
    }


    private void onTouchDown( MotionEvent event ) {
        velocity.start();

        float x = event.getX();
        float y = event.getY();
        currentPointerId = event.getPointerId( 0 );
        currentActionPosition = pointToPosition( (int)x, (int)y );

        // A touch outside any row starts no action.
        if ( currentActionPosition != INVALID_POSITION ) {
            touchedX = x;
            previousX = x;
            actionInProgress = true;
        }
    }



    private void onTouchMove( MotionEvent event ) {
        int actionIndex = event.getActionIndex();
        if ( currentPointerId == event.getPointerId( actionIndex ) ) {
            if ( !isContinueAction( event, actionIndex ) ) {
                stopAction( false );
            } else {
                float x = event.getX( actionIndex );
                float y = event.getY( actionIndex );

                float diff = x - touchedX;
                float move = x - previousX;
                previousX = x;
                velocity.move(move, 0);

                boolean isMove = false;
                // Moves within the touch slop still feed the velocity tracker but do not start a
                // slide.
                if ( Math.abs( diff ) > touchSlop ) {
                    View child = getChildAt( currentActionPosition - getFirstVisiblePosition() );

                    ListAdapter adapter = getAdapter();

                    if ( ( adapter != null ) && ( child != null ) ) {
                        long id    = adapter.getItemId( currentActionPosition );

                        // Deltas are negated so leftward motion is positive: with touchedX 500,
                        // previousX 480, x 470 and a slop of 16, diff is -30, so totalDeltaX is 30
                        // and deltaX is 10.
                        isMove = onMove( child, currentActionPosition, id, -(int)diff, -(int)move );
                        if ( isMove ) {
                            slidingInProgress = true;
                            // Clearing the pressed state removes the row's press highlight once it
                            // is sliding.
                            setPressed(false);
                        }
                    }
                }
            }
        }
    }


    private boolean onTouchPointerUp( MotionEvent event ) {
        boolean result = false;

        int actionIndex = event.getActionIndex();
        // Only the lift of the tracked pointer ends the action.
        if ( currentPointerId == event.getPointerId( actionIndex ) )
            result = onTouchUp( event );

        return result;
    }


    private boolean onTouchUp( MotionEvent event ) {
        velocity.stop();

        // Read before stopAction clears it; true means the lift is consumed and the list's click
        // handling is skipped.
        boolean result = slidingInProgress;
        stopAction( true );

        return result;
    }


    private void stopAction( boolean wantReduce ) {
        if ( slidingInProgress ) {
            slidingInProgress = false;

            if (currentActionPosition != INVALID_POSITION) {
                // getChildAt takes an index among visible children, hence the subtraction; a row
                // scrolled out of view gives null and no stop event.
                View child = getChildAt(currentActionPosition - getFirstVisiblePosition());
                long id = getAdapter().getItemId(currentActionPosition);

                if (child != null) {
                    // A lift passes the tracker's velocity negated, positive for a leftward fling;
                    // a cancel or leaving the row passes 0.
                    stopSliding(child,
                            currentActionPosition,
                            id,
                            wantReduce ? -velocity.getVelocityX() : 0);
                }
            }
        }

        actionInProgress = false;
    }


    public final SlideListItemListener getSlideListItemListener() {
        return slideListItemListener;
    }


    protected boolean onMove( View selectedListItem, int position, long id, int totalDeltaX, int deltaX ) {
        boolean result = false;

        if (slideListItemListener != null) {
            slideListItemListener.onSlide( selectedListItem, position, id, totalDeltaX, deltaX );
            result = true;
        }

        return result;
    }


    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        boolean result;

        // The mask drops the pointer index bits so multi-touch pointer-up events match
        // ACTION_POINTER_UP.
        switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown( event );
            // The list still sees every down and move, so scrolling and pressing keep working.
            result = super.onTouchEvent(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if ( actionInProgress )
                onTouchMove( event );
            result = super.onTouchEvent( event );
            break;
        case MotionEvent.ACTION_CANCEL:
            onTouchCancel(event);
            result = super.onTouchEvent(event);
            break;
        case MotionEvent.ACTION_UP:
            if ( actionInProgress ) {
                result = onTouchUp(event);
                if (!result)
                    result = super.onTouchEvent(event);
            } else {
                result = super.onTouchEvent(event);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if ( actionInProgress ) {
                result = onTouchPointerUp(event);
                if (!result)
                    result = super.onTouchEvent(event);
            } else {
                result = super.onTouchEvent(event);
            }
            break;
        default:
            result = super.onTouchEvent( event );
            break;
        }

        return result;
    }


    public final void setSlideListItemListener(final SlideListItemListener slideListItemListener) {
        this.slideListItemListener = slideListItemListener;
    }


    protected void stopSliding( View selectedListItem, int position, long id, float velocityX ) {
        if ( slideListItemListener != null )
            slideListItemListener.onStopSlide( selectedListItem, position, id, velocityX );
    }


}
