package com.huawei.vassistant.util;

import android.view.View;

/**
 * the util class is used to set the background and get orientation information.
 */
public class OrientationUtil {
    // The flag to indicate whether the screen is in the orientation mode.
    private static boolean isSupportOrientation = true;

    /**
     * Return the isSupportOrientation value.
     * @return the value of isSupportOrientation.
     */
    public static boolean isSupportOrientation() {
        return isSupportOrientation;
    }

    /**
     * Set the value of isSupportOrientation.
     * @param flag supporting orientation mode.
     */
    public static void setSupportOrientation(boolean flag) {
        // This is static state, so the change applies to every later call in the process.
        isSupportOrientation = flag;
    }

    /**
     * set the background for the view in corresponding model.
     * @param root: the root layout of the whole screen.
     * @param layoutId: the id of the view.
     * @param defaultDrawable: the drawable used when orientation is not supported.
     * @param landscapeDrawable: the drawable used when orientation is supported.
     */
    public static void setViewBackgroundOrientation(
            View root, int layoutId, int defaultDrawable, int landscapeDrawable) {
        View background = null;
        if (root != null) {
            background = root.findViewById(layoutId);
        }
        if (background != null) {
            // Both lookups are null-guarded, so a missing root or id leaves the view untouched.
            background.setBackgroundResource(isSupportOrientation() ? landscapeDrawable : defaultDrawable);
        }
    }
}
