/*
 * Extension helpers that read a RecyclerView's visible item range and report it each time
 * scrolling comes to rest.
 */
package com.huawei.vassistant.fusion.basic.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 查询当前可显示的item的范围
 *
 * @return 可显示的item范围, 前闭后闭
 */
fun RecyclerView.findVisibleItemRange(): IntArray {
    val layoutManager: RecyclerView.LayoutManager? = this.layoutManager
    return if (layoutManager is LinearLayoutManager) {
        // Covers LinearLayoutManager and its subclasses such as GridLayoutManager. Any other
        // manager gets [0, 0], and an empty list gives RecyclerView.NO_POSITION at both ends.
        intArrayOf(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
    } else IntArray(2)
}

/**
 * 添加滑动变化监听，滑动结束才会回调
 *
 * @param listener 滑动ItemChange监听者
 */
fun RecyclerView.addLinearScrollVisibleChangeListener(listener: RecyclerViewLinearScrollVisibleChangeListener) {
    // Each call adds one more scroll listener. The callback fires on every change to
    // SCROLL_STATE_IDLE, even when the range has not changed.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView, newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val itemRange = this@addLinearScrollVisibleChangeListener.findVisibleItemRange()
                    listener.onVisibleChange(itemRange[0],itemRange[1])
                }
                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> return
                else -> return
            }
        }
    })
}
