/*
 * Keeps one process-wide orientation value and applies it to activities: tablets follow the stored
 * value, landscape or portrait, while phones are always held in portrait.
 */
package com.huawei.vassistant.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.huawei.vassistant.util.VAUtils;

/**
 * 方向控制类
 */
public class VAOrientationControlSetting {
    /**
     * Starts at 0, which is not ORIENTATION_LANDSCAPE, so tablets get portrait until a value is
     * set.
     */
    private static int sOrientation;

    public static void setOrientation(int oritentation) {
        sOrientation = oritentation;
    }

    /**
     * 设置方向
     */
    public static void setOrientation(Activity activity) {
        if (VAUtils.isTablet()) {
            if (sOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }
}
