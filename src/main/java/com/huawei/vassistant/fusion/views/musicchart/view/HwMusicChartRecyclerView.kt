/*
 * Displays a music chart section as two lists fed from one data set: a three-row horizontal grid
 * of charts and a horizontal row of category playlists. Each list shows one page plus a trailing
 * "more" item. setData stores the full chart list, parses the playlist items carried as JSON in
 * its first entry, builds the visible pages and notifies the adapters. A tap on the change-data
 * area moves both lists to their next page. The adapters are handed the displayed lists once in
 * createView, and those lists are later only cleared and refilled, so changes reach the screen
 * through notifyDataSetChanged. Show and hide calls pass the visible chart range to a
 * HomeVisibleChangeReporter.
 */
package com.huawei.vassistant.fusion.views.musicchart.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo
import com.huawei.vassistant.fusion.repository.data.musicchart.PlayListItem
import com.huawei.vassistant.fusion.views.musicchart.player.HwMusicChartPlayer
import java.lang.reflect.Type
import kotlin.math.min
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class HwMusicChartRecyclerView : MusicChartViewContract.View, KoinComponent {
    private lateinit var presenter: MusicChartViewContract.Presenter
    private lateinit var containerView: ViewGroup
    private var musicChartRecyclerView: RecyclerView? = null
    private var musicCategoryRecyclerView: RecyclerView? = null
    private var chartAdapter: HwMusicChartRecyclerViewAdapter? = null
    private var categoryAdapter: HwCategoryRecyclerViewAdapter? = null
    private lateinit var context: Context
    private lateinit var hwMusicPlayer: HwMusicChartPlayer

    /**
     * Start offset into chartInfoList of the page on screen; a page holds 5 charts.
     */
    private var currentChartIndex = 0

    /**
     * Start offset into playListItems of the page on screen; a page holds 7 items.
     */
    private var currentCategoryIndex = 0

    // 展示用的榜单和类目数据
    private var displayedChartList: MutableList<MusicChartInfo> = mutableListOf()
    /**
     * Full lists from the last setData; the displayed lists above hold one page of these.
     */
    private var chartInfoList: MutableList<MusicChartInfo> = mutableListOf()
    private var displayedPlayList: MutableList<PlayListItem> = mutableListOf()
    private var playListItems: MutableList<PlayListItem> = mutableListOf()
    private val reporter: HomeVisibleChangeReporter by lazy { HomeVisibleChangeReporter() }
    /**
     * Link for the category list's more item, taken from the first chart entry and pushed to the
     * category adapter in refreshAdapters.
     */
    private var playListMoreLink: String = ""
    /**
     * The RecyclerView that already carries the scroll visibility listener, so setData adds that
     * listener only once per view instance.
     */
    private var scrollListenerView: RecyclerView? = null

    companion object {
        private const val TAG = "HwMusicChartRecyclerView"
        private const val HOME_PAGE_ID = "HomeFragment"
        private const val PAGE_CFG_ID = ""

        /**
         * Captures the generic List<PlayListItem> type so Gson can build typed items from the JSON
         * string.
         */
        val playListType: Type = object : TypeToken<List<PlayListItem>>() {}.type
    }

    override fun clearListener() {
        // Guarded because the player is only assigned in createView, which may not have run yet.
        if (::hwMusicPlayer.isInitialized) {
            hwMusicPlayer.run {
                setPlayBtnCallback(null)
                clearListener()
            }
        }
    }

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        // The player comes from Koin through the "HwPlayer" qualifier with the application
        // context. Its listeners are cleared before being set again, and the play button callback
        // redraws both lists whenever the player asks for a button update.
        hwMusicPlayer = get<HwMusicChartPlayer>(qualifier = named("HwPlayer")) {
            parametersOf(context.applicationContext)
        }
        hwMusicPlayer.clearListener()
        hwMusicPlayer.setListener()
        hwMusicPlayer.setPlayBtnCallback(object : HwMusicChartPlayer.UpdatePlayBtnCallback {
            override fun onUpdatePlayBtn() {
                VaLog.debug(TAG, "[onUpdatePlayBtn]")
                chartAdapter?.notifyDataSetChanged()
                categoryAdapter?.notifyDataSetChanged()
            }
        })
        containerView =
            LayoutInflater.from(context).inflate(R.layout.music_chart_layout, viewGroup, false)
                as ViewGroup
        // 初始化音乐榜单
        initChartView()
        // 初始化类目推荐
        initCategoryView()
        // The change-data area pages both lists forward; the !! fails at once if the layout lacks
        // this view.
        containerView.findViewById<LinearLayout>(R.id.change_data_ll)!!.setOnClickListener {
            refreshContent()
        }
        return containerView
    }

    private fun refreshContent() {
        // When this check is true, taps are ignored and the current pages stay.
        if (AppUtil.isSCloudMusicChart()) {
            return
        }
        updatePageData(true)
        refreshAdapters()
        // Both lists jump back to their first item, since the new page replaces their contents.
        musicChartRecyclerView?.scrollToPosition(0)
        musicCategoryRecyclerView?.scrollToPosition(0)
    }

    private fun updatePageData(isRefresh: Boolean) {
        if (displayedChartList.isNotEmpty()) {
            displayedChartList.clear()
        }
        if (displayedPlayList.isNotEmpty()) {
            displayedPlayList.clear()
        }
        VaLog.debug(
            TAG,
            "currentChartIndex = {} ,currentCategoryIndex = {}",
            currentChartIndex,
            currentCategoryIndex
        )
        // Only a refresh moves to the next page; setData passes false and keeps the current
        // offsets, unless the new data is too short for them.
        if (isRefresh) {
            // Example with 12 charts: offsets go 0, 5, 10 (a short page of two), then 15 wraps to
            // 0. With 10 category items they go 0, 7 (three items), then 14 wraps to 0.
            currentChartIndex += 5
            if (currentChartIndex >= chartInfoList.size) {
                currentChartIndex = 0
            }
            currentCategoryIndex += 7
            if (currentCategoryIndex >= playListItems.size) {
                currentCategoryIndex = 0
            }
        }
        // This second check covers setData bringing a shorter list than the kept offset; for
        // example, offset 10 on 8 charts restarts at 0.
        if (chartInfoList.isNotEmpty()) {
            if (currentChartIndex >= chartInfoList.size) {
                currentChartIndex = 0
            }
            val end = min(currentChartIndex + 5, chartInfoList.size)
            displayedChartList.addAll(chartInfoList.subList(currentChartIndex, end))
        }
        if (playListItems.isNotEmpty()) {
            if (currentCategoryIndex >= playListItems.size) {
                currentCategoryIndex = 0
            }
            val end = min(currentCategoryIndex + 7, playListItems.size)
            displayedPlayList.addAll(playListItems.subList(currentCategoryIndex, end))
        }
        if (displayedPlayList.isNotEmpty()) {
            // 如果当前有类目数据，显示类目推荐
            musicCategoryRecyclerView?.visibility = View.VISIBLE
            // Trailing more item for the category row, added only when the page has real items.
            displayedPlayList.add(PlayListItem("more"))
        } else {
            musicCategoryRecyclerView?.visibility = View.GONE
        }
        if (displayedChartList.isNotEmpty()) {
            // 如果当前有数据，显示音乐榜单
            val additions = LinkedHashMap<String, String>()
            additions["itemType"] = "more"
            // Synthetic more cell for the chart grid, marked by the itemType addition and linking
            // to the first shown chart's summary. With 5 charts plus this cell, the 3-row grid
            // fills two columns.
            val moreItem = MusicChartInfo(0)
            moreItem.leaderboardSummaryLink = displayedChartList[0].leaderboardSummaryLink
            moreItem.additions = additions
            displayedChartList.add(moreItem)
            musicChartRecyclerView?.visibility = View.VISIBLE
        } else {
            musicChartRecyclerView?.visibility = View.GONE
        }
    }

    /**
     * Replaces both full lists, and the playlist items come only from the first chart's JSON. With
     * empty data, the playlist list ends empty while playListMoreLink keeps its previous value.
     */
    private fun updateChartData(data: List<MusicChartInfo>) {
        // 更新音乐榜单数据
        if (chartInfoList.isNotEmpty()) {
            chartInfoList.clear()
        }
        chartInfoList.addAll(data)

        // 更新类目推荐数据
        if (playListItems.isNotEmpty()) {
            playListItems.clear()
        }

        if (data.isNotEmpty()) {
            // 取第一个对象中包含playlist列表
            val item = data[0]
            val json = item.playListItemsJson
            playListMoreLink = item.playListMoreLink
            val playListItemsData: ArrayList<PlayListItem> =
                Gson().fromJson(json, playListType) ?: ArrayList()
            playListItems.addAll(playListItemsData)
        }
    }

    private fun initCategoryView() {
        musicCategoryRecyclerView = containerView.findViewById(R.id.music_category_rv)!!
        musicCategoryRecyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
        // The adapter gets the value playListMoreLink has at this point; later values reach it
        // through setPlayListMoreLink in refreshAdapters.
        categoryAdapter = HwCategoryRecyclerViewAdapter(context, displayedPlayList, playListMoreLink)
        musicCategoryRecyclerView?.adapter = categoryAdapter
    }

    private fun initChartView() {
        val musicChartRecyclerView = containerView.findViewById<RecyclerView>(R.id.music_chart_rv)!!
        this.musicChartRecyclerView = musicChartRecyclerView
        musicChartRecyclerView?.apply {
            setHasFixedSize(true)
            layoutManager =
                GridLayoutManager(context, 3).apply {
                    orientation = GridLayoutManager.HORIZONTAL
                }
        }
        chartAdapter = HwMusicChartRecyclerViewAdapter(context, displayedChartList)
        this.musicChartRecyclerView?.adapter = chartAdapter
    }

    override fun notifyHide(isFromScroll: Boolean) {
        // Clears the reported showing range with -1 bounds before marking the chart column hidden.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        musicChartRecyclerView?.let {
            reporter.onColumnHide(it)
        }
    }

    override fun notifyShow(isFromScroll: Boolean) {
        // Deferred with post so the visible item range is read on a later UI-thread pass instead
        // of inside this call.
        musicChartRecyclerView?.post {
            updateShowingReport(isFromScroll)
        }
    }

    private fun refreshAdapters() {
        chartAdapter?.notifyDataSetChanged()
        categoryAdapter?.setPlayListMoreLink(playListMoreLink)
        categoryAdapter?.notifyDataSetChanged()
    }

    override fun onColumnShow() {
        reportColumnShow()
    }

    private fun reportColumnShow() {
        // The column show report uses the first displayed chart's extInfo, or an empty string when
        // the page is empty.
        val rowInfo = displayedChartList.getOrNull(0)
        val showingRows = rowInfo?.extInfo ?: ""
        musicChartRecyclerView?.let {
            reporter.onColumnShow(it, showingRows, HOME_PAGE_ID, PAGE_CFG_ID)
        }
    }

    override fun refreshData() {
        refreshContent()
    }

    override fun setPresenter(presenter: MusicChartViewContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Order matters: the full lists are stored first, then the page is sliced at the kept offsets.
     * The adapters are then refreshed with the new more link, and reporting is set up on the new
     * data last.
     */
    override fun setData(data: List<MusicChartInfo>) {
        updateChartData(data)
        updatePageData(false)
        refreshAdapters()
        initReportData(data)
        // Identity check so repeated setData calls add no further scroll listeners to the same
        // view, while a view from a later createView gets its own.
        if (scrollListenerView !== musicChartRecyclerView) {
            scrollListenerView = musicChartRecyclerView
            musicChartRecyclerView?.addLinearScrollVisibleChangeListener { start, end ->
                updateShowingReportRange(start, end)
            }
        }
    }

    private fun initReportData(musicInfo: List<MusicChartInfo>) {
        // Each chart gets report context and a page config bound to the chart view; without a
        // view, only reporter.init runs.
        musicInfo.forEach {
            val contextInfo = it.initContextInfo()
            musicChartRecyclerView?.let { recyclerView ->
                it.initPageCfg(recyclerView, HOME_PAGE_ID, PAGE_CFG_ID, contextInfo)
            }
        }
        reporter.init(musicInfo)
    }

    private fun updateShowingReport(isFromScroll: Boolean) {
        musicChartRecyclerView?.let {
            val (firstIndex, lastIndex) = it.findVisibleItemRange()
            reporter.notifyUpdateShowingReportData(firstIndex, lastIndex, isFromScroll)
            reportColumnShow()
        }
    }

    /**
     * Scroll-driven range updates always report as coming from a scroll.
     */
    private fun updateShowingReportRange(start: Int, end: Int) {
        reporter.notifyUpdateShowingReportData(start, end, true)
    }
}
