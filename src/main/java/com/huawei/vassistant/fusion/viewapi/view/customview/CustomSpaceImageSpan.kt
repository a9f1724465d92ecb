package com.huawei.vassistant.fusion.viewapi.view.customview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

/**
 * An image span that keeps [space] pixels free after the image, so the text that follows does not
 * touch it. With no drawable the span takes only the space.
 */
class CustomSpaceImageSpan(
    private val icon: Drawable?,
    verticalAlignment: Int,
    private val space: Int
) : DynamicDrawableSpan(verticalAlignment) {

    override fun getDrawable(): Drawable? = icon?.apply {
        if (bounds.isEmpty) {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return if (getDrawable() == null) space else super.getSize(paint, text, start, end, fm) + space
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
        bottom: Int, paint: Paint) {
        if (getDrawable() != null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        }
    }
}
