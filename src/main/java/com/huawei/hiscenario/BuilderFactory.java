package com.huawei.hiscenario;

/**
 * A builder that starts with the given text (none when null).
 */
public final class BuilderFactory {
    private BuilderFactory() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start == null ? "" : start);
    }
}
