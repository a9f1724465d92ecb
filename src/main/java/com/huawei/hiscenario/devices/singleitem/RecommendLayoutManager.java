package com.huawei.hiscenario.devices.singleitem;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of the recommended scenes; it never scrolls itself, the page's scroll view does.
 */
public class RecommendLayoutManager extends GridLayoutManager {
    public RecommendLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
