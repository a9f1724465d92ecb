/*
 * Lottie animation view using the same square sizing rule: the side is its measured height, cut to
 * 80% when VaUtils reports phone landscape and capped by maxHeight. If that height is not
 * positive, the measured width is kept.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * 字幕动态效果View
 *
 */
public class CaptionLottieView extends LottieAnimationView {
    /**
     * -1 means no cap; there is no setter, so callers assign the field directly.
     */
    public int maxHeight = -1;

    public CaptionLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean isLandscape = VaUtils.isPhoneLandscape();
        int measuredHeight = getMeasuredHeight();
        // A measured height of 250 in landscape gives (int) 200.0 = 200, so the view measures
        // 200x200.
        int height = isLandscape ? (int) (measuredHeight * 0.8f) : measuredHeight;
        if (maxHeight != -1 && height > maxHeight) {
            height = maxHeight;
        }
        int measuredWidth = getMeasuredWidth();
        int width = height > 0 ? height : measuredWidth;
        setMeasuredDimension(width, height);
    }
}
