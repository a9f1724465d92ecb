/*
 * Turns every touch gesture on the group into drag callbacks on a DragActionListener, reporting
 * movement measured from where the finger went down. With a listener set, it consumes all events
 * itself and never forwards them to children. Without one, it returns false for every event.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 右侧区域控制view
 *
 */
public class LeftRightBarDragViewGroup extends RelativeLayout {
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for move offsets.
     */
    public int downRawX;
    public int downRawY;
    public DragActionListener dragListener;

    public LeftRightBarDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super.dispatchTouchEvent is never called, so child views never receive touches.
        if (dragListener == null || ev == null) {
            return false;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                dragListener.onActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets add up from the down point, not from the previous move event.
                int transX = (int) ev.getRawX() - downRawX;
                int movedY = (int) ev.getRawY() - downRawY;
                VaLog.info("RightBarDragViewGroup", "movedY {}", movedY);
                dragListener.onActionScale(ev, transX, movedY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragListener.onActionUp(ev);
                break;
            default:
                break;
        }
        VaLog.info("RightBarDragViewGroup", "dispatchTouchEvent  event {}", ev.getAction());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev != null) {
            VaLog.info("RightBarDragViewGroup", "onInterceptTouchEvent {}", ev.getAction());
        }
        return false;
    }

    public void setDragActionListener(DragActionListener listener) {
        this.dragListener = listener;
    }
}
