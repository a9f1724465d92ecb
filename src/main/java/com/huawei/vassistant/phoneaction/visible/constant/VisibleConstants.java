/*
 * Holds keys shared by the visible feature and decides per service type whether an app is
 * supported: ContentSensor accepts any id not in the blocked list, Message accepts only registered
 * ids whose version exceeds the registered minimum, and other types are refused.
 */
package com.huawei.vassistant.phoneaction.visible.constant;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常量
 *
 */
public class VisibleConstants {
    public static final String KEY_FETCH_RESULT = "key_fetch_result";
    /**
     * param
     */
    public static final String PARAM = "params";
    /**
     * rect
     */
    public static final String RECT = "rect";
    /**
     * start point
     */
    public static final String START_POINT = "start";

    public static class Code {
    }

    /**
     * Maps a visible id to a version code that an installed version must strictly exceed.
     */
    public static final Map<String, Long> MIN_VERSIONS = new ArrayMap<>();

    public static final List<String> blockedVisibleIds = new ArrayList<>();

    /**
     * visible 是否支持
     *
     * @param type 类型
     * @param visibleId 应用
     * @param versionCode 版本号
     * @return 是否支持
     */
    public static boolean isVisibleSupported(String type, String visibleId, long versionCode) {
        // 屏蔽列表中的应用不支持ContentSensor
        if ("ContentSensor".equals(type)) {
            // Type strings are compared case-sensitively.
            return !blockedVisibleIds.contains(visibleId);
        }

        // Check if is Message
        if ("Message".equals(type)) {
            // 仅支持已登记且版本高于登记版本的应用
            return MIN_VERSIONS.containsKey(visibleId) && versionCode > MIN_VERSIONS.get(visibleId);
        }
        // Any other type, null included, is unsupported.
        return false;
    }
}
