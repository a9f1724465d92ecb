package com.huawei.hiscenario;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.huawei.hiscenario.common.util.SizeUtils;

/**
 * The shared-element move between a theme card and its detail page: besides the bounds, a card's
 * corner radius goes from startRadius to endRadius (dp) at the given elevation (dp), and a title's
 * text size from startTextSize to endTextSize (sp).
 */
public class BoundsTransition extends ChangeBounds {
    private final float startRadius;
    private final float endRadius;
    private final float elevation;
    private final float startTextSize;
    private final float endTextSize;

    public BoundsTransition(float startRadius, float endRadius, float elevation, float startTextSize,
        float endTextSize) {
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.elevation = elevation;
        this.startTextSize = startTextSize;
        this.endTextSize = endTextSize;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
        if (endValues == null || bounds == null) {
            return bounds;
        }
        View view = endValues.view;
        ValueAnimator extra = ValueAnimator.ofFloat(0f, 1f);
        extra.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            if (view instanceof CardView) {
                CardView card = (CardView) view;
                card.setRadius(SizeUtils.dp2px(startRadius + (endRadius - startRadius) * fraction));
                card.setCardElevation(SizeUtils.dp2px(elevation));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    startTextSize + (endTextSize - startTextSize) * fraction);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bounds, extra);
        return set;
    }
}
