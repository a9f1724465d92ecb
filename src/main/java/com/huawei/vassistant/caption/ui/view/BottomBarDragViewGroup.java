/*
 * Relative layout that turns touches its children leave unhandled into drag callbacks on a
 * TwoDirectionDragActionListener. On a down event it records the raw screen position and sorts the
 * touch into the left edge strip, the right edge strip or the middle. Moves report the offset from
 * that down point with the same zone, and up or cancel ends the gesture. No callback happens until
 * setBottomBarTouchListener supplies a listener.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;

/**
 * bottom bar drag viewgroup
 */
public class BottomBarDragViewGroup extends RelativeLayout {
    public int downX;
    public int downY;
    public TwoDirectionDragActionListener dragListener;
    /**
     * Zone from the latest down event, reused for every move of that gesture.
     */
    public int touchZone;
    /**
     * Width in px of each edge strip, read from the caption_maring_15dp dimension.
     */
    public float edgeMargin;

    public BottomBarDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadEdgeMargin(context);
    }

    public final void loadEdgeMargin(Context context) {
        edgeMargin = context.getResources().getDimension(R.dimen.caption_maring_15dp);
    }

    /**
     * With a width of 1000 px and a margin of 40 px, x 20 gives 1 (left), x 980 gives 2 (right)
     * and x 500 gives 0. Bounds are strict, so x 0 or x equal to the width also gives 0.
     */
    public final int getTouchZone(int touchX) {
        if (touchX > 0 && touchX < edgeMargin) {
            return 1;
        }
        if (touchX > getWidth() - edgeMargin && touchX < getWidth()) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        // Children see every event first; only events they do not consume reach the drag logic.
        boolean children = super.dispatchTouchEvent(motionEvent);
        if (children) {
            return true;
        }
        if (dragListener == null) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the offsets steady even when this view moves on
                // screen during the drag.
                downX = (int)motionEvent.getRawX();
                downY = (int)motionEvent.getRawY();
                // The zone uses view-local X, because the edge strips are measured from this
                // view's own bounds.
                touchZone = getTouchZone((int)motionEvent.getX());
                dragListener.onActionDown(motionEvent, touchZone);
                break;
            case MotionEvent.ACTION_MOVE:
                int movedX = (int)motionEvent.getRawX() - downX;
                int movedY = (int)motionEvent.getRawY() - downY;
                VaLog.log("BottomBarDragViewGroup", "movedY {}", movedY);
                dragListener.onActionScale(motionEvent, movedX, movedY, touchZone);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragListener.onActionUp(motionEvent);
                break;
            default:
                break;
        }
        // Returning true once a listener exists claims the gesture, so later move and up events
        // come back here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            VaLog.log("BottomBarDragViewGroup", "onInterceptTouchEvent {}", motionEvent.getAction());
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * setBottomBarTouchListener
     *
     * @param listener listener
     */
    public void setBottomBarTouchListener(TwoDirectionDragActionListener listener) {
        this.dragListener = listener;
    }
}
