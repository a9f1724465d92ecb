/*
 * A page transformer for the card pager that shrinks and fades each card by its distance from a
 * configurable center position. Cards more than one page away stay at a fixed 0.85 scale and 0.4
 * alpha. Inside that range, scale and alpha rise in a straight line to 1.0 at the center.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * transform view pager
 *
 */
public class GreetingCardViewPagerTransformer implements HwViewPager.PageTransformer{
    private static final float LOWER_BOUND_SCALE = 0.85f;

    private static final float LOWER_BOUND_ALPHA = 0.4f;

    /**
     * Scale gained from the edge of the range to its center: 1 − 0.85 = 0.15.
     */
    private static final float SCALE_DELTA = 1f - LOWER_BOUND_SCALE;

    private static final float ALPHA_DELTA = 0.6f;

    private static final float START_POSITION = 1f;

    /**
     * The pager position treated as the middle; the active range is centerPosition ± 1.
     */
    public final float centerPosition;

    public GreetingCardViewPagerTransformer(float centerPosition) {
        this.centerPosition = centerPosition;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Worked example with center 0 and position 0.5: distance 0.5, so scale = 0.85 + 0.5 ×
        // 0.15 = 0.925 and alpha = 0.4 + 0.5 × 0.6 = 0.7. At a distance of exactly 1 the formulas
        // give 0.85 and 0.4, which matches the outside branch, so there is no jump.
        if (position < centerPosition - START_POSITION || position > centerPosition + START_POSITION) {
            // keep scale and alpha the same
            page.setScaleX(LOWER_BOUND_SCALE);
            page.setScaleY(LOWER_BOUND_SCALE);
            page.setAlpha(LOWER_BOUND_ALPHA);
        } else {
            // transform the card according to the distance to the center
            float scaleFactor = LOWER_BOUND_SCALE + (START_POSITION - Math.abs(centerPosition - position)) * SCALE_DELTA;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // At the exact center alpha is set straight to 1.
            if (position == centerPosition){
                page.setAlpha(START_POSITION);
            } else {
                float alphaFactor = LOWER_BOUND_ALPHA + (START_POSITION - Math.abs(centerPosition - position)) * ALPHA_DELTA;
                page.setAlpha(alphaFactor);
            }
        }
    }
}
