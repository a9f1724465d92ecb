/*
 * Answers layout questions about the screen behind a Context: pixel and dp conversion, screen
 * sizes and density, orientation, tablet and unfolded-main-screen detection, and the column counts
 * built from these. The predicates share one rule. When the Context's Activity is in multi-window
 * mode, isLandscape, isTablet, isDxdMainScreen and isTabletLandscape answer false, while
 * isPhoneLayout and isPortrait answer true, so a split window falls back to the phone layout.
 * Tablet detection reads a system property once and keeps it in buildCharacteristics.
 * getFloatResource reuses the single typedValue on every call.
 */
package com.huawei.vassistant.fusion.basic.util

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.util.TypedValue
import android.view.WindowManager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.view.CurvedScreenManager
import java.lang.reflect.Method

/**
 * 屏幕工具
 *
 */
object ScreenUtil {
    private const val TAG = "ScreenUtil"

    /**
     * Shared scratch buffer that getFloatResource overwrites on every call, so its contents only
     * mean something right after that call.
     */
    private var typedValue = TypedValue()
    /**
     * Cached build characteristics value, filled by the first isTablet or isTabletDevice call
     * whose read is non-null and not read again after that.
     */
    private var buildCharacteristics :String? = null

    /**
     * 转换dp 和px时使用的剔除偏差的常量, 当前默认以0.5f作为偏差
     */
    private const val DP_PX_TRANSFORMATION_NUM = 0.5f

    /**
     * dp 转px
     * @param context context
     * @param dp dp
     * @return px
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before toInt truncation rounds positive values to nearest: 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (dp * density + DP_PX_TRANSFORMATION_NUM).toInt()
    }

    /**
     * Returns the Context itself if it is an Activity and null for an Application or Service.
     * Otherwise it unwraps ContextWrapper.baseContext links until an Activity appears or the chain
     * ends in a non-wrapper or null.
     */
    fun findActivity(context: Context?): Activity? {
        if (context is Activity) {
            return context
        }

        if (context is Application || context is Service) {
            return null
        }
        var currentContext = context
        while (currentContext != null && currentContext is ContextWrapper) {
            currentContext = currentContext.baseContext
            if (currentContext is Activity) {
                return currentContext
            }
        }
        return null
    }

    /**
     * Gives 6 columns for a tablet in landscape, 4 for any other landscape, an unfolded main
     * screen or a portrait tablet, and 2 otherwise. All three predicates return false in
     * multi-window mode, so a split window always gets 2.
     */
    fun getColumnCount(context: Context): Int {
        val columnCount = if (isLandscape(context) && isTablet(context)) {
            6
        } else {
            if (isLandscape(context) || isDxdMainScreen(context) || isTablet(context)) {
                4
            } else {
                2
            }
        }

        VaLog.debug(TAG, "getColumnFromDevice $columnCount")
        return columnCount
    }

    /**
     * 获取H5页面的分栏数
     * 1.平板横屏：3栏
     * 2.其他横屏、折叠屏主屏或平板：2栏
     * 3.其余情况：1栏
     *
     */
    fun getColumnCountForH5(context: Context): Int {
        // Same decision tree as getColumnCount with half the values: 3, 2 or 1.
        val columnCount = if (isLandscape(context) && isTablet(context)) {
            3
        } else {
            if (isLandscape(context) || isDxdMainScreen(context) || isTablet(context)) {
                2
            } else {
                1
            }
        }
        VaLog.debug(TAG, "getColumnFromDeviceForH5 $columnCount")
        return columnCount
    }

    /**
     * 获取分栏距离
     *
     * @param context context
     * @return 每栏之间的间距
     */
    fun getColumnMargin(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.column_margin)
    }

    /**
     * 获取Dpi
     *
     * @param context context
     * @return dpi
     */
    fun getDpi(context: Context): Int {
        val systemDpi = ScreenUtil.getSystemDensityDpi()
        VaLog.debug(TAG, "system dpi = $systemDpi")
        if (!isTablet(context)) {
            // Non-tablets are capped at 480, so a system value of 560 becomes 480, while a failed
            // read of -1 stays -1.
            return Math.min(systemDpi, 480)
        }
        return systemDpi
    }

    /**
     * 获取屏幕真实尺寸, 宽为短边, 高为长边
     *
     * @param context context
     * @return 屏幕尺寸
     */
    fun getRealScreenSize(context: Context): Size? {
        val outMetrics = DisplayMetrics()
        val outPoint = Point()
        val window = context.getSystemService(Context.WINDOW_SERVICE)
        val wm: WindowManager? = window as? WindowManager
        // Null is returned when the service cannot be cast to WindowManager.
        if (wm == null) {
            VaLog.error(TAG, "window manager is null")
            return null
        }
        val display = wm.defaultDisplay
        display.getRealMetrics(outMetrics)
        display.getRealSize(outPoint)
        val width: Int
        val height: Int
        // Orders the edges whatever the current rotation is: a landscape reading of 2340x1080
        // becomes Size(1080, 2340).
        if (outPoint.y < outPoint.x) {
            width = outPoint.y
            height = outPoint.x
        } else {
            width = outPoint.x
            height = outPoint.y
        }
        return Size(width, height)
    }

    /**
     * 获取高度
     *
     * @param context context
     * @return 屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        // Unlike getRealScreenSize this keeps the current rotation. The hard cast throws
        // ClassCastException if the service is not a WindowManager.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size: Int = wm.defaultDisplay.height
        return size
    }

    /**
     * 获取宽度
     *
     * @param context context
     * @return 屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        // Curved-edge insets are looked up by the Context's class name, and their left plus right
        // is subtracted, so the width shrinks wherever those insets are non-zero.
        val curvedInfo = CurvedScreenManager.getCurvedInfo(context.javaClass.canonicalName)
        val curvedPadding = curvedInfo.left + curvedInfo.right
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size: Int = wm.defaultDisplay.width - curvedPadding
        return size
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the framework dimension is absent, and that maps to a
        // height of 0.
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 通过反射获取系统初始显示密度
     *
     * @return dpi, 获取失败时为-1
     */
    fun getSystemDensityDpi(): Int {
        // Reaches the window manager service through WindowManagerGlobal by reflection and asks
        // for the initial density of display 0. Any exception, including a failed cast of the
        // result to Int, is logged and turned into -1.
        return try {
            val startTime = System.currentTimeMillis()
            val globalClass = Class.forName("android.view.WindowManagerGlobal")
            val getServiceMethod: Method = globalClass.getMethod("getWindowManagerService")
            getServiceMethod.isAccessible = true
            val windowManagerService = getServiceMethod.invoke(globalClass)
            val getDensityMethod: Method = windowManagerService.javaClass
                .getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            getDensityMethod.isAccessible = true
            val density = getDensityMethod.invoke(windowManagerService, 0)
            VaLog.debug(TAG, "time cost = ${System.currentTimeMillis() - startTime}ms")
            density as Int
        } catch (e: Exception) {
            VaLog.error(TAG, "exception ${e.message}")
            -1
        }
    }

    /**
     * 获取浮点型资源数值
     *
     * @param context    context
     * @param resourceId resourceId
     * @return 数值, 找不到资源时为0
     */
    fun getFloatResource(
        context: Context, resourceId: Int
    ): Float {
        // Stays 0 when the resource is not found, because NotFoundException is swallowed.
        var result = 0f
        try {
            context.resources.getValue(resourceId, typedValue, true)
            // Float resources are read directly. Any other type has its data decoded as a complex
            // value without display metrics, so a 16dp dimension yields 16, not its pixel size.
            result = if (typedValue.type == TypedValue.TYPE_FLOAT) {
                typedValue.float
            } else {
                TypedValue.complexToFloat(typedValue.data)
            }
        } catch (e: Resources.NotFoundException) {
        }
        return result
    }

    /**
     * 是否在折叠屏展开的主屏幕上
     * 根据折叠屏的屏幕比例判断
     * @param context
     * @return 是否折叠屏的主屏幕
     */
    fun isDxdMainScreen(context: Context): Boolean {
        // Multi-window mode and a missing WindowManager both answer false before the ratio test.
        if (isInMultiWindow(context)) {
            return false
        }
        var realScreenSize = ScreenUtil.getRealScreenSize(context)
        if (realScreenSize != null) {
            return isMainScreenRatio(realScreenSize)
        }
        return false
    }

    /**
     * Divides the short edge by the long edge and tests it against 0.873: 1080x1200 gives 0.9 and
     * counts as a main screen, while 1080x2340 gives about 0.46 and does not.
     */
    fun isMainScreenRatio(screenPixel: Size): Boolean {
        val screenRatio = screenPixel.width.toFloat() / screenPixel.height
        if (screenRatio >= 0.873f) {
            VaLog.debug(TAG, "is main screen of DxdPhone")
            return true
        } else {
            VaLog.debug(TAG, "is NOT main screen of DxdPhone")
            return false
        }
    }

    /**
     * A null activity gives false. On a tablet whose window is wider than tall, false is returned
     * even if isInMultiWindowMode is true. isTabletDevice is used because isTablet calls
     * isInMultiWindow, which would lead back here without end.
     */
    fun isActivityInMultiWindow(activity: Activity?): Boolean {
        activity?.run {
            if (isTabletDevice()){
                val height = getScreenHeight(activity)
                var width = getScreenWidth(activity)
                if (width> height){
                    return false
                }
            }
            return isInMultiWindowMode
        }
        return false
    }

    /**
     * A null context gives false, and so does a context from which findActivity reaches no
     * Activity.
     */
    fun isInMultiWindow(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        return isActivityInMultiWindow(findActivity(context))
    }

    /**
     * 当前是否是横屏
     *
     * @param context context
     * @return 是否横屏
     */
    fun isLandscape(context: Context): Boolean {
        // Multi-window wins over the configuration, so a landscape split window does not count as
        // landscape.
        if (isInMultiWindow(context)) {
            return false
        }
        val config: Configuration = context.resources.configuration
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 是否为pad
     *
     * @param context context
     * @return 是否为pad
     */
    fun isTablet(context: Context?): Boolean {
        if (isInMultiWindow(context)) {
            return false
        }
        // The property is read through HwSdkAdapter with the fallback default and then cached.
        // Only the exact value tablet counts.
        if (buildCharacteristics == null){
            buildCharacteristics = HwSdkAdapter.getSystemProperty("ro.build.characteristics","default")
        }
        return (buildCharacteristics == "tablet")
    }

    /**
     * Same cached property check as isTablet but without the multi-window short cut, so it
     * describes the device rather than the current window.
     */
    fun isTabletDevice(): Boolean {
        if (buildCharacteristics == null){
            buildCharacteristics = HwSdkAdapter.getSystemProperty("ro.build.characteristics","default")
        }
        return (buildCharacteristics == "tablet")
    }

    /**
     * 是否为pad横屏
     *
     * @param context context
     * @return 是否为pad横屏
     */
    fun isTabletLandscape(context: Context): Boolean {
        if (isInMultiWindow(context)) {
            return false
        }
        return isTablet(context) && isLandscape(context)
    }

    /**
     * 是否为手机布局
     *
     * @param context context
     * @return 是否为手机
     */
    fun isPhoneLayout(context: Context): Boolean {
        // Multi-window always yields the phone layout. Otherwise tablets and unfolded main screens
        // are not phone layouts.
        if (isInMultiWindow(context)) {
            return true
        }

        if (isTablet(context) || isDxdMainScreen(context)) {
            return false
        }
        return true
    }

    /**
     * 是否是竖屏
     * @param context
     * @return 是否竖屏
     */
    fun isPortrait(context:Context) : Boolean{
        if (isInMultiWindow(context)) {
            return true
        }
        // Uses getScreenHeight and getScreenWidth, so curved-edge insets shrink the width first.
        // Equal values do not count as portrait.
        val isPortrait = ScreenUtil.getScreenHeight(context) > ScreenUtil.getScreenWidth(context)
        VaLog.debug(TAG, "isPortrait: $isPortrait")
        return isPortrait
    }

    /**
     * 显示版本号是否包含LIO
     *
     * @return 是否包含LIO
     */
    fun isLioDisplay(): Boolean {
        // A null Build.DISPLAY counts as not matching.
        return Build.DISPLAY?.contains("LIO") ?: false
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun pxToDp(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Uses the same 0.5 rounding as dpToPx: 100 px at density 3 gives 33.3 + 0.5, which
        // truncates to 33 dp.
        return ((pxValue / scale + DP_PX_TRANSFORMATION_NUM)).toInt()
    }
}
