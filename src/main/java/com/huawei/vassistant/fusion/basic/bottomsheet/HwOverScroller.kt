/*
 * Stretches upward scrolls: for a negative dy the duration is multiplied by 1.5 and clamped to 400
 * to 650 ms, while downward and zero scrolls keep the requested duration. Example: 300 becomes
 * 450, 200 becomes 400 and 500 becomes 650.
 */
package com.huawei.vassistant.fusion.basic.bottomsheet

import android.content.Context
import android.view.animation.Interpolator
import android.widget.OverScroller
import androidx.core.math.MathUtils

/**
 * 复写scroller，使用传入的插值器，并调整向上滑动的时长
 */
class HwOverScroller(context: Context, interpolator: Interpolator) : OverScroller(context, interpolator) {
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        var duration: Int = duration
        if (dy < 0) {
            // 向上滑动时延长时长并限制在区间内
            duration = MathUtils.clamp(
                (duration * HALF_MULTIPLIER).toInt(),
                SCROLL_DURATION_MIN,
                SCROLL_DURATION_MAX
            )
        }
        super.startScroll(startX, startY, dx, dy, duration)
    }

    companion object {
        private const val SCROLL_DURATION_MAX: Int = 650
        private const val SCROLL_DURATION_MIN: Int = 400
        private const val HALF_MULTIPLIER: Float = 1.5f
    }
}
