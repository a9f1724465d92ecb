/*
 * Extends ScrollView to classify each scroll offset as top, bottom or middle and to track scroll
 * direction, reporting both to optional listeners. onScrollChanged feeds scrollY into
 * updateScrollState. That method updates the flags and lastScrollY, then notifies the position
 * listener before the direction listener. On attach, the view also sizes and vertically places a
 * descendant empty-state image relative to the screen, using screen dimensions read once at
 * construction. Touch interception can be turned off so children keep the gesture.
 */
package com.huawei.vassistant.fusion.basic.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.VisibleForTesting
import com.huawei.uikit.phone.hwimageview.widget.HwImageView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import kotlin.math.min

/**
 * 滚动条
 *
 */
open class HwScrollView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ScrollView(context, attributeSet) {
    /**
     * isAtTop and isAtBottom are never both true; the view starts as top because a new view sits
     * at scroll offset 0.
     */
    private var isAtBottom = false
    private var isAtTop = true
    private var scrollingUp = false
    private var lastScrollY = 0
    private var scrollChangedListener: ScrollChangedListener? = null
    private var scrollDirectionListener: ScrollDirectionListener? = null
    private var shouldInterceptEvent = true
    /**
     * Read once in init and never refreshed; both the pad check and the empty-image margin use
     * these values.
     */
    private val screenWidth: Int
    private val screenHeight: Int
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the view's top edge in screen pixels.
     */
    private val screenLocation = IntArray(2)

    init {
        screenWidth = ScreenUtil.getScreenWidth(context)
        screenHeight = ScreenUtil.getScreenHeight(context)
    }

    @VisibleForTesting
    fun updateScrollState(currentScrollY: Int) {
        // True when the offset grew since the last call, e.g. from 100 to 150. An unchanged offset
        // counts as not scrolling up, so onScrollDown fires.
        scrollingUp = currentScrollY - lastScrollY > 0
        when (currentScrollY) {
            // 1. 回到顶部 2. 瀑布流中无子view时 3. 用户可视范围 > 瀑布流高度
            0 -> {
                isAtTop = true
                isAtBottom = false
            }
            // 4. 中央
            else -> {
                /*当前可视高度 + 距离顶部已滚动高度 - paddingTop - paddingBottom == 内部镶嵌view总高度
                时，滚动到底部**/
                if ((height + currentScrollY - paddingTop - paddingBottom) ==
                    (getChildAt(0)?.height ?: 0)
                ) {
                    // Needs an exact match. With height 800, scrollY 400, no padding and a 1200 px
                    // child, 800 + 400 equals 1200. With no child the target is 0.
                    isAtBottom = true
                    isAtTop = false
                } else {
                    isAtTop = false
                    isAtBottom = false
                }
            }
        }
        // Stored before notifying so the next call measures direction from this offset.
        lastScrollY = currentScrollY
        // Both listeners are called on every scroll change, not only when the state flips.
        notifyScrollPosition()
        notifyScrollDirection()
    }

    private fun initEmptyView() {
        // Fills screenLocation with this view's on-screen position, which is subtracted below so
        // the margin is measured from this view's top.
        getLocationOnScreen(screenLocation)
        // findViewById also searches descendants; without a matching HwImageView nothing is
        // changed.
        findViewById<HwImageView>(R.id.emptyImageView)?.let {
            val imageViewSize: Int
            val topMarginRatio: Float
            if (isPadLayout()) {
                imageViewSize = it.context.resources
                    .getDimensionPixelSize(R.dimen.opt_record_empty_big)
                // pad端图片使用屏幕二分之一处，拟居中
                topMarginRatio = 0.5f
            } else {
                imageViewSize = it.context.resources
                    .getDimensionPixelSize(R.dimen.opt_record_empty_sm)
                // 手机端开屏占比是屏幕高度40%处
                topMarginRatio = 0.4f
            }

            val layoutParams = it.layoutParams
            // Size and margin are applied only for LinearLayout parameters; any other parent
            // layout leaves the image untouched.
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.apply {
                    width = imageViewSize
                    height = imageViewSize
                    // Places the image centre at the chosen fraction of screen height. Screen
                    // height 2000, ratio 0.4, size 400 and view top 300 give 800 - 200 - 300 = 300
                    // px; negative results are clamped to 0.
                    var topMarginPx =
                        (topMarginRatio * screenHeight - (imageViewSize / 2)
                                - screenLocation[1]).toInt()
                    if(topMarginPx < 0) {
                        topMarginPx = 0
                    }
                    topMargin = topMarginPx
                    VaLog.d("HwScrollView", "initEmptyView:$topMarginPx,$screenHeight")
                }
            }
        }
    }

    private fun isPadLayout(): Boolean {
        // Pad means the shorter screen side reaches the min_pad_width dimension, so orientation
        // does not change the result.
        return min(screenWidth, screenHeight) >=
                context.resources.getDimensionPixelSize(R.dimen.min_pad_width)
    }

    private fun notifyScrollPosition() {
        // The flags are never both set, so exactly one callback fires per call; nothing fires
        // while no listener is set.
        when {
            isAtTop -> {
                scrollChangedListener?.onScrolledToTop()
            }
            isAtBottom -> {
                scrollChangedListener?.onScrolledToBottom()
            }
            else -> {
                scrollChangedListener?.onScrollingCenter()
            }
        }
    }

    private fun notifyScrollDirection() {
        if (scrollingUp) {
            scrollDirectionListener?.onScrollUp()
        } else {
            scrollDirectionListener?.onScrollDown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initEmptyView()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When disabled, the event still goes to super, but false is returned so this view never
        // takes the gesture from its children.
        if (!shouldInterceptEvent) {
            super.onInterceptTouchEvent(ev)
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // View.scrollTo also calls onScrollChanged, so offsets changed by code are classified the
        // same way as touch scrolls.
        updateScrollState(scrollY)
    }

    fun setIsShouldInterceptEvent(isNeedIntercept: Boolean) {
        // Read on every intercept call, so a change takes effect on the next touch event.
        shouldInterceptEvent = isNeedIntercept
    }

    fun setScrollChangedListener(scrollChangedListener: ScrollChangedListener) {
        // Only one listener of each kind is held; setting another replaces the previous one.
        this.scrollChangedListener = scrollChangedListener
    }

    fun setScrollDirectionChangedListener(scrollDirectionListener: ScrollDirectionListener) {
        this.scrollDirectionListener = scrollDirectionListener
    }

    /**
     * 滚动位置监听
     */
    interface ScrollChangedListener {
        fun onScrolledToBottom()

        fun onScrolledToTop()

        fun onScrollingCenter()
    }

    /**
     * 滚动方向监听
     */
    interface ScrollDirectionListener {
        fun onScrollUp()

        fun onScrollDown()

    }

    companion object
}
