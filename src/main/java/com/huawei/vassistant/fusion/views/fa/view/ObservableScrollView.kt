/*
 * A HorizontalScrollView that tracks its scroll state (idle, touch scroll or fling) and reports
 * each state change and each scroll step to one optional listener. Touch handling sets and clears
 * the isTouching flag. onScrollChanged reads that flag to pick touch scroll or fling. After the
 * finger lifts, and on every scroll step without a finger, a delayed main-looper message polls the
 * offset until it stops moving and then sets idle. All state changes pass through setScrollState,
 * which calls the listener only when the value really changes.
 */
package com.huawei.vassistant.fusion.views.fa.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * 可观测的scrollView
 *
 */
class ObservableScrollView : HorizontalScrollView {
    private var scrollState = OnScrollListener.SCROLL_STATE_IDLE

    private var scrollListener: OnScrollListener? = null

    private var isTouching = false

    private val scrollHandler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {

        // Despite its name, this holds the horizontal offset read by the previous check;
        // Int.MIN_VALUE means there is no reading yet, so the first check after idle always queues
        // another check.
        private var lastScrollY = Int.MIN_VALUE

        override fun handleMessage(msg: Message): Boolean {
            return if (msg.what == MSG_SCROLL_STOP_CHECK) {
                // The horizontal offset is read here, since only scrollX moves in this view.
                val scrollY = scrollX
                // Idle is reported only after the finger is up and two checks 80 ms apart read the
                // same scrollX; otherwise the check is queued again.
                if (!isTouching && lastScrollY == scrollY) {
                    lastScrollY = Int.MIN_VALUE
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE)
                } else {
                    lastScrollY = scrollY
                    postScrollCheck()
                }
                true
            } else {
                false
            }
        }
    })

    /**
     * Repeated calls with the same state do nothing, so a fling of many steps gives one FLING
     * callback.
     */
    private fun setScrollState(state: Int) {
        if (scrollState != state) {
            scrollState = state
            scrollListener?.onScrollStateChanged(this, state)
        }
    }

    /**
     * Removing the pending message first keeps at most one check queued, and each call restarts
     * the full 80 ms wait.
     */
    private fun postScrollCheck() {
        scrollHandler.removeMessages(MSG_SCROLL_STOP_CHECK)
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_STOP_CHECK, SCROLL_STOP_CHECK_DELAY)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Example: the finger lifts while the view is still moving, so each step sets FLING and
     * restarts the check; idle comes only once two checks 80 ms apart read the same offset.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (isTouching) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING)
            postScrollCheck()
        }
        // onScroll is sent on every step, whether or not the state changed.
        scrollListener?.onScroll(this, isTouching, l, t, oldl, oldt)
    }

    /**
     * Down and up are recorded here because a child that takes the gesture keeps them from
     * reaching onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouchDown(ev)
        handleTouchUp(ev)
        return super.onInterceptTouchEvent(ev)
    }

    private fun handleTouchDown(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            isTouching = true
        }
    }

    /**
     * Up or cancel can also arrive through the view's own touch handling, so it is checked here
     * too.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        handleTouchUp(ev)
        return super.onTouchEvent(ev)
    }

    private fun handleTouchUp(event: MotionEvent) {
        val action = event.action
        // Cancel counts as the finger lifting, so an interrupted gesture still ends in idle.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false
            postScrollCheck()
        }
    }

    /**
     * setOnScrollListener
     *
     * @param scrollListener scrollListener
     */
    fun setOnScrollListener(scrollListener: OnScrollListener?) {
        this.scrollListener = scrollListener
    }

    /**
     * 滑动监听接口
     *
     */
    interface OnScrollListener {

        /**
         * onScrollStateChanged
         *
         * @param view view
         * @param scrollState scrollState
         */
        fun onScrollStateChanged(view: ObservableScrollView?, scrollState: Int)

        /**
         * onScroll
         *
         * @param view view
         * @param isTouchScroll isTouchScroll
         * @param l l
         * @param t t
         * @param oldl oldl
         * @param oldt oldt
         */
        fun onScroll(view: ObservableScrollView?,
                     isTouchScroll: Boolean,
                     l: Int,
                     t: Int,
                     oldl: Int,
                     oldt: Int)

        companion object {
            // These are the values passed to onScrollStateChanged.
            const val SCROLL_STATE_IDLE = 0
            const val SCROLL_STATE_TOUCH_SCROLL = 1
            const val SCROLL_STATE_FLING = 2
        }
    }

    companion object {
        private const val MSG_SCROLL_STOP_CHECK = 1
        /**
         * Milliseconds between offset checks.
         */
        private const val SCROLL_STOP_CHECK_DELAY: Long = 80
    }
}
