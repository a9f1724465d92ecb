/*
 * Static helpers that measure the screen and window for layout: dp conversion, system bar heights,
 * grid column counts, suggested content width and aspect-ratio checks. Most methods return 0,
 * false or the default column count when given a null context or activity instead of throwing.
 * Each method reads display values on its own, and no state is shared between them.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

/**
 * screen pixelutils
 *
 *
 */
public class ScreenSizeUtil {
    private static final int DEFAULT_COLUMN_COUNT = 4;
    /**
     * Bounds for isScreenRatioStandard: 7/8 is 0.875 and 8/7 is about 1.1429.
     */
    private static final float SEVEN_EIGHTH = 7 / 8f;
    private static final float EIGHT_SEVENTH = 8 / 7f;

    /**
     * 判断窗口是否非全屏
     *
     * @param activity activity
     * @return true表示窗口未设置全屏标志
     */
    public static boolean isNotFullscreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        // A null activity counts as fullscreen, returning false.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * 根据手机的分辨率将dp的单位转成px（像素）
     *
     * @param dpValue dpValue
     * @param context context
     * @return int
     */
    public static int dpToPx(float dpValue, Context context) {
        if (context != null) {
            // The cast truncates toward zero: 10.5dp at density 3 gives 31.5 and returns 31.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * 功能描述: 适配不同的手机，才能得到准确的statusBarHeight
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context == null) {
            return statusBarHeight;
        }
        // Looks up the platform dimension by name at run time; a result of 0 means it was not
        // found, leaving the height 0.
        int dimenId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (dimenId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        }
        return statusBarHeight;
    }

    /**
     * get suggest width
     *
     * @param columnCount columnCount
     * @param activity activity
     * @return width
     */
    public static int getSuggestWidth(int columnCount, Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        int width = layoutParams.width;
        int height = layoutParams.height;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        // A width of 0 or below covers an unspecified size and the MATCH_PARENT and WRAP_CONTENT
        // constants, none of which is a pixel size, so the whole display is measured instead.
        if (width <= 0) {
            // 窗口未指定宽度时使用屏幕尺寸
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        }
        HwColumnSystem system = new HwColumnSystem(activity, columnCount);
        VaLog.d("ScreenSizeUtil", "getSuggestWidth width:{} height: {}", width, height);
        // The column system needs the window size and density before it can report a width; the
        // returned value is whatever it computes for the given column count.
        system.updateConfigation(activity, width, height, displayMetrics.density);
        return system.getSuggestWidth();
    }

    /**
     * get action bar height
     *
     * @param context context
     * @return int
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * get column count
     *
     * @param context context
     * @return int
     */
    public static int getColumnCount(Context context) {
        if (context == null) {
            return DEFAULT_COLUMN_COUNT;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Breakpoints are in dp scaled by density: a 2200px-wide display at density 2.5 is 880dp
        // and gets 12 columns; 1080px at density 3 is 360dp and gets the default 4.
        if (Float.valueOf(displayMetrics.widthPixels) >= 840 * displayMetrics.density) {
            return 12;
        }
        if (Float.valueOf(displayMetrics.widthPixels) >= 600 * displayMetrics.density) {
            return 8;
        }
        return DEFAULT_COLUMN_COUNT;
    }

    /**
     * get screen real width
     */
    public static int getScreenRealWidth(Activity activity) {
        int width = 0;
        if (activity == null) {
            return width;
        }
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        // Real metrics include areas covered by system bars, unlike the window's display metrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outDisplayMetrics);
        return outDisplayMetrics.widthPixels;
    }

    /**
     * get screen real height
     */
    public static int getScreenRealHeight(Activity activity) {
        int height = 0;
        if (activity == null) {
            return height;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * whether the screen width to height ratio lies between 7:8 and 8:7
     */
    public static boolean isScreenRatioStandard(Context context) {
        if (context == null) {
            return false;
        }
        int screenRealWidth = 0;
        int screenRealHeight = 0;
        // Only an Activity gives real screen sizes; any other context leaves both at 0 and returns
        // false below.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            screenRealWidth = getScreenRealWidth(activity);
            screenRealHeight = getScreenRealHeight(activity);
        }
        VaLog.i("ScreenSizeUtil", "getScreenRealWidth: " + screenRealWidth + "getScreenRealHeight: " + screenRealHeight);
        if (screenRealHeight == 0) {
            return false;
        }
        float screenRatio = screenRealWidth / (float) screenRealHeight;
        // Example: 2200 by 2480 gives about 0.887, inside the range, so true; 1080 by 2340 gives
        // about 0.46, so false.
        if (screenRatio < SEVEN_EIGHTH || screenRatio > EIGHT_SEVENTH) {
            return false;
        } else {
            return true;
        }
    }

    public static int getNavigationBarHeight() {
        // Uses the application context from VassistantConfig rather than a caller's context, with
        // the same name lookup and 0 fallback as getStatusBarHeight.
        Resources resources = VassistantConfig.getInstance().getContext().getResources();
        int navigationBarHeight = 0;
        int dimenId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (dimenId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(dimenId);
        }
        return navigationBarHeight;
    }
}
