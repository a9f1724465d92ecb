/*
 * Fades in and slides up an array of views, starting each view's animation 60 ms after the
 * previous one plus a delay the caller gives. Each view gets a 900 ms alpha animator from 0 to 1
 * and a value animator whose updates set the view's translationY, and the two run together in one
 * AnimatorSet. The animators live in static arrays with six slots, indexed by the view's position,
 * so each call replaces the previous call's references and at most six views fit.
 */
package com.huawei.vassistant.ui.globaloneshot;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;

/**
 * Fade-in and slide-up animation for a group of views.
 */
public class AnimaUtil {
    private static final long ANIMAL_DELAY_60MS = 60L;
    private static final int ANIMATOR_NUM = 6;

    private static ValueAnimator[] mValueAnimator;
    private static ValueAnimator[] mObjectAnimator;
    private static AnimatorSet[] mAnimSet;

    static {
        mValueAnimator = new ValueAnimator[ANIMATOR_NUM];
        mObjectAnimator = new ValueAnimator[ANIMATOR_NUM];
        mAnimSet = new AnimatorSet[ANIMATOR_NUM];
    }

    /**
     * Animates the given views one after another, stopping at the first null entry.
     *
     * @param object views to animate
     * @param delayTime delay time
     */
    public static void animation(Object[] object, long delayTime) {
        // Null or empty input returns before any resources are loaded.
        if (object == null || object.length == 0) {
            return;
        }
        Interpolator cubicBezierInterpolatorTypeA =
                AnimationUtils.loadInterpolator(
                        VAssistantConfig.getAppContext(), R.anim.cubic_bezier_interpolator_type_a);
        float value =
                VAssistantConfig.getAppContext()
                        .getResources()
                        .getDimension(R.dimen.one_shot_animal_value);
        // A null entry ends the loop, but views before it have already started animating; views
        // after it are left untouched.
        for (int i = 0; i < object.length; i++) {
            if (object[i] == null) {
                return;
            }
            mObjectAnimator[i] =
                    ObjectAnimator.ofFloat(object[i], "alpha", new float[] {0.0F, 1.0F});

            mObjectAnimator[i].setDuration(900);

            // Runs from 0 to minus the dimension resource, so each view moves up by that many
            // pixels from its laid-out position.
            mValueAnimator[i] = ValueAnimator.ofFloat(0.0F, -value);
            mValueAnimator[i].setDuration(900);
            mValueAnimator[i].setInterpolator(cubicBezierInterpolatorTypeA);
            mValueAnimator[i].setTarget(object[i]);
            mValueAnimator[i].addUpdateListener(new MyAnimatorUpdateListenerAnim((View) object[i]));

            mAnimSet[i] = new AnimatorSet();
            mAnimSet[i]
                    .play(mObjectAnimator[i]).with(mValueAnimator[i]); // Set play mode synchronously by
            // default
            mAnimSet[i].setStartDelay(ANIMAL_DELAY_60MS * i + delayTime);
            // With the start delay of 60 ms times the index plus delayTime, the view at index 2
            // with delayTime 100 starts at 220 ms and ends at 1120 ms.
            mAnimSet[i].start();
        }
    }

    private static class MyAnimatorUpdateListenerAnim
            implements ValueAnimator.AnimatorUpdateListener {
        private View mView;

        MyAnimatorUpdateListenerAnim(View view) {
            mView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast holds because the value animator was built with ofFloat.
            mView.setTranslationY((float) (animation.getAnimatedValue()));
        }
    }
}
