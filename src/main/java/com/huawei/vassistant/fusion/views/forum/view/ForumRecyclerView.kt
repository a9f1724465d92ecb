/*
 * Shows the forum section as a horizontal RecyclerView and passes exposure tracking to
 * HomeVisibleChangeReporter. createView must run before setData, onColumnShow or any notify call,
 * because recyclerView and context are lateinit. setData reuses the existing adapter or creates
 * one, keeps extInfo from the first item, and re-initializes the reporter with the list. Visible
 * ranges reach the reporter from the scroll listener, from a posted lookup after notifyShow, or as
 * -1 for both ends on notifyHide.
 */
package com.huawei.vassistant.fusion.views.forum.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfo

/**
 * forum模块view层recyclerview实现
 *
 */
class ForumRecyclerView : ForumView {

    private val reporter: HomeVisibleChangeReporter by lazy { HomeVisibleChangeReporter() }

    private lateinit var recyclerView: RecyclerView

    private lateinit var context: Context

    /**
     * Taken from the first forum item. It falls back to "" when the list is empty or that item's
     * value is null.
     */
    private var extInfo: String? = ""

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.i(TAG, "createView")
        this.context = context
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.forum_layout, viewGroup, false) as RecyclerView
        recyclerView.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(-1)
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            // On scroll, the listener passes the new start and end positions to
            // onVisibleRangeChanged, which reports them as scroll-triggered.
            addLinearScrollVisibleChangeListener(::onVisibleRangeChanged)
        }
        return recyclerView
    }

    override fun setData(forumList: List<ForumInfo>) {
        // On later updates the existing adapter gets the new list and a full refresh, so setData
        // does not create a second adapter.
        if (recyclerView.adapter is ForumRecyclerViewAdapter) {
            (recyclerView.adapter as ForumRecyclerViewAdapter).apply {
                setData(forumList)
                notifyDataSetChanged()
            }
        } else {
            recyclerView.adapter = ForumRecyclerViewAdapter(context, forumList.toMutableList())
        }

        extInfo = forumList.getOrNull(0)?.extInfo ?: ""
        reporter.init(forumList)
    }

    private fun reportWhenLaidOut(isFromScroll: Boolean) {
        // Posting defers the lookup until after pending layout, so the visible range reflects
        // items that are already laid out.
        recyclerView.post { reportShowingItems(isFromScroll) }
    }

    private fun reportShowingItems(isFromScroll: Boolean) {
        val range = recyclerView.findVisibleItemRange()
        // The pair from findVisibleItemRange is read as start at index 0 and end at index 1.
        reporter.notifyUpdateShowingReportData(range[0], range[1], isFromScroll)
    }

    private fun onVisibleRangeChanged(startPosition: Int, endPosition: Int) {
        reporter.notifyUpdateShowingReportData(startPosition, endPosition, true)
    }

    override fun onColumnShow() {
        reporter.onColumnShow(recyclerView, extInfo.toString(), "HomeFragment", "")
    }

    override fun notifyHide(isFromScroll: Boolean) {
        // Sends -1 for both the start and end positions instead of a measured visible range.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
    }

    override fun notifyShow(isFromScroll: Boolean) {
        reportWhenLaidOut(isFromScroll)
    }

    companion object {
        private const val TAG = "ForumRecyclerView"
    }
}
