package com.huawei.hiscenario.service;

/**
 * Appends a value and a closing text to a builder and gives the whole text.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(StringBuilder builder, Object value, String end) {
        return builder.append(value).append(end).toString();
    }
}
