/*
 * A FrameLayout whose height follows its measured width. At construction it reads a
 * height-to-width ratio and a child padding from XML, then onMeasure swaps the height spec for an
 * exact height. Example: width 1000, childPadding 20 and ratio 0.5 give (1000 - 40) * 0.5 = 480.
 */
package com.huawei.basicviewapi.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.huawei.vassistant.fusion.R

/**
 * 自定义高宽比例的FrameLayout
 */
class CustomRationFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 卡片高宽比，以卡片宽度为基准，heightToWidthRatio * cardSize =  card height
    private var heightToWidthRatio = 1f
    /**
     * Pixels subtracted from the width on both sides before the ratio is applied; the layout does
     * not apply them as padding itself.
     */
    private var childPadding = 0f

    // 因卡片尺寸调整增加布局高度方法
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutWidth = MeasureSpec.getSize(widthMeasureSpec)
        // A spec size of 0, for example from some UNSPECIFIED specs, or a ratio of 0 or less falls
        // back to normal FrameLayout measuring.
        if (layoutWidth <= 0 || heightToWidthRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val rawHeight = (layoutWidth - childPadding * 2) * heightToWidthRatio
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rawHeight.toInt(), MeasureSpec.EXACTLY))
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CustomRatioFrameLayout, 0, 0
        )
        try {
            heightToWidthRatio = typedArray.getFloat(
                R.styleable.CustomRatioFrameLayout_heightToWidthRatioFrameLayout, 1f)
            childPadding = typedArray.getDimension(R.styleable.CustomRatioFrameLayout_childPadding, 0f)
        } finally {
            typedArray.recycle()
        }
    }

    init {
        applyAttributes(context, attrs)
    }
}
