/*
 * Moves a piece of text from one view to another, either as a 150 ms fade-out followed by a 150 ms
 * fade-in or at once. The listeners built here move the text between the views. The old view is
 * cleared and hidden when its fade ends, and the new view gets the text and becomes visible when
 * its fade starts. crossFadeText returns an AnimatorSet on both paths.
 */
package com.huawei.vassistant.caption.ui.view.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

public class RecordImageViewAnimator {
    public static AnimatorSet crossFadeText(boolean hasAnim, View oldView, View newView, String newText) {
        if (hasAnim) {
            // 显示一个隐藏一个
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(oldView, "alpha", 1f, 0f);
            outAnimator.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
            outAnimator.setDuration(150);
            outAnimator.addListener(hideTextListener(oldView));

            ObjectAnimator inAnimator = ObjectAnimator.ofFloat(newView, "alpha", 0f, 1f);
            inAnimator.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
            inAnimator.setDuration(150);
            inAnimator.addListener(showTextListener(newView, newText));

            AnimatorSet animatorSet = new AnimatorSet();
            // The fade-in starts only after the fade-out finishes, giving a 300 ms run in total.
            animatorSet.playSequentially(outAnimator, inAnimator);
            animatorSet.start();
            // The returned set is already running, so the caller can hold it to cancel it.
            return animatorSet;
        } else {
            if (oldView instanceof TextView) {
                ((TextView)oldView).setText("");
            }
            oldView.setVisibility(View.GONE);

            if (newView instanceof TextView) {
                ((TextView)newView).setText(newText);
            }
            newView.setAlpha(1f);
            newView.setVisibility(View.VISIBLE);
            // An empty, unstarted set keeps the return value non-null on the immediate path as
            // well.
            return new AnimatorSet();
        }
    }

    /**
     * Text and visibility are applied on start, while the ObjectAnimator has already set alpha to
     * 0, so the text fades in from its first frame.
     */
    public static Animator.AnimatorListener showTextListener(View targetView, String newText) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (targetView instanceof TextView) {
                    ((TextView)targetView).setText(newText);
                }
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * ValueAnimator.cancel() also calls onAnimationEnd, so a fade-out cancelled while running
     * still clears and hides the view.
     */
    public static Animator.AnimatorListener hideTextListener(View targetView) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (targetView instanceof TextView) {
                    ((TextView)targetView).setText("");
                }
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }
}
