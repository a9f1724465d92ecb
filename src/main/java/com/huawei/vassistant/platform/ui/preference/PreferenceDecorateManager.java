/*
 * Bundles the background, divider and child-view helpers for one preference. initAttributes passes
 * the constructor's XML attributes to the background and divider helpers, and decorateView applies
 * all three helpers to a bound holder in the order background, divider, child views. Each manager
 * owns its own helper instances, so flags such as divider visibility belong to a single
 * preference.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * preference解析xml属性，设置背景、分割线及子View的属性
 */

public class PreferenceDecorateManager {

    public PreferenceBackgroundDecorate backgroundDecorate = new PreferenceBackgroundDecorate();

    public PreferenceDividerDecorate dividerDecorate = new PreferenceDividerDecorate();

    public PreferenceChildViewHandler childViewHandler = new PreferenceChildViewHandler();

    public PreferenceChildViewHandler getChildViewHandler() {
        return childViewHandler;
    }

    public PreferenceDividerDecorate getDividerDecorate() {
        return dividerDecorate;
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        backgroundDecorate.loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        dividerDecorate.loadAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void decorateView(Preference preference, PreferenceViewHolder holder) {
        // Switch preferences get the non-normal background variant; every other preference gets
        // the normal one.
        backgroundDecorate.applyBackground(preference, holder,
            !(preference instanceof BaseSwitchPreference));
        // This call may switch the divider flag off for good when the item is the last one in its
        // category.
        dividerDecorate.bindDivider(preference, holder);
        childViewHandler.bindView(preference, holder);
    }

}
