/*
 * Fills a four-cell board of counts from an EpidemicBean and sizes the numbers to fit. The
 * constructor picks a wide or narrow layout from the column count and caches the eight text views.
 * setBoardData writes the numbers and labels, then defers adjustTextSizes to the next pre-draw,
 * when widths are known. adjustTextSizes shrinks each number to its own width and, if any had to
 * shrink, sets all four to the smallest size reached; textShrunk and minTextSize carry that state
 * between the two sizing methods.
 */
package com.huawei.vassistant.fusion.views.epidemic

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.NumberUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicBean

class EpidemicBoardLayout @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs) {

    val boardNum01: TextView
    val boardNum02: TextView
    val boardNum03: TextView
    val boardNum04: TextView
    val boardText01: TextView
    val boardText02: TextView
    val boardText03: TextView
    val boardText04: TextView
    init {
        // More than 8 columns selects the horizontal layout. Both layouts must define all eight
        // ids below, because requireViewById throws when one is absent.
        val currentLayout = if (HwColumnSystem(context).totalColumnCount > 8) {
            R.layout.layout_epidemic_board_horizontal
        } else {
            R.layout.layout_epidemic_board
        }
        LayoutInflater.from(context).inflate(currentLayout, this, true)
        boardNum01 = requireViewById(R.id.tv_board_num01)
        boardNum02 = requireViewById(R.id.tv_board_num02)
        boardNum03 = requireViewById(R.id.tv_board_num03)
        boardNum04 = requireViewById(R.id.tv_board_num04)
        boardText01 = requireViewById(R.id.tv_board_text01)
        boardText02 = requireViewById(R.id.tv_board_text02)
        boardText03 = requireViewById(R.id.tv_board_text03)
        boardText04 = requireViewById(R.id.tv_board_text04)
    }

    /**
     * textShrunk is only ever set to true, so after one shrink every later adjustTextSizes call
     * reapplies minTextSize to all four numbers.
     */
    var textShrunk = false
    var minTextSize = 0f

    fun adjustTextSizes() {
        // Starts from the first number's current size, and shrinkTextToFit can only lower it.
        // Example: if cells 1, 2 and 4 fit at 40px but cell 3 drops to 34px, all four end at 34px.
        minTextSize = boardNum01.textSize

        shrinkTextToFit(boardNum01)
        shrinkTextToFit(boardNum02)
        shrinkTextToFit(boardNum03)
        shrinkTextToFit(boardNum04)

        // If any TextView has shrunk, apply the same size to all TextViews
        if (textShrunk) {
            boardNum01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
            boardNum02.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
            boardNum03.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
            boardNum04.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
        }
    }

    private fun shrinkTextToFit(textView: TextView) {
        var desiredWidth = textView.width.toFloat()
        // A width of zero means the view has not been laid out yet, so there is nothing to fit
        // against.
        if (desiredWidth <= 0f) {
            return
        }
        var textWidth = measureTextWidth(textView)
        var currentTextSize = textView.textSize
        // Steps the size down 1px at a time until the measured text is no wider than the view. For
        // example, 240px of text in a 200px cell at size 40px drops to about 33px. desiredWidth is
        // re-read on each pass but keeps its value until the next layout.
        while (desiredWidth < textWidth) {
            currentTextSize-=1f
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize)
            desiredWidth = textView.width.toFloat()
            textWidth = measureTextWidth(textView)
            textShrunk = true
            minTextSize = minOf(minTextSize, currentTextSize)
        }
    }

    fun checkNumber(srcText: String?): String? {
        // The text passes through only when NumberUtil parses it as a number above zero; anything
        // that parses to zero or below is shown as "0".
        if (NumberUtil.parseInt(srcText) > 0) {
            return srcText
        }
        VaLog.d(TAG, "srcText:${srcText}")
        return "0"
    }

    private fun measureTextWidth(textView: TextView): Float {
        // With no paint the width counts as 0, which the shrink loop treats as already fitting.
        val paint = textView.paint ?: return 0f
        return paint.measureText(textView.text.toString())
    }

    private fun isIncrDataMissing(it: EpidemicBean): Boolean {
        return TextUtils.isEmpty(it.yesterdayLocalConfirmedCount) || TextUtils.isEmpty(it.localProvinceName)
    }

    private fun isCurrentDataMissing(it: EpidemicBean): Boolean {
        return TextUtils.isEmpty(it.localCurrentConfirmedCount) || TextUtils.isEmpty(it.localProvinceName)
    }

    fun setBoardData(bean: EpidemicBean) {
        VaLog.d(TAG, "setBoardData")
        // Each of the first two cells shows the local figure, with the province name in its label,
        // when both are present. Otherwise it falls back to seriousIncr or seriousCount with a
        // fixed label.
        if (isIncrDataMissing(bean)) {
            boardNum01.text = checkNumber(bean.seriousIncr)
            boardText01.setText(R.string.epidemic_serious_incr)
        } else {
            boardNum01.text = checkNumber(bean.yesterdayLocalConfirmedCount)
            boardText01.text = context.getString(R.string.epidemic_num_suffix, bean.localProvinceName)
        }
        if (isCurrentDataMissing(bean)) {
            boardNum02.text = checkNumber(bean.seriousCount)
            boardText02.setText(R.string.epidemic_serious_count)
        } else {
            boardNum02.text = checkNumber(bean.localCurrentConfirmedCount)
            boardText02.text = context.getString(R.string.epidemic_local_suffix, bean.localProvinceName)
        }
        // The last two cells always show the same fields, and their labels are not set here.
        boardNum03.text = checkNumber(bean.suspectedIncr)
        boardNum04.text = checkNumber(bean.currentConfirmedCount)
        // Sizing runs once before the next draw, when view widths are known. Returning true lets
        // the draw go ahead.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                adjustTextSizes()
                return true
            }
        })
    }

    companion object {
        private const val TAG = "EpidemicNewsLayout"
    }
}
