/*
 * Fades and shrinks ViewPager pages as they move off centre. The centred page is fully opaque at
 * full size, neighbours fade linearly toward half alpha, and pages more than one page away sit at
 * half alpha and 90% scale.
 */
package com.huawei.vassistant.sondclone.ui.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 场景布局数据模型缩放效果
 */
public class CustomSoundTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float DEFAULT_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        /*
         * 公式1：页面缩放比例minScale=0.9
         * 公式2：页面透明度范围alpha=0.5~1
         */
        if (position < -1 || position > 1) {
            view.setAlpha(DEFAULT_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 0) {  // [-1, 0]
            view.setAlpha(DEFAULT_ALPHA + (1 - DEFAULT_ALPHA) * (position + 1));  // 透明度
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  // 缩放
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { // (0, 1]
            // Mirror of the left case: position 0.05 gives alpha 0.975 and scale 0.95, and
            // position 1 gives alpha 0.5 and scale 0.9, matching the far-page values so there is
            // no jump at the boundary.
            view.setAlpha(DEFAULT_ALPHA + (1 - DEFAULT_ALPHA) * (1 - position));  // 透明度
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  // 缩放
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
