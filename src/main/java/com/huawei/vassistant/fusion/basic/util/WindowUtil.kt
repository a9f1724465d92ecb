/*
 * Styles a window for edge-to-edge drawing, with system bar icon colours matched to the theme.
 * getSystemUiFlags only computes flags from the decor view's current state. applyImmersiveStyle
 * writes them together with the layout flags and makes both bars transparent.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 窗口工具
 *
 */
object WindowUtil {
    /**
     * 获取systemUi flag
     *
     * @param window window
     * @param context context
     * @return systemUi flag
     */
    fun getSystemUiFlags(window: Window, context: Context): Int {
        var systemUiFlags = window.decorView.systemUiVisibility
        // Dark theme clears the light status and navigation bar bits so icons draw light.
        // Otherwise both bits are set for dark icons, and all other existing bits are kept.
        systemUiFlags = if (ThemeUtil.isDarkTheme(context)) {
            systemUiFlags and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
        } else {
            systemUiFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        return systemUiFlags
    }

    /**
     * 沉浸式体验
     *
     * @param window window
     * @param context context
     */
    fun applyImmersiveStyle(window: Window, context: Context) {
        window.decorView.systemUiVisibility = (getSystemUiFlags(
            window, context
        ) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // The window must draw system bar backgrounds itself for the transparent bar colours set
        // next to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
