/*
 * A RecyclerView item touch listener that passes every intercepted and received event to a gesture
 * detector. It turns the resulting gestures into OnItemClickListener calls: press, long press on
 * the child under the finger, tap on an item or on the background, and drag offsets when moving is
 * enabled. Up and cancel events also fire onUp. A row with id rl_user_input_parent counts as an
 * item tap only when the tap's x lies within its ll_user_input_child span.
 */
package com.huawei.vassistant.caption.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.caption.R;

/**
 * RecyclerView条目触摸监听
 */
public class SimpleItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    /**
     * Stays null when the constructor gets a null RecyclerView, yet both touch callbacks use it
     * without a check, so a non-null RecyclerView is required.
     */
    public GestureDetectorCompat gestureDetector;

    public OnItemClickListener listener;

    /**
     * When true, scroll gestures become onMove calls and are consumed; it starts false.
     */
    public boolean moveEnabled;

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {
        /**
         * 单击
         */
        void onItemClick(View view, int position);

        /**
         * 长按
         */
        void onItemLongClick(View view, int position);

        /**
         * 按下
         */
        void onDown(MotionEvent event);

        /**
         * 松手
         */
        void onUp();

        /**
         * 点击外侧
         */
        void onBackgroundClick();

        /**
         * 移动
         */
        void onMove(float offsetX, float offsetY);

        /**
         * 用户是否正在触摸
         */
        boolean isUserTouching();
    }

    public SimpleItemTouchListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        this.moveEnabled = false;
        if (recyclerView == null) {
            return;
        }
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
            new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (SimpleItemTouchListener.this.listener != null) {
                    SimpleItemTouchListener.this.listener.onDown(e);
                }
                // The SimpleOnGestureListener default returns false, so a press alone never makes
                // this listener intercept.
                return super.onDown(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // child is null when the press lands outside any item, and it is passed on as it
                // is.
                final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (SimpleItemTouchListener.this.listener != null) {
                    SimpleItemTouchListener.this.listener.onItemLongClick(child,
                        recyclerView.getChildAdapterPosition(child));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                if (moveEnabled && SimpleItemTouchListener.this.listener != null) {
                    // Offsets are cumulative from the original press (e1), in raw screen
                    // coordinates. For example, a press at raw y 500 that is now at 460 gives
                    // offsetY −40.
                    float offsetX = e2.getRawX() - e1.getRawX();
                    float offsetY = e2.getRawY() - e1.getRawY();
                    SimpleItemTouchListener.this.listener.onMove(offsetX, offsetY);
                    // Returning true makes the detector report the event as consumed, so
                    // onInterceptTouchEvent intercepts and later events arrive through
                    // onTouchEvent.
                    return true;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return dispatchItemClick(recyclerView, e);
            }
        });
    }

    /**
     * 判断触摸位置是否在子控件之内。
     */
    public final boolean isTouchInInputArea(View child, MotionEvent event) {
        // Converts the event x into the child's coordinates by subtracting child.getX(), then
        // checks it against the input view's left and right edges. Only the horizontal position is
        // tested, and the child must contain ll_user_input_child.
        View linearLayout = child.findViewById(R.id.ll_user_input_child);
        float time = event.getX() - child.getX();
        if (time >= linearLayout.getLeft() && time <= linearLayout.getRight()) {
            return true;
        }
        return false;
    }

    /**
     * 是否允许拖动
     */
    public boolean isMoveEnabled() {
        return moveEnabled;
    }

    /**
     * Returns false only when no listener is set; otherwise it returns true, including for
     * background taps.
     */
    public final boolean dispatchItemClick(RecyclerView recyclerView, MotionEvent event) {
        if (listener == null) {
            return false;
        }
        final View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null) {
            if (child.getId() == R.id.rl_user_input_parent) {
                if (isTouchInInputArea(child, event)) {
                    listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                } else {
                    listener.onBackgroundClick();
                }
            } else {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
        } else {
            listener.onBackgroundClick();
        }
        return true;
    }

    public final void handleUpAction(MotionEvent event) {
        if (listener == null) {
            return;
        }
        // Cancel is treated like up, so the listener always hears when a touch ends, even an
        // aborted one.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            listener.onUp();
        }
    }

    /**
     * 用户是否正在触摸
     */
    public boolean isUserTouching2() {
        if (listener == null) {
            return false;
        }
        return listener.isUserTouching();
    }

    /**
     * 设置是否允许拖动
     */
    public void setMoveEnabled(boolean onItemClickListener) {
        this.moveEnabled = onItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (event == null) {
            return false;
        }
        // On this path onUp fires before the detector sees the event, so before onSingleTapUp; in
        // onTouchEvent the order is reversed.
        handleUpAction(event);
        // The detector's result decides interception: true after a consumed drag or a handled tap.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        // Once intercepted, the rest of the gesture arrives here; it still goes through the
        // detector so drags and taps keep being reported.
        gestureDetector.onTouchEvent(event);
        handleUpAction(event);
        super.onTouchEvent(recyclerView, event);
    }
}
