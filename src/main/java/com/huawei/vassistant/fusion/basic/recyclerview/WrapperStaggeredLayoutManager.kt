/*
 * StaggeredGridLayoutManager that catches exceptions from scroll-state changes and from horizontal
 * scrolling and logs only the exception's class.
 */
package com.huawei.vassistant.fusion.basic.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.huawei.vassistant.base.util.VaLog

/**
 * 继承StaggeredGridLayoutManager，需要封装方法防止异常
 */
class WrapperStaggeredLayoutManager(
    spanCount: Int,
    orientation: Int
) : StaggeredGridLayoutManager(spanCount, orientation) {

    /**
     * If the superclass throws here, the scroll-state update is dropped after it is logged.
     */
    override fun onScrollStateChanged(state: Int) {
        try {
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            VaLog.error("WrapperStaggeredLayoutManager", "onScrollStateChanged error ${e.javaClass}")
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        return try {
            super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: Exception) {
            VaLog.error("WrapperStaggeredLayoutManager", "scrollHorizontallyBy error ${e.javaClass}")
            // Returning 0 reports that no horizontal distance was used for this scroll step.
            0
        }
    }
}
