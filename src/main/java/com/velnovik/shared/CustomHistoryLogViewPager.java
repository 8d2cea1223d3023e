/*
 * ViewPager that, while page index 1 is shown, declines touch events that wasSwipeToLeftEvent
 * flags, which blocks paging in that direction there. Other pages and directions behave as a
 * normal ViewPager.
 */
package com.velnovik.shared;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomHistoryLogViewPager extends ViewPager {

    public CustomHistoryLogViewPager(Context context) {
        super(context);
    }

    public CustomHistoryLogViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            //On the second page, a swipe to the left cancels the intercept
            if(this.getCurrentItem() == 1 && wasSwipeToLeftEvent(event))
            {
                return  false;

            }else {

                return super.onInterceptTouchEvent(event);
            }
        }catch (Exception ex){
            // A failure while intercepting is logged and treated as not intercepting, so the child
            // view keeps the touch.
            Log.e("777Debug", "CustomHistoryLogViewPager.java:" + " onInterceptTouchEvent Error: " + ex.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.getCurrentItem() == 1 && wasSwipeToLeftEvent(event))
        {
            //do nothing
            return  false;
        }else
        {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Shared by both touch handlers: it is set on ACTION_DOWN and compared against each later move
     * or up event.
     */
    float downX;

    private boolean wasSwipeToLeftEvent(MotionEvent event) {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return  false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float difference = downX - event.getX();
                // True when the finger now sits to the right of where it went down. For example,
                // down at 100 and a move to 140 gives -40, so true. Any other action returns
                // false.
                return  (difference < 0) ? true: false;   //Difference is negative if swiping to the LEFT
            default:
                break;
        }

        return false;
    }

}
