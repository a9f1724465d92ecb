package com.huawei.hiscenario;

/**
 * Starts a StringBuilder with a text followed by a separator.
 */
public final class PrefixedStringBuilder {
    private PrefixedStringBuilder() {
    }

    public static StringBuilder of(Object prefix, String separator) {
        return new StringBuilder().append(prefix).append(separator);
    }

    public static StringBuilder create(Object prefix, String separator) {
        return of(prefix, separator);
    }

    public static StringBuilder newBuilder(Object prefix, String separator) {
        return of(prefix, separator);
    }

    public static StringBuilder prefixed(Object prefix, String separator) {
        return of(prefix, separator);
    }

    public static StringBuilder join(Object prefix, String separator) {
        return of(prefix, separator);
    }
}
