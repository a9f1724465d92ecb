/*
 * Debounces clicks, touches and list item clicks. Each listener keeps the time of its last
 * accepted event and drops events that arrive within the interval. The timestamp belongs to each
 * listener instance, so one instance shared across several views debounces them together. The
 * accepted time is taken after the callback returns, so a slow handler lengthens the quiet window.
 */
package com.huawei.hiscenario.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.hiscenario.common.util.SafeClickListener;

public class MultiClickUtils {
    /**
     * Interval in milliseconds. An event counts only when strictly more than 500 ms have passed,
     * so an event exactly 500 ms later is dropped.
     */
    private static final long TIME_INTERVAL = 500;

    /**
     * The interval is set per instance, and rejected clicks go to onUnEffectiveClick instead of
     * being dropped silently.
     */
    public static abstract class AntiShakeRandomTimeListener implements View.OnClickListener {
        private long interval;
        /**
         * Starts at 0, so the first click passes.
         */
        private long mLastClickTime;

        public abstract void onEffectiveClick(View view);

        public abstract void onUnEffectiveClick(View view);

        public AntiShakeRandomTimeListener(long interval) {
            this.interval = interval;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (System.currentTimeMillis() - this.mLastClickTime > this.interval) {
                onEffectiveClick(view);
                this.mLastClickTime = System.currentTimeMillis();
                return;
            }
            onUnEffectiveClick(view);
        }
    }

    /**
     * SafeClickListener calls onClickImpl, which applies the fixed 500 ms gate and ignores
     * rejected clicks.
     */
    public static abstract class AntiShakeListener extends SafeClickListener {
        private long mLastClickTime;

        public abstract void onEffectiveClick(View view);

        @Override // com.huawei.hiscenario.common.util.SafeClickListener
        public void onClickImpl(View view) {
            if (System.currentTimeMillis() - this.mLastClickTime > TIME_INTERVAL) {
                onEffectiveClick(view);
                this.mLastClickTime = System.currentTimeMillis();
            }
        }
    }

    public static abstract class AntiShakeTouchListener implements View.OnTouchListener {
        /**
         * A rejected touch returns the result of the last accepted touch, so the event is consumed
         * or passed on the same way as that one was.
         */
        private boolean lastTouchResult = false;
        private long mLastClickTime;

        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The gate applies to every MotionEvent, not just to clicks. Move and up events within
            // 500 ms of an accepted down event are therefore not forwarded.
            if (System.currentTimeMillis() - this.mLastClickTime > TIME_INTERVAL) {
                this.lastTouchResult = onEffectiveTouch(view);
                this.mLastClickTime = System.currentTimeMillis();
            }
            return this.lastTouchResult;
        }

        public abstract boolean onEffectiveTouch(View view);
    }

    /**
     * Applies the same 500 ms gate to whole-item clicks in a BaseQuickAdapter list. Clicks on
     * different positions share one timestamp.
     */
    public static abstract class ItemAntiShakeListener implements OnItemClickListener {
        private long mLastClickTime;

        public abstract void onEffectiveClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position);

        @Override // com.chad.library.adapter.base.listener.OnItemClickListener
        public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
            if (System.currentTimeMillis() - this.mLastClickTime > TIME_INTERVAL) {
                onEffectiveClick(baseQuickAdapter, view, position);
                this.mLastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Applies the same gate to clicks on child views inside an item, with one timestamp shared by
     * all children and positions.
     */
    public static abstract class ItemChildAntiShakeListener implements OnItemChildClickListener {
        private long mLastClickTime;

        public abstract void onEffectiveClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position);

        @Override // com.chad.library.adapter.base.listener.OnItemChildClickListener
        public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view,
                                     int position) {
            if (System.currentTimeMillis() - this.mLastClickTime > TIME_INTERVAL) {
                onEffectiveClick(baseQuickAdapter, view, position);
                this.mLastClickTime = System.currentTimeMillis();
            }
        }
    }
}
