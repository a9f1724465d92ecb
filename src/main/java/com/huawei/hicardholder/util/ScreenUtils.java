/*
 * Measures the device display and turns it into values the UI reads: a physical diagonal in
 * inches, a small/middle/big screen class, a count of 5 or 6 for the current mode, the navigation
 * bar size, and the pixel width, height and density. The diagonal feeds getScreenType, and
 * getScreenType feeds updateNumber. getProperty reads a system property through reflection and
 * backs isNaviBottomLand, which getNavigationBarHeight uses. Width, height and density live in
 * static fields that only initScreenInfo sets, so their getters return 0 until it has run once.
 * The count starts at the portrait value and changes only when updateNumber is called.
 */
package com.huawei.hicardholder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.propertycore.common.log.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * 错误屏幕尺寸
     */
    private static final double ERROR_SCREEN_INCH = 0;

    /**
     * 平方
     */
    private static final int NUM_TWO = 2;

    /**
     * 尺寸四舍五入补偿值
     */
    private static final float HALF = 0.5f;

    /**
     * 大屏
     */
    public static final int TYPE_BIG = 2;

    /**
     * 中屏
     */
    public static final int TYPE_MIDDLE = 1;

    /**
     * 小屏
     */
    public static final int TYPE_SMALL = 0;

    /**
     * 屏幕显示模式对应数量 横向
     */
    private static final int LAND_SCAPE_NUM = 6;

    /**
     * 屏幕显示模式对应数量 竖直
     */
    private static final int PORTRAIT_NUM = 5;

    /**
     * 大屏尺寸下限（英寸）
     */
    public static final int RESPONSE_LAYOUT_INCH = 10;

    /**
     * 中屏尺寸下限（英寸）
     */
    private static final int RESPONSE_LAYOUT_GUIDE_INCH = 8;

    /**
     * TAG
     */
    private static final String TAG = "ScreenInfo";

    /**
     * SystemProperties 类名
     */
    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * SystemProperties 的 get 方法名
     */
    private static final String METHOD_GET = "get";

    /**
     * 得到导航栏相关
     */
    private static final String TYPE_DIMEN = "dimen";
    private static final String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    private static final String NAVIGATION_BAR_WIDTH = "navigation_bar_width";
    private static final String ANDROID = "android";
    private static final String NAVIGATION_BAR_HEIGHT_LANDSCAPE = "navigation_bar_height_landscape";

    /**
     * 当前显示模式对应的数量
     */
    private static int sNumber = PORTRAIT_NUM;

    /**
     * 屏幕宽度
     */
    private static int sWidthPixels;

    /**
     * 屏幕高度
     */
    private static int sHeightPixels;

    /**
     * 屏幕比例尺
     */
    private static float sDensity;

    /**
     * 当两个值相等时，指示导航栏位于底部并靠右侧。
     */
    private static final String RO_PANEL_ORIENTATION = "ro.panel.hw_orientation";

    private static final String UNKNOW = "unknown";

    private static final String DEGREE_90 = "90";

    private ScreenUtils() {
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 上下文
     * @return 屏幕尺寸，0表示出错
     */
    public static double getScreenInch(Context context) {
        if (context == null) {
            LogUtil.w(TAG, "getScreenInch -> context is null");
            return ERROR_SCREEN_INCH;
        }

        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowService instanceof WindowManager)) {
            LogUtil.e(TAG, "getScreenInch -> get WindowManager null");
            return ERROR_SCREEN_INCH;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) windowService).getDefaultDisplay().getRealMetrics(displayMetrics);
        float fxdpi = displayMetrics.xdpi;
        // Both dpi values are divisors in the diagonal formula below, so a zero on either axis
        // ends the method early instead.
        if (fxdpi == 0 || displayMetrics.ydpi == 0) {
            LogUtil.e(TAG, "getScreenInch -> displayMetrics.xdpi = 0 or displayMetrics.ydpi = 0");
            return ERROR_SCREEN_INCH;
        }
        // Example: 1080x2340 px at 400 dpi on both axes gives 2.7 and 5.85 inches, sqrt(7.29 +
        // 34.22) ≈ 6.44, plus 0.5 ≈ 6.94. The result is not truncated, so the 0.5 only moves the
        // class thresholds: a raw 7.5-inch diagonal already counts as 8.
        double screenInch = Math.sqrt(Math.pow((displayMetrics.widthPixels / fxdpi), NUM_TWO)
                + Math.pow((displayMetrics.heightPixels / displayMetrics.ydpi), NUM_TWO)) + HALF;
        LogUtil.i(TAG, "getScreenInch -> screenInch: " + screenInch);

        return screenInch;
    }

    /**
     * 获取屏幕类型（大，中，小）
     *
     * @param context 上下文
     * @return 屏幕类型
     */
    public static int getScreenType(Context context) {
        int screenType;
        double screenInch = getScreenInch(context);

        // Below 8 inches is small, 8 up to but not including 10 is middle, and 10 or more is big.
        // The first test in the middle branch always holds once the small branch is ruled out.
        if (screenInch < RESPONSE_LAYOUT_GUIDE_INCH) {
            screenType = TYPE_SMALL;
        } else if (screenInch >= RESPONSE_LAYOUT_GUIDE_INCH && screenInch < RESPONSE_LAYOUT_INCH) {
            screenType = TYPE_MIDDLE;
        } else {
            screenType = TYPE_BIG;
        }
        LogUtil.i(TAG, "getScreenType -> screenType: " + screenType);
        return screenType;
    }

    /**
     * 根据屏幕类型和方向更新数量
     *
     * @param context 上下文
     */
    public static void updateNumber(Context context) {
        if (context == null) {
            LogUtil.w(TAG, "updateNumber -> context is null");
            return;
        }

        int screenType = getScreenType(context);
        // Middle and big screens always get the landscape count of 6, whatever their orientation.
        // Only small screens check orientation, and any value other than landscape, including
        // undefined, gives 5.
        if (screenType == TYPE_BIG || screenType == TYPE_MIDDLE) {
            sNumber = LAND_SCAPE_NUM;
        } else {
            int screenOrientation = context.getResources().getConfiguration().orientation;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.i(TAG, "updateNumber -> screenOrientation LANDSCAPE");
                sNumber = LAND_SCAPE_NUM;
            } else {
                LogUtil.i(TAG, "updateNumber -> screenOrientation PORTRAIT");
                sNumber = PORTRAIT_NUM;
            }
        }
    }

    /**
     * 返回当前显示模式对应的数量
     *
     * @return 当前显示模式对应的数量
     */
    public static int getNumber() {
        return sNumber;
    }

    /**
     * 获取系统属性字符串
     *
     * @param key 键
     * @param def 默认值
     * @return 系统属性
     */
    public static String getProperty(String key, String def) {
        String value = def;
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES);
            Method method = clazz.getMethod(METHOD_GET, String.class, String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            // "unknown" is passed as the lookup default, so an unset key returns "unknown". The
            // caller's def is returned only when reflection fails or the result is not a String.
            Object ob = method.invoke(clazz, key, UNKNOW);
            if (ob instanceof String) {
                value = (String) ob;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException |
                IllegalAccessException e) {
            // The exception is logged and swallowed, so the method returns def and never throws
            // any of the caught types.
            LogUtil.e(TAG, "getProperty -> Exception");
        }
        return value;
    }

    /**
     * 获取导航栏高度
     *
     * @param context  上下文
     * @param type     类型
     * @return 导航栏信息
     */
    public static int getNavigationBarHeight(Context context, int type) {
        int navigationBarHeight = 0;
        if (context == null) {
            LogUtil.e(TAG, "getNavigationBarHeight -> context is null!");
            return navigationBarHeight;
        }
        Resources rc = context.getResources();
        // getIdentifier returns 0 when a name is not found, and getDimensionPixelSize(0) then
        // throws NotFoundException. That is caught below, so a missing resource yields a height of
        // 0.
        int namedID = rc.getIdentifier(NAVIGATION_BAR_HEIGHT, TYPE_DIMEN, ANDROID);

        // Only TYPE_BIG replaces the default resource. It uses the landscape height when the panel
        // property is "90" and the bar width otherwise, so the result can be a width despite the
        // method name.
        if (type == TYPE_BIG) {
            if (isNaviBottomLand()) {
                namedID = rc.getIdentifier(NAVIGATION_BAR_HEIGHT_LANDSCAPE, TYPE_DIMEN, ANDROID);
            } else {
                namedID = rc.getIdentifier(NAVIGATION_BAR_WIDTH, TYPE_DIMEN, ANDROID);
            }
        }

        try {
            navigationBarHeight = rc.getDimensionPixelSize(namedID);
        } catch (Resources.NotFoundException notFoundException) {
            LogUtil.e(TAG, "getNavigationBarHeight -> Resources.NotFoundException");
        }

        LogUtil.i(TAG, "getNavigationBarHeight -> height = " + navigationBarHeight);

        return navigationBarHeight;
    }

    /**
     * 导航栏是否位于底部并靠右侧。
     *
     * @return true:表示 导航栏位于底部并靠右侧 false:表示 不位于底部并靠右侧。
     */
    public static boolean isNaviBottomLand() {
        // True only for the exact string "90". An unset property comes back as "unknown" and a
        // reflection failure as "", and both give false.
        return TextUtils.equals(getProperty(RO_PANEL_ORIENTATION, ""), DEGREE_90);
    }

    /**
     * 获取宽度
     *
     * @return 宽度信息
     */
    public static int getWidthPixel() {
        return sWidthPixels;
    }

    /**
     * 获取高度
     *
     * @return 高度
     */
    public static int getHeightPixel() {
        return sHeightPixels;
    }

    /**
     * 获取比例尺
     *
     * @return 比例尺
     */
    public static float getDensity() {
        return sDensity;
    }

    /**
     * 初始化屏幕信息
     *
     * @param appContext      应用启动上下文
     */
    public static void initScreenInfo(Context appContext) {
        // An early return leaves the previously cached values in place, which are 0 if this has
        // never succeeded.
        if (appContext == null) {
            LogUtil.e(TAG, "initScreenInfo -> context is null");
            return;
        }
        Object windowService = appContext.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowService instanceof WindowManager)) {
            LogUtil.e(TAG, "initScreenInfo -> get WindowManager null");
            return;
        }
        // 宽度取较短边，高度取较长边。
        WindowManager wm = (WindowManager) windowService;
        // Stores the size in portrait terms whatever the current rotation. For example, a
        // 2340x1080 landscape display is stored as width 1080 and height 2340.
        if (wm.getDefaultDisplay().getWidth() < wm.getDefaultDisplay().getHeight()) {
            sWidthPixels = wm.getDefaultDisplay().getWidth();
            sHeightPixels = wm.getDefaultDisplay().getHeight();
        } else {
            sHeightPixels = wm.getDefaultDisplay().getWidth();
            sWidthPixels = wm.getDefaultDisplay().getHeight();
        }
        // Taken from the resources' DisplayMetrics, where density is dpi divided by 160. A 480 dpi
        // screen gives 3.0.
        sDensity = appContext.getResources().getDisplayMetrics().density;
        LogUtil.i(TAG, "initScreenInfo -> mWidthPixels = " + sWidthPixels + ";mDensity = " + sDensity
            + ";mHeightPixels = " + sHeightPixels);
    }
}
