package com.huawei.hiscenario;

/**
 * Joins two texts into one, as used for cache keys such as id + "_card" and for titles.
 */
public final class CacheKeyBuilder {
    private CacheKeyBuilder() {
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    public static String build(Object first, Object second) {
        return concat(first, second);
    }

    public static String cacheOf(Object first, Object second) {
        return concat(first, second);
    }

    public static String append(Object first, Object second) {
        return concat(first, second);
    }
}
