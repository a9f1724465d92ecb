/*
 * Inflates one of two layouts named by styleable attributes into this frame. It uses networkLayout
 * normally and superNetworkLayout when the font scale is above 1.75. The TypedArray is recycled
 * before the checks. A missing networkLayout throws IllegalArgumentException even in large-font
 * mode, while superNetworkLayout is checked only when it is the one inflated.
 */
package com.huawei.vassistant.fusion.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.TextUtil

class NetworkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NetworkView)
        val networkLayout: Int = array.getResourceId(
            R.styleable.NetworkView_networkLayout, 0
        )
        val superNetworkLayout: Int = array.getResourceId(
            R.styleable.NetworkView_superNetworkLayout, 0
        )
        array.recycle()
        require(networkLayout != 0) { "networkLayout is required" }

        // 大字体时使用专用布局
        if (TextUtil.getFontScale() > 1.75f) {
            require(superNetworkLayout != 0) { "superNetworkLayout is required" }
            LayoutInflater.from(context).inflate(superNetworkLayout, this, true)
        } else {
            LayoutInflater.from(context).inflate(networkLayout, this, true)
        }
    }
}
