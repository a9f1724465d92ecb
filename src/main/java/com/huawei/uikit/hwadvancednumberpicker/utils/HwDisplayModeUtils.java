package com.huawei.uikit.hwadvancednumberpicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Utility of display mode
 */
public class HwDisplayModeUtils {
    private static final String TAG = "HwDisplayModeUtils";

    private HwDisplayModeUtils() {
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Returns null when the
     * chain ends in a non-wrapper context, such as an application context.
     */
    private static Activity getActivityFromContext(Context context) {
        if (null == context) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Check whether activity in multi-window mode
     *
     * @param context context
     * @return true if in multi-window mode
     */
    public static boolean isAppInMultiWindow(Context context) {
        boolean isMultiWindow = false;
        if (null == context) {
            return false;
        }
        // Activity.isInMultiWindowMode exists only from API 24, so older devices always report
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Activity currentActivity = getActivityFromContext(context);
            if (null != currentActivity) {
                isMultiWindow = currentActivity.isInMultiWindowMode();
            }
        }
        return isMultiWindow;
    }
}
