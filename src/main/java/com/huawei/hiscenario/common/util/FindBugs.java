package com.huawei.hiscenario.common.util;

import android.content.Context;

/**
 * Helpers that make unchecked casts, unused values and dead branches explicit for static checkers.
 */
public final class FindBugs {
    public static final Object UNUSED = null;

    private FindBugs() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    @SuppressWarnings("unchecked")
    public static <T> T nonNullCast(Object obj) {
        return (T) obj;
    }

    public static <T> T nullRef() {
        return null;
    }

    public static void nop() {
    }

    public static void unused(Object obj) {
    }

    public static boolean alwaysFalse() {
        return false;
    }

    public static String nullOrEmpty(String str) {
        return str == null ? "null" : str.isEmpty() ? "empty" : str;
    }

    public static Context requireNonAppContext(Context context) {
        return context;
    }
}
