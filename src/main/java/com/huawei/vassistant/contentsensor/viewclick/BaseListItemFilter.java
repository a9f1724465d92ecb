package com.huawei.vassistant.contentsensor.viewclick;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.contentsensor.util.NodeUtil;

import java.util.LinkedHashMap;

/**
 * Subclasses fill mValidItems in list order; Command picks an entry by its index, so insertion
 * order matters.
 */
public abstract class BaseListItemFilter {
    ViewGroup mList;

    LinkedHashMap<View, String> mValidItems;

    public BaseListItemFilter(ViewGroup list) {
        mList = list;
        mValidItems = new LinkedHashMap<>();
    }

    public static class ListItemFilterFactory {
        public static BaseListItemFilter create(String im, ViewGroup listView,
                String itemLayout, String validLabels) {
            // Exact, case-sensitive match; any other value, including null, selects the Mm filter.
            if ("qq".equals(im)) {
                return new QqContactsListItemFilter(listView, itemLayout);
            }
            return new MmContactsListItemFilter(listView, itemLayout, validLabels);
        }
    }

    public LinkedHashMap<View, String> getValidItems() {
        return mValidItems;
    }

    /**
     * A position is valid when NodeUtil reports a non-negative item type.
     */
    public boolean isValidItem(int position) {
        return NodeUtil.getListItemType(mList, position) >= 0;
    }
}
