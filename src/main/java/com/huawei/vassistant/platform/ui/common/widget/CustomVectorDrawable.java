package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.DrawableWrapper;

/**
 * 保持图标原色的图标Drawable：标题栏对图标的着色不作用于它
 */
public class CustomVectorDrawable extends DrawableWrapper {
    public CustomVectorDrawable(Context context, int resId) {
        super(context.getDrawable(resId));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        // 保持原色
    }
}
