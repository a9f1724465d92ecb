/*
 * Picks contact rows out of a list container whose children mix label headers and items, keeping
 * only items found under a listed label. The constructor parses the layout and label JSON, then
 * walks the children once in order. Each accepted row goes into mValidItems with a JSON string
 * that maps the current label to the error code from NodeUtil.isValidView.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.util.NodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mm contacts list item filter
 */
public class MmContactsListItemFilter extends BaseListItemFilter {

    private static final String TAG = "MmContactsListItemFilter";

    JSONArray mValidLabels;

    JSONObject mItemLayout;

    public MmContactsListItemFilter(ViewGroup items, String itemLayout, String validLabels) {
        super(items);
        try {
            mItemLayout = new JSONObject(itemLayout);
            mValidLabels = new JSONArray(validLabels);
        } catch (JSONException e) {
            VaLog.i(TAG, "parseParams get JSONException!");
        }
        parseItems();
    }

    /**
     * With no label array nothing is collected. This is also the case when either JSON string
     * fails to parse.
     */
    private void parseItems() {
        if (mValidLabels == null) {
            return;
        }
        boolean isValidLabel = false;
        String currentLabel = "none";

        int ItemsCount = mList.getChildCount();
        for (int index = 0; index < ItemsCount; index++) {
            View curChild = mList.getChildAt(index);
            // An empty label array accepts every section, and it is re-enabled on each child.
            if (mValidLabels.length() == 0) {
                isValidLabel = true;
            }

            StringBuffer errorCode = new StringBuffer();
            if (isValidLabel && isValidItem(index, errorCode)) {
                JSONObject item = new JSONObject();
                try {
                    item.put(currentLabel, errorCode.toString());
                    mValidItems.put(curChild, item.toString());
                } catch (JSONException e) {
                    VaLog.i(TAG, "parseItems get JSONException!");
                }
            } else {
                // A child that is not an accepted item but has text acts as a header. A listed
                // label opens a section and names it, other text closes the section, and an
                // empty-text child changes nothing. With an empty array every row is stored under
                // "none".
                String labelText = NodeUtil.getItemText(curChild);
                if (!TextUtils.isEmpty(labelText)) {
                    // 按label过滤后续的item
                    if (isLabelListed(labelText)) {
                        isValidLabel = true;
                        currentLabel = labelText;
                    } else {
                        isValidLabel = false;
                    }
                }
            }
        }

        VaLog.debug(TAG, "parseItems: mValidItems.size()={}", mValidItems.size());
    }

    private boolean isLabelListed(String labelText) {
        for (int i = 0; i < mValidLabels.length(); i++) {
            if (labelText.equals(mValidLabels.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the base filter check first, then checks the child against mItemLayout; the layout
     * check may write detail into errorCode.
     */
    public boolean isValidItem(int index, StringBuffer errorCode) {
        if (!super.isValidItem(index)) {
            return false;
        }
        return NodeUtil.isValidView(mList.getChildAt(index), mItemLayout, errorCode);
    }
}
