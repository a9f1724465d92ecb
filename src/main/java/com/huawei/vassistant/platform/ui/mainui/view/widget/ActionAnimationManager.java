/*
 * Drives press and release animations on a touched view from its touch events. onTouch starts the
 * down animation on press. It starts the up animation on release, on cancel, or on a vertical drag
 * of more than 100 pixels from where the press began. The two animator sets and the
 * upAnimationStarted flag are shared, so each new animation cancels the other and the up animation
 * runs at most once per press.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 动作动画管理器
 *
 */
public class ActionAnimationManager {
    private static final String TAG = "ActionAnimationManager";

    public AnimatorSet mDownAnimatorSet = null;
    public AnimatorSet mUpAnimatorSet = null;
    public int touchStartY = 0;
    /**
     * Set by the first up animation after a press and cleared by the next press, so later move
     * events past the threshold, and the final release, do not restart it.
     */
    public boolean upAnimationStarted = false;

    /**
     * 处理触控事件，按下或抬起控件，执行相应动画。
     *
     * @param view 动画显示控件
     * @param event 事件
     */
    public void onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is recorded so that later move events measure drag distance in the
                // same screen coordinates.
                touchStartY = (int) event.getRawY();
                startActionDownAnimation(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startActionUpAnimation(view);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a press at y 500 and a move to y 620 give a difference of 120, which is
                // above 100, so the release animation starts while the finger is still down.
                if (Math.abs(event.getRawY() - touchStartY) > 100) {
                    startActionUpAnimation(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动按下动画。
     *
     * @param view 动画显示控件
     */
    public void startActionDownAnimation(View view) {
        VaLog.debug(TAG, "startActionDownAnimation");
        upAnimationStarted = false;
        if (mUpAnimatorSet != null) {
            // Stops a release animation that may still be running, so the two don't overlap on a
            // quick re-press.
            mUpAnimatorSet.cancel();
            VaLog.debug(TAG, "mUpAnimatorSet cancel");
        }
        mDownAnimatorSet = HwClickAnimationUtils.getActionDownAnimation(view, 1);
        mDownAnimatorSet.start();
    }

    /**
     * 启动抬起动画。
     *
     * @param view 动画显示控件
     */
    public void startActionUpAnimation(View view) {
        VaLog.debug(TAG, "startActionUpAnimation");
        if (upAnimationStarted) {
            return;
        }
        if (mDownAnimatorSet != null) {
            mDownAnimatorSet.cancel();
            VaLog.debug(TAG, "mDownAnimatorSet cancel");
        }
        // Set before the animation starts, so repeated calls from move, up or cancel events return
        // early.
        upAnimationStarted = true;
        mUpAnimatorSet = HwClickAnimationUtils.getActionUpAnimation(view, 1);
        mUpAnimatorSet.start();
    }
}
