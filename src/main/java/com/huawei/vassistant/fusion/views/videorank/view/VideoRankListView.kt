/*
 * Shows video-rank items in a horizontal list and reports which items and the column itself are on
 * screen. createView must run first, because it sets the lateinit views and creates the adapter.
 * setData then tags each item with its position, hands the list to the adapter and initializes the
 * shared reporter with it. Scrolling, notifyShow and notifyHide all pass the visible index range
 * to that reporter, and -1, -1 stands for nothing shown.
 */
package com.huawei.vassistant.fusion.views.videorank.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VideoRankListView : VideoRankView, KoinComponent {
    private val clickHandler by inject<VideoRankClickHandler>()
    lateinit var tvMore: TextView
    lateinit var tvSource: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var parentView: RelativeLayout
    lateinit var context: Context
    var adapter: VideoRankListAdapter? = null
    private val reporter by lazy {
        HomeVisibleChangeReporter()
    }

    override fun setData(list: MutableList<VideoRankInfo>) {
        list.forEachIndexed { index, item ->
            val contextInfo = item.initContextInfo()
            // Position is 1-based within the list
            contextInfo.addProperty(HOT_INNER_INDEX, index + 1)
            item.initPageCfg(recyclerView, HOME_FRAGMENT, "", contextInfo)
        }
        adapter?.updateList(list)
        reporter.init(list)
    }

    private fun onVisibleRangeChanged(first: Int, end: Int) {
        reporter.notifyUpdateShowingReportData(first, end, true)
    }

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.video_ranking_layout_portrait, viewGroup, false)
        parentView = view.requireViewById(R.id.rl_video_parent)
        recyclerView = view.requireViewById(R.id.nrv_video)
        tvMore = view.requireViewById(R.id.tv_more)
        tvSource = view.requireViewById(R.id.tv_source)
        tvMore.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.5f)
        tvSource.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.5f)

        recyclerView.setHasFixedSize(true)
        val layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        recyclerView.layoutManager = layoutManager
        adapter = VideoRankListAdapter(context)
        recyclerView.adapter = adapter
        // Each time a scroll changes the visible range, onVisibleRangeChanged receives it and
        // always reports the change with isFromScroll set to true.
        recyclerView.addLinearScrollVisibleChangeListener(::onVisibleRangeChanged)
        tvMore.setOnClickListener {
            // The first item stands for the whole list when "more" is tapped, so a tap on an empty
            // list does nothing.
            val item = adapter?.getItem(0) ?: return@setOnClickListener
            clickHandler.onMoreClick(context, item)
        }
        return view
    }

    override fun notifyHide(isFromScroll: Boolean) {
        // The range -1, -1 tells the reporter that no item is visible any more, before the column
        // itself is marked hidden.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        reporter.onColumnHide(parentView)
    }

    override fun notifyShow(isFromScroll: Boolean) {
        // Posting to the view's queue lets pending layout finish first, so findVisibleItemRange
        // reads the children that are actually laid out rather than a stale range.
        recyclerView.post {
            reportShowing(isFromScroll)
        }
    }

    private fun reportShowing(isFromScroll: Boolean) {
        val (first, end) = recyclerView.findVisibleItemRange()
        reporter.notifyUpdateShowingReportData(first, end, isFromScroll)
        onColumnShow()
    }

    override fun onColumnShow() {
        // The column's extra info comes from the first item, and it falls back to an empty string
        // when there is no adapter or the list is empty.
        val extInfo = adapter?.getItem(0)?.extInfo ?: ""
        reporter.onColumnShow(parentView, extInfo, HOME_FRAGMENT, "")
    }

    companion object {
        private const val TAG = "VideoRankingListView"
        private const val HOME_FRAGMENT = "HomeFragment"
        private const val HOT_INNER_INDEX = "innerIndex"
    }
}
