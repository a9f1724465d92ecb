/*
 * Tracks which RecyclerView children are on screen and reports each adapter position once when it
 * appears, through onExposure, and again when it leaves, through onHide. Visibility is checked
 * once after the first layout that has children, and then on scroll events, except during fast
 * settling. If onHide returns true, the scroll listener is removed and no more scroll-driven
 * checks happen.
 */
package com.huawei.vassistant.fusion.views.hotspark.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 列表曝光
 */
class ItemExposureListener(
    private val recyclerView: RecyclerView,
    private val exposureListener: OnExposureListener?
) {
    /**
     * Holds the latest state from onScrollStateChanged; onScrolled reads it to skip fast flings.
     */
    private var scrollState = 0
    private var exposureEnabled = true
    private var pendingInitialExpose = true
    /**
     * Positions that are reported as visible now; it stops onExposure from firing twice, and
     * hiding removes the position so it can be exposed again.
     */
    private val exposedPositions: MutableList<Int> = ArrayList()
    private val visibleRect = Rect()
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!exposureEnabled) {
                    return
                }
                // Checks are skipped only while settling with vertical movement above 50, e.g. dy
                // 80 mid-fling is skipped and dy 30 is checked; dx is never checked, so a
                // horizontal list always passes.
                if (scrollState != RecyclerView.SCROLL_STATE_SETTLING || abs(dy) <= 50) {
                    exposeVisibleItems()
                }
            }
        }

    fun exposeVisibleItems() {
        if (!exposureEnabled) {
            return
        }
        val childCount = recyclerView.childCount
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            val itemView = recyclerView.getChildAt(i)
            if (itemView != null) {
                // isItemVisible fills visibleRect again, so this call's result is overwritten.
                itemView.getLocalVisibleRect(visibleRect)
                if (isItemVisible(itemView)) {
                    recyclerView.apply {
                        exposeItem(itemView)
                    }
                } else {
                    hideItem(itemView)
                }
            }
        }
    }

    private fun exposeItem(childView: View): Boolean {
        val position: Int = recyclerView.getChildAdapterPosition(childView)
        // A child with no adapter position, such as one being removed, gives a negative value and
        // is ignored.
        if (position >= 0 && !exposedPositions.contains(position)) {
            exposedPositions.add(position)
            exposureListener?.onExposure(position)
            return true
        }
        return false
    }

    private fun hideItem(childView: View) {
        val position: Int = recyclerView.getChildAdapterPosition(childView)
        // Only positions that were exposed earlier produce an onHide call.
        if (exposedPositions.contains(position)) {
            exposedPositions.remove(position)
            // When the listener returns true, only the scroll listener is removed; the global
            // layout listener stays attached.
            if (exposureListener?.onHide(position) == true) {
                detach()
            }
        }
    }

    fun isItemVisible(view: View): Boolean {
        // Any visible part with non-zero width counts, so a thin sliver at the edge is exposed.
        return view.getLocalVisibleRect(visibleRect) && visibleRect.width() > 0
    }

    private fun detach() {
        recyclerView.removeOnScrollListener(scrollListener)
    }

    interface OnExposureListener {
        fun onExposure(position: Int)
        fun onHide(position: Int): Boolean
    }

    init {
        recyclerView.apply {
            // This fires on every layout pass, but pendingInitialExpose limits it to one exposure
            // pass, the first one that happens after children exist.
            viewTreeObserver.addOnGlobalLayoutListener { if (childCount == 0) return@addOnGlobalLayoutListener
                if (pendingInitialExpose) {
                    exposeVisibleItems()
                    pendingInitialExpose = false
                }
            }
            addOnScrollListener(scrollListener)
        }
    }
}
