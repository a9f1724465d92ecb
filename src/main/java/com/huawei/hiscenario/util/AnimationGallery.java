/*
 * Builds and starts view animations: property animators for scale and translation, and an alpha
 * view animation that fades a view in or out while switching its visibility. switchOnAnimation,
 * switchOffAnimation, zoomAnimate and showAndHiddenAnimation start at once, while getZoomAnimator,
 * translationX and translationY return animators the caller must start.
 */
package com.huawei.hiscenario.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;

public class AnimationGallery {
    /**
     * Picks the direction of showAndHiddenAnimation: STATE_SHOW fades 0 to 1, STATE_HIDDEN 1 to 0.
     */
    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    /**
     * getZoomAnimator
     *
     * @param targetView targetView
     * @param from from
     * @param to to
     * @return Animator
     */
    public static Animator getZoomAnimator(View targetView, float from, float to) {
        // Only scaleX is animated, so the view stretches horizontally. No duration is set, so the
        // ValueAnimator default of 300 ms applies, and the set is returned unstarted.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator objectAnimator;
        objectAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", from, to);
        set.play(objectAnimator).with(objectAnimator);
        return set;
    }

    /**
     * fade in fade out
     *
     * @param view control
     * @param state state
     * @param duration duration
     */
    public static void showAndHiddenAnimation(View view, AnimationState state, long duration) {
        float fromAlpha = 0.0f;
        float toAlpha = 1.0f;

        // A null state throws NullPointerException in the switch. The default branch is reached
        // only by enum values added later, and it keeps the 0 to 1 fade without touching
        // visibility.
        switch (state) {
            case STATE_SHOW:
                view.setVisibility(View.VISIBLE);
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
                break;
            case STATE_HIDDEN:
                view.setVisibility(View.INVISIBLE);
                fromAlpha = 1.0f;
                toAlpha = 0.0f;
                break;
            default:
                break;
        }
        Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(duration);
        // Fill-after keeps the end alpha only until onAnimationEnd clears the animation; after
        // that the view is shown or hidden by the visibility set in the switch.
        anim.setFillAfter(true);
        anim.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        view.setAnimation(anim);
        anim.start();
    }

    /**
     * switch off animation
     *
     * @param animView animView.
     */
    public static void switchOffAnimation(View animView) {
        // Slides from the SizeUtils.dp2px(16) offset back to 0 over 200 ms; switchOnAnimation runs
        // the reverse, so the pair moves a view between the two positions.
        ObjectAnimator translationAnimX =
                ObjectAnimator.ofFloat(
                        animView,
                        "translationX",
                        com.huawei.hiscenario.common.util.SizeUtils.dp2px(16),
                        0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimX);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * switch on animation
     *
     * @param animView animView
     */
    public static void switchOnAnimation(View animView) {
        // Mirror of switchOffAnimation: from 0 to the dp2px(16) offset, also over 200 ms.
        ObjectAnimator translationAnimX =
                ObjectAnimator.ofFloat(
                        animView,
                        "translationX",
                        0,
                        com.huawei.hiscenario.common.util.SizeUtils.dp2px(16));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimX);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Returns an unstarted animator from startX to endX with the given duration in milliseconds;
     * translationY does the same vertically.
     */
    public static ObjectAnimator translationX(View targetView, long duration,
        float startX, float endX) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "translationX",
            startX, endX);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator translationY(View targetView, long duration,
        float startY, float endY) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "translationY",
            startY, endY);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static void zoomAnimate(RecyclerView.ViewHolder holder, float scaleX, float scaleY, int duration) {
        // Animates the holder's itemView, the root view of the list item.
        zoomAnimate(holder.itemView, scaleX, scaleY, duration);
    }

    public static void zoomAnimate(View target, float scaleX, float scaleY, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Both axes use the same keyframes: scaleX is the start, 1.025 a fixed overshoot and
        // scaleY the end. For example, zoomAnimate(v, 0.95f, 1f, 300) scales both axes 0.95 to
        // 1.025 to 1.0 over 300 ms.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target,
                "scaleX", scaleX, 1.025f, scaleY);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target,
                "scaleY", scaleX, 1.025f, scaleY);

        animatorSet.setDuration(duration);
        // The decelerate easing spans the whole two-segment path, so the rise to 1.025 is quick
        // and the settle back is slow.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
    }
}
