package com.huawei.hiscenario;

/**
 * Starts a StringBuilder with a text.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static StringBuilder create(Object text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder from(Object text) {
        return create(text);
    }

    public static StringBuilder wrap(Object text) {
        return create(text);
    }

    public static StringBuilder newBuilder(Object text) {
        return create(text);
    }
}
