/*
 * Reads the font scale in two ways. getFontScale uses the system-wide configuration fetched
 * through ActivityManagerEx, and isLargeFontScale uses the application context's own
 * configuration.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.res.Configuration
import android.os.RemoteException
import com.huawei.android.app.ActivityManagerEx
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import java.math.BigDecimal

/**
 * 文本通用工具
 */
object TextUtil {
    /**
     * 大字体的缩放阈值
     */
    private const val SCALE_MAX = 1.45
    fun getFontScale(): Float {
        val config = Configuration()
        return try {
            config.updateFrom(ActivityManagerEx.getConfiguration())
            config.fontScale
        } catch (remoteException: RemoteException) {
            VaLog.error("TextUtil", "remoteException ${remoteException.javaClass}")
            -1.0f
        }
    }

    fun isLargeFontScale(): Boolean {
        val scale = AppConfig.getAppContext().resources.configuration.fontScale.toString()
        // Going through the float's string makes 1.45f compare as exactly 1.45. That is at least
        // BigDecimal(1.45), the double's slightly smaller binary value, so a 1.45 setting counts
        // as large.
        return BigDecimal(scale) >= BigDecimal(SCALE_MAX)
    }
}
