package com.huawei.hiassistant.platform.base.util;

/**
 * 数字解析：解析失败时记日志并返回默认值
 */
public class NumberUtil {
    private NumberUtil() {
    }

    public static int parseInt(String src, int defVal, String tag) {
        try {
            return Integer.parseInt(src);
        } catch (NumberFormatException e) {
            KitLog.warn(tag, "parseInt NumberFormatException");
            return defVal;
        }
    }

    public static long parseLong(String src, long defVal, String tag) {
        try {
            return Long.parseLong(src);
        } catch (NumberFormatException e) {
            KitLog.warn(tag, "parseLong NumberFormatException");
            return defVal;
        }
    }

    public static short parseShort(String src, short defVal, String tag) {
        try {
            return Short.parseShort(src);
        } catch (NumberFormatException e) {
            KitLog.warn(tag, "parseShort NumberFormatException");
            return defVal;
        }
    }
}
