/*
 * Measures the display and classifies the device for responsive layouts. It reads display metrics,
 * configuration flags, build properties and system properties, and calls window APIs by
 * reflection. The dp width picks a grid model (normal, pad_small, pad_port, pad_small_land,
 * pad_land). getLeftAndRightMargin turns that model plus a margin and gutter set into
 * column-aligned margins, and getViewWidthByGrid turns those margins into a span width.
 * setDialogAttributes chains these: it measures the screen, picks a column count from physical
 * size, width and aspect ratio, then writes width and gravity into a dialog window. isPadScreen
 * and getMagicWindowEnable cache their first answer in static fields for the rest of the process.
 */
package com.huawei.hiscenario.common.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.util.RefSystemProperties;
import com.huawei.hiscenario.util.RefSystemPropertiesEx;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

/**
 * 特殊设备判断方法工具类
 *
 */
public class DensityUtils {
    /**
     * 栅格模式：普通模式
     */
    public static final String NORMAL = "normal";
    /**
     * 栅格模式：pad模式,横屏
     */
    public static final String PAD_LAND = "pad_land";
    /**
     * 栅格模式：pad模式,小横屏
     */
    public static final String PAD_SMALL_LAND = "pad_small_land";
    /**
     * 栅格模式：pad模式,竖屏or注意x竖屏
     */
    public static final String PAD_PORT_OR_MATEX = "pad_port";
    /**
     * 栅格模式：pad模式,小竖屏
     */
    public static final String PAD_SMALL_PORT = "pad_small";
    /**
     * pad12列 栅格单位
     */
    public static final int TWELVE_GRID_SCREEN_WIDTH = 840;
    /**
     * pad8列 栅格单位
     */
    public static final int EIGHT_GRID_SCREEN_WIDTH = 600;
    /**
     * pad4列 栅格单位
     */
    public static final int FOUR_GRID_SCREEN_WIDTH = 360;
    /**
     * pad横屏 栅格单位
     */
    public static final int FOURTEEN_GRID_SCREEN_WIDTH = 960;
    /**
     * 上
     */
    public static final int TOP = 1;
    /**
     * 左
     */
    public static final int LEFT = 0;
    /**
     * 右
     */
    public static final int RIGHT = 2;
    /**
     * 下
     */
    public static final int BOTTOM = 3;
    /**
     * 栅格模式：1 为栅格 2卡片
     */
    public static final int GRID_MODLE_GIRD = 1;
    /**
     * Values 1 and 2 select the gutter and margin set in getGutterByModle and the margin helpers.
     * Value 0 is also accepted there, with a 24dp gutter and grid-style margins. Any other value
     * yields a zero gutter, which makes getLeftAndRightMargin return {0, 0}.
     */
    public static final int GRID_MODLE_CARD = 2;
    /**
     * Subtracted from a column count to get the number of gaps (n columns have n - 1 gutters), and
     * used to turn the right column index into the number of columns to its right.
     */
    public static final int DELTA = 1;
    /**
     * 栅格模式：比例基准值
     */
    public static final int STANDER_WIDTH = 9;
    /**
     * Together with STANDER_WIDTH this forms the 9:16 ratio that isPadDevicePage uses to predict a
     * window width from the display height.
     */
    public static final int STANDER_HEIGHT = 16;

    /**
     * 四舍五入 常量
     */
    private static final float ROUNDING = 0.5f;

    /**
     * 屏幕宽高比阈值
     */
    private static final float RATIO_TWELVE_COLUMNS = 1.33f;
    /**
     * Like RATIO_TWELVE_COLUMNS, these are compared against the dp width/height ratio in the
     * dialog sizing helpers. A ratio above the threshold picks the smaller column span.
     */
    private static final float RATIO_EIGHT_COLUMNS = 0.75f;
    private static final float RATIO_FOUR_COLUMNS = 0.56f;
    /**
     * Diagonal in inches at or above which the physical-size test in isPadScreen passes.
     */
    private static final float STANDARD_PAD_SIZE = 8.4f;

    /**
     * isFoldScreenPhone compares Build.MANUFACTURER and Build.DEVICE against these, ignoring case.
     */
    private static final String FACTORY_NAME = "HUAWEI";
    private static final String PHONE_NAME_RLI = "unknownRLI";
    private static final String PHONE_NAME_TAH = "HWTAH";

    /**
     * Class and method names resolved by reflection. A failed lookup or call is logged and ends in
     * a false or default result instead of propagating.
     */
    private static final String MAGIC_CLASS_NAME = "com.huawei.android.magicwin.HwMagicWindowManager";
    private static final String MAGIC_METHOD_NAME = "getHwMagicWinEnabledApps";
    private static final String MAGIC_CLASS_NAME_EX = "com.huawei.android.magicwin.HwMagicWindowManagerEx";
    private static final String MAGIC_METHOD_NAME_EX = "getHwMagicWinEnabled";
    private static final String LAYOUT_PARAMS_EX_NAME = "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";
    private static final String SET_DISPLAY_MODE_METHOD = "setDisplaySideMode";
    private static final String GET_DISPLAY_SIDE_REGION_METHOD = "getDisplaySideRegion";
    private static final String GET_SAFE_INSETS_METHOD = "getSafeInsets";
    private static final String DISPLAY_SIDE_REGION_EXTENDED = "com.huawei.android.view.DisplaySideRegionEx";

    /**
     * The value 1 serves two uses: the enabled state of the magic-window cache, and the
     * pop-activity state that activityInOverLayMode reports as overlay.
     */
    private static final int STATE_TINY_WINDOW = 1;
    private static final int HALF_NUM = 2;
    /**
     * Build.MODEL prefixes checked by isGreenLand.
     */
    private static final String GREEN_LAND_MODEL_OUTER = "GRL";
    private static final String GREEN_LAND_MODEL_INNER = "HGS";
    /**
     * 显示方式：1，一直开启。7，全大屏。
     */
    private static final int DISPLAY_MODE_ALWAYS = 1;
    /**
     * Display mode that isGxxFullSpread requires from HwFoldScreenManagerEx.
     */
    private static final int DISPLAY_MODE_GLOBAL_FULL = 7;
    /**
     * Magic-window cache: -1 means not yet queried, 1 enabled, 0 disabled. It is written once by
     * getMagicWindowEnable, and no code here resets it.
     */
    private static int sMagicStatus = -1;

    /**
     * Set by getHwMagicWindowEnable: false after it got a Boolean, true after any caught failure
     * or a non-Boolean result. getHwMagicWinEnabled reads it to decide whether to run its fallback
     * query.
     */
    private static boolean sIsException = false;
    /**
     * isPadScreen result cache. Once sIsJudgePad is true, sIsPadMode is returned for every later
     * call, whatever context is passed.
     */
    private static boolean sIsJudgePad = false;
    private static boolean sIsPadMode = false;

    /**
     * Private constructor; the class is used only through its static members.
     */
    private DensityUtils() {
    }

    /**
     * method of dp to px
     *
     * @param context
     *            context
     * @param dp
     *            dp
     * @return px
     */
    public static int dipToPx(Context context, float dp) {
        // A null context, resources or metrics falls back to returning dp truncated to int, as if
        // the density were 1.
        if (context == null) {
            return (int) dp;
        }
        final Resources resources = context.getResources();
        if (resources == null) {
            return (int) dp;
        }
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return (int) dp;
        }
        // Adding 0.5 before the int cast rounds half up for positive values. For example, 11dp at
        // density 2.625 gives 28.875 + 0.5 = 29.375, which casts to 29.
        return (int) (dp * metrics.density + ROUNDING);
    }

    /**
     * method of sp to px
     *
     * @param context
     *            context
     * @param sp
     *            sp
     * @return px
     */
    public static int spToPx(Context context, float sp) {
        if (context == null) {
            return (int) sp;
        }
        final Resources resources = context.getResources();
        if (resources == null) {
            return (int) sp;
        }
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return (int) sp;
        }
        // scaledDensity includes the user's font scale, so the same sp value grows with the system
        // text size setting. Rounding works as in dipToPx.
        return (int) (sp * metrics.scaledDensity + ROUNDING);
    }

    /**
     * 获取当前屏幕宽度,单位dp
     *
     * @param context DensityUtils
     * @return ScreenWidth
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density, then rounded. For example, 1080 px at density 3.0 gives
        // 360dp.
        return (int) (metrics.widthPixels / metrics.density + ROUNDING);
    }

    /**
     * 获取当前屏幕宽度,单位Px
     *
     * @param context DensityUtils
     * @return ScreenWidth
     */
    public static int getScreenWidthPx(Context context) {
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return FloatUtil.floatToInt(metrics.widthPixels + ROUNDING);
    }

    /**
     * 获取当前屏幕宽度,单位Dp
     *
     * @param context DensityUtils
     * @return ScreenWidth
     */
    public static int getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same computation as getScreenWidth, passed through FloatUtil.floatToInt. This is the
        // width that getGridModel, getRootViewLeftRightPadding and updateViewPadding classify.
        return FloatUtil.floatToInt(metrics.widthPixels / metrics.density + ROUNDING);
    }

    /**
     * 获取当前屏幕高度,单位dp
     *
     * @param context DensityUtils
     * @return ScreenHeight
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height counterpart of getScreenWidth. setDialogAttributes divides the dp width by this
        // value to get its aspect ratio.
        return (int) (metrics.heightPixels / metrics.density + ROUNDING);
    }

    /**
     * 获取当前屏幕高度,单位Px
     *
     * @param context DensityUtils
     * @return ScreenHeight
     */
    public static int getScreenHeightPx(Context context) {
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return FloatUtil.floatToInt(metrics.heightPixels + ROUNDING);
    }

    /**
     * 获取屏幕宽度(去掉两侧边缘宽度),单位Px
     *
     * @param context context
     * @return 屏幕宽度
     */
    public static int getActualScreenWidthPixel(Context context) {
        // Reads default-display metrics from the WindowManager rather than from resources. A width
        // of 0, including the empty metrics returned for a null context, gives 0.
        final int widthPixels = getDisplayMetrics(context).widthPixels;
        if (widthPixels == 0) {
            return 0;
        }
        // The left edge width is removed from both sides and the result is clamped at 0. For
        // example, 1080 - 40 - 40 = 1000.
        final int edgeWidth = HorizontalPaddingUtil.getInstance().getLeftEdgeWidth();
        return Math.max(widthPixels - edgeWidth - edgeWidth, 0);
    }

    /**
     * 获取屏幕完整宽度,单位Px
     *
     * @param context context
     * @return 屏幕宽度
     */
    public static int getFullScreenWidthPixel(Context context) {
        // Same source as getActualScreenWidthPixel, with no edge subtraction.
        final int widthPixels = getDisplayMetrics(context).widthPixels;
        if (widthPixels == 0) {
            return 0;
        }
        return Math.max(widthPixels, 0);
    }

    /**
     * 通过反射获取默认屏幕的初始密度
     *
     * @return 初始密度，失败返回-1
     */
    public static int getDefaultDisplayDensity() {
        // Reaches the window manager service through WindowManagerGlobal by reflection and asks
        // for the initial density of display 0. Returns -1 when the service is null or any
        // reflective step throws one of the caught exceptions.
        int density = -1;
        try {
            final Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            final Method getWindowManagerService = cls.getMethod("getWindowManagerService");
            // Accessibility is raised through setElementAccess before each reflective invoke.
            setElementAccess(getWindowManagerService);
            final Object windowManagerService = getWindowManagerService.invoke(cls);
            if (windowManagerService != null) {
                final Method getInitialDensity = windowManagerService.getClass()
                        .getMethod("getInitialDisplayDensity", int.class);
                setElementAccess(getInitialDensity);
                density = (Integer) getInitialDensity.invoke(windowManagerService, 0);
            }
            return density;
        } catch (InvocationTargetException | IllegalAccessException | SecurityException | NoSuchMethodException
                | IllegalArgumentException | ClassNotFoundException e) {
            FastLogger.error("getDefaultDisplayDensity Exception ");
            return -1;
        }
    }

    /**
     * 根据屏幕分辨率和dpi，获取物理尺寸以英寸计
     *
     * @param context DensityUtils
     * @return 屏幕物理尺寸
     */
    public static double getPhysicsScreenSize(Context context) {
        // Returns 0 for a null context, or when WINDOW_SERVICE does not return a WindowManager.
        if (context == null) {
            return 0;
        }

        // 获取屏幕的物理尺寸
        final Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager windowManager = null;
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }
        if (windowManager == null) {
            FastLogger.info("getScreenWidth : invalid window manager");
            return 0;
        }
        final Point point = new Point();
        // getRealSize gives the full display size, including system decorations, so the diagonal
        // is not reduced by bars.
        windowManager.getDefaultDisplay().getRealSize(point);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each axis uses its own dpi, and HALF_NUM (2) is the exponent. For example, 1080 x 2340
        // px at 400 dpi gives 2.7 and 5.85 inches, so sqrt(7.29 + 34.22) is about 6.44 inches.
        final double x = Math.pow(point.x / dm.xdpi, HALF_NUM);
        final double y = Math.pow(point.y / dm.ydpi, HALF_NUM);
        return Math.sqrt(x + y);
    }

    /**
     * gridModel 获取栅格模式
     *
     * @param context
     *            DensityUtils
     * @return 栅格模式 ：情况1（手机-普通布局）"normal",
     *                   情况2（pad-竖屏-or-注意x竖屏-8列）"pad_port",
     *                   情况3（pad-横屏-12列）"pad_land"
     *                   情况4（pad-小横屏-fold-12列）"pad_small_land"
     */
    public static String getGridModel(Context context) {
        // Returns an empty string for a null context; getLeftAndRightMargin treats that as no
        // layout.
        if (context == null) {
            return "";
        }
        // Thresholds are checked widest first, so each band runs up to the next threshold. 1280dp
        // gives pad_land, 900 gives pad_small_land and 700 gives pad_port. Below 600dp, only a
        // device that isPad accepts with at least 360dp gets pad_small; everything else is normal.
        final int widthDp = getScreenWidthDp(context);
        if (widthDp >= FOURTEEN_GRID_SCREEN_WIDTH) {
            return PAD_LAND;
        } else if (widthDp >= TWELVE_GRID_SCREEN_WIDTH) {
            return PAD_SMALL_LAND;
        } else if (widthDp >= EIGHT_GRID_SCREEN_WIDTH) {
            return PAD_PORT_OR_MATEX;
        } else {
            if (widthDp >= FOUR_GRID_SCREEN_WIDTH && isPad(context)) {
                return PAD_SMALL_PORT;
            }
            return NORMAL;
        }
    }

    /**
     * 获取当前界面 左右边距
     *
     * @param context
     *            context
     * @param columnLeft
     *            columnLeft
     * @param columnRight
     *            columnRight
     * @param gridModel
     *            栅格的模式
     * @return 左右边距
     */
    public static float[] getLeftAndRightMargin(Context context, int columnLeft, int columnRight,
            int gridModel) {
        // Column indexes are zero-based and inclusive. A negative or reversed pair yields no
        // margins.
        if (columnLeft < 0 || columnRight < 0 || columnLeft > columnRight) {
            return new float[]{0, 0};
        }
        if (context == null) {
            return new float[]{0, 0};
        }
        final String gridModelStr = getGridModel(context);
        if (TextUtils.isEmpty(gridModelStr)) {
            return new float[]{0, 0};
        }
        // The gutter depends only on gridModel; 0 here means gridModel was not 0, 1 or 2.
        final int gutter = getGutterByModle(gridModel);
        if (gutter == 0) {
            return new float[]{0, 0};
        }
        int margin = 0;
        int totalColumn = 0;
        // PAD_LAND and PAD_SMALL_LAND (12 columns), PAD_PORT_OR_MATEX (8), PAD_SMALL_PORT (4) and
        // NORMAL (4) have a column layout here.
        if (TextUtils.equals(PAD_LAND, gridModelStr) || TextUtils.equals(PAD_SMALL_LAND, gridModelStr)) {
            totalColumn = 12;
            margin = getPadLindMargin(gridModel);
        } else if (TextUtils.equals(PAD_PORT_OR_MATEX, gridModelStr)) {
            totalColumn = 8;
            margin = getPadPorOrMatextMargin(gridModel);
        } else if (TextUtils.equals(PAD_SMALL_PORT, gridModelStr)) {
            totalColumn = 4;
            margin = getPadNormalMargin(gridModel);
        } else if (TextUtils.equals(NORMAL, gridModelStr)) {
            totalColumn = 4;
            margin = 16;
        } else {
            return new float[]{0, 0};
        }
        // Both indexes must fall inside the model's column count. A span wider than the layout,
        // such as column 4 in a 4-column layout, returns {0, 0}.
        if (columnLeft < totalColumn && columnRight < totalColumn) {
            // widthByGrid is one column plus one gutter. It takes the usable width (screen minus
            // both margins minus the totalColumn - 1 gutters), splits it over the columns, then
            // adds a gutter. For example, normal at 360dp with gridModel 2 has margin 16 and
            // gutter 8, giving (360 - 32 - 24) / 4 + 8 = 84.
            final float widthByGrid = ((float)(getScreenWidthDp(context) - margin * HALF_NUM
                    - gutter * (totalColumn - DELTA))) / totalColumn + gutter;
            // The left margin is the full column steps before columnLeft plus the outer margin;
            // the right margin is the steps after columnRight plus the outer margin. Continuing
            // the example with columns 0..3: left is 16, and right is (4 - 3 - 1) * 84 + 16 = 16.
            final float leftMargin = columnLeft * widthByGrid + margin;
            final float rightMargin = (totalColumn - columnRight - DELTA) * widthByGrid + margin;
            return new float[]{leftMargin, rightMargin};
        }
        return new float[]{0, 0};
    }

    /**
     * 获取栅格宽度
     *
     * @param context
     *            context
     * @param scale
     *            1
     * @param gridModel
     *            栅格的模式
     * @return 栅格宽像素
     */
    public static float getViewWidthByGrid(Context context, int scale, int gridModel) {
        if (context == null) {
            return 0;
        }
        if (scale <= 0) {
            return 0;
        }
        // 获取当前底部 左右边距
        final float[] leftAndRightMargin = getLeftAndRightMargin(context, 0, scale - 1, gridModel);
        // Every rejection in getLeftAndRightMargin returns {0, 0}. That case yields 0 here rather
        // than the full screen width.
        if (leftAndRightMargin[0] == 0 || leftAndRightMargin[1] == 0) {
            return 0;
        }
        return getScreenWidthDp(context) - leftAndRightMargin[0] - leftAndRightMargin[1];
    }

    /**
     * 获取根布局 左右填充值
     *
     * @param context DensityUtils
     * @return 左右填充值,单位Px
     */
    public static int getRootViewLeftRightPadding(Context context) {
        // Uses the getGridModel thresholds, except that everything from 840dp shares one value.
        // Padding is 48dp at 840 and above, 32 from 600, 24 for a pad from 360, and 16 otherwise,
        // converted with SizeUtils.dp2px.
        final int widthDp = getScreenWidthDp(context);
        int dpInterval = 16;
        if (widthDp >= TWELVE_GRID_SCREEN_WIDTH) {
            dpInterval = 48;
        } else if (widthDp >= EIGHT_GRID_SCREEN_WIDTH) {
            dpInterval = 32;
        } else if (widthDp >= FOUR_GRID_SCREEN_WIDTH && isPad(context)) {
            dpInterval = 24;
        }
        return SizeUtils.dp2px(dpInterval);
    }

    /**
     * 判断手机是否手可能是小屏pad
     *
     * @param context DensityUtils
     * @return ture
     */
    private static boolean isPadDevicePage(Context context) {
        // Only an Activity window can be inspected; any other context is not treated as a pad
        // page.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return false;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        final WindowManager.LayoutParams windowlp = window.getAttributes();
        if (windowlp == null) {
            return false;
        }
        // Computes the width of a 9:16 window fitted to the display height, plus DELTA. Integer
        // math multiplies first, so a 2560 px height gives 9 * 2560 / 16 + 1 = 1441. Only an exact
        // match on a pad counts.
        final int tolerance = STANDER_WIDTH * getDisplayMetrics(window).heightPixels / STANDER_HEIGHT + DELTA;
        return isPad(context) && windowlp.width == tolerance;
    }

    /**
     * 初始化魔法窗信息
     *
     * @return isEnable
     */
    public static boolean getMagicWindowEnable() {
        // The first call runs the reflective query and stores 1 or 0 in sMagicStatus. Later calls
        // answer from that cache.
        FastLogger.debug("getMagicWindowEnable sMagicStatus = {}", sMagicStatus);
        final boolean isEnable;
        if (sMagicStatus == -1) {
            isEnable = DensityUtils.getHwMagicWinEnabled();
            sMagicStatus = isEnable ? 1 : 0;
        } else {
            isEnable = (sMagicStatus == STATE_TINY_WINDOW);
        }
        FastLogger.debug("getMagicWindowEnable isEnable = {}", isEnable);
        return isEnable;
    }

    private static boolean getHwMagicWinEnabled() {
        // Tries the per-package Ex API first. It falls back to the map-returning API only when
        // that attempt set sIsException.
        final boolean isEnable = getHwMagicWindowEnable();
        FastLogger.debug("getHwMagicWinEnabled sIsException = {}, isEnable = {}", sIsException, isEnable);
        if (!sIsException) {
            return isEnable;
        }

        try {
            final Class<?> cls = Class.forName(MAGIC_CLASS_NAME);
            final Method method = cls.getMethod(MAGIC_METHOD_NAME);
            final Object ret = method.invoke(null);
            // The fallback expects a map from package name to Boolean. A missing key, a
            // non-Boolean value, a non-map result or any caught failure leads to false.
            if (ret instanceof Map<?, ?>) {
                final Map<?, ?> map = (Map<?, ?>) ret;
                if (map.containsKey(AppUtils.getPackageName())) {
                    FastLogger.debug("getHwMagicWinEnabled is true");
                    final Object obj = map.get(AppUtils.getPackageName());
                    if (obj instanceof Boolean) {
                        final boolean isEnableTemp = ((Boolean) obj).booleanValue();
                        FastLogger.debug("getHwMagicWinEnabled isEnableTemp = {}", isEnableTemp);
                        return isEnableTemp;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            FastLogger.error("getHwMagicWinEnabled invalid class");
        } catch (NoSuchMethodException e) {
            FastLogger.error("getHwMagicWinEnabled invalid method");
        } catch (SecurityException e) {
            FastLogger.error("getHwMagicWinEnabled SecurityException");
        } catch (IllegalArgumentException e) {
            FastLogger.error("getHwMagicWinEnabled invalid argument");
        } catch (IllegalAccessException e) {
            FastLogger.error("getHwMagicWinEnabled IllegalAccessException");
        } catch (InvocationTargetException e) {
            FastLogger.error("getHwMagicWinEnabled InvocationTargetException");
        }

        return false;
    }

    /**
     * 通过反射，去调魔法窗接口获取魔法窗信息
     *
     * @return isEnable
     */
    private static boolean getHwMagicWindowEnable() {
        try {
            // Static method invoked with the current package name. A Boolean result clears
            // sIsException and is returned.
            final Class<?> cls = Class.forName(MAGIC_CLASS_NAME_EX);
            final Method method = cls.getMethod(MAGIC_METHOD_NAME_EX, String.class);
            final Object ret = method.invoke(null, AppUtils.getPackageName());
            if (ret instanceof Boolean) {
                final boolean isEnable = (boolean) ret;
                sIsException = false;
                FastLogger.debug(" getHwMagicWindowEnable isEnable = {}", isEnable);
                return isEnable;
            }
        } catch (ClassNotFoundException e) {
            FastLogger.error("getHwMagicWindowEnable invalid class");
        } catch (NoSuchMethodException e) {
            FastLogger.error("getHwMagicWindowEnable invalid method");
        } catch (SecurityException e) {
            FastLogger.error("getHwMagicWindowEnable SecurityException");
        } catch (IllegalArgumentException e) {
            FastLogger.error("getHwMagicWindowEnable invalid argument");
        } catch (IllegalAccessException e) {
            FastLogger.error("getHwMagicWindowEnable IllegalAccessException");
        } catch (InvocationTargetException e) {
            FastLogger.error("getHwMagicWindowEnable InvocationTargetException");
        }

        // Reached after any caught exception or a non-Boolean result. The flag set here makes
        // getHwMagicWinEnabled try its fallback.
        sIsException = true;
        return false;
    }

    /**
     * Determine whether it is a pad in landscape orientation
     *
     * @return boolean
     */
    public static boolean isPadLandscape(Context context) {
        // Combines isPad with the configuration orientation. A null context, resources or
        // configuration gives false.
        if (context == null || context.getResources() == null) {
            return false;
        }
        final Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }
        final int orientation = configuration.orientation;
        return isPad(context) && orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Determine if it is an Pad device
     *
     * @return boolean ture
     */
    public static boolean isPad(Context context) {
        // A device that isGxxLandscape accepts counts as a pad before any other test. Otherwise,
        // devices that isMateX or isNoteTenPhone match are excluded even if isPadScreen would
        // accept them.
        if (isGxxLandscape(context)) {
            return true;
        }
        return !isMateX() && !isNoteTenPhone() && isPadScreen(context);
    }

    /**
     * Determine whether it is a foldable device
     *
     * @return boolean ture
     */
    public static boolean isMateX() {
        // True whenever the ro.config.hw_fold_disp system property differs from the "unknown"
        // default passed here; the value itself is not parsed.
        return !TextUtils.equals(
                RefSystemProperties.get("ro.config.hw_fold_disp", "unknown"), "unknown");
    }

    public static boolean isFoldScreenPhone() {
        // Requires the manufacturer constant plus one of the two device names, all compared
        // case-insensitively.
        return FACTORY_NAME.equalsIgnoreCase(Build.MANUFACTURER)
            && (PHONE_NAME_RLI.equalsIgnoreCase(Build.DEVICE) || PHONE_NAME_TAH.equalsIgnoreCase(Build.DEVICE));
    }

    private static boolean isNoteTenPhone() {
        final String model = Build.MODEL;
        // Substring match on Build.MODEL, so longer model strings that contain the code also
        // match.
        return !TextUtils.isEmpty(model) && model.contains("RVL-AL09");
    }

    /**
     * check screen layout
     *
     * @param context
     *            DensityUtils
     * @return boolean true为大屏
     */
    public static boolean isScreenSpreaded(Context context) {
        if (context == null) {
            return false;
        }
        final Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        final Configuration conf = resources.getConfiguration();
        if (conf == null) {
            return false;
        }
        // Masks the size class out of screenLayout, and only large and xlarge pass. An Activity
        // window that isPadDevicePage recognises is still rejected.
        final int screenSize = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        final boolean isLargeScreen = screenSize
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
        final boolean isXlargeScreen = screenSize
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (!(isLargeScreen || isXlargeScreen)) {
            return false;
        }

        if (isPadDevicePage(context)) {
            FastLogger.debug("is pad device page");
            return false;
        }

        return true;
    }

    /**
     * 根据屏幕物理尺寸和屏幕布局判定屏幕是pad还是手机
     *
     * @param context
     *            DensityUtils
     * @return isPad
     */
    public static boolean isPadScreen(Context context) {
        // The cached answer applies to every later caller, whatever context it passes. The early
        // returns for null inputs below happen before the cache is set, so they do not fix the
        // result.
        if (sIsJudgePad) {
            return sIsPadMode;
        }
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null
                || context.getResources().getConfiguration() == null) {
            return false;
        }

        final WindowManager windowManager = (WindowManager) FindBugs.cast(context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null || windowManager.getDefaultDisplay() == null) {
            return false;
        }

        final Display display = windowManager.getDefaultDisplay();

        // 方法1，获取屏幕的物理尺寸
        final Point point = new Point();
        display.getRealSize(point);
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        FastLogger.debug("Pixels: {}, dpi: {}, point: {}", dm.widthPixels + "x" + dm.heightPixels,
                dm.xdpi + "x" + dm.ydpi, point.x + "x" + point.y);
        // The smaller of xdpi and ydpi is used for both axes. For example, 2560 x 1600 px at 280
        // dpi gives 9.14 and 5.71 inches, a diagonal of about 10.78, which passes the 8.4 inch
        // threshold.
        final float dpi = Math.min(dm.xdpi, dm.ydpi);
        final double px = FloatUtil.floatDiv(point.x, dpi);
        final double py = FloatUtil.floatDiv(point.y, dpi);
        final double screenInches2 = Math.sqrt(Math.pow(px, HALF_NUM) + Math.pow(py, HALF_NUM));
        final boolean isPadInchesMode = screenInches2 >= STANDARD_PAD_SIZE;
        FastLogger.debug("screenInches: {}, isPadInchesMode: {}", screenInches2, isPadInchesMode);

        // 方法2，根据屏幕布局判断
        final int screenLayout = context.getResources().getConfiguration().screenLayout;
        // A size class of large or more counts as a pad layout; the SCREENLAYOUT_SIZE constants
        // rise from small to xlarge.
        final boolean isPadGoogleMode = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        FastLogger.debug("screenLayout: {}, isPadGoogleMode: {}", screenLayout, isPadGoogleMode);

        // 两种方法都判定是pad才是，pad屏
        sIsJudgePad = true;
        if (!isPadGoogleMode) {
            sIsPadMode = false;
            return false;
        }
        sIsPadMode = isPadInchesMode;
        return isPadInchesMode;
    }

    /**
     * Outer margin in dp for the 12-column models: 48 for gridModel 0 or 1, 8 for 2, and 0
     * otherwise.
     */
    private static int getPadLindMargin(int gridModel) {
        if (gridModel == 0) {
            return 48;
        } else if (gridModel == GRID_MODLE_GIRD) {
            return 48;
        } else if (gridModel == GRID_MODLE_CARD) {
            return 8;
        }
        return 0;
    }

    /**
     * Outer margin for the 8-column model: 32 for gridModel 0 or 1, 8 for 2.
     */
    private static int getPadPorOrMatextMargin(int gridModel) {
        if (gridModel == 0) {
            return 32;
        } else if (gridModel == GRID_MODLE_GIRD) {
            return 32;
        } else if (gridModel == GRID_MODLE_CARD) {
            return 8;
        }
        return 0;
    }

    /**
     * Outer margin for pad_small: 24 for gridModel 0 or 1, 8 for 2.
     */
    private static int getPadNormalMargin(int gridModel) {
        if (gridModel == 0) {
            return 24;
        } else if (gridModel == GRID_MODLE_GIRD) {
            return 24;
        } else if (gridModel == GRID_MODLE_CARD) {
            return 8;
        }
        return 0;
    }

    /**
     * Gap between columns in dp: 24 for gridModel 0, 12 for 1 and 8 for 2. Any other value gives
     * 0, which getLeftAndRightMargin rejects.
     */
    private static int getGutterByModle(int gridModel) {
        int gutter = 0;
        if (gridModel == 0) {
            gutter = 24;
        } else if (gridModel == GRID_MODLE_GIRD) {
            gutter = 12;
        } else if (gridModel == GRID_MODLE_CARD) {
            gutter = 8;
        }
        return gutter;
    }

    /**
     * Determine if it is an multiwindow mode on Pad device
     *
     * @param context context
     * @return true if it is
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isPadInMultiWindowMode(Context context) {
        // Only an Activity reports multi-window state; nothing here tests whether the device is a
        // pad.
        if (!(context instanceof Activity)) {
            return false;
        }
        return ((Activity) context).isInMultiWindowMode();
    }

    /**
     * Determine the status of the magic window of Pad device, the horizontal screen
     *
     * @param context DensityUtils
     * @return boolean
     */
    public static boolean isPadLandscapeMagic(Context context) {
        // The cached magic-window switch is checked first. The configuration is then searched as
        // text for any of three markers, so the match depends on how Configuration.toString
        // renders those fields.
        if (!getMagicWindowEnable()) {
            return false;
        }
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            FastLogger.warn("isPadLandscapeMagic has null");
            return false;
        }
        final String configurationToString = context.getResources().getConfiguration().toString();
        if (configurationToString == null) {
            return false;
        }
        return configurationToString.contains("hw-magic-windows")
                || configurationToString.contains("hwMultwindow-magic")
                || configurationToString.contains("hwMultiwindow-magic");
    }

    /**
     * Determine whether it is a pad in portrait orientation
     *
     * @param context
     *            DensityUtils
     * @return boolean
     */
    public static boolean isPadPortrait(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        final Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }
        final int orientation = configuration.orientation;
        return isPad(context) && orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断当前屏幕宽度是否大于860dp
     *
     * @param context DensityUtils
     * @return boolean
     */
    public static boolean isLcdScreenBig(Context context) {
        // Strictly greater than 860dp, so exactly 860dp does not count.
        return getScreenWidthDp(context) > 860;
    }

    /**
     * activity是否在悬浮态
     *
     * @param act
     *            activity
     * @return true 是悬浮态
     */
    public static boolean activityInOverLayMode(Activity act) {
        if (act == null) {
            FastLogger.warn("DensityUtils activityInOverLayModel activity is null");
            return false;
        }
        try {
            // Looks up getPopActivityState on ActivityManagerEx by reflection and invokes it
            // statically. Only an Integer result equal to 1 means overlay; other results and the
            // caught failures give false.
            final Class<?> clazz = ActivityManagerEx.class;
            final Method getState = clazz.getDeclaredMethod("getPopActivityState", Activity.class);
            getState.setAccessible(true);
            final Object ret = getState.invoke(null, act);
            if (ret instanceof Integer) {
                final int state = (int) ret;
                FastLogger.info("DensityUtils activityInOverLayMode " + state);
                return state == STATE_TINY_WINDOW;
            }
        } catch (IllegalAccessException e) {
            FastLogger.error("DensityUtils activityInOverLayMode IllegalAccessException");
        } catch (NoSuchMethodException e) {
            FastLogger.error(" DensityUtils activityInOverLayMode NoSuchMethodException");
        } catch (InvocationTargetException e) {
            FastLogger.error("DensityUtils activityInOverLayMode InvocationTargetException");
        }

        return false;
    }

    /**
     * update view padding
     *
     * @param view
     *            view
     */
    public static void updateViewPadding(View view) {
        // 设置符合UX的padding，默认两端对齐
        updateViewPadding(view, 32, 32, 0, 0);
    }

    /**
     * update view padding
     *
     * @param view
     *            view
     * @param normalLeft
     *            normalLeft
     * @param normalTop
     *            normalTop
     * @param midLeft
     *            midLeft
     * @param midTop
     *            midTop
     */
    public static void updateViewPadding(View view, final int normalLeft, final int normalTop, final int midLeft,
                                         final int midTop) {
        if (view == null) {
            return;
        }
        // Dimensions are converted with the application context, while the width band comes from
        // the view's own context.
        final Context context = AppUtils.getAppContext();
        // Only the left and right padding change; top and bottom are forced to 0. The second value
        // of each pair goes to the right side. For example, 32, 32, 0, 0 gives 32dp on each side
        // at 900dp, 16dp at 700dp and 0 at 400dp.
        final int screenWidth = getScreenWidthDp(view.getContext());
        if (screenWidth >= TWELVE_GRID_SCREEN_WIDTH) {
            view.setPadding(dipToPx(context, normalLeft), 0, dipToPx(context, normalTop), 0);
        } else if (screenWidth >= EIGHT_GRID_SCREEN_WIDTH) {
            view.setPadding(dipToPx(context, normalLeft - 16), 0, dipToPx(context, normalTop - 16),
                    0);
        } else {
            view.setPadding(dipToPx(context, midLeft), 0, dipToPx(context, midTop), 0);
        }
    }

    public static boolean isCurveScreen() {
        // A positive left edge width from HorizontalPaddingUtil marks a curved screen.
        return HorizontalPaddingUtil.getInstance().getLeftEdgeWidth() > 0;
    }

    public static int[] getCurvedSideDisp() {
        // Expects exactly four comma-separated integers and takes the first and third as the left
        // and right widths. The "unknown" default, a wrong field count or a non-numeric field
        // gives {0, 0}.
        final String curvedSideDisp = RefSystemPropertiesEx.get("ro.config.hw_curved_side_disp", "unknown");
        if (TextUtils.equals(curvedSideDisp, "unknown") || curvedSideDisp == null) {
            return new int[]{0, 0};
        }

        final String[] curvedArray = curvedSideDisp.split(",");
        if (curvedArray.length != 4) {
            return new int[]{0, 0};
        }

        try {
            // 左右异形区宽度
            final int curvedWidthLeft = Integer.parseInt(curvedArray[0]);
            final int curvedWidthRight = Integer.parseInt(curvedArray[2]);
            return new int[]{curvedWidthLeft, curvedWidthRight};
        } catch (NumberFormatException e) {
            return new int[]{0, 0};
        }
    }

    /**
     * getDisplayMetrics
     *
     * @param window window
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Window window) {
        // Returns a fresh DisplayMetrics with default fields when the window, its manager or its
        // display is missing, so callers see zero sizes in that case.
        DisplayMetrics dm = new DisplayMetrics();
        if (window == null) {
            return dm;
        }
        final WindowManager windowManager = window.getWindowManager();
        if (windowManager == null) {
            return dm;
        }
        final Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return dm;
        }
        display.getMetrics(dm);
        return dm;
    }

    /**
     * getDisplayMetrics
     *
     * @param context context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Metrics of the default display from the context's WINDOW_SERVICE. A null context leaves
        // the returned metrics at their defaults.
        final DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            ((WindowManager) FindBugs.cast(context.getSystemService(Context.WINDOW_SERVICE)))
                    .getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    /**
     * 得到Activity
     *
     * @param context
     *            context
     * @return FragmentActivity
     */
    public static FragmentActivity scanForActivity(Context context) {
        // Walks the chain of ContextWrapper base contexts recursively until a FragmentActivity
        // appears. Returns null when the chain ends without one, including for a null context.
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 得到屏幕真实的DisplayMetrics
     *
     * @param context 上下文信息
     * @return DisplayMetrics
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        // getRealMetrics covers the whole display. Returns null when no FragmentActivity is
        // reachable, and setDialogAttributes stops in that case.
        final Activity activity = scanForActivity(context);
        if (activity != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics;
        }
        return null;
    }

    /**
     * 屏幕是否是绿洲
     *
     * @return true 是绿洲
     */
    public static boolean isGreenLand() {
        final String model = Build.MODEL;
        // Prefix match on Build.MODEL against either constant; an empty model gives false.
        return !TextUtils.isEmpty(model) && (model.startsWith(GREEN_LAND_MODEL_OUTER)
                || model.startsWith(GREEN_LAND_MODEL_INNER));
    }

    /**
     * 绿洲是否全大屏
     *
     * @return true 是全大屏
     */
    public static boolean isGxxFullSpread() {
        // All three conditions must hold: RefSystemProperties.isVersionHarmony(), a model that
        // isGreenLand accepts, and display mode 7 from HwFoldScreenManagerEx. A RuntimeException
        // from that call is logged and gives false.
        if (!RefSystemProperties.isVersionHarmony()) {
            return false;
        }
        if (!isGreenLand()) {
            return false;
        }
        try {
            return HwFoldScreenManagerEx.getDisplayMode() == DISPLAY_MODE_GLOBAL_FULL;
        } catch (RuntimeException e) {
            FastLogger.debug("getDisplayMode error");
        }
        return false;
    }

    /**
     * 是否是横屏
     *
     * @param context 上下文信息
     * @return 是不是横屏
     */
    public static boolean isGxxLandscape(Context context) {
        // Orientation check combined with isGxxFullSpread. isPad uses this to accept the device as
        // a pad before its other tests.
        if (context == null || context.getResources() == null) {
            return false;
        }
        final Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }
        final int orientation = configuration.orientation;
        return isGxxFullSpread() && orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否是竖屏
     *
     * @param context 上下文信息
     * @return 是不是竖屏
     */
    public static boolean isGxxPortrait(Context context) {
        // Portrait counterpart of isGxxLandscape, with the same null handling.
        if (context == null || context.getResources() == null) {
            return false;
        }
        final Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }
        final int orientation = configuration.orientation;
        return isGxxFullSpread() && orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 通过反射设置窗口的侧边显示模式为一直开启
     *
     * @param activity window
     */
    public static void initDisplayMode(Window activity) {
        // Builds the LayoutParamsEx wrapper around the window's current LayoutParams and invokes
        // setDisplaySideMode with mode 1 on it. Every caught reflective failure is only logged.
        try {
            if (activity == null) {
                FastLogger.warn("getWindow is null.");
                return;
            }
            final WindowManager.LayoutParams params = activity.getAttributes();
            final Class<?> cls = Class.forName(LAYOUT_PARAMS_EX_NAME);
            final Constructor<?> constructor = cls.getConstructor(WindowManager.LayoutParams.class);
            final Object mParams = constructor.newInstance(params);

            final Method m = cls.getMethod(SET_DISPLAY_MODE_METHOD, int.class);
            m.invoke(mParams, DISPLAY_MODE_ALWAYS);
        } catch (ClassNotFoundException e) {
            FastLogger.error("initDisplayMode invalid class");
        } catch (NoSuchMethodException e) {
            FastLogger.error("initDisplayMode invalid method");
        } catch (SecurityException e) {
            FastLogger.error("initDisplayMode SecurityException");
        } catch (IllegalArgumentException e) {
            FastLogger.error("initDisplayMode invalid argument");
        } catch (InstantiationException e) {
            FastLogger.error("initDisplayMode InstantiationException");
        } catch (IllegalAccessException e) {
            FastLogger.error("initDisplayMode IllegalAccessException");
        } catch (InvocationTargetException e) {
            FastLogger.error("initDisplayMode InvocationTargetException");
        }
    }

    private static int getWidthWithBigScreenPadLandscapeMagic(Context context, int gridModel,
                                                              float ratio) {
        // Magic-window width on a big screen: 2 columns when width/height exceeds 0.56, else 3.
        // The grid width is in dp and is converted to px.
        if (ratio > RATIO_FOUR_COLUMNS) {
            return dipToPx(context, getViewWidthByGrid(context, 2, gridModel));
        } else {
            return dipToPx(context, getViewWidthByGrid(context, 3, gridModel));
        }
    }

    private static int getWidthWithSmallScreenPadLandscapeMagic(Context context, int gridModel,
                                                                float ratio) {
        // Small-screen counterpart of the magic-window width, one column wider: 3 columns above
        // 0.56, else 4.
        if (ratio > RATIO_FOUR_COLUMNS) {
            return dipToPx(context, getViewWidthByGrid(context, 3, gridModel));
        } else {
            return dipToPx(context, getViewWidthByGrid(context, 4, gridModel));
        }
    }

    private static int setParamsForPhone(Context context, int gridModel,
                                         WindowManager.LayoutParams windowlp) {
        // Phone layout: a 4-column span anchored to the bottom with a 16dp offset. The window
        // params are modified in place and the width is returned for the caller to write.
        final int dialogWidth = dipToPx(context, getViewWidthByGrid(context, 4, gridModel));
        windowlp.gravity = Gravity.BOTTOM;
        windowlp.y = dipToPx(context, 16);
        return dialogWidth;
    }

    private static int setParamsForBigScreen(Context context, int gridModel,
                                             WindowManager.LayoutParams windowlp, float lcdWidth, float ratio) {
        int dialogWidth = 0;
        // From 840dp, picks 4 columns when the ratio exceeds 1.33, else 5. From 600dp, picks 3
        // when the ratio exceeds 0.75, else 4. Both are centered; narrower screens take the
        // magic-window or phone path.
        if (lcdWidth >= TWELVE_GRID_SCREEN_WIDTH) {
            if (ratio > RATIO_TWELVE_COLUMNS) {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 4, gridModel));
            } else {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 5, gridModel));
            }
            windowlp.gravity = Gravity.CENTER;
        } else if (lcdWidth >= EIGHT_GRID_SCREEN_WIDTH) {
            if (ratio > RATIO_EIGHT_COLUMNS) {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 3, gridModel));
            } else {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 4, gridModel));
            }
            windowlp.gravity = Gravity.CENTER;
        } else if (isPadLandscapeMagic(context)) {
            dialogWidth = getWidthWithBigScreenPadLandscapeMagic(context, gridModel, ratio);
            windowlp.gravity = Gravity.CENTER;
        } else {
            dialogWidth = setParamsForPhone(context, gridModel, windowlp);
        }
        return dialogWidth;
    }

    private static int setParamsForSmallScreen(Context context, int gridModel,
                                               WindowManager.LayoutParams windowlp, float lcdWidth, float ratio) {
        int dialogWidth = 0;
        // Same bands as setParamsForBigScreen, but each branch except the phone path spans one
        // more column. For example, 1280 x 800 dp has ratio 1.6 > 1.33, giving 5 columns; with
        // gridModel 2 that is 522dp before px conversion.
        if (lcdWidth >= TWELVE_GRID_SCREEN_WIDTH) {
            if (ratio > RATIO_TWELVE_COLUMNS) {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 5, gridModel));
            } else {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 6, gridModel));
            }
            windowlp.gravity = Gravity.CENTER;
        } else if (lcdWidth >= EIGHT_GRID_SCREEN_WIDTH) {
            if (ratio > RATIO_EIGHT_COLUMNS) {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 4, gridModel));
            } else {
                dialogWidth = dipToPx(context, getViewWidthByGrid(context, 5, gridModel));
            }
            windowlp.gravity = Gravity.CENTER;
        } else if (isPadLandscapeMagic(context)) {
            dialogWidth = getWidthWithSmallScreenPadLandscapeMagic(context, gridModel, ratio);
            windowlp.gravity = Gravity.CENTER;
        } else {
            dialogWidth = setParamsForPhone(context, gridModel, windowlp);
        }
        return dialogWidth;
    }

    /**
     * Calls setAccessible inside AccessController.doPrivileged; the block's return value is not
     * used.
     */
    private static void setElementAccess(final AccessibleObject elem) {
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            @Override
            public Object run() {
                elem.setAccessible(true);
                return FindBugs.nullRef();
            }
        });
    }

    /**
     * 获取魔法窗场景下缩放系数
     *
     * @param context context
     * @return float
     */
    private static float getPadLandscapeMagicFactor(Context context) {
        // Null context or resources give a factor of 1. Otherwise isPadLandscapeMagic must hold,
        // or IllegalStateException is thrown; setDialogAttributes checks it first.
        if (context == null) {
            return 1;
        }
        if (context.getResources() == null) {
            return 1;
        }
        if (!isPadLandscapeMagic(context)) {
            throw new IllegalStateException("isPadLandscapeMagic()==false");
        }
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The factor is pixel width over height, or 1 when either is 0. For example, 2560 x 1600
        // gives 1.6.
        final float factor = (dm.widthPixels == 0 || dm.heightPixels == 0) ? 1
                : (float) dm.widthPixels / dm.heightPixels;
        return factor;
    }

    /**
     * set dialog attributes
     *
     * @param window Window
     * @param context context
     * @param gridModel 栅格的模式
     */
    public static void setDialogAttributes(Window window, Context context, int gridModel) {
        // Order of steps: validate the window and its params, require real metrics (a reachable
        // FragmentActivity), measure dp width, height and ratio, and pick the small- or big-screen
        // strategy by physical diagonal. Then shrink for magic window if needed, and write the
        // width back.
        if (window == null || context == null) {
            return;
        }
        final WindowManager.LayoutParams windowlp = window.getAttributes();
        if (windowlp == null) {
            return;
        }
        final DisplayMetrics display = getRealMetrics(context);
        if (display == null) {
            return;
        }
        final float lcdWidth = getScreenWidth(context);
        final float lcdHeight = getScreenHeight(context);
        FastLogger.info("screenWidth:", lcdWidth, "screenHeight", lcdHeight);
        int dialogWidth = 0;
        // Width over height in dp, for example 1280 / 800 = 1.6, compared against the RATIO_
        // thresholds.
        final float ratio = (float) lcdWidth / lcdHeight;
        final double physicsScreenSize = getPhysicsScreenSize(context);
        // Below 12 inches the small-screen strategy applies, which spans one more column per band
        // than the big-screen one.
        if (physicsScreenSize < 12) { // 小屏LCD兼容逻辑
            dialogWidth = setParamsForSmallScreen(context, gridModel, windowlp, lcdWidth, ratio);
        } else {
            dialogWidth = setParamsForBigScreen(context, gridModel, windowlp, lcdWidth, ratio);
        }
        // pad魔法窗场景下按缩放系数调整宽度
        if (isPadLandscapeMagic(context) && dialogWidth != 0) {
            dialogWidth = (int) (dialogWidth / getPadLandscapeMagicFactor(context));
        }
        // A width of 0 from a rejected grid request is still written to the window along with any
        // gravity set above.
        windowlp.width = dialogWidth;
        window.setAttributes(windowlp);
    }

    /**
     * set dialog attributes
     *
     * @param window Window
     * @param context context
     */
    public static void setDialogAttributes(Window window, Context context) {
        // Defaults to card mode (gridModel 2): 8dp gutters, and 8dp margins on the pad models.
        setDialogAttributes(window, context, GRID_MODLE_CARD);
    }
}
