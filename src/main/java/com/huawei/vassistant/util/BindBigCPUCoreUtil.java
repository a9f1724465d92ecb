package com.huawei.vassistant.util;

import android.content.Context;

import com.huawei.vassistant.wakeup.util.BindBigCoreUtil;

/**
 * core binding tool
 *
 */
public class BindBigCPUCoreUtil {
    /**
     * Static-only facade; instances are never created.
     */
    private BindBigCPUCoreUtil() {
    }

    /**
     * init core binding
     *
     * @param context context
     */
    public static void initBinding(Context context) {
        // Every method here passes its argument unchanged to BindBigCoreUtil and adds no logic of
        // its own.
        BindBigCoreUtil.initBinding(context);
    }

    /**
     * do core binding
     *
     * @param isFastWakeup is fast wakeup ui
     */
    public static void bindBigCPUCore(boolean isFastWakeup) {
        BindBigCoreUtil.setBigCoreBinding(isFastWakeup);
    }

    /**
     * do core binding when app becomes foreground or background
     *
     * @param isForeground is activity on foreground
     */
    public static void notifyAppScene(boolean isForeground) {
        BindBigCoreUtil.notifyAppSceneState(isForeground);
    }
}
