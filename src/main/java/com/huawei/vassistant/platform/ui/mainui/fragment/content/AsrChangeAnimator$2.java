/*
 * Animator listener that, when its animation ends, empties the owning AsrChangeAnimator's
 * TextView, hides it with GONE and puts its alpha back to 1, so it is not left at whatever alpha
 * the animation ended on.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Clears and hides the text when the animation ends.
 */
class AsrChangeAnimator$2 extends AnimatorListenerAdapter {
    AsrChangeAnimator changeAnimator;
    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        changeAnimator.textView.setText("");
        changeAnimator.textView.setVisibility(View.GONE);
        changeAnimator.textView.setAlpha(1.0f);
    }
}
