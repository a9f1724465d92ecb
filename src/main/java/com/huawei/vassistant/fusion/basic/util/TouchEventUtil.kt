/*
 * Decides whether a touch that moved from a start point to an end point was a tap. It uses the
 * system touch slop of a Context obtained from Koin.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import android.view.ViewConfiguration
import com.huawei.vassistant.base.util.VaLog
import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 触摸事件相关工具类
 */
object TouchEventUtil : KoinComponent {
    /**
     * Resolved from Koin on first use, so a Context must be registered before isClickGesture is
     * called.
     */
    private val context: Context by lazy { get<Context>() }

    /**
     * 判断当前手势是否是点击事件
     * @param startX 手势startX
     * @param startY 手势startY
     * @param endX 手势endX
     * @param endY 手势endY
     * @return true: 是, false 否
     */
    fun isClickGesture(startX: Float, startY: Float, endX: Float, endY: Float): Boolean {
        val clickThreshold = ViewConfiguration.get(context).scaledTouchSlop
        val differenceX = abs(endX - startX)
        val differenceY = abs(endY - startY)
        VaLog.debug("TouchEventUtil", "clickThreshold : $clickThreshold differenceX : $differenceX" +
                " differenceY : $differenceY")
        // Both axes must stay within the slop, inclusive: with a slop of 24, moves of 20 and 24
        // are a tap, but 20 and 30 are not.
        return differenceX <= clickThreshold && differenceY <= clickThreshold
    }
}
