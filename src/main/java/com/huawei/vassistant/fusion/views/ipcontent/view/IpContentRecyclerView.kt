/*
 * Shows a list of IpContentInfo items in a horizontal RecyclerView and reports which items are
 * visible to a HomeVisibleChangeReporter. createView must run first, because it sets the context
 * and recyclerView that setData and the notify methods use. setData replaces the list, installs a
 * new adapter, sets up each item's page config and the reporter, and adds a scroll listener once
 * per RecyclerView instance. Show and hide events from the host become visible-range updates and
 * column show or hide calls on the same reporter.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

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
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo

/**
 * Ip content recycler-view
 *
 */
class IpContentRecyclerView : IpContentViewContract.View {

    companion object {
        private const val TAG = "IpContentRecyclerView"
    }

    lateinit var context: Context
    /**
     * The adapter shares this list, so setData clears and refills it in place instead of swapping
     * the reference.
     */
    var infoList: MutableList<IpContentInfo> = mutableListOf()
    private var presenter: IpContentViewContract.Presenter? = null
    lateinit var recyclerView: RecyclerView
    private val reporter by lazy {
        HomeVisibleChangeReporter()
    }
    /**
     * Keeps the extInfo of the last item handled by initData and is passed to every onColumnShow
     * call.
     */
    private var extInfo: String = ""
    private var scrollListenerView: RecyclerView? = null

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        recyclerView = LayoutInflater.from(context)
                .inflate(R.layout.ipcontent_layout, viewGroup, false) as RecyclerView
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        }
        return recyclerView
    }

    private fun initData(data: List<IpContentInfo>) {
        // innerIndex is one-based, so the item at index 2 gets innerIndex 3.
        data.forEachIndexed { index, it ->
            extInfo = it.extInfo
            val contextInfo = it.initContextInfo()
                    .apply { addProperty("innerIndex", index + 1) }
            it.initPageCfg(
                    recyclerView,
                    "HomeFragment",
                    "",
                    contextInfo
            )
        }
        reporter.init(data)
    }

    private fun postVisibleRange(isFromScroll: Boolean) {
        // Posting delays the lookup until the queued layout pass has run, so the range reflects
        // the children actually laid out.
        recyclerView.post {
            val visibleRange = recyclerView.findVisibleItemRange()
            reporter.notifyUpdateShowingReportData(visibleRange[0], visibleRange[1], isFromScroll)
        }
    }

    override fun notifyHide(isFromScroll: Boolean, isFromColumn: Boolean) {
        // The range -1 to -1 tells the reporter that no item is showing.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        if (isFromColumn) {
            reporter.onColumnHide(recyclerView)
        }
    }

    override fun notifyShow(isFromScroll: Boolean, isFromColumn: Boolean) {
        postVisibleRange(isFromScroll)
        if (isFromColumn) {
            reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
        }
    }

    override fun onColumnShow() {
        reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
    }

    override fun setData(data: List<IpContentInfo>) {
        if (infoList.isNotEmpty()) {
            infoList.clear()
        }
        infoList.addAll(data)
        val adapter = IpContentRecyclerViewAdapter(context, infoList)
        recyclerView.adapter = adapter
        initData(data)
        // This identity check stops a second listener being added when setData runs again on the
        // same RecyclerView, while a view newly made by createView still gets its own listener.
        if (scrollListenerView !== recyclerView) {
            scrollListenerView = recyclerView
            recyclerView.addLinearScrollVisibleChangeListener { start, end ->
                reporter.notifyUpdateShowingReportData(start, end, true)
            }
        }
    }

    override fun setPresenter(presenter: IpContentViewContract.Presenter) {
        this.presenter = presenter
    }
}
