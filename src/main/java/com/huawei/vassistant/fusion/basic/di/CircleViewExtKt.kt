/*
 * Provides view extensions that clip a view to a rounded-rectangle outline with a shadow alpha of
 * 0.2. One derives the rectangle from the view's current size and caps the radius at half the
 * shorter side. It can stretch the rectangle below the view so only the top corners look rounded.
 * The other uses a caller-given rect, radius and elevation.
 */
package com.huawei.vassistant.fusion.basic.di

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import com.huawei.vassistant.base.util.VaLog

fun View.clipViewToRoundOutline(expectedRoundRadiusPx: Int = 0, onlyRoundTop: Boolean = false) {
    val viewWidth: Int = this.width
    var viewHeight: Int = this.height
    // Size is read once here, so calling before layout does nothing, and later resizes keep the
    // old outline.
    if (viewWidth <= 0 || viewHeight <= 0) {
        return
    }
    // For example, a 200x100 view gives a radius of 50; a requested 80 is capped to 50, while a
    // requested 20 is kept.
    var realRoundRadius: Int = Math.min(viewWidth / 2, viewHeight / 2)
    if (expectedRoundRadiusPx > 0) {
        realRoundRadius = Math.min(expectedRoundRadiusPx, realRoundRadius)
    }
    if (onlyRoundTop) {
        // Adding four radii pushes the bottom corners below the view, where clipping hides them;
        // height 100 with radius 50 gives an outline 300 tall.
        viewHeight += realRoundRadius * 4
    }
    this.clipToOutline = true
    VaLog.debug("CircleViewExt", "viewWidth: $viewWidth realRoundHeight: $viewHeight")
    this.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            outline?.setRoundRect(0, 0, viewWidth, viewHeight, realRoundRadius.toFloat())
            outline?.alpha = 0.2f
        }
    }
}

fun View.clipViewToRectOutline(
    expectedRoundRect: Rect,
    expectedRoundRadius: Float,
    expectedElevation: Float = expectedRoundRadius
) {
    this.clipToOutline = true
    this.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            outline?.setRoundRect(
                expectedRoundRect.left,
                expectedRoundRect.top,
                expectedRoundRect.right,
                expectedRoundRect.bottom,
                expectedRoundRadius
            )
            outline?.alpha = 0.2f
        }
    }
    // Unless given, elevation takes the same value as the corner radius.
    this.elevation = expectedElevation
}
