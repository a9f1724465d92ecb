/*
 * ImageView that stays fully opaque: every setAlpha call applies 1.0 instead of the requested
 * value.
 */
package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 忽略透明度设置、始终不透明的图像
 */
public class NoAlphaImageView extends ImageView {
    public NoAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(1.0f);
    }
}
