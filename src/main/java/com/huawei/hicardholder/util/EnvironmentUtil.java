/*
 * Holds process-wide helpers for the card holder: a shared background executor and a context
 * wrapped in a named theme resource when that resource exists. setHolderContext builds and stores
 * the themed context that getThemeContext() later returns. getThemeContext(Context) builds a fresh
 * one on each call without storing it.
 */
package com.huawei.hicardholder.util;

import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * context util
 *
 */
public class EnvironmentUtil {
    private static final String TAG = "EnvironmentUtil";

    private static final String STYLE_THEME_EMUI = "androidhwext:style/Theme.Emui";

    // 1 second
    private static final long KEEP_ALIVE_TIME = 1000L;

    private static final int CORE_POOL_SIZE = 1;

    private static final int MAX_IMUM_POOL_SIZE = CORE_POOL_SIZE + 1;

    /**
     * The queue has no bound, so ThreadPoolExecutor never starts threads beyond the single core
     * thread. Tasks wait in the queue and run one at a time in submission order, and
     * KEEP_ALIVE_TIME never takes effect.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_IMUM_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private static Context sThemeContext;

    private EnvironmentUtil() {

    }

    /**
     * initialize theme context
     *
     * @param context context
     * @return context2
     */
    private static Context buildContext(Context context) {
        int theme = 0;
        if (context == null) {
            Log.w(TAG, "buildContext -> Context is null");
            return context;
        }
        if (context.getResources() != null) {
            // getIdentifier returns 0 when the theme resource does not exist, and in that case the
            // original context is returned without a wrapper.
            theme = context.getResources().getIdentifier(STYLE_THEME_EMUI, null, null);
        }
        Context themeContext = context;
        if (theme != 0) {
            themeContext = new ContextThemeWrapper(context, theme);
        }
        return themeContext;
    }

    public static Context getThemeContext() {
        // Returns null until setHolderContext has been called with a non-null context.
        return sThemeContext;
    }

    public static Executor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    private static void initThemeContext(Context context) {
        sThemeContext = buildContext(context);
    }

    public static void setHolderContext(Context context) {
        if (context == null) {
            Log.w(TAG, "setHolderContext -> Context is null");
            return;
        }
        EnvironmentUtil.initThemeContext(context);
    }

    /**
     * initialize theme context.
     *
     * @param context context
     * @return result
     */
    public static Context getThemeContext(Context context) {
        return buildContext(context);
    }
}
