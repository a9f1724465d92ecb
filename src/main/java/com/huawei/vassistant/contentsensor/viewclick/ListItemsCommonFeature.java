/*
 * Counts the children of a list container by class and by height when the object is built, then
 * judges views against those counts. isValidItem accepts a view only if its height equals some
 * child height seen at construction, so layout must already have run when the object is built. The
 * class counts appear only in the debug log.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;
import java.util.Map;

/**
 * find target view by feature
 */
public class ListItemsCommonFeature {
    private static final String TAG = "ListItemsCommonFeature";
    /**
     * Maps each child class to how many children of that class have a positive height.
     */
    private Map<Class, Integer> itemClassMap = new ArrayMap<>();
    /**
     * Maps each positive child height to how many children have it; for heights 120, 120, 80 and 0
     * it holds {120: 2, 80: 1}.
     */
    private Map<Integer, Integer> heightMap = new ArrayMap<>();
    private int itemCount = 0;

    public ListItemsCommonFeature(ViewGroup items) {
        itemCount = items.getChildCount();
        View curChild = null;
        Class itemClass = null;
        int calcHeight = 0;

        // 统计item的实例分类及高度分类个数
        for (int index = 0; index < itemCount; index++) {
            curChild = items.getChildAt(index);
            itemClass = curChild.getClass();
            calcHeight = curChild.getHeight();
            // Children with zero height, such as ones not yet laid out, are left out of both maps,
            // so a zero-height view can never pass isValidItem.
            if (calcHeight > 0) {
                if (!itemClassMap.containsKey(itemClass)) {
                    itemClassMap.put(itemClass, 1);
                } else {
                    itemClassMap.put(itemClass, itemClassMap.get(itemClass) + 1);
                }
                if (!heightMap.containsKey(calcHeight)) {
                    heightMap.put(calcHeight, 1);
                } else {
                    heightMap.put(calcHeight, heightMap.get(calcHeight) + 1);
                }
            }   //if (calcHeight > 0)
        }   //for

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, String.format(Locale.ROOT,
                    "[ListItemsCommonFeature] itemCount = %d"
                            + ", itemClassMap.size = %d"
                            + ", heightMap.size = %d"
                    , itemCount
                    , itemClassMap.size()
                    , heightMap.size()
            ));

            for (Map.Entry<Class, Integer> entry : itemClassMap.entrySet()) {
                VaLog.debug(TAG, "{} : {}", entry, entry.getValue());
            }

            for (Map.Entry<Integer, Integer> tmp : heightMap.entrySet()) {
                VaLog.debug(TAG, "{} : {}", tmp, tmp.getValue());
            }
        }   // if (VaLog.isDebug())
    }

    /**
     * Returns true when the item's current height matches any counted height; with the example
     * map, 80 passes and 100 fails. Class and count are only logged.
     */
    public boolean isValidItem(View item) {
        if (VaLog.isDebug()) {
            VaLog.debug(TAG
                    , "item.getClass() {}, itemClassMap.get(item.getClass()) = {}, itemCount = {}"
                    , item.getClass()
                    , itemClassMap.get(item.getClass())
                    , itemCount
            );
        }

        // 按高度判断是否为ListItem
        return heightMap.containsKey(item.getHeight());
    }
}
