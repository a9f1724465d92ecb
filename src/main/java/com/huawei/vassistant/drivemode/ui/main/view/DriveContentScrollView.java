/*
 * A ScrollView that keeps drags among its own content and hands them back to its parent at the
 * content's edges. On ACTION_DOWN, onInterceptTouchEvent records downY and asks the parent not to
 * intercept. On ACTION_MOVE it takes over the gesture once the finger has moved more than
 * SCROLL_THRESHOLD from downY in either direction. onTouchEvent reads the same downY: when the
 * view is already at the top and the drag goes down, or at the bottom and the drag goes up, it
 * lets the parent intercept again.
 */
package com.huawei.vassistant.drivemode.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.huawei.vassistant.base.util.VaLog;

public class DriveContentScrollView extends ScrollView {

    private static final String TAG = "DriveContentScrollView";

    /**
     * Pixels of vertical travel, compared strictly: a down at y=200 with a move to 301 is
     * intercepted (101 > 100), but a move to 300 is not.
     */
    private static final int SCROLL_THRESHOLD = 100;

    public Context context;

    /**
     * Y of the last ACTION_DOWN in this view's coordinates, truncated to int.
     */
    public int downY;

    public DriveContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DriveContentScrollView(Context context, AttributeSet attrs,
                                  int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent intercept) {
        if (intercept == null) {
            return false;
        }
        // getAction() keeps the pointer-index bits, so secondary-pointer events match no case and
        // fall through to the default.
        switch (intercept.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the starting point for both handlers' threshold checks, then stops the
                // parent intercepting, so this view sees the following moves first.
                downY = (int) intercept.getY();
                VaLog.d(TAG, "onInterceptTouchEvent--ACTION_DOWN: ");
                // 按住事件发生后执行代码的区域
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动事件发生后执行代码的区域
                if (intercept.getY() - downY > SCROLL_THRESHOLD || downY - intercept.getY() > SCROLL_THRESHOLD) {
                    VaLog.d(TAG, "onInterceptTouchEvent--ACTION_MOVE: return true");
                    // Returning true takes the rest of the gesture from the children, such as
                    // clickable cards, and turns it into a scroll.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(intercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A ScrollView holds one child, so its measured height is the full content height.
                View child = this.getChildAt(0);
                // The bottom test example: content 1500 tall, view 1000 tall, scrollY 500 gives
                // 1500 <= 1500, so an upward drag of more than 100 px releases the gesture to the
                // parent.
                if ((this.getScrollY() <= 0 && event.getY() - downY > SCROLL_THRESHOLD)
                        || (child.getMeasuredHeight() <= this.getScrollY() + this.getHeight()
                        && downY - event.getY() > SCROLL_THRESHOLD)) {
                    // 当ScrollView滚动到顶或者底时,这时需要父类去截取触摸事件,以达滚动屏幕的效果
                    VaLog.d(TAG, "onTouchEvent--ACTION_MOVE: requestDisallowInterceptTouchEvent(false)");
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
