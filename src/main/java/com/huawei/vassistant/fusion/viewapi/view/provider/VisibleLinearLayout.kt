/*
 * VisibleLinearLayout is a LinearLayout that detects when it enters or leaves the screen and
 * reports this through two listeners. Attach, detach, visibility, window-visibility and layout
 * events all reschedule one shared delayed check, so a burst of events collapses into a single
 * check. When the layout becomes visible inside a RecyclerView parent, it listens to scrolling and
 * calls visibleAreaListener each time the visible percent rises above the highest value seen.
 * Leaving the screen clears that listener and resets the highest value to zero.
 */
package com.huawei.vassistant.fusion.viewapi.view.provider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog

class VisibleLinearLayout : LinearLayout {
    constructor(context: Context) : this(context, null, 0, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * This holds the last state that was reported, and checks compare against it.
     */
    private var isVisibleInScreen = false
    var visibleAreaListener: VisibleAreaListener? = null
    var visibleInScreenListener: VisibleInScreenListener? = null
    private var isLogEnabled = false
    private var recyclerView: RecyclerView? = null
    /**
     * This is the highest visible percent since the layout last became visible. It is reset to 0
     * when the scroll listener is removed.
     */
    private var visibleArea = 0
    /**
     * This value is only read while useFirstDelay is true.
     */
    var firstDelayTime = 30L
    /**
     * It turns false on the first state change, or on a detach while visible. After that, every
     * check uses the fixed 30 ms delay.
     */
    private var useFirstDelay = true

    fun setLog(isLog: Boolean) {
        isLogEnabled = isLog
    }

    /**
     * Removing any pending run first keeps at most one check queued. Later checks mark isScroll
     * true only when the parent is a RecyclerView that is computing its layout at scheduling time.
     */
    private fun scheduleVisibleCheck() {
        removeCallbacks(checkVisibleTask)
        if (useFirstDelay) {
            checkVisibleTask.isScroll = false
            postDelayed(checkVisibleTask, firstDelayTime)
        } else {
            checkVisibleTask.isScroll = (parent as? RecyclerView)?.isComputingLayout ?: false
            postDelayed(checkVisibleTask, 30L)
        }
    }

    private fun log(msg: String) {
        if (isLogEnabled) {
            VaLog.d("VisibleLinearLayout", msg)
        }
    }

    private val checkVisibleTask by lazy {
        object : CheckVisibleTask() {
            override fun run() {
                val layout = this@VisibleLinearLayout
                val isVisibleInScreen = layout.run {
                    // A view with zero height or width counts as off screen even when it is
                    // attached and shown.
                    isAttachedToWindow && isShown && windowVisibility == View.VISIBLE && height > 0 && width > 0
                }

                // From visible to invisible, or from invisible to visible
                if (isVisibleInScreen != layout.isVisibleInScreen) {
                    layout.useFirstDelay = false
                    layout.isVisibleInScreen = isVisibleInScreen
                    if (layout.isVisibleInScreen) {
                        // The starting percent is stored before the listener runs. For example, if
                        // the layout enters at 40, the listener is called. A later scroll to 35
                        // calls nothing, and a scroll to 60 calls it again and stores 60.
                        layout.visibleArea = ReportUtil.visiblePercent(layout)
                        layout.visibleAreaListener?.onVisibleAreaChange(true)
                    }
                    layout.log("onVisibleInScreenChange:" + isVisibleInScreen + ", " + layout.isVisibleInScreen)
                    layout.visibleInScreenListener?.onVisibleInScreenChange(layout.isVisibleInScreen, isScroll)
                    if (layout.isVisibleInScreen) {
                        // Scroll tracking is only attached when the direct parent is a
                        // RecyclerView.
                        layout.addScrollListener()
                    } else {
                        layout.removeScrollListener()
                    }
                }
            }
        }
    }

    /**
     * Both scroll callbacks run the same area check.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkVisibleArea()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            checkVisibleArea()
        }
    }

    private fun checkVisibleArea() {
        if (!isVisibleInScreen) {
            return
        }

        val visibleArea = ReportUtil.visiblePercent(this)
        if (visibleArea > this.visibleArea) {
            this.visibleArea = visibleArea
            visibleAreaListener?.onVisibleAreaChange(isVisibleInScreen)
        }
    }

    private fun removeScrollListener() {
        val recyclerView = this.recyclerView
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener)
        }
        visibleArea = 0
        this.recyclerView = null
    }

    /**
     * Only the direct parent is checked. A layout nested deeper inside a RecyclerView gets no
     * scroll tracking.
     */
    private fun addScrollListener() {
        val recyclerView = this.parent
        if (recyclerView is RecyclerView) {
            this.recyclerView = recyclerView
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        log("onAttachedToWindow()")
        scheduleVisibleCheck()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        log("onDetachedFromWindow()")
        // Drops the scroll listener, resets the visible area and reports leaving the screen at
        // once, without waiting for the delayed check.
        removeScrollListener()
        if (isVisibleInScreen) {
            useFirstDelay = false
            isVisibleInScreen = false
            log("onVisibleInScreenChange:false, false")
            visibleInScreenListener?.onVisibleInScreenChange(false, false)
        }
        // The check this schedules finds the layout detached. Because the state is already false,
        // it reports nothing more.
        scheduleVisibleCheck()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        log("onVisibilityChanged() visibility=" + visibility)
        scheduleVisibleCheck()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        log("onWindowVisibilityChanged() visibility=" + visibility)
        scheduleVisibleCheck()
    }

    /**
     * onLayout runs on every layout pass, and the removeCallbacks in scheduleVisibleCheck keeps
     * this from queuing several checks.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        scheduleVisibleCheck()
    }
}
