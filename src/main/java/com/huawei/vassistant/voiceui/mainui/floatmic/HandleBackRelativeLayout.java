/*
 * Turns a horizontal swipe that starts near a side edge into a back callback. Every touch passes
 * through dispatchTouchEvent, which records the raw down point. It marks the gesture as moved once
 * it leaves a radius of twice the system touch slop, and on finger-up it calls handleTouchUp to
 * test the swipe. After such a move, move events beyond the radius are not passed to the children,
 * and the finger-up reaches them as a cancel.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 从左右边缘横向滑动时触发返回的布局
 *
 */
public class HandleBackRelativeLayout extends RelativeLayout {
    private static final String TAG = "HandleBackRelativeLayout";
    public OnBackPressedListener backPressedListener;
    public boolean touchMoved;
    public float downX;
    public float downY;
    public int doubleTouchSlop;

    /**
     * HandleBackRelativeLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public HandleBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    /**
     * downX is a raw screen coordinate compared with the view width. A swipe counts when it starts
     * in the left third and ends at least doubleTouchSlop to the right, or starts in the last
     * third and ends that far to the left. Example: width 1000 and slop 8 give 16; down at 200 and
     * up at 220 give upX 20, so back fires.
     */
    public final void handleTouchUp(MotionEvent event) {
        int upX = (int) (event.getRawX() - downX);

        float maxDetX = 0.33F;
        boolean isLeftQuantity = downX >= 0 && downX <= getWidth() * maxDetX;
        if (isLeftQuantity && upX - doubleTouchSlop >= 0) {
            if (backPressedListener != null) {
                VaLog.d(TAG, "handleUserTouchUp left");
                backPressedListener.onBackPressed();
            }
        }
        float beginSlideX = 0.66F;
        boolean rightQuantity = downX >= getWidth() * beginSlideX && downX <= getWidth();
        if (rightQuantity && (upX * -1) - doubleTouchSlop >= 0) {
            if (backPressedListener != null) {
                VaLog.d(TAG, "handleUserTouchUp right");
                backPressedListener.onBackPressed();
            }
        }
    }

    /**
     * setOnBackPressedListener
     *
     * @param listener listener
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    /**
     * Twice the scaled system slop serves both as the movement radius in dispatchTouchEvent and as
     * the minimum swipe distance.
     */
    public final void initTouchSlop() {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.doubleTouchSlop = touchSlop + touchSlop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isMoveBreakAway = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchMoved = false;
            downX = event.getRawX();
            downY = event.getRawY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) (event.getRawX() - downX);
            int moveY = (int) (event.getRawY() - downY);
            // The squared distance is compared with the square of doubleTouchSlop.
            if ((moveX * moveX + moveY * moveY) > doubleTouchSlop * doubleTouchSlop) {
                // Example: a doubleTouchSlop of 32 gives a limit of 1024. A move of 20 right and
                // 30 down gives 1300, so the gesture is marked moved and this event is consumed.
                touchMoved = true;
                isMoveBreakAway = true;
            }
        }
        // ACTION_UP always reaches the children; after a move it is sent as ACTION_CANCEL, so their
        // gesture state is reset.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp(event);
            if (touchMoved) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            boolean isHandled = super.dispatchTouchEvent(event);
            // The action is restored so the event object leaves this method as it came in.
            event.setAction(MotionEvent.ACTION_UP);
            return isHandled;
        }
        if (isMoveBreakAway) {
            // A move beyond the radius returns true without reaching the children.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the gesture has moved, this layout consumes the event instead of running its
        // default touch handling.
        if (touchMoved) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 返回手势回调接口
     *
     */
    public interface OnBackPressedListener {
        /**
         * onBackPressed
         */
        void onBackPressed();
    }
}
