/*
 * A RelativeLayout header that can be dragged. On each ACTION_DOWN it decides who owns the
 * gesture. A press inside any child other than ids_drag is dispatched normally until up or cancel.
 * Any other press is consumed here as a drag, reporting the press, the movement measured from the
 * raw press position, and the release to DragActionListener. With no listener set, drag gestures
 * are refused.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;

/**
 * 描述: 头部
 */
public class TopBarDragViewGroup extends RelativeLayout {
    private static final String TAG = "TopBarViewGroup";

    /**
     * Raw screen coordinates of the press that started the current drag; they are the baseline for
     * movedX and movedY.
     */
    public int touchDownX;

    public int touchDownY;

    public DragActionListener dragListener;

    /**
     * True while the current gesture started on a child and is passed to the children; false means
     * this view handles it as a drag.
     */
    public boolean dragging;

    /**
     * 构造方法
     */
    public TopBarDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * x and y are in this view's coordinates. The strict comparisons mean a touch exactly on a
     * child's edge does not count. The ids_drag child is skipped, so touches on it start a drag.
     */
    public final boolean isTouchOnChild(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.ids_drag) {
                continue;
            }
            if (y > child.getTop() && y < child.getBottom() && x > child.getLeft() && x < child.getRight()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // Ownership is decided only on the press; the later events of the gesture follow that
        // choice.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOnChild(ev.getX(), ev.getY())) {
                this.dragging = true;
            } else {
                this.dragging = false;
            }
        }
        if (dragging) {
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                // The flag is cleared on release, but the release itself is still dispatched to
                // the children.
                this.dragging = false;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (dragListener == null) {
                // Returning false on the press means this view receives no further events from
                // that gesture.
                return false;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) ev.getRawX();
                    touchDownY = (int) ev.getRawY();
                    dragListener.onActionDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The movement is cumulative from the press, not from the previous move. For
                    // example, a press at raw y 300 that is now at 340 gives movedY 40.
                    int movedX = (int) ev.getRawX() - touchDownX;
                    int movedY = (int) ev.getRawY() - touchDownY;
                    VaLog.log(TAG, "movedY {}", movedY);
                    dragListener.onActionMove(ev, movedX, movedY);
                    break;
                case MotionEvent.ACTION_UP:
                    dragListener.onActionUp(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragListener.onActionUp(ev);
                    break;
                default:
                    break;
            }
            VaLog.log(TAG, "dispatchTouchEvent event {}", ev.getAction());
        }
        // Returning true claims the drag gesture, so its later move and up events keep coming to
        // this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev != null) {
            VaLog.log(TAG, "onInterceptTouchEvent {}", ev.getAction());
            // Defers to RelativeLayout only while a child owns the gesture; otherwise it never
            // intercepts.
            if (dragging) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        return false;
    }


    public void setTopBarTouchListener(DragActionListener listener) {
        this.dragListener = listener;
    }
}
