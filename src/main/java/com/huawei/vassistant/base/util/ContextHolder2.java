package com.huawei.vassistant.base.util;

import android.content.Context;

/**
 * Contexts of the reader SDK's UI side: the one it was given, and the application context its
 * activity and service fill in. getContext falls back to the application context.
 */
public final class ContextHolder2 {
    private static volatile Context context;

    private static volatile Context appContext;

    private ContextHolder2() {
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }

    public static Context getContext() {
        return context != null ? context : appContext;
    }

    public static void setAppContext(Context newContext) {
        appContext = newContext;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
