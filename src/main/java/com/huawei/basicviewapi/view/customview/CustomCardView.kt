/*
 * A CardView that sizes itself from a CustomCardSizeClac resolved lazily through Koin with the
 * view's Context, and reports clicks and long presses through its own listener interfaces. At
 * construction, init copies the styled attributes into that calculator, then removes elevation and
 * background, so the first measure pass already uses the XML settings. dispatchTouchEvent tracks
 * each gesture. A down posts a 500 ms long-press runnable on a main-thread Handler. An up either
 * swallows the event after a long press or cancels the runnable and tests for a click.
 */
package com.huawei.basicviewapi.view.customview

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.cardview.widget.CardView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.TouchEventUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class CustomCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), KoinComponent {
    // 确定拦截子view的触碰事件，默认为false，为true只能拦截子控件的触摸事件且下面的默认事件失效
    var interceptTouch = false
    /**
     * Only one listener of each kind is held; each setter call replaces the previous one.
     */
    private var clickListener: CustomClickListener? = null
    private var longClickListener: CustomLongClickListener? = null

    /**
     * parametersOf hands this view's Context to the Koin definition. The calculator is first
     * resolved during construction, when applyAttributes runs.
     */
    private val customCardSizeLazy =
        lazy { get<CustomCardSizeClac> { parametersOf(context) } }
    private val customCardSizeClac get() = customCardSizeLazy.value
    val customCardSize get() = customCardSizeClac

    private val handler = Handler(Looper.getMainLooper())

    // 长按超时后触发长按回调
    private val longClickRunnable = Runnable {
        // The flag is set before the callback so that the following ACTION_UP is consumed instead
        // of also being reported as a click.
        longClickTriggered = true
        VaLog.d(TAG, "onLongClick")
        longClickListener?.onLongClick(this)
    }
    /**
     * Coordinates of the last ACTION_DOWN in view-local space, which handleClick compares with the
     * up position.
     */
    private var downX = 0f
    private var downY = 0f
    private var longClickTriggered = false

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CustomCardView, 0, 0
        )
        try {
            // The -1 and 1 defaults match the calculator's own fallbacks, so absent attributes
            // keep device-based sizing.
            customCardSizeClac.visibleCardCount = typedArray.getInteger(
                R.styleable.CustomCardView_visibleCardCount, -1
            )
            // getDimension returns pixels as a float, and the fraction is truncated.
            customCardSizeClac.cardExposure = typedArray.getDimension(
                R.styleable.CustomCardView_cardExposure, -1f
            ).toInt()
            customCardSizeClac.heightToWidthRatio = typedArray.getFloat(
                R.styleable.CustomCardView_heightToWidthRatioCard, 1f
            )
            customCardSizeClac.widthAndHeightRatio = typedArray.getFloat(
                R.styleable.CustomCardView_widthAndHeightRatio, 0.0f
            )
            customCardSizeClac.cardSizeTimes = typedArray.getInteger(
                R.styleable.CustomCardView_cardSizeTimes, 1
            )
            customCardSizeClac.cardSizeHeight = typedArray.getInteger(
                R.styleable.CustomCardView_cardSizeHeight, 1
            )
            customCardSizeClac.autoHeight = typedArray.getBoolean(R.styleable.CustomCardView_autoHeight, false)
            customCardSizeClac.hasNavigationBar =
                typedArray.getBoolean(R.styleable.CustomCardView_hasNavigationBar, true)
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            typedArray.recycle()
        }
    }

    fun resetCardStyle() {
        //移除阴影
        cardElevation = 0f
        //背景透明
        setCardBackgroundColor(Color.TRANSPARENT)
    }

    fun setCustomClickListener(customClickListener: CustomClickListener) {
        clickListener = customClickListener
    }

    fun setCustomLongClickListener(customLongClickListener: CustomLongClickListener) {
        longClickListener = customLongClickListener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Clears any flag left from an earlier gesture before a new long-press timer
                // starts.
                longClickTriggered = false

                VaLog.d(TAG, "action down")
                downX = ev.x
                downY = ev.y
                // ACTION_MOVE is not handled, so moving the finger does not cancel this timer;
                // only UP or CANCEL removes it.
                handler.postDelayed(longClickRunnable, 500)
            }
            MotionEvent.ACTION_UP -> {
                VaLog.d(TAG, "action up")
                if (longClickTriggered) {
                    VaLog.d(TAG, "long click, consume up event!")
                    longClickTriggered = false
                    // Returning here skips super, so neither CardView nor the children receive
                    // this UP event.
                    return true
                }
                handler.removeCallbacks(longClickRunnable)
                handleClick(ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                VaLog.d(TAG, "action cancel")
                longClickTriggered = false
                handler.removeCallbacks(longClickRunnable)
            }
            else -> {
            }
        }
        // When interceptTouch is true, the click and long-press bookkeeping above still runs, but
        // no event reaches CardView or the children.
        return if (interceptTouch) true else super.dispatchTouchEvent(ev)
    }

    /**
     * Clicks are detected only through TouchEventUtil.isClickGesture with the stored down
     * position, not through View's own click handling.
     */
    fun handleClick(ev: MotionEvent) {
        longClickTriggered = false
        val upX = ev.x
        val upY = ev.y
        if (TouchEventUtil.isClickGesture(downX, downY, upX, upY)) {
            VaLog.d(TAG, "onClick")
            clickListener?.onClick(this)
        }
    }

    /**
     * 点击效果接口
     */
    fun interface CustomClickListener {
        /**
         * 点击回调
         *
         * @param view View
         */
        fun onClick(view: View)
    }

    /**
     * 长按回调接口
     *
     */
    fun interface CustomLongClickListener {
        /**
         * 长按回调
         *
         * @param view View
         */
        fun onLongClick(view: View)
    }

    /**
     * The parent's width spec is ignored, and the width is always exact from the calculator.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val showWidth = customCardSizeClac.width
        val showHeight = customCardSizeClac.height
        // With autoHeight, the parent's height spec passes through unchanged, so the content can
        // decide the height.
        if (customCardSizeClac.autoHeight) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(showWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
        } else {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(showWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(showHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * This block runs after the property initializers declared above it, which applyAttributes
     * needs because it reads customCardSizeLazy.
     */
    init {
        applyAttributes(context, attrs)
        //修改默认样式，改为无阴影透明卡片
        resetCardStyle()
    }
    companion object {
        private const val TAG = "CustomCardView"
    }
}
