/*
 * Reports dark mode by asking the EmuiService from AppUtil. When no service is available, the
 * answer is false.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import com.huawei.vassistant.service.api.emui.EmuiService

/**
 * 深色模式工具
 */
object ThemeUtil {
    /**
     * 当前是否是深色模式.
     *
     * @param context context
     * @return boolean
     */
    fun isDarkTheme(context: Context): Boolean {
        val service: EmuiService? = AppUtil.getEmuiService()
        val mode = service?.isDarkTheme(context)
        return mode ?: false
    }
}
