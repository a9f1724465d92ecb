/*
 * Detects long presses from touch events fed in by the caller, apart from the view's own
 * detection. On DOWN, handleTouchEvent posts a check to a main-looper handler after the system
 * long-press timeout. A MOVE beyond the touch slop, or any other action, cancels it. Once the
 * check fires, the method returns true for the rest of the gesture so the caller can consume it.
 * The runnable and the handler share longPressTriggered, which is reset on each DOWN.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.os.HandlerCompat;

import com.huawei.vassistant.platform.ui.mainui.view.LongPressInterface;

public class LongPressHandler implements LongPressInterface {
    public View view;

    public float downRawY;

    public float downRawX;

    public float downX;

    public float downY;

    public boolean longPressTriggered;

    public ForLongPressCheckRunnable longPressCheck;

    public Handler handler = new Handler(Looper.getMainLooper());

    public int touchSlop;

    /**
     * Returns true only after the delayed check has performed the long click.
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        // When the view is not long-clickable, nothing is armed and every event is left to the
        // caller.
        if (!view.isLongClickable()) {
            return false;
        }
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            longPressTriggered = false;
            downRawY = y;
            downRawX = x;
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            // View-local coordinates go to performLongClick, while the raw screen coordinates
            // above are used for the slop test.
            postLongPressCheck(ViewConfiguration.getLongPressTimeout(), downX, downY);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (longPressTriggered) {
                return true;
            }
            // With a touch slop of 24 px, a move of 30 px on either axis cancels the pending
            // check.
            if (Math.abs(y - downRawY) > touchSlop || Math.abs(x - downRawX) > touchSlop) {
                cancelLongPressCheck();
            }
        } else {
            // UP, CANCEL and any other action value cancel the check.
            cancelLongPressCheck();
        }

        if (longPressTriggered) {
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public Point getDownPosition() {
        return new Point((int) downX, (int) downY);
    }

    public LongPressHandler(View view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * Reuses one runnable and snapshots the pressed state at posting time, for comparison when it
     * runs.
     */
    public final void postLongPressCheck(long timeout, float x, float y) {
        if (longPressCheck == null) {
            longPressCheck = new ForLongPressCheckRunnable();
        }
        longPressCheck.setPressPosition(x, y);
        longPressCheck.recordPressState();
        handler.postDelayed(longPressCheck, timeout);
    }

    /**
     * cancelLongPressCheck removes the callback only when this returns true, which requires the
     * view to be attached to a window.
     */
    public final boolean hasPendingCheck() {
        if (longPressCheck == null) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (!view.isAttachedToWindow()) {
            return false;
        }
        return HandlerCompat.hasCallbacks(handler, longPressCheck);
    }

    public final void cancelLongPressCheck() {
        if (!hasPendingCheck()) {
            return;
        }
        if (longPressCheck != null) {
            handler.removeCallbacks(longPressCheck);
        }
    }

    public final class ForLongPressCheckRunnable implements Runnable {
        public boolean wasPressed;

        public float pressX;

        public float pressY;

        public void setPressPosition(float x, float y) {
            pressX = x;
            pressY = y;
        }

        @Override
        public void run() {
            if (longPressTriggered) {
                return;
            }
            // Fires only when the pressed state has not changed since posting and the view still
            // has a parent.
            if (wasPressed == view.isPressed() && view.getParent() != null) {
                view.performLongClick(pressX, pressY);
                longPressTriggered = true;
            }
        }

        public void recordPressState() {
            wasPressed = view.isPressed();
        }
    }
}
