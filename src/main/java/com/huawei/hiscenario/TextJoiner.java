package com.huawei.hiscenario;

/**
 * Joins texts end to end, without a separator.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(String... parts) {
        return BuilderConcat.appendToString(new StringBuilder(), parts);
    }
}
