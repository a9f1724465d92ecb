/*
 * Maps the current tone color to a raw ring sound through a fixed four-entry table, falling back
 * to ring_vivid_0.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.R;

import java.util.Map;

public class RingResourceUtil {
    public static final Map<Integer, Integer> ringResourceMap;
    static {
        ringResourceMap = new ArrayMap<>(4);
        ringResourceMap.put(0, R.raw.ring_vivid_0);
        ringResourceMap.put(1, R.raw.ring_vivid_1);
        ringResourceMap.put(3, R.raw.ring_vivid_3);
        ringResourceMap.put(4, R.raw.ring_vivid_4);
    }

    public static int getRingResId() {
        // "1" is the default passed to ToneUtils. A key with no entry in the table, such as 2,
        // gives ring_vivid_0.
        return ringResourceMap.getOrDefault(ToneUtils.getCurrentToneColor("1"), R.raw.ring_vivid_0);
    }
}
