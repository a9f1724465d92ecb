/*
 * Fades out a greeting TextView no earlier than 1300 ms after startTime. fadeOut compares the
 * elapsed time with that delay, then either calls the listener and doFadeOut at once or posts
 * onFadeInEnd to the main handler for the remaining time. doFadeOut cancels any fade-in set and
 * plays a 200 ms set that moves translationY back to 0 while alpha goes from 1 to 0, hiding the
 * view when that set ends or is cancelled. cancelAnimations removes a pending posted callback,
 * hides the view and cancels both sets. Callers set greetingTv and startTime through the public
 * fields before calling fadeOut.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * 打招呼动效类
 *
 */
public class GreetingAnimator {
    private static final String TAG = "GreetingAnimator";

    /**
     * Minimum time in milliseconds between startTime and the start of the fade-out.
     */
    private static final int EXIT_GREETING_ANIM_DELAY_TIME = 1300;

    /**
     * Set on the whole AnimatorSet, so translation and alpha share this 200 ms.
     */
    private static final long TOTAL_DURATION = 200;

    private static final float START_ALPHA = 1.0f;

    private static final float END_ALPHA = 0.0f;

    private static final float START_TRANSLATE_Y = 0.0f;

    private static final int TRANSLATE_RSP_OBJECT_Y = 0;

    private static final int TRANSLATE_REQ_OBJECT_X = 35;

    private static final int TRANSLATE_REQ_OBJECT_Y = 60;

    public AnimatorSet fadeOutAnimator;

    public AnimatorSet fadeInAnimator;

    /**
     * Kept so that cancelAnimations can remove the delayed callback from the main handler.
     */
    private Runnable fadeInEndRunnable;

    /**
     * Wall-clock milliseconds; if left at 0, the elapsed time far exceeds 1300 and fadeOut fades
     * at once.
     */
    public long startTime;

    public TextView greetingTv;

    /**
     * 动画监听回调
     *
     */
    public interface AnimateListener {
        /**
         * 淡入动画结束监听回调
         */
        void onFadeInAnimateEnd();
    }

    /**
     * 取消动画
     */
    public void cancelAnimations() {
        VaLog.debug(TAG, "cancel");
        // The pending callback is removed first so it cannot call the listener or start a fade-out
        // after the cancel.
        if (fadeInEndRunnable != null) {
            AppExecutors.getMainHandler().removeCallbacks(fadeInEndRunnable);
            fadeInEndRunnable = null;
        }
        if (greetingTv != null) {
            greetingTv.setVisibility(View.GONE);
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
    }

    /**
     * 淡出动画
     */
    public final void doFadeOut() {
        VaLog.debug(TAG, "[doFadeOut] cancel fade in animator and execute fade out animator");
        // With no view, nothing is cancelled or started.
        if (greetingTv == null) {
            VaLog.i(TAG, "fade out mGreetingTv null");
            return;
        }
        final Animator alphaFadeOut = ObjectAnimator.ofFloat(greetingTv, "alpha", START_ALPHA, END_ALPHA);
        alphaFadeOut.setInterpolator(AnimatorConstants.ALPHA_INTERPOLATOR);

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        // This moves from the view's current translation back to a translation of 0.
        Animator translate = ObjectAnimator.ofFloat(greetingTv,
                "translationY", greetingTv.getTranslationY(), START_TRANSLATE_Y);
        // Control points (0.35, 0) and (0.35, 0.6) come from dividing the constants by 100.
        translate.setInterpolator(PathInterpolatorCompat.create(TRANSLATE_REQ_OBJECT_X / 100.0F,
                TRANSLATE_RSP_OBJECT_Y / 100.0F,
                TRANSLATE_REQ_OBJECT_X / 100.0F,
                TRANSLATE_REQ_OBJECT_Y / 100.0F));
        final AnimatorSet fadeOut = new AnimatorSet();
        fadeOut.playTogether(translate, alphaFadeOut);
        fadeOut.setTarget(greetingTv);
        fadeOut.setDuration(TOTAL_DURATION);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                VaLog.debug(TAG, "[doFadeOut] onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel hide the view, so a cancelled fade-out still leaves the
                // greeting gone.
                if (greetingTv == null) {
                    return;
                }
                VaLog.debug(TAG, "[doFadeOut] onAnimationEnd");
                greetingTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                VaLog.debug(TAG, "[doFadeOut] onAnimationCancel");
                if (greetingTv == null) {
                    return;
                }
                greetingTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                VaLog.debug(TAG, "[doFadeOut] onAnimationRepeat");
            }
        });
        // Stored so cancelAnimations can stop it.
        fadeOutAnimator = fadeOut;
        fadeOutAnimator.start();
    }

    public void fadeOut(AnimateListener animateListener) {
        // A null listener means no callback and no fade-out.
        if (animateListener == null) {
            VaLog.debug(TAG, "animateListener is null");
            return;
        }

        long executedTime = System.currentTimeMillis() - startTime;
        VaLog.debug(TAG, "[fadeOut] executedTime= {}", executedTime);

        // 满足1300ms
        if (executedTime >= EXIT_GREETING_ANIM_DELAY_TIME) {
            // 处理淡入结束的事件
            animateListener.onFadeInAnimateEnd();
            // 执行淡出操作
            doFadeOut();
        } else {
            // For example, 500 ms after startTime the callback is posted 800 ms later on the main
            // thread. cancelAnimations removes this posted callback.
            fadeInEndRunnable = () -> onFadeInEnd(animateListener);
            AppExecutors.getMainHandler().postDelayed(fadeInEndRunnable,
                    EXIT_GREETING_ANIM_DELAY_TIME - executedTime);
        }
    }

    public final void onFadeInEnd(AnimateListener animateListener) {
        // The listener is called before the fade-out starts, the same order as the immediate
        // branch in fadeOut.
        animateListener.onFadeInAnimateEnd();
        doFadeOut();
    }
}
