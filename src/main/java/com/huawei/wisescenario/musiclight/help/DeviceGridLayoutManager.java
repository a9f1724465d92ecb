/*
 * A GridLayoutManager whose vertical scrolling can be switched off through setScrollEnabled; it
 * can only narrow the parent's answer and never turns on scrolling the parent would refuse.
 */
package com.huawei.wisescenario.musiclight.help;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 可禁止纵向滑动的网格布局管理器
 *
 */
public class DeviceGridLayoutManager extends GridLayoutManager {
    public boolean scrollEnabled = true;

    public DeviceGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        if (!scrollEnabled) {
            return false;
        }
        return super.canScrollVertically();
    }
}
