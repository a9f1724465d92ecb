/*
 * Recolours a TextView character by character over time. The whole text is first set to a tertiary
 * colour, then a primary-colour span grows from the start as a shared ValueAnimator advances. One
 * animator is kept in this object and reused for every call, so starting a new animation ends the
 * running one and drops its listeners first. Duration scales with the counted characters, and the
 * span end is moved past a surrogate pair when needed. The caller's AnimatorState is told when the
 * animation ends or is cancelled.
 */
package com.huawei.vassistant.fusion.basic.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import kotlin.math.roundToInt

/**
 * 对话文字逐字变色动画工具
 *
 */
object BasicDialogViewAnimatorUtil {

    private const val TAG = "AnimatorUtil"

    /**
     * Milliseconds of animation per counted character.
     */
    const val DURATION_SCALE = 210

    /**
     * Shared by all callers, so only one text animates at a time.
     */
    private var animator: ValueAnimator? = null

    fun startAnimation(animatorState: AnimatorState, textView: TextView, context: Context) {
        if (animator == null) {
            // The int range is fixed by the first text seen. Only animatedFraction is read,
            // though, so later texts of other lengths still animate fully.
            animator = ValueAnimator.ofInt(0, textView.text.toString().length)
            VaLog.debug(TAG, "create animator")
        }
        VaLog.debug(TAG, "textView:{}", textView.toString())
        // Ends any previous run, firing its AnimatorState callback, and drops its listeners before
        // new ones are added. Without this, update listeners for earlier TextViews would keep
        // firing.
        cancelAnimator()
        textView.setTextColor(context.getColor(R.color.emui_color_text_tertiary))
        val foregroundColorSpan =
            ForegroundColorSpan(context.getColor(R.color.emui_text_primary))

        // Duration is recomputed for each text, unlike the value range.
        animator?.duration = calculateDuration(textView.text.toString()).toLong()
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { animation ->
            applyAnimatedSpan(textView, foregroundColorSpan, animation)
        }
        addAnimatorListener(animatorState)
        animator?.start()
    }

    fun cancelAnimator() {
        animator?.end()
        clearAnimatorListeners()
    }

    fun isAnimatorRunning(): Boolean {
        if (animator == null) {
            VaLog.debug(TAG, "isAnimatorRunning null ")
            return false
        }
        // Either flag counts as running; started also covers a start delay before running begins.
        if (!animator!!.isRunning && !animator!!.isStarted) {
            return false
        }
        VaLog.debug(TAG, "isAnimatorRunning isRunning ")
        return true
    }

    private fun calculateDuration(text: String): Int {
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        var lLength = text.length
        val originLength = text.length
        VaLog.debug(TAG, "originLength:{}", originLength)
        for (i in 0 until originLength) {
            if (isHighSurrogateAt(text, i)) {
                lLength -= 1
                VaLog.debug(TAG, "lLength:{}", lLength)
            }
        }
        VaLog.debug(TAG, "resultLength:{}", lLength)
        // Each char whose preceding char's hex code starts with d83 removes 1 from the count.
        // Plain "abc" gives 3 * 210 = 630 ms; empty text gives 0 ms.
        return lLength * DURATION_SCALE
    }

    private fun isHighSurrogateAt(text: String?, position: Int): Boolean {
        // Position may equal the length because the char checked is the one before it; position 0
        // has no predecessor.
        if (TextUtils.isEmpty(text) || position == 0 || text?.length!! < position) {
            return false
        }
        val code = Integer.toHexString(text[position - 1].code)
        if (code.startsWith("d83")) {
            return true
        }
        return false
    }

    private fun applyAnimatedSpan(
            textView: TextView,
            foregroundColorSpan: ForegroundColorSpan,
            animation: ValueAnimator
    ) {
        // Example: 10 chars at fraction 0.35 give round(3.5) = 4. If char 3's hex code starts with
        // d83, the span grows to 5 so the pair stays whole.
        val oriLen = (textView.text.length * animation.animatedFraction).roundToInt()
        val textToSet = SpannableString(textView.text)
        // 避免代理对被截断成乱码
        val spanEnd = if (isHighSurrogateAt(textView.text.toString(), oriLen)) {
            oriLen + 1
        } else {
            oriLen
        }
        // Extending by one at the last char could exceed the length; that frame is then skipped.
        if (spanEnd <= textView.text.length) {
            textToSet.setSpan(
                foregroundColorSpan,
                0,
                spanEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The same span object is set on each frame's copy, so setSpan moves its range rather
            // than stacking a new span.
            textView.text = textToSet
        }
    }

    private fun addAnimatorListener(animatorState: AnimatorState) {
        animator?.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // End and cancel are handled alike: the caller is told, then every listener is
                // removed so the next startAnimation starts clean.
                override fun onAnimationEnd(animation: Animator) {
                    animatorState.onAnimationEnd()
                    clearAnimatorListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    animatorState.onAnimationEnd()
                    clearAnimatorListeners()
                }

                override fun onAnimationStart(animation: Animator) {
                }
            }
        )
    }

    private fun clearAnimatorListeners() {
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    interface AnimatorState {
        fun onAnimationEnd()
    }
}
