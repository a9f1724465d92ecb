package com.huawei.hiscenario;

/**
 * Appends a value and a closing text to a builder and gives the whole text, as in
 * "Params(a=1, b=" + b + ")".
 */
public final class TextAppender {
    private TextAppender() {
    }

    public static String appendToString(StringBuilder builder, Object value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String appendAndClose(StringBuilder builder, Object value, String end) {
        return appendToString(builder, value, end);
    }

    public static String append(StringBuilder builder, Object value, String end) {
        return appendToString(builder, value, end);
    }
}
