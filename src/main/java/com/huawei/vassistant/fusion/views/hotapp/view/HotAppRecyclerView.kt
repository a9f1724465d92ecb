package com.huawei.vassistant.fusion.views.hotapp.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.RecyclerViewLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.service.api.ads.AdsAppData
import com.huawei.vassistant.service.api.ads.AdsAppStatus
import com.huawei.vassistant.service.api.agd.AgdAppData
import com.huawei.vassistant.service.api.agd.AgdAppStatus
import java.util.ArrayList

class HotAppRecyclerView : HotAppViewContract.View, AppStatusUpdate {

    private var presenter: HotAppViewContract.Presenter? = null

    private lateinit var recyclerView: RecyclerView

    private lateinit var context: Context

    private lateinit var adapter: HotAppRecyclerViewAdapter

    /**
     * Holds the extInfo of the last item bound in bindDataToReporter. Both onColumnShow and
     * notifyShow pass it to the reporter.
     */
    private var extInfo = ""

    /**
     * Makes sure the setData scroll listener is registered only once, even though setData can run
     * many times.
     */
    private var isSetDataListenerAdded = false

    companion object {
        private const val TAG = "HotAppRecyclerView"
        // 网格行数
        private const val COLUMN_NUM = 2
    }

    /**
     * Created on first use and shared by the scroll listeners, setData, and the show/hide
     * callbacks.
     */
    private val reporter : HomeVisibleChangeReporter by lazy {
        HomeVisibleChangeReporter()
    }

    override fun setPresenter(presenter: HotAppViewContract.Presenter) {
        this.presenter = presenter
    }

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        // attachToRoot is false, so the caller adds the returned view itself. The layout root must
        // be a RecyclerView or the cast fails.
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.hot_app_layout, viewGroup, false) as RecyclerView
        recyclerView.setHasFixedSize(true)
        // With HORIZONTAL orientation, COLUMN_NUM items stack in each column and the grid scrolls
        // sideways.
        recyclerView.layoutManager = GridLayoutManager(context, COLUMN_NUM).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.addItemDecoration(HotAppSpaceDecoration(context))

        // 监听滚动时可见范围的变化
        recyclerView.addLinearScrollVisibleChangeListener(RecyclerViewLinearScrollVisibleChangeListener { startPosition, endPosition ->
            reportVisibleRange(startPosition, endPosition)
        })
        return recyclerView
    }

    /**
     * Requires createView to have run first, since recyclerView and context are lateinit.
     */
    override fun setData(data: List<HotAppInfo>) {
        // 重新刷新数据时，列表有可能发生变化，因此需要重新初始化。
        val adapter = recyclerView.adapter
        // Checks the adapter attached to the RecyclerView, not the lateinit field, because reading
        // that field before its first assignment would throw.
        if (adapter is HotAppRecyclerViewAdapter) {
            val oldList = this.adapter.dataList
            // != compares the lists element by element. A new list with equal items skips the full
            // refresh.
            if (oldList != data) {
                VaLog.debug(TAG, "dataSource change,data size:{}", data.size.toString())
                // 数据变更，需要全量更新
                this.adapter.dataList = data as ArrayList<HotAppInfo>
                this.adapter.notifyDataSetChanged()
            }
        } else {
            // 新建适配器并设置数据
            VaLog.debug(TAG, "new adapter{}", data.size.toString())
            this.adapter = HotAppRecyclerViewAdapter(context)
            this.adapter.dataList = data as ArrayList<HotAppInfo>
            recyclerView.adapter = this.adapter
        }
        // 绑定到上报功能上
        bindDataToReporter(data)
        if (!isSetDataListenerAdded) {
            isSetDataListenerAdded = true
            recyclerView.addLinearScrollVisibleChangeListener(RecyclerViewLinearScrollVisibleChangeListener { startPosition, endPosition ->
                reportVisibleRangeOnSetData(startPosition, endPosition)
            })
        }

        VaLog.d(TAG, "setData")
        // Passes this object, which implements AppStatusUpdate, as the receiver for download
        // status updates.
        HotAppDownloadManager.startDownloading(this.adapter.dataList, this)
    }

    override fun onColumnShow() {
        reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
    }

    override fun onDestroy() {
        HotAppDownloadManager.release()
    }

    private fun bindDataToReporter(list: List<HotAppInfo>) {
        // 初始化上报数据
        reporter.init(list)
        // extInfo is overwritten on each pass, so it ends up as the last item's value. An empty
        // list leaves the earlier value in place.
        list.forEachIndexed { index, it ->
            extInfo = it.extInfo
            // 构建一个上下文信息
            val contextInfo = it.initContextInfo()

            // 构建一个行为信息
            val operateInfo = (if (contextInfo.get("operInfo") != null && contextInfo.get("operInfo").isJsonObject) {
                contextInfo.get("operInfo").asJsonObject
            } else {
                JsonObject()
            }).apply {
                addProperty("operateContentId", it.contentId)
                addProperty("deliverySrc", it.commercialType)
                // 卡片的显示形式
                addProperty("colType", CommonReportCache.getDisplayType(it.extInfo))
            }
            // An existing operInfo object is extended in place. Otherwise a new one is created, so
            // operateContentId, deliverySrc and colType are always present. innerIndex is the
            // 1-based position, so the third item gets 3.
            contextInfo.add("operInfo", operateInfo)
            // 记录在列表中的位置（从1开始）
            contextInfo.addProperty("innerIndex",
                index + 1)
            // 初始化当前信息
            it.initPageCfg(recyclerView, "HomeFragment", "", contextInfo)
        }
    }

    private fun reportVisibleRange(startPosition: Int, endPosition: Int) {
        // 上报
        reporter.notifyUpdateShowingReportData(startPosition, endPosition, true)
    }

    /**
     * Same report as reportVisibleRange, but fed by the listener that setData registers.
     */
    private fun reportVisibleRangeOnSetData(startPosition: Int, endPosition: Int) {
        // 上报
        reporter.notifyUpdateShowingReportData(startPosition, endPosition, true)
    }

    private fun reportVisibleItems(isFromScroll: Boolean) {
        // result[0] and result[1] are taken as the first and last visible positions.
        val result = recyclerView.findVisibleItemRange()
        // 根据当前可见值情况上报
        reporter.notifyUpdateShowingReportData(result[0], result[1], isFromScroll)
    }
    /**
     * 状态通知
     *
     * @param agdAppStatus AgdAppStatus 状态
     */
    override fun onAgdUpdate(packageName : String, agdAppStatus: AgdAppStatus, progress : Int) {
        // Requires setData to have created the adapter. Every entry with the same package name is
        // updated, and the grid is redrawn even when nothing matched.
        adapter.dataList
                .also {
                    for (data in it) {
                        if (TextUtils.equals(data.packageName, packageName)) {
                            // 状态更新
                            data.appStatus = agdAppStatus.name
                            data.progress = progress
                            VaLog.d(TAG, "notifyDataSetChanged:packageName:$packageName  agdAppStatus:${agdAppStatus.name}  progress:$progress")
                        }
                    }
                }
        // 状态变化，通知更新
        adapter.notifyDataSetChanged()
    }

    /**
     * 状态通知集合
     *
     * @param appList List<AgdAppData>
     */
    override fun onAgdUpdateList(appList: List<AgdAppData>) {
        // Walks the whole adapter list once for each update. If appList holds the same package
        // twice, the later entry's status wins. Progress is left untouched here.
        for (agdData in appList) {
            adapter.dataList
                    .also {
                        for (data in it) {
                            if (TextUtils.equals(data.packageName, agdData.packageName)) {
                                data.appStatus = agdData.appStatus.name
                            }
                        }
                    }
        }
        // 状态变化，通知更新
        adapter.notifyDataSetChanged()
    }

    /**
     * Ads状态更新
     *
     * @param appStatus AdsAppStatus
     * @param appData AdsAppData
     */
    override fun onAdsStatusChanged(appStatus: AdsAppStatus, appData: AdsAppData) {
        adapter.dataList
            .also {
                // findAny updates a single matching entry, while onAgdUpdate updates all matching
                // entries.
                it.stream()
                    .filter { data -> TextUtils.equals(appData.packageName, data.packageName) }
                    .findAny()
                    .ifPresent { data -> data.appStatus = appStatus.name }
            }
        // 状态变化，通知更新
        adapter.notifyDataSetChanged()
    }

    /**
     * Ads进度更新
     *
     * @param appData AdsAppData
     * @param progress Int
     */
    override fun onAdsDownloadProgress(appData: AdsAppData, progress: Int) {
        adapter.dataList
            .also {
                // As in onAdsStatusChanged, at most one matching entry gets the new progress
                // value.
                it.stream()
                    .filter { data -> TextUtils.equals(appData.packageName, data.packageName) }
                    .findAny()
                    .ifPresent { data -> data.progress = progress }
            }
        // 状态变化，通知更新
        adapter.notifyDataSetChanged()
    }

    override fun notifyShow(isFromScroll: Boolean) {
        // 上报当前可见卡片
        recyclerView.post {
            reportVisibleItems(isFromScroll)
        }
        reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
    }

    override fun notifyHide(isFromScroll: Boolean) {
        // 清空当前可见范围
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        // 隐藏卡片
        reporter.onColumnHide(recyclerView)
    }
}
