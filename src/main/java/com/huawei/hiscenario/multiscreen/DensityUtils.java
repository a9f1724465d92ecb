/*
 * Static helpers that sort the current screen into grid models by its width in dp and by pad
 * heuristics, convert between dp, sp and px, compute grid column widths and margins, and apply
 * widths, margins and paddings to views. The screen-size getters pass raw pixels through
 * calculateWidth or calculateHeight, which scale them by the display's width-to-height ratio when
 * the app adapter supports magic window and the configuration carries a magic-window marker.
 * Vendor window APIs are reached only by reflection, and the caught reflective errors are logged
 * and turned into a default such as 0, -1, false or no change. Static state is shared across
 * calls: the magic-window status in sMagicStatus, the pad decision in sIsJudgePad and sIsPadMode,
 * and the edge widths held by HorizontalPaddingUtil, which updateSafeInsets writes and the width
 * and margin helpers read.
 */
package com.huawei.hiscenario.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.util.RefSystemProperties;
import com.huawei.hiscenario.util.ReflectionUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DensityUtils {
    public static final int SPREAD_SCREEN_WIDTH = 448;

    public static final Logger LOG = LoggerFactory.getLogger(DensityUtils.class);

    public static final String TAG = DensityUtils.class.getSimpleName();

    public static final int MARGINS_PHONE = 56;

    public static final int MARGINS_SIZE = 4;

    public static final String PAD_LAND = "pad_land";

    public static final String PAD_SMALL_PORT = "pad_small";

    public static final String BIG_PHONE = "big_phone";

    public static final String PAD_PORT_OR_MATEX = "pad_port";

    public static final String NORMAL = "normal";

    public static final String MAGIC_CLASS_NAME = "com.huawei.android.magicwin.HwMagicWindowManager";

    public static final String MAGIC_CLASS_NAME_EX = "com.huawei.android.magicwin.HwMagicWindowManagerEx";

    public static final String MAGIC_METHOD_NAME_EX = "getHwMagicWinEnabled";

    public static final String MAGIC_METHOD_NAME = "getHwMagicWinEnabledApps";

    public static final String COM_ANDROID_INTERNAL_DIMEN = "com.android.internal.R$dimen";

    public static final String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";

    public static final double MIN_PAD_SIZE = 6.96;

    /**
     * GRID_TEN plus two DELTA steps gives the 12 columns that getLeftAndRightMargin uses for
     * PAD_LAND.
     */
    public static final int GRID_TEN = 10;

    public static final int GRID_ELEVEN = 11;

    public static final int BUTTON_COLUNMS_COUNT = 4;

    public static final int BUTTON_FOUR_COLUMNS = 4;

    public static final int BUTTON_SIX_COLUMNS = 6;

    public static final int BUTTON_EIGHT_COLUMNS = 8;

    /**
     * Diagonal in inches that isPadScreen compares its physical-size estimate against. A screen
     * must reach it and also report a large or larger screenLayout to count as a pad.
     */
    public static final float STANDARD_PAD_SIZE = 8.45f;

    public static final String FACTORY_NAME = "HUAWEI";

    public static final String PHONE_NAME_RLI = "unknownRLI";

    public static final String PHONE_NAME_TAH = "HWTAH";

    public static final float SMALL_PAD_SIZE = 9.0f;

    // 宽边像素模式，9标准宽，16标准长
    public static final int STANDER_WIDTH = 9;

    public static final int STANDER_HEIGHT = 16;

    public static final int DISPLAY_MODE_ALWAYS = 1;

    public static final int MARGIN_BOTTOM = 16;

    public static final int MARGINS_PAD = 40;

    public static final int VIEW_MARGIN_LENGTH = 4;

    public static final int MARGINS_MAP_SIZE = 4;

    // 左边的下标
    public static final int LEFT = 0;

    // 上方的下标
    public static final int TOP = 1;

    // 右边的下标
    public static final int RIGHT = 2;

    // 下方的下标
    public static final int BOTTOM = 3;

    /**
     * Step of one used in column arithmetic: n columns have n - 1 gutters between them, and the
     * columns to the right of endCol number colCount - endCol - 1.
     */
    public static final int DELTA = 1;

    public static final int PADDING = 32;

    public static final int MARGIN_DEFALUT_INT = 0;

    /**
     * Serves as the factor 2 for a margin on each side, as the exponent in the diagonal computed
     * by isPadScreen, as the divisor for half the real width, and as the minimum margins length in
     * updateMarginViewWidth.
     */
    public static final int HALF_NUM = 2;

    public static final float FLOAT_BASE = 1.0f;

    /**
     * Minimum margins length that updateHomeMargin and updateMargin accept; shorter arrays are
     * rejected before any index is read.
     */
    public static final int MARGIN_ARRAY_LENGTH = 4;

    public static final String LAYOUT_PARAMS_EX_NAME = "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    public static final String GET_SAFE_INSETS_METHOD = "getSafeInsets";

    public static final String SET_DISPLAY_MODE_METHOD = "setDisplaySideMode";

    public static final String GET_DISPLAY_SIDE_REGION_METHOD = "getDisplaySideRegion";

    public static final String DISPLAY_SIDE_REGION_EXTENDED = "com.huawei.android.view.DisplaySideRegionEx";

    public static final float FAT_SCREEN_RATE = 0.65f;

    /**
     * Added before an int cast so that non-negative values round half up. For example 27.5 px
     * becomes 28 rather than 27.
     */
    public static final float ROUNDING = 0.5F;

    public static int sNavigationTop;

    public static int sNavigationHeight;

    /**
     * Set false when getHwMagicWindowEnable's reflective query returned a Boolean, and true
     * otherwise. getHwMagicWinEnabled reads it right after that call to decide whether to fall
     * back to the map-based query.
     */
    public static boolean sIsException;

    // -1 表示尚未查询，查询后缓存为 1（开启）或 0（未开启）
    public static int sMagicStatus = -1;

    /**
     * Together with sIsPadMode, caches the first completed isPadScreen decision for the process.
     * Once it is set, later calls return sIsPadMode whatever context they pass. The early returns
     * for null inputs do not set it, so those calls are retried later.
     */
    public static boolean sIsJudgePad = false;

    public static boolean sIsPadMode = false;

    /**
     * 通过系统内部 dimen 资源读取导航栏高度
     *
     * @return navigation bar height in px, 0 on failure
     */
    public static int loadNavigationBarHeight() {
        // Loads the internal dimen class by reflection, reads its navigation_bar_height field as a
        // resource id, and resolves that id to pixels through the application context's resources.
        // The field is read on a fresh instance when the class was found, or with a null instance
        // otherwise. A null field value or context leaves the height at 0, and each caught
        // exception also yields 0, so callers cannot tell a failure from a zero-height bar.
        try {
            int height = 0;
            Class dimenClass = ReflectionUtils.getClass(COM_ANDROID_INTERNAL_DIMEN);
            Object resourceId = ReflectionUtils.getFieldValue(dimenClass, NAVIGATION_BAR_HEIGHT,
                dimenClass == null ? null : dimenClass.newInstance());
            Context context = AppContext.getContext();
            if (resourceId != null && context != null) {
                Resources resources = context.getResources();
                if (resources == null) {
                    return 0;
                }
                // The field value is converted through its string form, so a value whose text is
                // not an integer lands in the NumberFormatException branch.
                height = resources.getDimensionPixelSize(Integer.parseInt(resourceId.toString()));
            }
            return height;
        } catch (NumberFormatException e) {
            LOG.error("get navibar height NumberFormatException");
        } catch (InstantiationException e) {
            LOG.error("get navibar height InstantiationException");
        } catch (IllegalAccessException e) {
            LOG.error("get navibar height IllegalAccessException");
        }
        return 0;
    }

    /**
     * Scales a pixel height by the width-to-height ratio from getPadLandscapeMagicFactor, but only
     * when the app adapter reports magic-window support and the configuration is in magic
     * landscape; otherwise the value passes through. The isPadLandscapeMagic test here has to
     * stay, because getPadLandscapeMagicFactor throws IllegalStateException when that test fails.
     */
    public static float calculateHeight(Context context, float height) {
        if (HiScenario.INSTANCE.getAppAdapter().supportsMagicWindow() && isPadLandscapeMagic(context)) {
            float padLandscapeMagicFactor = getPadLandscapeMagicFactor(context);
            return height * padLandscapeMagicFactor;
        } else {
            return height;
        }
    }

    /**
     * Applies the same scaling as calculateHeight to a width. With 2560x1600 metrics and magic
     * landscape on, a width of 1280 becomes 1280 * 1.6 = 2048; otherwise 1280 comes back
     * unchanged. getScreenWidthDp, getScreenWidthPx, getActualScreenWidthPixel and isPadScreen all
     * feed raw pixels through here.
     */
    public static float calculateWidth(Context context, float width) {
        if (HiScenario.INSTANCE.getAppAdapter().supportsMagicWindow() && isPadLandscapeMagic(context)) {
            float padLandscapeMagicFactor = getPadLandscapeMagicFactor(context);
            return width * padLandscapeMagicFactor;
        } else {
            return width;
        }
    }

    /**
     * convert dip to pixel
     *
     * @param context context
     * @param dipValue dip value
     * @return pixel value
     */
    public static int dipToPx(Context context, float dipValue) {
        // Falls back to the dip value truncated to int when there is no context, resources or
        // metrics, so in those cases the result is still in dp. With density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        if (context == null) {
            return (int) dipValue;
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return (int) dipValue;
            }
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics == null) {
                return (int) dipValue;
            }
            float density = metrics.density;
            return (int) (dipValue * density + ROUNDING);
        }
    }

    /**
     * 如果margin存在曲面屏预留的位置，则实际大小需要减去曲面屏预留的位置
     *
     * @param context context
     * @return actualScreenWidthPixel
     */
    public static int getActualScreenWidthPixel(Context context) {
        // Reads the default display's width through getDisplayMetrics and calculateWidth. A null
        // context yields empty metrics with width 0, which returns 0 early. The left edge width
        // from HorizontalPaddingUtil is subtracted twice, so a 1080 px screen with a 40 px edge
        // gives 1000, and the result never goes below 0.
        int screenWidth = (int) calculateWidth(context, getDisplayMetrics(context).widthPixels);
        if (screenWidth == 0) {
            return 0;
        }
        HorizontalPaddingUtil paddingUtil = HorizontalPaddingUtil.getInstance();
        int marginLeft = paddingUtil.getLeftEdgeWidth();
        return Math.max(screenWidth - marginLeft - marginLeft, 0);
    }

    /**
     * get column width
     *
     * @param context context
     * @param margin margin
     * @param padding padding
     * @param grid grid
     * @return width
     */
    public static int getColumnWidth(Context context, int margin, int padding, int grid) {
        // Subtracts two outer margins and grid - 1 inner paddings from the dp screen width and
        // divides by grid in integer arithmetic, dropping the remainder. For 360 dp, margin 16,
        // padding 12 and grid 4: (360 - 32 - 36) / 4 = 73. A grid of 0 throws ArithmeticException.
        int screenWidth = getScreenWidthDp(context);
        return (screenWidth - margin * HALF_NUM - padding * (grid - DELTA))
            / grid;
    }

    /**
     * 获取默认显示器的初始显示密度
     *
     * @return 初始显示密度，获取失败时返回-1
     */
    public static int getDefaultDisplayDensity() {
        // Runs only on API 23 and later. It obtains the window manager service through
        // getWindowManagerService of WindowManagerGlobal, calls the service's
        // getInitialDisplayDensity for display id 0, and unboxes the result. Both methods are made
        // accessible first through setElementAccess. A caught reflective failure, a null service
        // or an older API level ends at -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method windowManagerService = windowManagerGlobalClass.getMethod("getWindowManagerService");
                setElementAccess(windowManagerService);
                Object windowManagerServiceObject = windowManagerService.invoke(windowManagerGlobalClass);
                if (windowManagerServiceObject != null) {
                    Method getInitialDisplayDensity = windowManagerServiceObject.getClass().getMethod("getInitialDisplayDensity", int.class);
                    setElementAccess(getInitialDisplayDensity);
                    Object invokeResult = getInitialDisplayDensity.invoke(windowManagerServiceObject, 0);
                    return (int) invokeResult;
                }
            } catch (InvocationTargetException | IllegalAccessException | SecurityException | NoSuchMethodException | IllegalArgumentException
                | ClassNotFoundException e) {
                LOG.error("getDefaultDisplayDensity Exception ");
            }
        }
        return -1;
    }

    /**
     * Calls setAccessible(true) inside AccessController.doPrivileged so that reflective calls to
     * non-public members can go ahead; the action's return value is discarded.
     */
    public static void setElementAccess(AccessibleObject accessibleObject) {
        AccessController.doPrivileged((PrivilegedAction) () -> {
            accessibleObject.setAccessible(true);
            return FindBugs.nullRef();
        });
    }

    /**
     * Fills the metrics from the default display of the context's window service. A null context
     * returns a new DisplayMetrics whose pixel sizes are 0, which callers such as
     * getActualScreenWidthPixel treat as no screen.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context != null) {
            WindowManager windowManager = FindBugs.cast(context.getSystemService("window"));
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Null-tolerant variant that walks from window to window manager to default display. A null at
     * any step returns metrics with zero sizes instead of throwing; isPadDevicePage reads the
     * window height through it.
     */
    public static DisplayMetrics getDisplayMetrics(Window window) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (window == null) {
            return displayMetrics;
        }

        WindowManager windowManager = window.getWindowManager();
        if (windowManager == null) {
            return displayMetrics;
        }

        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return displayMetrics;
        }

        display.getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * get full screen width
     *
     * @return width
     */
    @Deprecated
    public static int getFullScreenWidth() {
        // Uses the application context from AppContext, so the width is that of the default
        // display, not of a particular window.
        Context context = AppContext.getContext();
        DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }

    /**
     * Same as getGridModle except that PAD_SMALL_PORT is reported as BIG_PHONE, so callers of this
     * variant never see pad_small. getGridModle runs a second time whenever the first result is
     * not PAD_SMALL_PORT.
     */
    public static String getGridModel(Context context) {
        return TextUtils.equals(getGridModle(context), PAD_SMALL_PORT) ? BIG_PHONE : getGridModle(context);
    }

    /**
     * get gridModel
     *
     * @return pad_land, pad_port, pad_small or normal
     */
    public static String getGridModle(Context context) {
        // Classifies by the dp width from getScreenWidthDp. 840 or more is PAD_LAND and 600 to 839
        // is PAD_PORT_OR_MATEX. 360 to 599 is PAD_SMALL_PORT only when isPad holds, and everything
        // else is NORMAL. A null context gives an empty string, which callers treat as no model.
        // For example, a 411 dp screen that isPad rejects is NORMAL.
        if (context == null) {
            return "";
        }
        int screenWidth = getScreenWidthDp(context);
        if (screenWidth >= 840) {
            return PAD_LAND;
        } else if (screenWidth >= 600) {
            return PAD_PORT_OR_MATEX;
        } else if (screenWidth >= 360 && isPad(context)) {
            return PAD_SMALL_PORT;
        } else {
            return NORMAL;
        }
    }

    public static int getGutterByModle(int grid) {
        // Maps gridModel to a gutter in dp: 0 gives 24, 1 gives 12 and 2 gives 8. Any other value
        // gives 0, which getLeftAndRightMargin takes as unsupported and answers with zero margins.
        int gutter = 0;
        if (grid == 0) {
            gutter = 24;
        } else if (grid == 1) {
            gutter = 12;
        } else if (grid == 2) {
            gutter = 8;
        }
        return gutter;
    }

    public static boolean getHwMagicWinEnabled() {
        // Tries the per-package query first. Its sIsException flag tells whether that query
        // produced a Boolean, and only when it did not is the other manager class tried. That
        // class's method returns a map keyed by package name. A non-map result, a missing key, a
        // non-Boolean value or a caught reflective error gives false.
        boolean isEnable = getHwMagicWindowEnable();
        LOG.debug("getHwMagicWinEnabled sIsException = ", sIsException, " isEnable = ", isEnable);
        if (!sIsException) {
            return isEnable;
        }
        try {
            Class<?> widthClass = Class.forName(MAGIC_CLASS_NAME);
            Method widthMethod = widthClass.getMethod(MAGIC_METHOD_NAME);
            Object invoke = widthMethod.invoke(null);
            if (!(invoke instanceof Map)) {
                return false;
            }
            Map map = (Map) invoke;
            String packageName = AccountUtils.getPackageName();
            if (!map.containsKey(packageName)) {
                return false;
            }
            LOG.debug("getHwMagicWinEnabled is true");
            Object enable = map.get(packageName);
            if (!(enable instanceof Boolean)) {
                return false;
            }
            boolean isEnableTemp = (boolean) enable;
            LOG.debug("getHwMagicWinEnabled isEnableTemp = ", isEnableTemp);
            return isEnableTemp;
        } catch (ClassNotFoundException e) {
            LOG.error("getHwMagicWinEnabled invalid class");
        } catch (NoSuchMethodException e) {
            LOG.error("getHwMagicWinEnabled invalid method");
        } catch (SecurityException e) {
            LOG.error("getHwMagicWinEnabled SecurityException");
        } catch (IllegalArgumentException e) {
            LOG.error("getHwMagicWinEnabled invalid argument");
        } catch (IllegalAccessException e) {
            LOG.error("getHwMagicWinEnabled IllegalAccessException");
        } catch (InvocationTargetException e) {
            LOG.error("getHwMagicWinEnabled InvocationTargetException");
        }

        return false;
    }

    public static boolean getHwMagicWindowEnable() {
        // Invokes getHwMagicWinEnabled(String) of the extended manager class, with no receiver and
        // this app's package name. Only a Boolean result clears sIsException. A null or other
        // result falls through, like a caught reflective error, to set sIsException and return
        // false.
        try {
            Class<?> magicWindowManagerClass = Class.forName(MAGIC_CLASS_NAME_EX);
            Method method = magicWindowManagerClass.getMethod(MAGIC_METHOD_NAME_EX, String.class);
            Object invoke = method.invoke(null, AccountUtils.getPackageName());
            if (invoke instanceof Boolean) {
                boolean isEnable = (boolean) invoke;
                sIsException = false;
                LOG.debug(" getHwMagicWindowEnable isEnable = ", isEnable);
                return isEnable;
            }
        } catch (ClassNotFoundException e) {
            LOG.error("getHwMagicWindowEnable invalid class");
        } catch (NoSuchMethodException e) {
            LOG.error("getHwMagicWindowEnable invalid method");
        } catch (SecurityException e) {
            LOG.error("getHwMagicWindowEnable SecurityException");
        } catch (IllegalArgumentException e) {
            LOG.error("getHwMagicWindowEnable invalid argument");
        } catch (IllegalAccessException e) {
            LOG.error("getHwMagicWindowEnable IllegalAccessException");
        } catch (InvocationTargetException e) {
            LOG.error("getHwMagicWindowEnable InvocationTargetException");
        }
        sIsException = true;
        return false;
    }

    /**
     * 根据不同的列差，返回起止列对应的左右边距信息（屏幕间距边距信息固定）
     *
     * @param context 上下文
     * @param startCol 开始列
     * @param endCol 结束列
     * @param gridModel gridModel
     * @return 左右边距，默认返回为0
     */
    public static float[] getLeftAndRightMargin(Context context, int startCol, int endCol, int gridModel) {
        // Returns {left, right} in dp, measured from the screen edges to the first and last
        // covered column. Any of these gives {0, 0}: negative or reversed columns, a null context,
        // an empty model, an unknown gridModel (gutter 0), a column at or past the column count,
        // or a model other than PAD_LAND, PAD_PORT_OR_MATEX or NORMAL. PAD_SMALL_PORT, which
        // getGridModle can return, is among the rejected models.
        if (startCol < 0 || endCol < 0 || startCol > endCol || context == null) {
            return new float[] {0,0};
        }
        String gridModle = getGridModle(context);
        if (TextUtils.isEmpty(gridModle)) {
            return new float[] {0,0};
        }

        int gutter = getGutterByModle(gridModel);
        if (gutter == 0) {
            return new float[] {0,0};
        }
        int colCount;
        int margin;

        // Each model fixes a column count and an outer margin. PAD_LAND has 12 columns with
        // getPadLindMargin and PAD_PORT_OR_MATEX has 8 with getPadPorOrMatextMargin. NORMAL has 4
        // columns with a fixed 16 dp margin, taken from STANDER_HEIGHT's value.
        if (TextUtils.equals(PAD_LAND, gridModle)) {
            colCount = GRID_TEN + DELTA + DELTA;
            margin = getPadLindMargin(gridModel);
        } else if (TextUtils.equals(PAD_PORT_OR_MATEX, gridModle)) {
            colCount = BUTTON_EIGHT_COLUMNS;
            margin = getPadPorOrMatextMargin(gridModel);
        } else if (TextUtils.equals(NORMAL, gridModle)) {
            colCount = BUTTON_FOUR_COLUMNS;
            margin = STANDER_HEIGHT;
        } else {
            return new float[] {0,0};
        }

        if (startCol >= colCount || endCol >= colCount) {
            return new float[] {0,0};
        }

        int screenWidth = getScreenWidthDp(context);
        // colWidth is one column plus one gutter. For PAD_LAND, gridModel 1 and 1280 dp: gutter 12
        // and margin 48 give (1280 - 96 - 132) / 12 = 87.67, plus 12 = 99.67. With startCol 0 and
        // endCol 3, left = 48 and right = 48 + 8 * 99.67 = 845.33.
        float colWidth = (float)((screenWidth - margin * HALF_NUM - gutter * (colCount - DELTA)))
            / colCount + gutter;
        float left = margin + startCol * colWidth;
        float right = margin + (colCount - endCol - DELTA) * colWidth;

        return new float[] {left,right};
    }

    public static boolean getMagicWindowEnable() {
        // Queries getHwMagicWinEnabled only while sMagicStatus is -1 and then stores 1 or 0. The
        // reflective lookup therefore happens once per process, and a later change of the setting
        // is not seen. isPadLandscapeMagic calls this on every size calculation, and after the
        // first call that costs only a field read.
        LOG.debug("getMagicWindowEnable sMagicStatus = ", sMagicStatus);
        boolean ret;
        if (sMagicStatus == -1) {
            ret = getHwMagicWinEnabled();
            sMagicStatus = ret ? 1 : 0;
        } else {
            ret = sMagicStatus == 1;
        }
        LOG.debug("getMagicWindowEnable isEnable = ", ret);
        return ret;
    }

    /**
     * get main layout content margin
     *
     * @param context context
     * @param startCol 左边距需减去的值(dp)
     * @param endCol 右边距需减去的值(dp)
     * @param gridModel gridModel
     * @return margin
     */
    public static int[] getMainLayoutMargin(Context context, int startCol, int endCol, int gridModel) {
        // 布局默认边距设置为0
        int[] margins = new int[MARGINS_MAP_SIZE];
        // Produces px margins indexed by LEFT, TOP, RIGHT and BOTTOM, with top and bottom set to
        // 0. The outer margin comes from getGridModel's model, so small pads get
        // getPadNormalMargin as BIG_PHONE. startCol and endCol are subtracted as dp before
        // conversion. For NORMAL and startCol 0 the left margin is dp2px(16). A null context or an
        // unknown model returns all zeros.
        if (context == null) {
            return margins;
        }
        String gridModle = getGridModel(context);
        if (TextUtils.isEmpty(gridModle)) {
            return margins;
        }
        int margin;
        if (TextUtils.equals(PAD_LAND, gridModle)) {
            margin = getPadLindMargin(gridModel);
        } else if (TextUtils.equals(PAD_PORT_OR_MATEX, gridModle)) {
            margin = getPadPorOrMatextMargin(gridModel);
        } else if (TextUtils.equals(BIG_PHONE, gridModle)) {
            margin = getPadNormalMargin(gridModel);
        } else if (TextUtils.equals(NORMAL, gridModle)) {
            margin = STANDER_HEIGHT;
        } else {
            return margins;
        }
        if (margins.length > LEFT) {
            margins[LEFT] = SizeUtils.dp2px((float) (margin - startCol));
        }
        if (margins.length > RIGHT) {
            margins[RIGHT] = SizeUtils.dp2px((float) (margin - endCol));
        }
        if (margins.length > TOP) {
            margins[TOP] = 0;
        }
        if (margins.length > BOTTOM) {
            margins[BOTTOM] = 0;
        }
        return margins;
    }

    /**
     * 获取栅格的左右边距
     *
     * @return margin
     */
    public static int getMarginOfGridRaster() {
        // Takes the context from AccountUtils rather than from a caller and picks the outer margin
        // for gridModel 1 by dp width: 48 at 840 or more and 32 from 600 to 839. Below 600 it
        // takes the right edge width from HorizontalPaddingUtil, converts it to dp, adds 16 and
        // truncates the sum.
        Context context = AccountUtils.getContext();
        int margin;
        int screenWidth = getScreenWidthDp(context);
        if (screenWidth >= 840) {
            // land
            margin = getPadLindMargin(1);
        } else if (screenWidth >= 600) {
            // Matex, Pad Port
            margin = getPadPorOrMatextMargin(1);
        } else {
            // mobile
            margin = (int) (SizeUtils.px2dp(HorizontalPaddingUtil.getInstance().getRightEdgeWidth()) + 16.0F);
        }
        return margin;
    }

    /**
     * Returns widthPixels / heightPixels of the resource metrics, for example 2560 / 1600 = 1.6.
     * It returns 1.0 when the context or resources are missing or either size is zero. Outside
     * magic landscape it throws IllegalStateException, so callers must check isPadLandscapeMagic
     * first, as calculateWidth and calculateHeight do.
     */
    public static float getPadLandscapeMagicFactor(Context context) {
        if (context == null) {
            return FLOAT_BASE;
        }

        if (context.getResources() == null) {
            return FLOAT_BASE;
        }

        if (!isPadLandscapeMagic(context)) {
            throw new IllegalStateException("isPadLandscapeMagic()==false");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        if (widthPixels != 0 && heightPixels != 0) {
            return ((float)widthPixels) / ((float)heightPixels);
        }
        return FLOAT_BASE;
    }

    /**
     * Outer margin in dp for PAD_LAND: 48 for gridModel 0 and 1, 8 for 2, and 0 for anything else.
     */
    public static int getPadLindMargin(int grid) {
        int margin = 0;
        if (grid == 0) {
            margin = 48;
        } else if (grid == 1) {
            margin = 48;
        } else if (grid == 2) {
            margin = 8;
        }
        return margin;
    }

    /**
     * Outer margin in dp that getMainLayoutMargin uses for BIG_PHONE: 24 for gridModel 0 and 1, 8
     * for 2, and 0 otherwise.
     */
    public static int getPadNormalMargin(int grid) {
        int margin = 0;
        if (grid == 0) {
            margin = 24;
        } else if (grid == 1) {
            margin = 24;
        } else if (grid == 2) {
            margin = 8;
        }
        return margin;
    }

    /**
     * Outer margin in dp for PAD_PORT_OR_MATEX: 32 for gridModel 0 and 1, 8 for 2, and 0
     * otherwise.
     */
    public static int getPadPorOrMatextMargin(int grid) {
        int margin = 0;
        if (grid == 0) {
            margin = 32;
        } else if (grid == 1) {
            margin = 32;
        } else if (grid == 2) {
            margin = 8;
        }
        return margin;
    }

    /**
     * fetch real dispaly metrics
     *
     * @param context context
     * @return displayMetrics
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        // Unwraps the context to a FragmentActivity and reads the full physical display size
        // through getRealMetrics. It returns null when no FragmentActivity is found, which
        // updateViewWidth treats as nothing to do.
        FragmentActivity activity = scanForActivity(context);
        if (activity != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
            return displaymetrics;
        }
        return null;
    }

    /**
     * Picks a dp padding by the same width classes as getGridModle: 48 for PAD_LAND, 32 for
     * PAD_PORT_OR_MATEX, 24 for PAD_SMALL_PORT and 16 otherwise. The value is converted with
     * SizeUtils.dp2px.
     */
    public static int getRootViewLeftRightPadding(Context context) {
        int dp = 16;
        int screenWidth = getScreenWidthDp(context);
        if (screenWidth >= 840) {
            dp = 48;
        } else if (screenWidth >= 600) {
            dp = 32;
        } else if (screenWidth >= 360 && isPad(context)) {
            dp = 24;
        }
        return SizeUtils.dp2px(dp);
    }

    /**
     * get screen height pixel
     *
     * @param context context
     * @return height
     */
    public static int getScreenHeightPx(Context context) {
        // Returns the resource metrics height, scaled by calculateHeight in magic landscape and
        // rounded half up. It returns 0 when the context or resources are missing.
        if (context == null) {
            return 0;
        }

        if (context.getResources() == null) {
            return 0;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)(calculateHeight(context, metrics.heightPixels) + ROUNDING);
    }

    /**
     * 获取屏幕的Dp宽度
     *
     * @return 320,360,411
     */
    public static int getScreenWidthDp(Context context) {
        // Converts the possibly scaled pixel width to dp and rounds half up, so 1080 px at density
        // 3.0 gives 360. Every width threshold in this class (840, 600, 360) is compared against
        // this value, and a zero result falls below all of them.
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int)(calculateWidth(context, dm.widthPixels) / dm.density + ROUNDING);
    }

    /**
     * get screen width pixel
     *
     * @param context context
     * @return width
     */
    public static int getScreenWidthPx(Context context) {
        // Uses the same width source as getScreenWidthDp but keeps the value in pixels, rounded
        // half up.
        if (context == null) {
            return 0;
        }

        if (context.getResources() == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return (int)((calculateWidth(context, dm.widthPixels)) + ROUNDING);
    }

    /**
     * get view width
     *
     * @param context context
     * @param grid 网格数
     * @param gridModel gridModel
     * @return width in dp
     */
    public static float getViewWidthByGrid(Context context, int grid, int gridModel) {
        // Width in dp spanned by the first grid columns: the screen width minus the margins
        // outside columns 0 to grid - 1. Continuing the PAD_LAND example, grid 4 gives 1280 - 48 -
        // 845.33 = 386.67, which equals four 87.67 columns plus three 12 dp gutters. A zero margin
        // means getLeftAndRightMargin rejected the input, so 0 is returned.
        if (context == null) {
            return 0;
        }
        if (grid <= 0) {
            return 0;
        }
        float[] leftAndRightMargin = getLeftAndRightMargin(context, 0, grid - 1, gridModel);
        if (leftAndRightMargin[0] == 0 || leftAndRightMargin[1] == 0) {
            return 0;
        }
        int screenWidth = getScreenWidthDp(context);
        return screenWidth - leftAndRightMargin[0] - leftAndRightMargin[1];
    }

    public static void initDisplayMode(Window window) {
        // Wraps the window's current attributes object in the LayoutParamsEx class, loaded by
        // name, and calls its setDisplaySideMode with DISPLAY_MODE_ALWAYS. When the class or
        // method is absent, the error is logged and nothing else happens.
        try {
            if (window == null) {
                LOG.warn("getWindow is null.");
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // inner class hw specific interface.
            Class layParms = Class.forName(LAYOUT_PARAMS_EX_NAME);
            Constructor construct = layParms.getConstructor(WindowManager.LayoutParams.class);
            Object layParmsEx = construct.newInstance(params);

            Method setDisplayModeMethod = layParms.getMethod(SET_DISPLAY_MODE_METHOD, int.class);
            setDisplayModeMethod.invoke(layParmsEx, DISPLAY_MODE_ALWAYS);
        } catch (ClassNotFoundException e) {
            LOG.error("initDisplayMode invalid class");
        } catch (NoSuchMethodException e) {
            LOG.error("initDisplayMode invalid method");
        } catch (SecurityException e) {
            LOG.error("initDisplayMode SecurityException");
        } catch (IllegalArgumentException e) {
            LOG.error("initDisplayMode invalid argument");
        } catch (InstantiationException e) {
            LOG.error("initDisplayMode InstantiationException");
        } catch (IllegalAccessException e) {
            LOG.error("initDisplayMode IllegalAccessException");
        } catch (InvocationTargetException e) {
            LOG.error("initDisplayMode InvocationTargetException");
        }
    }

    /**
     * 判断是否为曲面屏手机
     *
     * @return true：曲面屏，false：非曲面屏
     */
    public static boolean isCurveScreen() {
        //获取四边屏边宽度
        HorizontalPaddingUtil paddingUtil = HorizontalPaddingUtil.getInstance();
        // The edge width is whatever HorizontalPaddingUtil last recorded; in this class
        // updateSafeInsets is the method that writes it.
        int mFullMatchScreenPaddingLeft = paddingUtil.getLeftEdgeWidth();
        //宽度不为0即判定为曲面屏
        return mFullMatchScreenPaddingLeft > 0;
    }

    public static boolean isFoldScreenPhone() {
        // True only when the build manufacturer matches FACTORY_NAME and the device name matches
        // one of the two PHONE_NAME constants, all compared ignoring case.
        return FACTORY_NAME.equalsIgnoreCase(Build.MANUFACTURER) &&
            (PHONE_NAME_RLI.equalsIgnoreCase(Build.DEVICE) || PHONE_NAME_TAH.equalsIgnoreCase(Build.DEVICE));
    }

    /**
     * judge is MateX
     *
     * @return true : yes ; false : no;
     */
    public static boolean isMateX() {
        // Any value of the system property other than the default "unknown" counts as true, so the
        // presence of the property alone decides.
        String mateXDispFeature = RefSystemProperties.get("ro.config.hw_fold_disp", "unknown");
        return !TextUtils.equals(mateXDispFeature, "unknown");
    }

    /**
     * judge if the device is note 10
     *
     * @return true means the device is note10, false means the device is not note10
     */
    public static boolean isNoteTenPhone() {
        // Substring match on Build.MODEL; an empty model gives false.
        String buildModel = Build.MODEL;
        if (TextUtils.isEmpty(buildModel)) {
            return false;
        }
        if (buildModel.contains("RVL-AL09")) {
            return true;
        }
        return false;
    }

    /**
     * judge is Pad Screen Mode
     *
     * @return true : pad screen; false: not pad screen;
     */
    public static boolean isPad(Context context) {
        // Devices matched by isMateX or isNoteTenPhone are never pads here, even if isPadScreen
        // would say so. Everything else defers to isPadScreen and its process-wide cache.
        if (isMateX() || isNoteTenPhone()) {
            return false;
        }

        return isPadScreen(context);
    }

    public static boolean isPadDevicePage(Context context) {
        // Treats the page as pad-device sized when the screen is a pad and the window width equals
        // 9/16 of the display height plus one pixel, in integer math. For a 1600 px tall display
        // that is 9 * 1600 / 16 + 1 = 901. A non-Activity context, a missing window or missing
        // attributes give false.
        if (!(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity)context).getWindow();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return false;
        }
        DisplayMetrics metrics = getDisplayMetrics(window);
        int destHeight = STANDER_WIDTH * metrics.heightPixels / STANDER_HEIGHT + DELTA;
        return isPad(context) && (params.width == destHeight);

    }

    /**
     * judge is Pad Landscape
     *
     * @return true : Pad screen Landscape; false: not Landscape screen;
     */
    public static boolean isPadLandscape(Context context) {
        // Combines isPad with the configuration's orientation; a null context, resources or
        // configuration gives false.
        if (context == null) {
            return false;
        }

        if (context.getResources() == null) {
            return false;
        }

        Configuration cf = context.getResources().getConfiguration();
        if (cf == null) {
            return false;
        }
        int ori = cf.orientation;
        return isPad(context) && ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 平板模式下横屏
     *
     * @param context context
     * @return boolean
     */
    public static boolean isPadLandscapeMagic(Context context) {
        // First requires the cached magic-window status, then looks for any of three marker
        // strings in the configuration's text form. Because calculateWidth and calculateHeight
        // call this, the string search repeats on every size query.
        if (!getMagicWindowEnable()) {
            // 魔术开关未打开
            return false;
        }
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            LOG.warn("isPadLandscapeMagic has null");
            return false;
        }
        String configuration = context.getResources().getConfiguration().toString();
        if (configuration == null) {
            return false;
        }
        return configuration.contains("hw-magic-windows")
            || configuration.contains("hwMultwindow-magic")
            || configuration.contains("hwMultiwindow-magic");
    }

    /**
     * judge is Pad Portrait
     *
     * @return true : Pad screen Portrait; false: not Portrait screen;
     */
    public static boolean isPadPortrait(Context context) {
        // Portrait counterpart of isPadLandscape, with the same null handling.
        if (context == null) {
            return false;
        }

        if (context.getResources() == null) {
            return false;
        }

        Configuration cf = context.getResources().getConfiguration();
        if (cf == null) {
            return false;
        }
        int ori = cf.orientation;
        return isPad(context) && ori == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * judge is Pad Screen
     *
     * @return true : yes ; false : no;
     */
    public static boolean isPadScreen(Context context) {
        // 已判断过则直接返回缓存的结果
        if (sIsJudgePad) {
            return sIsPadMode;
        }

        // A null context, resources, metrics, configuration, window manager or display returns
        // false without caching, so a later call with a usable context can still decide.
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null || context.getResources().getConfiguration() == null) {
            return false;
        }
        WindowManager wm = FindBugs.cast(context.getSystemService("window"));
        if (wm == null || wm.getDefaultDisplay() == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();

        // Estimates the diagonal in inches from the real display size, passed through
        // calculateWidth, divided by the dpi. For 1600x2560 at 320 dpi that is 5 and 8 inches, and
        // sqrt(25 + 64) = 9.43, which is above STANDARD_PAD_SIZE.
        Point realSize = new Point();
        display.getRealSize(realSize);
        realSize.x = (int)calculateWidth(context, realSize.x);
        realSize.y = (int)calculateWidth(context, realSize.y);

        // 获取屏幕分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LOG.debug("Pixels:", dm.widthPixels, "x", dm.heightPixels,
            " dpi:", dm.xdpi, "x", dm.ydpi, " point:", realSize.x, "x", realSize.y);

        float nominalDensity;
        // The smaller of xdpi and ydpi serves as one density for both axes.
        if (dm.xdpi > dm.ydpi) {
            nominalDensity = dm.ydpi;
        } else {
            nominalDensity = dm.xdpi;
        }
        double widthVal = realSize.x / nominalDensity;
        double heightVal = realSize.y / nominalDensity;
        double screenInches = Math.sqrt(Math.pow(widthVal, HALF_NUM) + Math.pow(heightVal, HALF_NUM));
        boolean isPadInchesMode = screenInches >= STANDARD_PAD_SIZE;
        LOG.debug("screenInches:", screenInches, "isPadInchesMode:", isPadInchesMode);

        int screenLayout = context.getResources().getConfiguration().screenLayout;
        boolean isPadGoogleMode = ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        LOG.debug("screenLayout:", screenLayout, "isPadGoogleMode:", isPadGoogleMode);
        // The decision is cached only here, after every null has been ruled out. A layout smaller
        // than large caches false whatever the inch estimate says.
        sIsJudgePad = true;
        if (!isPadGoogleMode) {
            sIsPadMode = false;
            return false;
        }
        sIsPadMode = isPadInchesMode;
        return sIsPadMode;
    }

    /**
     * 判断屏幕是否处于展开状态（大屏或超大屏，且不是平板设备页面）
     *
     * @param context 上下文
     * @return 是否展开
     */
    public static boolean isScreenSpreaded(Context context) {
        if (context == null) {
            return false;
        }
        Resources resource = context.getResources();
        if (resource == null) {
            return false;
        }
        Configuration cf = resource.getConfiguration();
        if (cf == null) {
            return false;
        }
        // Only the LARGE and XLARGE size classes qualify; other size classes return false before
        // isPadDevicePage is consulted.
        boolean isLarge = (cf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isXLarge = (cf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (!isLarge && !isXLarge) {
            // 如果不是大屏或者超大屏直接返回
            return false;
        }

        // 平板设备页面不视为展开
        if (isPadDevicePage(context)) {
            LOG.debug(TAG, "is pad device page");
            return false;
        }
        return true;
    }

    public static FragmentActivity scanForActivity(Context context) {
        // Unwraps ContextWrapper base contexts recursively until a FragmentActivity appears. An
        // Activity that is not a FragmentActivity, or an application context, ends the chain with
        // null.
        if (context instanceof FragmentActivity) {
            return (FragmentActivity)context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper)context).getBaseContext());
        }
        return null;
    }

    /**
     * 根据网格数设置view的宽度
     *
     * @param view 修改的view
     * @param gridModel gridModel
     * @param grid 总网格数
     */
    public static void setWidthByGridAttrs(View view, int gridModel, int grid) {
        // Computes the grid width in dp from AccountUtils' context rather than from the view's own
        // context, then applies it as dp. A grid that getViewWidthByGrid rejects passes 0 on to
        // setWidthOfView.
        if (view == null) {
            return;
        }
        float danWidth = getViewWidthByGrid(AccountUtils.getContext(), grid, gridModel);
        setWidthOfView(view, danWidth, true);
    }

    /**
     * set width
     *
     * @param view view
     * @param width width
     * @param isDp isDp
     */
    public static void setWidthOfView(View view, float width, boolean isDp) {
        // Converts the width through SizeUtils.dp2px when isDp is true and otherwise rounds it as
        // a pixel value. Setting the layout params again makes the view lay itself out anew.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = isDp ? SizeUtils.dp2px(width) : Math.round(width);
        view.setLayoutParams(layoutParams);
    }

    /**
     * convert sp to pixel
     *
     * @param context context
     * @param spValue sp value
     * @return pixel value
     */
    public static int spToPx(Context context, float spValue) {
        // Works like dipToPx but uses scaledDensity, so the result follows the font scale. With
        // scaledDensity 3.3, 14 sp gives 46.2 + 0.5, truncated to 46 px.
        if (context == null) {
            return (int) spValue;
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return (int) spValue;
            }
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics == null) {
                return (int) spValue;
            }
            float density = metrics.scaledDensity;
            return (int) (spValue * density + ROUNDING);
        }
    }

    /**
     * 更新view的左右边距
     *
     * @param contentView 修改的view
     * @param margins 边距信息
     */
    public static void updateHomeMargin(View contentView, int[] margins) {
        // Writes only the horizontal margins, from indices LEFT and RIGHT: as start and end when
        // the params are relative, otherwise as left and right. Top and bottom are left as they
        // were. A view whose params are not MarginLayoutParams is logged and left alone.
        if (contentView == null || margins == null || margins.length < MARGIN_ARRAY_LENGTH) {
            LOG.error("view||margins is null");
            return;
        }
        ViewGroup.LayoutParams viewParams = contentView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams = null;
        if (viewParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) viewParams;
        }
        if (layoutParams == null) {
            LOG.error("layoutParams is null");
            return;
        }

        if (layoutParams.isMarginRelative()) {
            layoutParams.setMarginStart(checkArrayIndex(margins, LEFT));
            layoutParams.setMarginEnd(checkArrayIndex(margins, RIGHT));
        } else {
            layoutParams.leftMargin = checkArrayIndex(margins, LEFT);
            layoutParams.rightMargin = checkArrayIndex(margins, RIGHT);
        }
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
    }

    /**
     * 更新view四周的边距
     *
     * @param contentView 修改的view
     * @param margins 边距信息
     */
    public static void updateMargin(View contentView, int[] margins) {
        // Does what updateHomeMargin does and also sets topMargin and bottomMargin from indices
        // TOP and BOTTOM, so arrays from getMainLayoutMargin can be passed straight in.
        if (contentView == null || margins == null || margins.length < MARGIN_ARRAY_LENGTH) {
            LOG.error("view||margins is null");
            return;
        }
        ViewGroup.LayoutParams viewParams = contentView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams = null;
        if (viewParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) viewParams;
        }
        if (layoutParams == null) {
            LOG.error("layoutParams is null");
            return;
        }
        if (layoutParams.isMarginRelative()) {
            layoutParams.setMarginStart(checkArrayIndex(margins, LEFT));
            layoutParams.setMarginEnd(checkArrayIndex(margins, RIGHT));
        } else {
            layoutParams.leftMargin = checkArrayIndex(margins, LEFT);
            layoutParams.rightMargin = checkArrayIndex(margins, RIGHT);
        }
        layoutParams.topMargin = checkArrayIndex(margins, TOP);
        layoutParams.bottomMargin = checkArrayIndex(margins, BOTTOM);


        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
    }

    /**
     * 调整控件大小
     *
     * @param contentView contentView
     * @param margins margins
     * @param gridModel gridModel
     * @param width width
     * @param grid grid
     */
    public static void updateMarginViewWidth(View contentView, int[] margins, int gridModel, int width, int grid) {
        // Reads only margins[LEFT] and margins[TOP], hence the minimum length of two. In PAD_LAND
        // the first is the column count passed to getViewWidthByGrid, and in PAD_PORT_OR_MATEX the
        // second is. On those two models the margins end at 0 and the width comes from the grid.
        // Other models get grid dp on each side, plus 8 dp for BIG_PHONE, and keep the given pixel
        // width.
        if (contentView == null || margins == null || margins.length < HALF_NUM) {
            return;
        }
        ViewGroup.LayoutParams viewParams = contentView.getLayoutParams();
        if (viewParams == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams;
        if (viewParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) viewParams;
        } else {
            // A view without margin params gets a new MarginLayoutParams copied from its current
            // params, so the width computed below has to be carried over into this copy.
            layoutParams = new ViewGroup.MarginLayoutParams(viewParams);
        }

        // 先重置左右边距
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);

        int cardEdageMargin = SizeUtils.dp2px(8.0F);
        // grid serves here as a dp amount, not a column count: grid 16 gives dp2px(16) on each
        // side.
        int padMargin = SizeUtils.dp2px((float) grid);
        String gridModle = getGridModel(contentView.getContext());
        if (TextUtils.equals(PAD_LAND, gridModle)) {
            viewParams.width = SizeUtils.dp2px(
                getViewWidthByGrid(contentView.getContext(), margins[LEFT], gridModel));
        } else if (TextUtils.equals(PAD_PORT_OR_MATEX, gridModle)) {
            viewParams.width = SizeUtils.dp2px(
                getViewWidthByGrid(contentView.getContext(), margins[TOP], gridModel));
        } else if (TextUtils.equals(BIG_PHONE, gridModle)) {
            layoutParams.setMarginStart(cardEdageMargin + padMargin);
            layoutParams.setMarginEnd(cardEdageMargin + padMargin);
            viewParams.width = width;
        } else {
            layoutParams.setMarginStart(padMargin);
            layoutParams.setMarginEnd(padMargin);
            viewParams.width = width;
        }

        // Needed when layoutParams is a copy: it took viewParams' old width when it was
        // constructed, and without this line the computed width would be lost.
        layoutParams.width = viewParams.width;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Asks LayoutParamsEx for the display side region of the given insets, then reads that
     * region's safe-insets Rect and stores its left and right values in HorizontalPaddingUtil.
     * getActualScreenWidthPixel, getMarginOfGridRaster and isCurveScreen read those stored widths,
     * so this must run with current insets before them. A null region or a non-Rect result leaves
     * the stored widths unchanged.
     */
    public static void updateSafeInsets(WindowInsets safeInsets, Window window) {
        try {
            if (window == null) {
                LOG.warn("window is null.");
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            Class layParms = Class.forName(LAYOUT_PARAMS_EX_NAME);
            Constructor construct = layParms.getConstructor(WindowManager.LayoutParams.class);
            Object layParmsEx = construct.newInstance(params);

            Method setDisplayModeMethod = layParms.getMethod(GET_DISPLAY_SIDE_REGION_METHOD, WindowInsets.class);
            Object displaySideRegion = setDisplayModeMethod.invoke(layParmsEx, safeInsets);
            if (displaySideRegion == null) {
                return;
            }
            Class displaySideRegionClass = Class.forName(DISPLAY_SIDE_REGION_EXTENDED);
            Method setDisplaySideModeMethod = displaySideRegionClass.getMethod(GET_SAFE_INSETS_METHOD);
            Object insets = setDisplaySideModeMethod.invoke(displaySideRegion);
            if (insets instanceof Rect) {
                Rect tempSafeInsets = (Rect) insets;
                HorizontalPaddingUtil paddingUtil = HorizontalPaddingUtil.getInstance();
                paddingUtil.setEdgeWidth(tempSafeInsets.left, tempSafeInsets.right);
            }
        } catch (ClassNotFoundException e) {
            LOG.error("updateSafeInsets invalid class");
        } catch (NoSuchMethodException e) {
            LOG.error("updateSafeInsets invalid method");
        } catch (SecurityException e) {
            LOG.error("updateSafeInsets Security error");
        } catch (IllegalArgumentException e) {
            LOG.error("updateSafeInsets invalid argument");
        } catch (InstantiationException e) {
            LOG.error("updateSafeInsets InstantiationException");
        } catch (IllegalAccessException e) {
            LOG.error("updateSafeInsets Illegal Access");
        } catch (InvocationTargetException e) {
            LOG.error("updateSafeInsets InvocationTargetException");
        }
    }

    /**
     * update view paddings
     *
     * @param view view
     */
    public static void updateViewPadding(View view) {
        // Uses 32 dp for pads and 0 for phones. Through the overload this gives 32 dp at 840 dp
        // and wider, and 16 dp from 600 to 839 dp.
        updateViewPadding(view, PADDING, PADDING, 0, 0);
    }

    /**
     * update view paddings
     *
     * @param view view
     */
    public static void updateViewPadding(View view, int padPaddingLeft, int padPaddingRight, int phonePaddingLeft,
                                         int phonePaddingRight) {
        if (view == null) {
            return;
        }
        // The dp thresholds come from the view's context, while the px conversion uses
        // AccountUtils' context, so the density is taken from the latter. From 600 to 839 dp, 16
        // dp is taken off each pad padding. Only horizontal padding is applied; top and bottom are
        // set to 0.
        Context context = AccountUtils.getContext();
        int left;
        int right;
        int screenWidth = getScreenWidthDp(view.getContext());
        if (screenWidth >= 840) {
            // main PadLandscape
            left = dipToPx(context, padPaddingLeft);
            right = dipToPx(context, padPaddingRight);
        } else if (screenWidth >= 600) {
            // matex padlocation
            left = dipToPx(context, padPaddingLeft - 16);
            right = dipToPx(context, padPaddingRight - 16);
        } else {
            left = dipToPx(context, phonePaddingLeft);
            // Mobile
            right = dipToPx(context, phonePaddingRight);
        }

        view.setPadding(left, MARGIN_DEFALUT_INT, right, MARGIN_DEFALUT_INT);
    }

    /**
     * Updates the width of a container view according to the screen width.
     *
     * @param view the view to update.
     */
    @Deprecated
    public static void updateViewWidth(View view, Context context) {
        // Starts from half the real display width in px. From 600 dp up it replaces this with a
        // grid width from getViewWidthByGrid with gridModel 1, spanning 4 columns at 840 dp and
        // wider and 3 columns below that. A null context, params or real metrics leaves the view
        // unchanged.
        if (view == null || context == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        DisplayMetrics displaymetrics = getRealMetrics(context);
        if (displaymetrics == null) {
            return;
        }

        int width = displaymetrics.widthPixels / HALF_NUM;

        int screenWidth = getScreenWidthDp(context);
        if (screenWidth >= 840) {
            // pad full screen
            int col = BUTTON_FOUR_COLUMNS;
            float padWidth = getViewWidthByGrid(context, col, 1);
            width = dipToPx(context, padWidth);
        } else if (screenWidth >= 600) {
            // Pad Port & Matex
            int col = BUTTON_FOUR_COLUMNS - 1;
            float padWidth = getViewWidthByGrid(context, col, 1);
            width = dipToPx(context, padWidth);
        }

        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Bounds-checked read that returns 0 for an index out of range, so a missing side sets that
     * margin to 0 instead of throwing.
     */
    public static int checkArrayIndex(int[] margins, int index) {
        int size = margins.length;
        if (index >= 0 && index < size) {
            return margins[index];
        }
        return 0;
    }
}
