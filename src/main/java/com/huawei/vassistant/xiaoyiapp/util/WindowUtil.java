/*
 * Helpers for the Activity window: building layout params that extend content behind the system
 * bars, reading a framework string resource by reflection to detect a display cutout, reading the
 * notch-hiding setting, coloring the navigation bar and measuring the window. Each method is
 * static and stateless, and each returns a neutral value (false, -1 or an empty string) when given
 * a null context or activity, instead of throwing. isNotch depends on getSystemString, so changing
 * what that method returns on failure changes notch detection too.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Field;

public class WindowUtil {
    private static final String TAG = "WindowUtil";

    /**
     * Returns fresh params that carry only flags, so callers must copy these flags onto their own
     * window attributes.
     */
    public static WindowManager.LayoutParams getNotchLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The system property defaults to false when unset, so only a device that sets it takes
        // the first branch before Android Q.
        boolean rootOnlyConfig = SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
        // Above P, meaning API 29 and up, the window draws its own bar backgrounds. Older devices
        // without the property use translucent status and navigation bars instead.
        if (rootOnlyConfig || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        return layoutParams;
    }

    /**
     * Resolves a public static field on the named class, for example an entry in
     * com.android.internal.R$string, to a resource id and loads that string. It returns "" for
     * missing arguments but null when reflection or number parsing fails, and callers using
     * TextUtils.isEmpty treat both the same.
     */
    public static String getSystemString(Context context, String className, String filedName) {
        if (context == null || TextUtils.isEmpty(className) || TextUtils.isEmpty(filedName)) {
            VaLog.error(TAG, "getSystemString param is null");
            return "";
        }

        String value;
        try {
            Class<?> clazz = Class.forName(className);
            Field f = clazz.getField(filedName);
            // The field is static, so get(null) reads it without an instance. Its value is passed
            // through toString and parseInt to get the int id.
            int id = Integer.parseInt(f.get(null).toString());
            Resources resources = context.getResources();
            value = resources.getString(id);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException
                | NumberFormatException e) {
            return null;
        }
        VaLog.d(TAG, "getSystemString: className = {}, filedName = {}", className, filedName);
        return value;
    }

    public static boolean isNotch(Context context) {
        if (context == null) {
            VaLog.i(TAG, "isNotch --> context is null!");
            return false;
        }
        // A device whose framework cutout string is empty, or whose field cannot be read, counts
        // as having no notch.
        String hasNotchInScreen = getSystemString(context, "com.android.internal.R$string", "config_mainBuiltInDisplayCutout");
        return !TextUtils.isEmpty(hasNotchInScreen);
    }

    public static boolean isHideNotchSetting(Context context) {
        if (context == null) {
            VaLog.i(TAG, "isHideNotchSetting --> context is null!");
            return false;
        }
        // Only the stored value 1 means hidden. An absent key defaults to 0, which gives false.
        int result = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
        return result == 1;
    }

    public static void setNavigationBarColor2(Activity activity, int color) {
        if (activity == null) {
            VaLog.d(TAG, "SetNavigationBarColor activity is null");
            return;
        }

        // On API 29 and up, a fully transparent color such as 0x00FFFFFF would otherwise let the
        // system add a contrast scrim, so enforcement is turned off first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Color.alpha(color) == 0) {
            activity.getWindow().setNavigationBarContrastEnforced(false);
        }
        activity.getWindow().setNavigationBarColor(color);
    }

    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            VaLog.i(TAG, "getWindowHeight, activity can not be null!");
            return -1;
        }
        int windowHeight = activity.getWindow().getAttributes().height;
        // Attribute height is often MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixels, so
        // any value up to 0 falls back to the display height. An explicit 800 is returned
        // unchanged.
        if (windowHeight <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            if (metrics == null) {
                VaLog.i(TAG, "getWindowHeight getDisplayMetrics failed!");
                return -1;
            }
            windowHeight = metrics.heightPixels;
        }
        VaLog.debug(TAG, "getWindowHeight : getWindowHeight");
        return windowHeight;
    }

    public static int getWindowWidth(Activity activity) {
        if (activity == null) {
            VaLog.i(TAG, "getWindowWidth, activity can not be null!");
            return -1;
        }

        // Same fallback as for height: a non-positive attribute width is replaced with the display
        // width in pixels.
        int windowWidth = activity.getWindow().getAttributes().width;
        if (windowWidth <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            if (metrics == null) {
                VaLog.i(TAG, "getWindowWidth getDisplayMetrics failed!");
                return -1;
            }
            windowWidth = metrics.widthPixels;
        }
        VaLog.debug(TAG, "getWindowWidth : getWindowWidth");
        return windowWidth;
    }
}
