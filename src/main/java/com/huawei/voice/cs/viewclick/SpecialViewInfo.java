/*
 * Immutable holder pairing a special view with an item view and an integer type, all fixed at
 * construction.
 */
package com.huawei.voice.cs.viewclick;

import android.view.View;

/**
 * Special view info
 *
 */
public class SpecialViewInfo {
    private final int mType;
    private final View mSpecialView;
    private final View mItemView;

    public SpecialViewInfo(View special, View item, int type) {
        mType = type;
        mSpecialView = special;
        mItemView = item;
    }

    public View getItemView() {
        return mItemView;
    }

    public View getSpecialView() {
        return mSpecialView;
    }

    public int getType() {
        return mType;
    }
}
