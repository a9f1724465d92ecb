/*
 * A RecyclerView whose height is measured against an AT_MOST limit far above any screen size, so
 * it grows to fit all its content instead of its parent's height.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * RecyclerView禁止滑动实体
 *
 */
public class ScrollDisabledRecyclerView extends RecyclerView {
    public ScrollDisabledRecyclerView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The incoming height spec is discarded, and the width spec is passed on unchanged.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
