/*
 * Screen and window helpers for the transcription UI. A tablet flag is read once from a system
 * property when the class loads. Other helpers give the display density and the window size in
 * pixels, falling back to display metrics, and hit-test a touch against a view's on-screen bounds.
 * ScaleMode only declares four modes.
 */
package com.huawei.vassistant.transcription.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.VaLog;

public class ScreenUtils {
    public static final boolean isTablet;

    static {
        // Runs once at class initialisation. The flag is true only when the property equals
        // "tablet" exactly; a missing property gives "" and so false.
        isTablet = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""));
    }

    public enum ScaleMode {
        NORMAL,
        SUPER_LARGE_MODE_1,
        SUPER_LARGE_MODE_2,
        SUPER_LARGE_MODE_3
    }

    public static Float getDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the whole physical display, not the app window. If the service is
        // not a WindowManager, dm keeps its fresh, unfilled state.
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        }
        return dm.density;
    }
    /**
     * 获取窗口宽度
     */
    public static int getWindowWidth(Activity activity) {
        if (activity == null) {
            VaLog.i("ScreenUtils", "getWindowWidth, activity can not be null!");
            return -1;
        }
        // A window sized MATCH_PARENT (-1) or WRAP_CONTENT (-2) has no pixel width here, so the
        // value falls back to the display width. The method returns -1 for a null activity or
        // missing metrics, and callers must tell that apart from a real width.
        int windowWidth = activity.getWindow().getAttributes().width;
        if (windowWidth <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            if (dm == null) {
                VaLog.i("ScreenUtils", "getDisplayMetrics failed!");
                return -1;
            }
            windowWidth = dm.widthPixels;
        }
        VaLog.verbose("ScreenUtils", "windowWidth : $windowWidth");
        return windowWidth;
    }
    /**
     * 获取窗口高度
     */
    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            VaLog.i("ScreenUtils", "getWindowWidth, activity can not be null!");
            return -1;
        }
        // As for the width: a MATCH_PARENT or WRAP_CONTENT height falls back to the display
        // height, and -1 signals a null activity or missing metrics.
        int windowHeight = activity.getWindow().getAttributes().height;
        if (windowHeight <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            if (dm == null) {
                VaLog.i("ScreenUtils", "getDisplayMetrics failed!");
                return -1;
            }
            windowHeight = dm.heightPixels;
        }
        VaLog.verbose("ScreenUtils", "windowWidth : $windowWidth");
        return windowHeight;
    }

    public static boolean isTouchOutsideView(View view, MotionEvent ev) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        int viewX = location[0];
        int viewY = location[1];

        // Raw coordinates are screen-relative, matching getLocationOnScreen. The comparisons are
        // strict, so a touch exactly on an edge counts as outside. Example: for a view at x=100
        // with width 50, rawX 100 or 150 is outside and 120 is inside, if y is also inside.
        return !(ev.getRawX() > viewX && ev.getRawX() < (viewX + view.getWidth())
                && ev.getRawY() > viewY && ev.getRawY() < (viewY + view.getHeight()));
    }
}
