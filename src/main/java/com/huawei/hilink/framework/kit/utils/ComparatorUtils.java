package com.huawei.hilink.framework.kit.utils;

/**
 * Null-safe string comparison: null sorts before any string.
 */
public final class ComparatorUtils {
    private ComparatorUtils() {
    }

    public static int compare(String one, String other) {
        if (one == null) {
            return other == null ? 0 : -1;
        }
        return other == null ? 1 : one.compareTo(other);
    }
}
