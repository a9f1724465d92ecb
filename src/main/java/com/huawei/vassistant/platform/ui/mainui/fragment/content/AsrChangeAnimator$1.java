/*
 * Animator listener that, when its animation starts, copies the owning AsrChangeAnimator's text
 * into that animator's TextView and makes the view visible, so the text appears with the
 * animation.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the text when the animation starts.
 */
class AsrChangeAnimator$1 extends AnimatorListenerAdapter {
    AsrChangeAnimator changeAnimator;

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        changeAnimator.textView.setText(changeAnimator.text);
        changeAnimator.textView.setVisibility(View.VISIBLE);
    }
}
