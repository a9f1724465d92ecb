package com.huawei.ohos.localability;

/**
 * Guards int settings read from system properties.
 */
public final class DefaultIntHelper {
    private DefaultIntHelper() {
    }

    /**
     * The value when it is positive, else the default.
     */
    public static int valueOrDefault(int value, int defaultValue) {
        return value > 0 ? value : defaultValue;
    }
}
