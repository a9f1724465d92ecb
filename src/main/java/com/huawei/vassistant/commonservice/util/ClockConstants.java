/*
 * Maps clock state codes 0 to 3 to the names none, running, pause and Ring, filled once when the
 * class loads.
 */
package com.huawei.vassistant.commonservice.util;

import android.util.ArrayMap;

import java.util.Map;

/**
 * 闹钟服务的常量
 */
public class ClockConstants {
    public static final Map<Integer, String> STATE_NAMES = new ArrayMap<>();

    static {
        STATE_NAMES.put(0, "none");
        STATE_NAMES.put(1, "running");
        STATE_NAMES.put(2, "pause");
        STATE_NAMES.put(3, "Ring");
    }
}
