/*
 * Draws the children of this FrameLayout, then fades part of them out by masking one horizontal
 * and one vertical band with alpha gradients. Each setter stores where its band lies along its
 * axis, turns that band on and requests a redraw. On each draw, dispatchDraw fills in the band's
 * cross-axis extent from the current size and padding and rebuilds its gradient. It then renders
 * the children into an offscreen layer and paints the bands over them in DST_IN mode.
 */
package com.huawei.tabfragmenthome.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import com.huawei.vassistant.base.util.VaLog

/**
 * 带渐变淡出效果的容器布局
 *
 */
class FadingLayout(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    private lateinit var verticalFadingPaint: Paint
    private lateinit var horizonFadingPaint: Paint
    /**
     * Each band's own axis comes from its setter, while the other axis is rewritten on every draw.
     * Content outside a band is left untouched.
     */
    private lateinit var verticalGradientRect: Rect
    private lateinit var horizonGradientRect: Rect
    private var verticalGradientEnabled = false
    private var horizonGradientEnabled = false

    init {
        initPaints()
    }

    private fun updateHorizonGradient() {
        //  Update gradient rect, top & bottom
        horizonGradientRect.top = paddingTop
        horizonGradientRect.bottom = height - paddingBottom
        //  Create linear gradient, clamped to the view width
        val startX = width.coerceAtMost(horizonGradientRect.left)
        val endX = width.coerceAtMost(horizonGradientRect.right)
        val linearGradient = LinearGradient(
            startX.toFloat(), paddingTop.toFloat(),
            endX.toFloat(), paddingTop.toFloat(),
            horizonColors,
            null, Shader.TileMode.CLAMP
        )
        //  Apply gradient
        horizonFadingPaint.shader = linearGradient
    }

    private fun updateVerticalGradient() {
        //  Update gradient rect, left & right
        verticalGradientRect.left = paddingLeft
        verticalGradientRect.right = width - paddingRight
        //  Create Linear gradient, clamped to the view height
        val startY = height.coerceAtMost(verticalGradientRect.top)
        val endY = height.coerceAtMost(verticalGradientRect.bottom)
        val linearGradient = LinearGradient(
            paddingLeft.toFloat(), startY.toFloat(),
            paddingLeft.toFloat(), endY.toFloat(),
            verticalColors,
            null, Shader.TileMode.CLAMP
        )
        //  Apply gradient
        verticalFadingPaint.shader = linearGradient
    }

    private fun initPaints() {
        verticalFadingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        horizonFadingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // DST_IN keeps the already drawn pixels scaled by the paint's alpha, so the gradient acts
        // as a mask rather than painting a colour.
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        verticalFadingPaint.xfermode = xfermode
        horizonFadingPaint.xfermode = xfermode
        verticalGradientRect = Rect()
        horizonGradientRect = Rect()
    }

    /**
     * 设置水平的阴影效果
     *
     */
    fun setHorizonGradient(left: Int, width: Int) {
        VaLog.d("FadingLayout", "setHorizonGradient")
        // The offset is measured from inside the left padding: paddingLeft 16 with left 20 and
        // width 40 gives a band of 36..76.
        horizonGradientRect.left = paddingLeft + left
        horizonGradientRect.right = horizonGradientRect.left + width
        horizonGradientEnabled = true
        invalidate()
    }

    public override fun dispatchDraw(canvas: Canvas) {
        // Draws normally, with no layer, when nothing is visible or no band has been set.
        if (visibility == GONE || width == 0 || height == 0 || !verticalGradientEnabled && !horizonGradientEnabled) {
            super.dispatchDraw(canvas)
        } else {
            //  Update linear gradients
            if (horizonGradientEnabled) {
                updateHorizonGradient()
            }
            if (verticalGradientEnabled) {
                updateVerticalGradient()
            }
            //  Save layer, apply xfermodes
            var saveCount = canvas.saveLayer(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG
            )
            super.dispatchDraw(canvas)
            //  Draw gradient
            if (horizonGradientEnabled) {
                canvas.drawRect(horizonGradientRect, horizonFadingPaint)
            }
            if (verticalGradientEnabled) {
                canvas.drawRect(verticalGradientRect, verticalFadingPaint)
            }
            // Restoring composites the masked layer back onto the real canvas.
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * 设置垂直方向的阴影效果
     *
     */
    fun setVerticalGradient(top: Int, height: Int) {
        VaLog.d("FadingLayout", "setVerticalGradient")
        // With paddingTop 10, top 0 and height 100, the band spans 10..110.
        verticalGradientRect.top = paddingTop + top
        verticalGradientRect.bottom = verticalGradientRect.top + height
        verticalGradientEnabled = true
        invalidate()
    }

    companion object {
        /**
         * Alpha is full at the start of the vertical band and zero at its end, so content fades
         * toward the bottom. The horizontal colours are the reverse, fading toward the left.
         */
        private val verticalColors = intArrayOf(-0x1, 0x00000000)
        private val horizonColors = intArrayOf(0x00000000, -0x1)
    }
}
