/*
 * Shows banners in a horizontal RecyclerView and feeds visibility and ad reporting. createView
 * inflates the list and installs the adapter. setData then fills the adapter, builds per-item
 * report context, sets up AdsReport for "Banner" columns and attaches a scroll listener once per
 * list. Show and hide calls pass the visible range to BannerVisibleChangeReporter. setPresenter
 * and setColumnId must be called before createView, and createView before setData or any notify
 * call, because these members are lateinit.
 */
package com.huawei.basicviewbanner.data.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.banner.AdsReport
import com.huawei.vassistant.fusion.views.banner.BannerVisibleChangeReporter

class BannerRecyclerView: BannerViewContract.View {
    /**
     * createView reads this, so setPresenter must run first or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var presenter: BannerViewContract.Presenter
    private lateinit var recyclerView: RecyclerView
    private var context: Context? = null
    /**
     * Must be set through setColumnId before createView.
     */
    private lateinit var columnId: String
    /**
     * Holds the ext info of the last banner handled in prepareReportData and is sent whenever the
     * column is shown.
     */
    private var columnExtInfo = ""
    private var adsReport: AdsReport<BannerInfo>? = null
    /**
     * Records which RecyclerView already has the scroll listener, so repeated setData calls don't
     * stack listeners.
     */
    private var scrollListenerView: RecyclerView? = null

    /**
     * Renaming the generated getter avoids a JVM signature clash with getReporter below; both
     * would otherwise compile to getReporter().
     */
    @get:JvmName("reporterLazy")
    private val reporter by lazy { BannerVisibleChangeReporter() }

    private fun getReporter(): BannerVisibleChangeReporter = reporter

    private fun updateShowingReportData(isFromScroll: Boolean) {
        // Entries 0 and 1 of the result are taken as the first and last visible positions.
        val visibleRange = recyclerView.findVisibleItemRange()
        getReporter().notifyUpdateShowingReportData(visibleRange[0], visibleRange[1], isFromScroll)
    }

    private fun updateShowingReportRange(start: Int, end: Int) {
        // Scroll callbacks always report with isFromScroll set to true.
        getReporter().notifyUpdateShowingReportData(start, end, true)
    }

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        val viewInflate = LayoutInflater.from(context)
            .inflate(R.layout.banner_layout, viewGroup, false)
        // The cast requires the layout root to be a RecyclerView; any other root throws
        // ClassCastException.
        recyclerView = viewInflate as RecyclerView
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        // adsReport may still be null here; setData hands it to the adapter later through
        // setAdsReport.
        val adapter = BannerRecyclerViewAdapter(context,   presenter, columnId, adsReport)
        recyclerView.adapter = adapter
        return recyclerView
    }

    /**
     * Touches recyclerView, so it must run after createView.
     */
    fun prepareReportData(bannerList: List<BannerInfo>) {
        bannerList.forEachIndexed { index, it ->
            columnExtInfo = it.getColumnExtInfo()

            val contextInfo = it.initContextInfo()
            // Reuses an existing operInfo object. If operInfo is missing or not an object (for
            // example a string), a fresh object replaces it.
            val operInfo = if (contextInfo.get("operInfo")?.isJsonObject == true) {
                contextInfo.get("operInfo").asJsonObject
            } else {
                JsonObject()
            }

            operInfo.run {
                addProperty("operateContentId", it.contentId)
                addProperty("operateActivityId", it.activityId)
                addProperty("deliverySrc", it.commercialTypes)
                addProperty("colType", CommonReportCache.getDisplayType(it.columnType))
            }
            contextInfo.add("operInfo", operInfo)
            // One-based, so the first banner gets innerIndex 1.
            contextInfo.addProperty("innerIndex", index + 1)
            it.initPageCfg(recyclerView, "HomeFragment", "", contextInfo)
        }
        // Called only after every item has its page config.
        reporter.init(bannerList)
    }

    override fun notifyHide(isFromScroll: Boolean, isFromColumn: Boolean) {
        getReporter().notifyUpdateShowingReportData(-1, -1, isFromScroll)
        // Stopped and flushed only if setData created adsReport, which happens only for "Banner"
        // columns.
        adsReport?.stopAll2()
        adsReport?.reportAll()
        // Hidden together with the column
        if (isFromColumn) {
            getReporter()?.onColumnHide(recyclerView)
        }
    }

    override fun notifyShow(isFromScroll: Boolean, isFromColumn: Boolean) {
        // Posting delays the range lookup until pending layout is done, so the measured children
        // match what is on screen.
        recyclerView?.post {
            updateShowingReportData(isFromScroll)
        }
        adsReport?.reportVisibleItems()
        // Shown together with the column
        if (isFromColumn) {
            getReporter()?.onColumnShow(
                recyclerView,
                columnExtInfo,
                "HomeFragment",
                ""
            )
        }
    }

    /**
     * Unlike notifyShow, it does not update the visible range or ad reports.
     */
    override fun onColumnShow() {
        getReporter()?.onColumnShow(recyclerView, columnExtInfo, "HomeFragment",
            "")
    }

    override fun setColumnId(columnId: String) {
        this.columnId = columnId
    }

    override fun setData(bannerList: List<BannerInfo>) {
        val adapter = recyclerView?.adapter
        // Any other adapter type, or none, makes the whole call a no-op.
        if (adapter is BannerRecyclerViewAdapter) {
            adapter.setBannerList(bannerList)
            prepareReportData(bannerList)
            // Only the first item's type is checked, ignoring case, so "banner" also matches. A
            // single AdsReport is created once and reused on later calls.
            if (bannerList.isNotEmpty() && "Banner".equals(bannerList[0].columnType, true)) {
                if (adsReport == null) {
                    adsReport = AdsReport()
                }
                adsReport?.setData(bannerList, recyclerView, null)
                adapter.setAdsReport(adsReport)
            }
            // For non-Banner lists this acts only if an AdsReport was made by an earlier call.
            adsReport?.reportVisibleItems()
            // Identity check: the listener is added once per RecyclerView instance.
            if (scrollListenerView !== recyclerView) {
                scrollListenerView = recyclerView
                recyclerView?.addLinearScrollVisibleChangeListener { start, end ->
                    updateShowingReportRange(start, end)
                }
            }
        }
    }

    override fun setPresenter(presenter: BannerViewContract.Presenter) {
        this.presenter = presenter
    }

    companion object {
        private const val TAG = "BannerRecyclerView"
    }
}
