/*
 * Builds a horizontal list card of read-later items, fills it from a data fetcher's LiveData, and
 * reports to a visibility reporter which items the user can see. doCreateView must run before
 * doBindData or notifyVisible, because both use the lateinit recyclerView. Each data change resets
 * the reporter, sets the empty-page state for this path, fills a reused or new adapter, and adds a
 * scroll listener once per RecyclerView instance. Visibility changes and scrolling both send the
 * visible index range to the same reporter, and resuming from pause asks the fetcher for fresh
 * data.
 */
package com.huawei.vassistant.fusion.views.readlater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.basicviewreadlater.view.ReadLaterBaseAdapter
import com.huawei.operationapi.reportapi.UserVisibleChangeReporter
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.viewapi.view.TitleData
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 暂缓播报卡片控制
 */
@Router(path = "View.Path.BASIC_READ_LATER_VIEW")
@Keep
class BasicReadLaterViewProvider : BasicViewProvider(), KoinComponent {
    private val reporter: UserVisibleChangeReporter by lazy {
        UserVisibleChangeReporter()
    }
    private val userEmptyPageInterface: UserEmptyPageInterface by inject()
    private val readLaterDataFetcher: BasicReadLaterDataFetcher by lazy { BasicReadLaterDataFetcher() }
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the RecyclerView that already has the scroll listener, so binding again on the same
     * view adds no second listener, while a newly created view still gets one.
     */
    private var scrollListenerView: RecyclerView? = null

    override fun doBindData() {
        // On Honor-made devices the card is hidden and marked not showing, and no observer is
        // registered, so the list never fills.
        if (SystemUtil.isHonorManufacturer()) {
            notifyParentHide()
            userEmptyPageInterface.setShowing(path(), false)
            VaLog.i(TAG, "doBindData:Not support")
            return
        }
        VaLog.d(TAG, "doBindData")
        // The observer is tied to viewLifeCycleOwner, so updates stop when the view's lifecycle
        // ends.
        readLaterDataFetcher.getData().observe(viewLifeCycleOwner, {
            VaLog.d(TAG, "onchange:${it.size}")
            // The reporter is reset with the new list before any visible range is sent for it.
            reporter.init(it)
            // An empty list only marks the page as not showing; the parent is still told to show
            // the card on every change.
            userEmptyPageInterface.setShowing(path(), it.isNotEmpty())
            notifyParentShow()
            (recyclerView.adapter as? ReadLaterBaseAdapter)?.let { adapter ->
                adapter.setItems(it)
                // The whole list is redrawn with a full data-set change instead of per-item
                // updates.
                adapter.notifyDataSetChanged()
            } ?: kotlin.run {
                val adapter = ReadLaterBaseAdapter(context)
                adapter.setItems(it)
                recyclerView.adapter = adapter
            }
            // This compares identity, not equality, so only a different RecyclerView object gets a
            // new listener.
            if (scrollListenerView !== recyclerView) {
                scrollListenerView = recyclerView
                recyclerView.addLinearScrollVisibleChangeListener { first, last ->
                    VaLog.d(TAG, "init scroll listener")
                    reporter.notifyUpdateShowingReportData(first, last, true)
                }
            }
        })
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        recyclerView = LayoutInflater.from(context)
            .inflate(R.layout.read_later_list_layout, parent, false) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        return recyclerView
    }

    override fun getTitleData(): LiveData<TitleData> {
        return readLaterDataFetcher.getTitleLiveData()
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        VaLog.d(TAG, "report visible: $isVisible isChangedByScroll: $isChangedByScroll")
        if (isVisible) {
            // Posting waits until the pending layout pass, so the range is read from laid-out item
            // positions.
            recyclerView.post {
                val visibleIndices = recyclerView.findVisibleItemRange()
                // The range result holds the first visible position at index 0 and the last at
                // index 1.
                val firstPosition = visibleIndices[0]
                val lastPosition = visibleIndices[1]
                reporter.notifyUpdateShowingReportData(firstPosition, lastPosition, isChangedByScroll)
                reporter.onColumnShow(
                    recyclerView,
                    "",
                    "UserFragment",
                    AppConfig.getAppContext().getString(R.string.description_mine)
                )
            }
        } else {
            // When hidden, -1 is sent for both ends to report that no item is visible.
            reporter.notifyUpdateShowingReportData(-1, -1, isChangedByScroll)
            reporter.onColumnHide(recyclerView)
        }
    }

    override fun path(): String {
        return "View.Path.BASIC_READ_LATER_VIEW"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.d(TAG, "pauseShow")
    }

    override fun resumeFromPause() {
        // Fresh data arrives through the LiveData observed in doBindData, which then refreshes the
        // adapter.
        readLaterDataFetcher.updateData()
    }

    companion object {
        private const val TAG = "BasicReadLaterViewProvider"
    }
}
