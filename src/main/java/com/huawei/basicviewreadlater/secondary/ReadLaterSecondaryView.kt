/*
 * Shows the read-later list as a grid in the given activity and reports which items are on screen.
 * initView turns the toolbar into the action bar with a back icon and gives the list a grid layout
 * and spacing. bindData observes the LiveData list. On each emission it re-initialises the
 * reporter, creates the adapter or refreshes the existing one, attaches the scroll listener on the
 * first emission only, and posts a report of the visible range.
 */
package com.huawei.basicviewreadlater.secondary

import android.app.Activity
import android.widget.Toolbar

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.basicviewreadlater.view.ReadLaterBaseAdapter
import com.huawei.operationapi.reportapi.UserVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.ScreenUtil

import huawei.android.widget.HwToolbar

/**
 * RL secondary card view
 */
class ReadLaterSecondaryView(val activity: Activity) : ReadLaterSecondaryContract.View {

    /**
     * The lookup is lazy, and the !! throws if the activity's current layout has no readLaterList
     * view.
     */
    private val recyclerView: RecyclerView by lazy { activity.findViewById<RecyclerView>(R.id.readLaterList)!! }
    private val reporter: UserVisibleChangeReporter by lazy { UserVisibleChangeReporter() }
    /**
     * Kept so that a later bindData call can remove the previous observer first, and the list is
     * not updated twice per emission.
     */
    private var dataObserver: Observer<List<ReadLaterData>>? = null
    /**
     * Stays true after the first emission, so the scroll listener is attached once however many
     * lists arrive.
     */
    private var isScrollListenerAdded = false

    /**
     * update data
     */
    override fun bindData(voiceSkillList: MutableLiveData<List<ReadLaterData>>) {
        VaLog.d(TAG, "bindData")
        (activity as? LifecycleOwner)?.let {
            dataObserver?.let { old -> voiceSkillList.removeObserver(old) }
            val observer = Observer<List<ReadLaterData>> { readLaterDatas ->
                reporter.init(readLaterDatas)
                VaLog.d(TAG, "data update")
                // The adapter is built on the first emission only. Later lists reuse it and redraw
                // everything with notifyDataSetChanged.
                if (recyclerView.adapter == null) {
                    val adapter = ReadLaterBaseAdapter(activity, true)
                    adapter.setHasStableIds(true)
                    adapter.setItems(readLaterDatas)
                    recyclerView.adapter = adapter
                } else {
                    (recyclerView.adapter as? ReadLaterBaseAdapter)?.apply {
                        setItems(readLaterDatas)
                    }?.notifyDataSetChanged()
                }
                if (!isScrollListenerAdded) {
                    isScrollListenerAdded = true
                    // The listener hands over the first and last visible positions each time they
                    // change while scrolling.
                    recyclerView.addLinearScrollVisibleChangeListener { firstVisibleItemPos, lastVisibleItemPos ->
                        initScrollListener(firstVisibleItemPos, lastVisibleItemPos)
                    }
                }
                // This passes true as the scroll flag, the same value the scroll listener passes.
                reportVisibleItems(true)
            }
            dataObserver = observer
            voiceSkillList.observe(it, observer)
        }
    }

    override fun initView() {
        val toolbar: Toolbar = activity.findViewById<HwToolbar>(R.id.toolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setContentInsetStartWithNavigation(0)
        // The span count is taken from the screen, so every row holds that many cards.
        val columnCount = ScreenUtil.getColumnCount(activity)
        val gridLayoutManager = GridLayoutManager(activity, columnCount)
        activity.setActionBar(toolbar)
        activity.actionBar?.setDisplayHomeAsUpEnabled(true)
        activity.actionBar?.setHomeButtonEnabled(true)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(SpaceItemDecoration(activity))
    }

    private fun reportVisibleItems(isFromScroll: Boolean) {
        // Posting defers the range lookup until the RecyclerView has handled the new items.
        recyclerView.post {
            reportShowingItems(isFromScroll)
        }
    }

    private fun reportShowingItems(isFromScroll: Boolean) {
        // Index 0 holds the first visible position and index 1 holds the last.
        val leftTopItemRange = recyclerView.findVisibleItemRange()
        val firstVisibleItemPos = leftTopItemRange[0]
        val lastVisibleItemPos = leftTopItemRange[1]
        reporter.notifyUpdateShowingReportData(firstVisibleItemPos, lastVisibleItemPos, isFromScroll)
    }

    private fun initScrollListener(firstVisibleItemPos: Int, lastVisibleItemPos: Int) {
        VaLog.d(TAG, "init scroll listener")
        reporter.notifyUpdateShowingReportData(firstVisibleItemPos, lastVisibleItemPos, true)
    }

    companion object {
        private const val TAG = "SecondaryView"
    }
}
