package com.huawei.hiscenario.ui.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.LoggerFactory;

public class AnimationGallery {
    static {
        LoggerFactory.getLogger(AnimationGallery.class);
    }

    /**
     * animation state enum
     */
    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * animate a view's scale in vertical and horizontal direction simultaneously.
     *
     * @param view scale animation running object.
     * @param from scale from
     * @param to scale to
     * @param duration animation duration
     */
    public static void animateScale(View view, float from, float to, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The keyframes pass through 1.025 between from and to, so the view briefly overshoots;
        // e.g. 0.9 → 1.025 → 1.0.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "scaleX", from, 1.025f, to);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "scaleY", from, 1.025f, to);
        // The duration in ms and the decelerate interpolator apply to both animators, which keeps
        // X and Y in step.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(xAnimator).with(yAnimator);
        animatorSet.start();
    }

    public static void animateScale(RecyclerView.ViewHolder holder, float from, float to, int duration) {
        animateScale(holder.itemView, from, to, duration);
    }
}
