package com.huawei.vassistant.base.util;

import android.content.Context;

/**
 * The context the reader SDK was started with (ReaderAbility.init).
 */
public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }

    public static Context getContext() {
        return context;
    }
}
