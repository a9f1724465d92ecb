/*
 * Passes each child of a list container that passes the base filter, in child order, to
 * NodeUtil.getQqContacts, together with the parsed item layout and mValidItems.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.util.NodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QqContactsListItemFilter extends BaseListItemFilter {

    private static final String TAG = "QqContactsListItemFilter";

    private JSONObject mItemLayout;

    public QqContactsListItemFilter(ViewGroup items, String itemLayout) {
        super(items);
        try {
            // If the layout string fails to parse, mItemLayout stays null and parseItems still
            // runs with it.
            mItemLayout = new JSONObject(itemLayout);
        } catch (JSONException e) {
            VaLog.i(TAG, "parseParams get JSONException!");
        }
        parseItems();
    }

    private void parseItems() {
        int ItemsCount = mList.getChildCount();
        for (int index = 0; index < ItemsCount; index++) {
            VaLog.debug(TAG, "getQqContacts view = {}", mList.getChildAt(index));
            if (isValidItem(index)) {
                NodeUtil.getQqContacts(mList.getChildAt(index), mItemLayout, mValidItems);
            }
        }

        VaLog.debug(TAG, "parseItems: mValidItems.size()={}", mValidItems.size());
    }
}
