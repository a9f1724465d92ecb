package com.huawei.hiscenario.service;

/**
 * Starts a StringBuilder with a text.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
