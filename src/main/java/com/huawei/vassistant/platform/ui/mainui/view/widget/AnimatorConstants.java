package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * 动效曲线常量
 */
public class AnimatorConstants {
    /**
     * 标准曲线
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.2f, 0f, 0.2f, 1f);

    public static final Interpolator STANDARD_INTERPOLATOR = DEFAULT_INTERPOLATOR;

    public static final Interpolator INTERPOLATOR = DEFAULT_INTERPOLATOR;

    public static final Interpolator ANIM_COMMON = DEFAULT_INTERPOLATOR;

    public static final Interpolator PATH_INTERPOLATOR = DEFAULT_INTERPOLATOR;

    public static final Interpolator SLIDE_INTERPOLATOR = DEFAULT_INTERPOLATOR;

    public static final Interpolator TRANSLATE_INTERPOLATOR = DEFAULT_INTERPOLATOR;

    public static final Interpolator BAR_INTERPOLATOR = DEFAULT_INTERPOLATOR;

    /**
     * 透明度曲线
     */
    public static final Interpolator ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    public static final Interpolator FADE_INTERPOLATOR = ALPHA_INTERPOLATOR;

    /**
     * 渐显曲线
     */
    public static final Interpolator FADE_IN_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    private AnimatorConstants() {
    }
}
