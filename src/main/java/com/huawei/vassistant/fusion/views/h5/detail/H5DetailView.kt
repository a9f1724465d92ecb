/*
 * View side of the H5 detail screen. initView sets up the toolbar, the grid and the network error
 * panel. bindData observes the list through the activity's lifecycle. Each non-empty list hides
 * the error panel, configures every item for reporting, sets the title, fills or updates the
 * adapter, adds the scroll listener once and posts a visibility report. One reporter is shared by
 * all of these steps. It receives visible ranges from scrolling, from the posted checks and (-1,
 * -1) on stop.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.basic.view.NetworkView
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo
import com.huawei.vassistant.fusion.views.round.report.RoundReporterFactory
import huawei.android.widget.HwToolbar

class H5DetailView(val activity: Activity) : H5DetailViewContract.View {

    /**
     * The `!!` throws if the activity layout has no such id, so the content view must be set
     * before first access.
     */
    private val recyclerView: RecyclerView by lazy { activity.findViewById(R.id.h5_detail_list)!! }
    private val networkErrorView: NetworkView by lazy { activity.findViewById(R.id.layout_network)!! }
    private var networkAnomalyTip: HwTextView? = null
    /**
     * Initialised with each new list in updateList, then fed visible ranges by the scroll
     * listener, scheduleReport and onStop.
     */
    private val reporter by lazy { RoundReporterFactory.instance.createVisibleChangeReporter(false, true) }
    /**
     * Stops repeated LiveData emissions from stacking up duplicate scroll listeners.
     */
    private var hasScrollListener = false

    override fun bindData(h5DetailLiveData: LiveData<List<H5DetailInfo>>) {
        VaLog.debug(TAG, "bindData")
        // observe needs a LifecycleOwner. Without one, nothing is bound and the list stays empty.
        if (activity !is LifecycleOwner) {
            return
        }
        // Captured by the observer for this bindData call. It becomes true at the first non-empty
        // list and is never reset.
        var hasData = false
        h5DetailLiveData.observe(activity) { h5DetailList ->
            VaLog.debug(TAG, "data update")
            if (h5DetailList.isEmpty()) {
                VaLog.d(TAG, "data is empty")
                // Only an empty list that arrives before any data changes the error panel. Once
                // items are shown, later empty lists leave the screen untouched.
                if (!hasData) {
                    updateNetworkVisibility()
                }
                return@observe
            }
            hasData = true
            networkErrorView.visibility = View.GONE
            // Report and page configuration for every item happen before the adapter receives the
            // list.
            updateList(h5DetailList)
            // Safe to index here because empty lists returned above.
            activity.actionBar?.title = h5DetailList[0].columnName

            // The first non-empty list creates the adapter with stable ids. Later lists replace
            // its items and notify it.
            if (recyclerView.adapter == null) {
                val adapter = H5DetailAdapter(activity).apply {
                    setHasStableIds(true)
                    items = h5DetailList
                }
                recyclerView.adapter = adapter
            } else {
                val adapter = recyclerView.adapter as? H5DetailAdapter
                // The check uses equals, so an equal list skips the full refresh. If the adapter
                // is not an H5DetailAdapter, the safe calls do nothing.
                if (adapter?.items != h5DetailList) {
                    VaLog.debug(TAG, "notifyDataSetChanged")
                    adapter?.items = h5DetailList
                    adapter?.notifyDataSetChanged()
                }
            }

            if (!hasScrollListener) {
                hasScrollListener = true
                recyclerView.addLinearScrollVisibleChangeListener { start, end ->
                    VaLog.debug(TAG, "scroll listener")
                    reporter.notifyUpdateShowingReportData(start, end, true)
                }
            }
            // Posted so that the visible range is read after the layout has applied the new items.
            scheduleReport(true)
        }
    }

    private fun updateNetworkVisibility() {
        if (!NetWorkUtils.isNetworkAvailable()) {
            networkErrorView.visibility = View.VISIBLE
        } else {
            networkErrorView.visibility = View.GONE
        }
    }

    override fun initView() {
        val toolbar = activity.findViewById<HwToolbar>(R.id.toolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.contentInsetStartWithNavigation = 0
        val columnCount = ScreenUtil.getColumnCountForH5(activity)
        val layoutManager = GridLayoutManager(activity, columnCount)
        activity.setActionBar(toolbar)
        activity.actionBar?.setDisplayHomeAsUpEnabled(true)
        activity.actionBar?.setHomeButtonEnabled(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(H5SpaceItemDecoration(activity))

        val networkSet = networkErrorView.findViewById<HwTextView>(R.id.set_network)!!
        networkAnomalyTip = networkErrorView.findViewById<HwTextView>(R.id.network_anomaly_tip_text)!!
        adjustNetworkViewMargins(activity)
        // Opens the wireless settings page of the system settings app through
        // startActivitySafelyWithTask.
        networkSet.setOnClickListener {
            Intent().apply {
                this.action = "android.settings.WIRELESS_SETTINGS"
                this.putExtra("use_emui_ui", true)
                this.`package` = "com.android.settings"
            }.let {
                activity.startActivitySafelyWithTask(it)
            }
        }
    }

    private fun updateList(h5DetailList: List<H5DetailInfo>) {
        // Re-initialised with the whole list on every update, before the empty check.
        reporter.init(h5DetailList)
        if (h5DetailList.isEmpty()) {
            return
        }
        // columnIndex is 1-based, so the third item gets 3. Every item is configured with this
        // screen's name and the first item's column name.
        h5DetailList.forEachIndexed { index, it ->
            val contextInfo = it.initContextInfo().apply {
                addProperty("columnIndex", index + 1)
            }
            it.initPageCfg(recyclerView, H5_DETAIL_ACTIVITY, h5DetailList[0].columnName, contextInfo)
        }
    }
    override fun onStop() {
        // Passes (-1, -1) as the visible range when the screen stops.
        reporter.notifyUpdateShowingReportData(-1, -1, true)
    }

    private fun adjustNetworkViewMargins(context: Context) {
        // On tablets and on screens that isDxdMainScreen accepts, the side margins are set to
        // zero. Assigning layoutParams again applies the change.
        if (ScreenUtil.isTablet(context) || ScreenUtil.isDxdMainScreen(context)) {
            val layoutParams = networkErrorView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
                networkErrorView.layoutParams = layoutParams
            }
        }
    }

    /**
     * isFromScroll is passed through unchanged. bindData always passes true.
     */
    private fun scheduleReport(isFromScroll: Boolean) {
        recyclerView.post {
            val (startIndex, endIndex) = recyclerView.findVisibleItemRange()
            reporter.notifyUpdateShowingReportData(startIndex, endIndex, isFromScroll)
        }
    }

    companion object {
        private const val TAG = "H5DetailView"
        private const val H5_DETAIL_ACTIVITY = "H5DetailActivity"
    }
}
