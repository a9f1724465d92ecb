/*
 * Turns an animator's absolute fraction into per-frame increments by remembering the previous
 * fraction; start and end values are ignored.
 */
package com.huawei.tabfragmenthome.behavior

import android.animation.TypeEvaluator

// 返回本次与上次动画进度的差值
class BaseTypeEvaluator : TypeEvaluator<Float> {
    var lastFraction: Float = 0F
    override fun evaluate(fraction: Float, startValue: Float?, endValue: Float?): Float {
        val dy = fraction - lastFraction
        lastFraction = fraction
        return dy
    }
}
