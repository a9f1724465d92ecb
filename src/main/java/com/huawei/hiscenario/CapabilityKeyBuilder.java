package com.huawei.hiscenario;

/**
 * Joins a prefix and a value into one text (capability keys, zero-padded date parts, labels).
 */
public final class CapabilityKeyBuilder {
    private CapabilityKeyBuilder() {
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }
}
