/*
 * Shows one tab's game and app entries as a paged card inside a host container, using a
 * RecyclerView and a repository LiveData. attachTo inflates the view once and leaves it hidden.
 * bindData stores the tab info and subscribes to the repository's list for that tab title. Each
 * list goes through setData into refreshPage, which cuts one page out of dataList using the
 * per-tab counter in the file-level clickCountMap. The change control advances that counter, while
 * the more button and the arrow run the tab's ClickAction. show/hide and notifyShow2/notifyHide
 * drive exposure reporting, and the showing flag keeps those reports from repeating.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.WrapperStaggeredLayoutManager
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.repository.data.common.ClickAction
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

// Current page index per tab title, advanced by each "change" click
private val clickCountMap: HashMap<String, Int> = HashMap()

/**
 * parentView may be null, and then reportItems, notifyHide's column branch and notifyColumnShow
 * skip their reporting.
 */
class GameAppFragment(private val parentView: View?) {

    companion object {
        private const val TAG = "GameAppFragment"
        private const val PAGE_SIZE_LAND = 5
        private const val PAGE_SIZE_PORT = 3
        /**
         * When the column system reports more than this many total columns, the list uses two
         * staggered columns and pages of PAGE_SIZE_LAND; otherwise it uses one column and pages of
         * PAGE_SIZE_PORT.
         */
        private const val COLUMN_COUNT_LAND = 8
    }

    private var fragmentView: View? = null

    private var context: Context? = null

    private var recyclerView: RecyclerView? = null

    private var fromTextView: TextView? = null

    private var changeDataOutView: View? = null

    private var moreButton: TextView? = null

    private var arrowIcon: ImageView? = null

    private var gameAppInfo: GameAppInfo? = null

    // True from a notifyShow2 that found the view visible until the next notifyHide; both methods
    // check it so each visible period starts and ends reporting once.
    private var showing = false

    // Holds the value from the last item passed to reportItems; notifyColumnShow sends it.
    private var columnExtInfo = ""

    // Empty until bindData; it is the key into clickCountMap, and bindData compares it to skip a
    // repeated subscription for the same title.
    private var tabTitle = ""

    private val dataList = mutableListOf<GameAppInfo>()

    // Computed once on first use; if context is not yet set, the application context is used
    // instead.
    private val columnCount by lazy {
        HwColumnSystem(context ?: AppConfig.getAppContext()).apply {
            setColumnType(3)
        }.getTotalColumnCount()
    }

    private val gameAppRepository by lazy {
        GameAppRepository()
    }

    private val reporter: HomeVisibleChangeReporter by lazy {
        HomeVisibleChangeReporter()
    }

    private val clickReporter: CardClickReporter by lazy {
        CardClickReporter(true, false)
    }

    // The first access casts context to Activity, so it must come after attachTo has set an
    // Activity context; createView is where that normally happens.
    private val adapter by lazy {
        GameAppRecyclerViewAdapter(context as Activity)
    }

    private val changeDataClickListener = View.OnClickListener {
        changeData()
    }

    private val moreClickListener = View.OnClickListener {
        clickMoreButton()
    }

    // Only the list contents are replaced; the page counter for the tab is kept, and refreshPage
    // wraps it to the first page if it now points past the data.
    private fun setData(data: List<GameAppInfo>) {
        if (dataList.isNotEmpty()) {
            dataList.clear()
        }
        dataList.addAll(data)
        refreshPage()
    }

    // The view is made visible first because notifyShow2 returns without doing anything while the
    // view is not VISIBLE.
    fun show() {
        fragmentView?.visibility = View.VISIBLE
        notifyShow2(false, false)
    }

    // createView returns the cached view after the first call. The method does nothing if that
    // view is already in this container; otherwise it detaches the view from any old parent,
    // because a View can have only one parent.
    fun attachTo(context: Context, container: ViewGroup) {
        this.context = context
        val view = createView(LayoutInflater.from(context), container)
        if (container.indexOfChild(view) != -1) {
            return
        }
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        container.addView(view)
    }

    // refreshFrom runs even when the title is unchanged, so the source text and the more-button
    // visibility always follow the latest tab info.
    fun bindData(tabBean: GameAppInfo) {
        gameAppInfo = tabBean
        refreshFrom()
        val newTabTitle = tabBean.tabTitle
        if (tabTitle == newTabTitle) {
            VaLog.i(TAG, "bindData:tabTitle not change")
            return
        }
        tabTitle = newTabTitle
        VaLog.d(TAG, "bindData: {}", newTabTitle)
        val context = this.context
        // The subscription is only made when the context is a LifecycleOwner. Null or empty lists
        // are ignored, so the page on screen stays as it was.
        if (context != null && context is LifecycleOwner) {
            gameAppRepository.queryDataList(newTabTitle).observe(context, {
                VaLog.verbose(TAG, "onchange:" + it?.size)
                if (it.isNullOrEmpty()) {
                    return@observe
                }
                setData(it)
            })
        }
    }

    // Example with 7 items and a page size of 3: the counter starts at 0 and shows items 0 to 2.
    // The first click sets it to 1 and shows items 3 to 5. The second click sets it to 2, giving
    // start 6; since 7 minus 6 is less than 3, refreshPage resets start and the counter to 0.
    private fun changeData() {
        if (AppUtil.isFastClick()) {
            VaLog.verbose(TAG, "changeData fast click")
            return
        }
        VaLog.verbose(TAG, "changeData")
        val clickCount = clickCountMap[tabTitle] ?: 0
        clickCountMap[tabTitle] = clickCount + 1
        refreshPage()
        if (dataList.isNotEmpty()) {
            // Each base report entry is marked as a change click, with a motion code that depends
            // on whether the entry is a download game, and is then reported.
            gameAppInfo?.let { info ->
                info.createBaseReportData().forEach {
                    it.clickInfo = "change"
                    it.motion = if (info.isDownloadGame()) 227 else 202
                    clickReporter.reportCardClick(it)
                    clickReporter.reportCreatedClickData(info, "1", "changeDataOut")
                }
            }
        }
    }

    // A new click id is generated before the tab's ClickAction runs and before the click reports
    // are sent.
    private fun clickMoreButton() {
        if (AppUtil.isFastClick()) {
            VaLog.verbose(TAG, "clickMoreBtn fast click")
            return
        }
        CommonReportCache.generateClickId()
        val action = gameAppInfo?.additions?.get("clickAction")
        context?.run {
            if (action is ClickAction) {
                VaLog.i(TAG, "clickMoreBtn: execute")
                action.execute(this)
            }
        }
        if (dataList.isNotEmpty()) {
            gameAppInfo?.let { info ->
                info.createBaseReportData().forEach {
                    it.clickInfo = "more"
                    it.motion = if (info.isDownloadGame()) 228 else 203
                    clickReporter.reportCardClick(it)
                    clickReporter.reportCreatedClickData(info, "1", "moreBtn")
                }
            }
        }
    }

    // fragmentView is kept after removal, so a later attachTo adds the same view instance back
    // again.
    fun destroyView() {
        adapter.destroy()
        fragmentView?.run {
            val parent = parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
        }
    }

    fun hide() {
        fragmentView?.visibility = View.GONE
        // notifyHide does nothing unless showing is true.
        notifyHide(false, false)
    }

    // innerIndex is pre-incremented, so items in the page get positions numbered from 1. With no
    // parentView, reporter.init is not called.
    private fun reportItems(data: List<GameAppInfo>) {
        var innerIndex = 0
        val parentView = this.parentView ?: return
        data.forEach { item ->
            columnExtInfo = item.getColumnExtInfo()
            item.initContextInfo().apply {
                addProperty("innerIndex", ++innerIndex)
            }.also {
                item.initPageCfg(parentView, "HomeFragment", "", it)
            }
        }
        reporter.init(data)
    }

    fun notifyHide(isFromScroll: Boolean, isFromColumn: Boolean) {
        if (showing) {
            showing = false
            VaLog.d(TAG, "notifyHide:$isFromColumn")
            // Sending the range -1 to -1 tells the reporter that no items are showing.
            reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
            if (isFromColumn) {
                val parentView = this.parentView ?: return
                reporter.onColumnHide(parentView)
            }
        }
    }

    // The range lookup is posted to the RecyclerView so it runs after the pending layout pass,
    // which lets findVisibleItemRange see the laid-out children.
    fun notifyShow2(isFromScroll: Boolean, isFromColumn: Boolean) {
        if (!showing) {
            fragmentView?.run {
                if (visibility != View.VISIBLE) {
                    return
                }
                showing = true
                recyclerView?.let { rv ->
                    rv.post {
                        notifyRecyclerShow(rv, isFromScroll)
                    }
                }
            }
        }
    }

    private fun notifyRecyclerShow(rv: RecyclerView, isFromScroll: Boolean) {
        val (start, end) = rv.findVisibleItemRange()
        VaLog.verbose(TAG, "notifyShow($start,$end)")
        reporter.notifyUpdateShowingReportData(start, end, isFromScroll)
    }

    fun notifyColumnShow() {
        val parentView = this.parentView ?: return
        reporter.onColumnShow(parentView, columnExtInfo, "HomeFragment", "")
    }

    private fun createView(inflater: LayoutInflater, root: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        // The view is inflated only once; later calls return the cached instance with its
        // listeners already set.
        fragmentView?.run {
            return this
        }
        val fragmentView = inflater.inflate(R.layout.game_app_layout_fragment, root, false)
        // These views must exist in game_app_layout_fragment; the !! assertions throw if an id is
        // missing.
        recyclerView = fragmentView.findViewById(R.id.recyclerView)!!
        recyclerView?.run {
            adapter = this@GameAppFragment.adapter
        }
        recyclerView?.run {
            setHasFixedSize(true)
            layoutManager = if (columnCount > COLUMN_COUNT_LAND) {
                WrapperStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            } else {
                WrapperStaggeredLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            }
        }
        fromTextView = fragmentView.findViewById(R.id.fromTextView)!!
        changeDataOutView = fragmentView.findViewById(R.id.changeDataOut)!!
        moreButton = fragmentView.findViewById(R.id.moreBtn)!!
        arrowIcon = fragmentView.findViewById(R.id.arrow_right_icon)!!
        context?.run {
            if (ThemeUtil.isDarkTheme(this)) {
                arrowIcon?.setImageDrawable(
                    this.getDrawable(R.drawable.ic_public_arrow_info_right_grey_dark)
                )
            } else {
                arrowIcon?.setImageDrawable(
                    this.getDrawable(R.drawable.ic_public_arrow_info_right_grey)
                )
            }
        }

        arrowIcon?.setOnClickListener(moreClickListener)
        moreButton?.setOnClickListener(moreClickListener)
        changeDataOutView?.setOnClickListener(changeDataClickListener)
        refreshFrom()
        // fragmentView is assigned before hide() so that hide can set it to GONE. showing is still
        // false at this point, so notifyHide sends nothing.
        this.fragmentView = fragmentView
        hide()

        return fragmentView
    }

    // This can run from bindData before createView; in that case the button visibility calls do
    // nothing on null views, and the method returns before setting any text.
    private fun refreshFrom() {
        val action = gameAppInfo?.additions?.get("clickAction")
        val visibility = if (action is ClickAction) View.VISIBLE else View.GONE
        moreButton?.visibility = visibility
        arrowIcon?.visibility = visibility

        val view = fromTextView
        if (view == null) {
            VaLog.i(TAG, "refreshFrom: View not init")
            return
        }
        VaLog.verbose(TAG, "refreshFrom")
        var text = ""
        gameAppInfo?.run {
            // The text is the localized source label, a space, then fromName; without a context
            // the label part is empty.
            text = (this@GameAppFragment.context?.getString(R.string.gameapp_from) ?: "") + " ${this.fromName}"
        }
        view.text = text
    }

    private fun refreshPage() {
        val data = dataList
        val size = data.size
        val pageSize = if (columnCount > COLUMN_COUNT_LAND) {
            PAGE_SIZE_LAND
        } else {
            PAGE_SIZE_PORT
        }
        // The change control is shown only when there is more than one page of data.
        if (size <= pageSize) {
            VaLog.i(TAG, "refreshPage: Data size is less than PAGE_SIZE")
            changeDataOutView?.run {
                visibility = View.GONE
            }
        } else {
            changeDataOutView?.run {
                visibility = View.VISIBLE
            }
        }
        // If the stored page would hold fewer than pageSize items, the page and the stored counter
        // both go back to 0, as traced in changeData.
        var start = (clickCountMap[tabTitle] ?: 0) * pageSize
        if (size - start < pageSize) {
            start = 0
            clickCountMap[tabTitle] = 0
        }
        val dataToShow = mutableListOf<GameAppInfo>()
        val end = start + pageSize
        // The bounds check leaves the page short instead of reading past the end of the list.
        for (i in start until end) {
            if (i >= 0 && i < size) {
                dataToShow.add(data[i])
            }
        }
        // When the page contents differ, exposure reporting is ended before the new data is set
        // and reportItems re-initialises the reporter, then started again so the new items are
        // counted as visible.
        val isChanged = adapter.isDataChanged(dataToShow)
        if (isChanged) {
            notifyHide(false, false)
        }
        adapter.setData(dataToShow)
        reportItems(dataToShow)
        if (isChanged) {
            notifyShow2(false, false)
        }
    }
}
