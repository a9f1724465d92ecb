/*
 * Converts units and reads screen, window and system bar sizes for layout code. Most methods
 * return 0, or the default of four columns, for a null context or activity; getActionBarHeight has
 * no such check. Bar heights come from the framework's dimen resources looked up by name. Real
 * screen size comes from the display's real metrics. The suggested width comes from an
 * HwColumnSystem configured with the window or display size.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 类说明：屏幕尺寸UTIL
 */
public class ScreenSizeUtil {
    /**
     * dp to Pixel
     *
     * @param dp dp
     * @param context context
     * @return int
     */
    public static int dpToPx(float dp, Context context) {
        if (context == null) {
            return 0;
        }
        // The cast truncates toward zero: 1.5 dp at density 2.625 is 3.9375 px and becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 获取底部导航栏高度
     *
     * @return NavigationBarHeight
     */
    public static int getNavigationBarHeight() {
        Resources appResources = AppConfig.getAppContext().getResources();
        // The identifier is 0 when the framework has no such dimen, and the method then returns 0.
        int navigationRes = appResources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationRes > 0) {
            return appResources.getDimensionPixelSize(navigationRes);
        }
        return 0;
    }

    /**
     * getGridColumnCount
     *
     * @param context 上下文
     * @return getGridColumnCount
     */
    public static int getGridColumnCount(Context context) {
        final int defaultGridColumnCount = 4;
        final int dpGridColumnCount = 600;
        final int dpGridColumnCount1 = 840;
        if (context == null) {
            return defaultGridColumnCount;
        }
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Pixel width is compared with dp thresholds scaled by density. At density 3, 2520 px or
        // more gives 12 columns, 1800 px or more gives 8, and anything narrower gives 4.
        if ((dm.widthPixels) >= dpGridColumnCount1 * density) {
            return 12;
        } else if ((dm.widthPixels) >= dpGridColumnCount * density) {
            return 8;
        } else {
            return defaultGridColumnCount;
        }
    }

    /**
     * 获取真实屏幕高度
     *
     * @param context context
     * @return int
     */
    public static int getRealScreenHeight(Activity context) {
        if (context == null) {
            return 0;
        }
        // getRealMetrics measures the whole display, including areas such as the navigation bar
        // that getMetrics leaves out.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取真实屏幕宽度
     *
     * @param context context
     * @return int
     */
    public static int getRealScreenWidth(Activity context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        // A missing dimen gives identifier 0, and the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取控件宽度
     *
     * @param columnType 列系统类型
     * @param activity activity
     * @return 控件宽度
     */
    public static int getSuggestWidth(int columnType, Activity activity) {
        if (activity ==  null) {
            return 0;
        }
        // Widths of 0 or less, which include MATCH_PARENT (-1) and WRAP_CONTENT (-2), fall back to
        // the display metrics. The fallback replaces the height as well, even if the window set
        // one.
        int widthPx = activity.getWindow().getAttributes().width;
        int heightPx = activity.getWindow().getAttributes().height;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        if (widthPx <= 0) {
            widthPx = dm.widthPixels;
            heightPx = dm.heightPixels;
        }
        // A new column system is built per call for the given column type. It is fed the chosen
        // size and density before its suggested width is read.
        HwColumnSystem mHwColumnSystem = new HwColumnSystem(activity, columnType);
        VaLog.verbose("ScreenSizeUtil", "getSuggestWidth width:{} height: {}", widthPx, heightPx);
        mHwColumnSystem.updateConfigation(activity, widthPx, heightPx, dm.density);
        return mHwColumnSystem.getSuggestWidth();
    }

    /**
     * 获取标题栏高度
     *
     * @param context context
     * @return actionBarHeight
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // With resolveRefs true, theme references are followed. If the theme has no actionBarSize
        // the height stays 0, and a null context throws here.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * 判断窗口是否非全屏
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isNotFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        int flag =  activity.getWindow().getAttributes().flags;
        // True when FLAG_FULLSCREEN is absent from the window flags; a null activity reports
        // false, the same as a full-screen window.
        return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }
}
