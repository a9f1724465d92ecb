package com.huawei.hiscenario;

/**
 * Joins two texts; a null part counts as empty.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }
}
