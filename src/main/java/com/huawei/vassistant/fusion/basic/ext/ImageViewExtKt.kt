/*
 * Tint an ImageView from a color resource and set its clickability to match, enabled or disabled.
 */
package com.huawei.vassistant.fusion.basic.ext

import android.widget.ImageView

fun ImageView.applyEnabledTint(colorId: Int) {
    isClickable = true
    imageTintList = context.getColorStateList(colorId)
}

fun ImageView.applyDisabledTint(colorId: Int) {
    isClickable = false
    imageTintList = context.getColorStateList(colorId)
}
