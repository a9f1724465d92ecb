/*
 * Sets a TextView's size in pixels from a dimension resource, shrinking it when the configured
 * font scale exceeds maxScale.
 */
package com.huawei.vassistant.fusion.basic.util

import android.util.TypedValue
import android.widget.TextView
import com.huawei.vassistant.base.util.VaLog

/**
 * 按字体缩放设置文字大小, 缩放超过maxScale时按maxScale计算
 */
fun TextView.setAdaptiveTextSize(
    dimenResourceId: Int,
    maxScale: Float
) {
    val tag = "TExtViewExt"
    val fontScale = context.resources.configuration.fontScale
    val normalSize = context.resources.getDimensionPixelSize(dimenResourceId)
    when {
        // A negative scale leaves the current text size untouched.
        fontScale < 0 -> {
            VaLog.debug(tag, "size not legal")
        }
        fontScale > maxScale -> {
            VaLog.debug(tag, "big size")
            // Scales the pixel size by maxScale / fontScale: 40 px at font scale 2.0 with maxScale
            // 1.5 becomes 30 px.
            this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, normalSize * (maxScale / fontScale)
            )
        }
        else -> {
            VaLog.debug(tag, "normal size")
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize.toFloat())
        }
    }
}
