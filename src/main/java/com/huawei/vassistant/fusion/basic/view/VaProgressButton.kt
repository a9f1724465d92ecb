package com.huawei.vassistant.fusion.basic.view

import android.content.Context
import android.util.AttributeSet
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton

/**
 * The quick-play / download button of the game and book rows.
 */
class VaProgressButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HwProgressButton(context, attrs, defStyleAttr) {
    /**
     * Download progress in percent; the bar only moves forward.
     */
    var progressValue: Int
        get() = progress
        set(value) {
            if (progress < value) {
                incrementProgressBy(value - progress)
            }
        }

    /**
     * Back to the idle state, showing [text].
     */
    fun resetWithText(text: String?) {
        setIdleText(text)
        setPauseText(text)
        resetUpdate()
    }
}
