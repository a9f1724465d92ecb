package com.huawei.hiscenario.service;

/**
 * Ends a toString text: the list as text, then the closing suffix.
 */
public final class ListFormatter {
    private ListFormatter() {
    }

    public static String format(StringBuilder builder, Object list, String suffix) {
        return builder.append(list).append(suffix).toString();
    }
}
