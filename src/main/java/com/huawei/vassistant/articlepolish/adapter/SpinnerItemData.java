/*
 * Holds the label and drawable resource of one spinner row; an iconRes of 0 makes
 * StyleSpinnerAdapter show the row without an icon.
 */
package com.huawei.vassistant.articlepolish.adapter;

import androidx.annotation.DrawableRes;

/**
 * 下拉列表数据项
 */
public class SpinnerItemData {
    public String text;

    @DrawableRes
    public int iconRes;

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }
}
