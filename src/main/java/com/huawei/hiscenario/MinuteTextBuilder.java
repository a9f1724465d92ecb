package com.huawei.hiscenario;

/**
 * Starts the text of a time value with its number, for a unit to be appended.
 */
public final class MinuteTextBuilder {
    private MinuteTextBuilder() {
    }

    public static StringBuilder of(int value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder build(int value) {
        return of(value);
    }

    public static StringBuilder builderOf(int value) {
        return of(value);
    }

    public static StringBuilder newBuilder(int value) {
        return of(value);
    }

    public static StringBuilder create(int value) {
        return of(value);
    }

    public static StringBuilder formatNumber(int value) {
        return of(value);
    }
}
