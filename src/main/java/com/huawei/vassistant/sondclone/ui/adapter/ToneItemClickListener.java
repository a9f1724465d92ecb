package com.huawei.vassistant.sondclone.ui.adapter;

import android.view.View;

import com.huawei.vassistant.sondclone.ui.bean.ToneListItemBean;

/**
 * Item click listener
 */
public interface ToneItemClickListener {
    /**
     * item click callback
     *
     * @param position position
     * @param view view
     * @param item current binding data
     */
    void onItemClickListener(int position, View view, ToneListItemBean item);

    /**
     * menu item select callback
     *
     * @param position position
     * @param item current binding data
     * @param menuText selected menu text
     */
    void onMenuItemSelect(int position, ToneListItemBean item, String menuText);
}
