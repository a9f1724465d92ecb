/*
 * A header that cross-fades between two stacked sub-headers to show new text. The parity of
 * currentIndex decides the roles: at even values header01 fades out and header02 fades in, and
 * each completed fade-in increments the index so the roles swap. switchTextDelayed writes the new
 * text into the incoming view, then runs startSwitchAnimation right away or after a delay. That
 * method starts a 150 ms fade-out of the outgoing view and a fade-in 100 ms later. Both animators
 * share one cubic-Bezier interpolator built from OneShotTrainingConstant.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingConstant;
import com.huawei.voiceball.util.CubicBezierInterpolator;

/**
 * define the one shot training header
 *
 */
public class OneShotTrainingHeader extends FrameLayout {
    public OneShotTrainingSubHeader header01;

    public OneShotTrainingSubHeader header02;

    /**
     * Only its parity matters; it grows by one for each completed fade-in.
     */
    public int currentIndex;

    public ValueAnimator fadeInAnimator;

    public ValueAnimator fadeOutAnimator;

    public CubicBezierInterpolator interpolator;

    public OneShotTrainingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneShotTrainingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VaLog.debug("OneShotTrainingHeader", "OneShotTrainingHeader");
        LayoutInflater.from(context).inflate(R.layout.layout_oneshot_training_header, this, true);
        findSubHeaders();
        initAnimators();
    }

    public final void initAnimators() {
        // The constant must hold at least four values, the two Bezier control points.
        float[] beziers = OneShotTrainingConstant.BEZIER_CONTROL_POINTS;
        interpolator =
                new CubicBezierInterpolator(beziers[0], beziers[1], beziers[2], beziers[3]);

        // init fade in animator
        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setDuration(150L);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.addUpdateListener(animation -> updateFadeIn(animation));
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                isCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps roles after each fade-in that completes. Android also calls onAnimationEnd
                // when a running fade-in is cancelled; then the roles stay as they are. At index 0,
                // header02 fades in; at index 1, header01 does.
                if (!isCanceled) {
                    currentIndex++;
                }
            }
        });

        // init fade out animator
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(150L);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.addUpdateListener(animation -> updateFadeOut(animation));
    }

    /**
     * After a completed switch, the outgoing role belongs to the view that just faded in, so this
     * returns the text currently shown.
     */
    public String getText() {
        return getFadeOutTextView().getText();
    }

    public final void findSubHeaders() {
        header01 = findViewById(R.id.tv_header01);
        header02 = findViewById(R.id.tv_header02);
    }

    public final void updateFadeIn(ValueAnimator animation) {
        // The incoming view is looked up on every frame, so it follows the current index.
        if (getFadeInTextView() == null) {
            return;
        }
        float fraction = (Float) animation.getAnimatedValue();
        getFadeInTextView().setAlpha(fraction);
    }

    public final void updateFadeOut(ValueAnimator animation) {
        if (getFadeOutTextView() == null) {
            return;
        }
        float fraction = (Float) animation.getAnimatedValue();
        getFadeOutTextView().setAlpha(fraction);
    }

    public final void fadeOutAfterDelay() {
        startSwitchAnimation();
    }

    public final void startFadeIn() {
        fadeInAnimator.start();
    }

    /**
     * Cancelling a fade-in that is running leaves the index unchanged, so the restarted fade-out
     * and fade-in work on the same pair of views.
     */
    public final void startSwitchAnimation() {
        if (fadeOutAnimator == null) {
            return;
        }
        if (fadeOutAnimator == null) {
            return;
        }
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        fadeOutAnimator.start();
        // The fade-in starts 100 ms into the 150 ms fade-out, so the two overlap for 50 ms. The
        // index changes only when the fade-in ends.
        postDelayed(() -> startFadeIn(), 100);
    }

    private OneShotTrainingSubHeader getFadeInTextView() {
        return (currentIndex % 2 == 0) ? header02 : header01;
    }

    private OneShotTrainingSubHeader getFadeOutTextView() {
        return (currentIndex % 2 == 0) ? header01 : header02;
    }

    public void showText(String text) {
        switchTextDelayed(text, 0);
    }

    /**
     * Sets titles on the outgoing view, which after a completed switch is the one on screen.
     */
    public void setOutgoingText(String title, String subTitle) {
        getFadeOutTextView().setTitles(title, subTitle);
    }

    /**
     * switch the text delayed by trigger fade out. if delay is zero,
     * switch text directly.
     * @param text text to update
     * @param delay fade out delay
     */
    public void switchTextDelayed(String text, long delay) {
        // The new text goes into the incoming view before any animation starts, with a null
        // subtitle.
        getFadeInTextView().setTitles(text, null);
        if (delay <= 0) {
            startSwitchAnimation();
        } else {
            // With a positive delay, the outgoing text stays visible until the posted call starts
            // the switch.
            postDelayed(() -> fadeOutAfterDelay(), delay);
        }
    }
}
