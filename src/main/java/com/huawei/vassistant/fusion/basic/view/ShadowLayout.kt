/*
 * Draws a rounded-rectangle drop shadow into a bitmap and installs it as this frame's background.
 * Children sit inside padding that leaves room for the shadow. At construction, applyAttributes
 * reads the shadow fields and sets the padding. Later, onSizeChanged, and onLayout when
 * needsRefresh is set, call setBackgroundCompat, which renders a view-sized bitmap through
 * createShadowBitmap. Suggested minimum sizes are zero, so the background bitmap's intrinsic size
 * does not become the view's minimum.
 */
package com.huawei.vassistant.fusion.basic.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import kotlin.math.abs

/**
 * Custom layout that draws a shadow as its background.
 */
class ShadowLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        private const val SHADOW_COLOR = "#88757575"
    }

    private val alwaysRedraw: Boolean = true
    private var shadowColor: Int = 0
    private var shadowRadius: Float = 0f
    private var cornerRadius: Float = 0f
    private var shadowDx: Float = 0f
    private var shadowDy: Float = 0f
    private var needsRefresh: Boolean = false

    init {
        applyAttributes(context, attrs)
    }

    /**
     * The rect is inset by shadowRadius on every side, then by the absolute dy top and bottom and
     * the absolute dx left and right; the paint's shadow offset then shifts the blur by (dx, dy).
     * Example: width 200, radius 10, dx 4 gives left 14 and right 186. Both sign branches shrink
     * the rect the same way.
     */
    private fun createShadowBitmap(width: Int, height: Int): Bitmap {
        val shadowRect = RectF(
            shadowRadius,
            shadowRadius,
            width - shadowRadius,
            height - shadowRadius
        )
        when {
            shadowDy > 0 -> {
                shadowRect.top += shadowDy
                shadowRect.bottom -= shadowDy
            }
            shadowDy < 0 -> {
                shadowRect.top += abs(shadowDy)
                shadowRect.bottom -= abs(shadowDy)
            }
            else -> {
                VaLog.debug("ShadowLayout", "dy = 0")
            }
        }

        when {
            shadowDx > 0 -> {
                shadowRect.left += shadowDx
                shadowRect.right -= shadowDx
            }
            shadowDx < 0 -> {
                shadowRect.left += abs(shadowDx)
                shadowRect.right -= abs(shadowDx)
            }
            else -> {
                VaLog.debug("ShadowLayout", "dx = 0")
            }
        }

        // The fill is transparent, so only the shadow layer set below shows in the bitmap.
        val shadowPaint = Paint()
        shadowPaint.isAntiAlias = true
        shadowPaint.color = Color.TRANSPARENT
        shadowPaint.style = Paint.Style.FILL

        // In the layout editor no shadow layer is set, so the preview background stays fully
        // transparent.
        if (!isInEditMode) {
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        }

        // ARGB_8888 keeps the alpha channel the blurred shadow needs; a new bitmap is allocated on
        // every call.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint)
        return output
    }

    private fun obtainAttributes(
        context: Context,
        attributeSet: AttributeSet?,
        vararg attr: Int
    ): TypedArray {
        // The default style attribute and default style resource are both 0, so only the XML
        // attributes and theme supply values.
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array: TypedArray =
            obtainAttributes(context, attrs, *R.styleable.ShadowLayout)
        try {
            cornerRadius = array.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 0f)
            // An unset radius falls back to 10 px and an unset colour to SHADOW_COLOR.
            shadowRadius = array.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 10f)
            shadowDx = array.getDimension(R.styleable.ShadowLayout_sl_dx, 0f)
            shadowDy = array.getDimension(R.styleable.ShadowLayout_sl_dy, 0f)
            shadowColor = array.getColor(
                R.styleable.ShadowLayout_sl_shadowColor,
                Color.parseColor(SHADOW_COLOR)
            )
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a value throws.
            array.recycle()
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)
        // Padding per axis is the radius plus the absolute offset, truncated to Int, matching the
        // insets in createShadowBitmap. Example: radius 10 and dx -4.5 give 14 px left and right.
        val xPadding = (shadowRadius + abs(shadowDx)).toInt()
        val yPadding = (shadowRadius + abs(shadowDy)).toInt()
        setPadding(xPadding, yPadding, xPadding, yPadding)
    }

    private fun needsBackgroundUpdate(): Boolean {
        // Since alwaysRedraw is true, this returns true whenever it is called.
        return background == null || alwaysRedraw || needsRefresh
    }

    private fun setBackgroundCompat(w: Int, h: Int) {
        VaLog.d("ShadowLayout", "setBackgroundCompat: w=$w, h=$h")
        val output = createShadowBitmap(w, h)
        background = BitmapDrawable(resources, output)
    }

    override fun getSuggestedMinimumHeight(): Int {
        return 0
    }

    override fun getSuggestedMinimumWidth(): Int {
        return 0
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The flag is cleared before redrawing, so a following layout pass does not redraw again
        // unless it is set anew.
        if (needsRefresh) {
            needsRefresh = false
            setBackgroundCompat(right - left, bottom - top)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Zero-sized passes are skipped because Bitmap.createBitmap rejects a width or height of
        // 0.
        if (w > 0 && h > 0 && needsBackgroundUpdate()) {
            needsRefresh = false
            setBackgroundCompat(w, h)
        }
    }
}
