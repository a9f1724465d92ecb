/*
 * Supplies the home-page music chart card and keeps its data fresh. It observes the repository's
 * chart list and hands non-empty results to a presenter that is linked to a view resolved through
 * Koin. The time the user leaves is recorded when the activity stops or the home tab is hidden.
 * When the user returns, through activity start or the tab showing again, the view's data is
 * refreshed only if at least five minutes have passed. Visibility changes from the parent are
 * forwarded to the view.
 */
package com.huawei.vassistant.fusion.views.musicchart.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartRepository
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

@Keep
@Router(path = "View.Path.BASIC_MUSIC_CHART_VIEW")
class MusicChartViewProvider : BasicViewProvider(), KoinComponent {
    /**
     * Resolved from Koin on first use, which is doCreateView or the first non-empty data update.
     */
    private val presenter: MusicChartViewContract.Presenter by lazy {
        get<MusicChartViewContract.Presenter>()
    }

    /**
     * Resolved eagerly at construction with the named qualifier, unlike the lazy presenter.
     */
    private var view = get<MusicChartViewContract.View>(named("HwMusicChartRecyclerView"))

    /**
     * Starts at zero, so the first start check always passes the interval and triggers a refresh.
     */
    private var leaveHomePageTime: Long = 0L  // 离开首页的时间

    override fun path(): String = "View.Path.BASIC_MUSIC_CHART_VIEW"

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onActivityStart() {
        VaLog.debug(TAG, "onActivityResume")
        refreshDataByTiming()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onActivityStop() {
        VaLog.debug(TAG, "onActivityStop")
        leaveHomePageTime = System.currentTimeMillis()
    }

    private fun refreshDataByTiming() {
        // Left at 1,000,000 ms and back at 1,200,000 ms gives 200,000, below 300,000, so nothing
        // happens; back at 1,300,000 ms refreshes.
        if (System.currentTimeMillis() - leaveHomePageTime >= REFRESH_DATA_TIME_INTERVAL) {
            view.refreshData()
        }
    }

    /**
     * 页面销毁 释放监听
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        VaLog.debug(TAG, "destroy")
        view.clearListener()
    }

    override fun doBindData() {
        VaLog.d(TAG, "bindData")
        // Observed with the view lifecycle owner, so updates stop with the view; an empty list
        // leaves the card unshown, otherwise the parent is told to show it before the presenter
        // gets the data.
        get<MusicChartRepository>().queryDataList().observe(viewLifeCycleOwner,
            Observer { list ->
                VaLog.d(TAG, "onchange:${list.size}")
                if (list.isEmpty()) {
                    return@Observer
                }
                notifyParentShow()
                presenter.setData(list)
            })
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "[doCreateView]")
        // Presenter and view are linked both ways before the view is created.
        view.setPresenter(presenter)
        presenter.setView(view)
        return view.createView(context, parent)
    }

    override fun onHomeTabChange(isHidden: Boolean) {
        if (isHidden) {
            // Hiding the home tab is treated the same as the activity stopping.
            leaveHomePageTime = System.currentTimeMillis()
        } else {
            refreshDataByTiming()
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            view.notifyShow(isChangedByScroll)
        } else {
            view.notifyHide(isChangedByScroll)
        }
    }

    override fun notifyColumnVisible(isVisible: Boolean) {
        // Only the shown case is forwarded; a hidden column is ignored.
        if (isVisible) {
            view.onColumnShow()
        }
    }

    companion object {
        private const val TAG = "MusicChartViewProvider"
        /**
         * 300,000 ms is five minutes.
         */
        private const val REFRESH_DATA_TIME_INTERVAL = 300000L //5min
    }
}
