/*
 * Bundles the activity, toolbar, show flag, icon resource and click listener for one action bar
 * start or end icon, which ActionBarUtil's apply methods read back through the getters when they
 * build the drawable and call the icon service.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.view.View;

import huawei.android.widget.HwToolbar;

/**
 * ActionBarConfiger
 *
 */
public class ActionBarConfiger {

    public Activity activity;

    public HwToolbar toolbar;

    public boolean showIcon;

    /**
     * Starts true and has no setter, so icons are tinted with the app bar icon color unless code
     * writes this public field directly; false selects the untinted CustomVectorDrawable path in
     * createIconDrawable.
     */
    public boolean themeIcon = true;

    public int iconRes;

    public View.OnClickListener listener;

    /**
     * ActionBarConfiger
     *
     * @param activity activity
     * @param toolbar toolbar
     * @param showIcon showIcon
     * @param iconRes iconRes
     * @param listener listener
     */
    public ActionBarConfiger(Activity activity, HwToolbar toolbar, boolean showIcon, int iconRes,
        View.OnClickListener listener) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.showIcon = showIcon;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public HwToolbar getToolbar() {
        return toolbar;
    }

    public boolean getThemeIcon() {
        return themeIcon;
    }

    public boolean getShowIcon() {
        return showIcon;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
