/*
 * Filters rapid repeated item clicks so that subclasses receive at most one click per 500 ms
 * window through onDebouncedItemClick.
 */
package com.huawei.hiscenario;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Quick click.
 */
public abstract class DebouncedItemClickListener implements OnItemClickListener {
    /**
     * Starts at 0, so the first click always passes; only handled clicks update it, so ignored
     * clicks do not extend the window.
     */
    public long lastClickTime;

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        long now = System.currentTimeMillis();
        // Clicks within 500ms of the last handled click are ignored.
        if(now - lastClickTime > 500) {
            onDebouncedItemClick(adapter, view, position);
            lastClickTime = now;
        }
    }

    public abstract void onDebouncedItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
}
