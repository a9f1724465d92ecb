package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import com.huawei.vassistant.xiaoyiapp.bean.creative.StyleItem;

/**
 * Creative style callback interface
 *
 */
public interface CreativeStyleCallback {
    /**
     * View style detail.
     *
     * @param styleItem styleItem
     */
    void viewStyleDetail(StyleItem styleItem);
}
