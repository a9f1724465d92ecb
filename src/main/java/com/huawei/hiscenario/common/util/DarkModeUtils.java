package com.huawei.hiscenario.common.util;

import android.text.TextUtils;

import com.huawei.hiscenario.util.ParaseUrlUtil;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * Dark mode of the phone, and the dark variant of a card logo (the same file name with "_dark"
 * before the extension, next to the light one).
 */
public final class DarkModeUtils {
    private static final String DARK_SUFFIX = "_dark";

    private DarkModeUtils() {
    }

    public static boolean isDarkMode() {
        return ScreenUtils.getInstance().isDarkMode();
    }

    public static String transToLogoDark(String logo) {
        if (TextUtils.isEmpty(logo)) {
            return logo;
        }
        String name = ParaseUrlUtil.getNameFromUrl(logo);
        int dot = name.lastIndexOf('.');
        String darkName = dot < 0 ? name + DARK_SUFFIX : name.substring(0, dot) + DARK_SUFFIX + name.substring(dot);
        return ParaseUrlUtil.getUrlPrefix(logo.split("\\?")[0]) + darkName;
    }
}
