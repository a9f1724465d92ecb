/*
 * When the item layout holds a "subview_selector" string, runs a SimpleSelector over the whole
 * list container and stores its view-keyed matches as mValidItems. Otherwise the base filter's
 * items remain.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;

import org.json.JSONObject;

/**
 * sub view list item filter
 */
class SubViewListItemFilter extends BaseListItemFilter {

    private static final String TAG = "SubViewListItemFilter";
    private IvSelector mSelector;

    public SubViewListItemFilter(ViewGroup items, JSONObject itemLayout) {
        super(items);
        if (itemLayout != null && itemLayout.has("subview_selector")) {
            mSelector = new SimpleSelector(itemLayout.optString("subview_selector"));
            mValidItems = mSelector.exec(mList);
            if (mValidItems != null) {
                VaLog.debug(TAG, "size: {}", mValidItems.size());
            }
        }
    }
}
