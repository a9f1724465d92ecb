/*
 * Nested scroll view that, once inflated from XML, asks CropViewUtils to give it a rounded top
 * rectangle; the three constructors only forward to NestedScrollView.
 */
package com.huawei.hiscenario.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.huawei.hiscenario.common.view.blur.CropViewUtils;

/**
 * 自定义背景嵌套滚动布局
 *
 */
public class CustomBackgroundNestedScrollView extends NestedScrollView {
    public CustomBackgroundNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomBackgroundNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBackgroundNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the parent's inflate handling. Android calls onFinishInflate only for XML
        // inflation, so an instance built in code does not get this rounding.
        CropViewUtils.setTopRoundRect(this);
    }
}
