/*
 * Delegates interpolation to one of two wrapped interpolators, picked by a mode flag that callers
 * switch before an animation starts; both interpolators can also be replaced through their public
 * properties.
 */
package com.huawei.vassistant.fusion.basic.bottomsheet

import android.view.animation.Interpolator

/**
 * 自定义插值器，closeInterpolator会使用在关闭浮层时，其余情况均使用scrollInterpolator
 */
class CustomerInterpolator(scroll: Interpolator, close: Interpolator) : Interpolator {
    /**
     * False by default, so the scroll interpolator is used until close mode is switched on, and
     * the mode stays until it is set again.
     */
    private var closePanelMode: Boolean = false

    var closeInterpolator: Interpolator = close

    var scrollInterpolator: Interpolator = scroll

    fun setClosePanelMode(isClosePanelInterpolatorMode: Boolean) {
        closePanelMode = isClosePanelInterpolatorMode
    }

    override fun getInterpolation(input: Float): Float {
        return if (closePanelMode) closeInterpolator.getInterpolation(input) else scrollInterpolator.getInterpolation(input)
    }
}
