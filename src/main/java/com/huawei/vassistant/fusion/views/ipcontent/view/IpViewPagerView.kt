/*
 * Shows the IP recommendation items as a looping pager with a dot indicator that auto-plays, and
 * reports which item is on screen through HomeVisibleChangeReporter. createView must run first,
 * because it sets the lateinit views and adapter that setData and the show and hide callbacks use.
 * setData builds each item's page config, resets the reporter and restarts auto-play. The page
 * listener and notifyShow/notifyHide share currentIndex and isShown, so page swipes produce
 * exposure reports only while the column is shown.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo

/**
 * HomeFragment ip推荐列表容器 手机竖屏viewgroup
 */
class IpViewPagerView : IpContentViewContract.View {
    companion object {
        private const val TAG = "IpViewPagerView"
    }

    private lateinit var context: Context
    private lateinit var presenter: IpContentViewContract.Presenter
    private lateinit var viewPager: HwViewPager
    private lateinit var pageIndicator: HwDotsPageIndicator
    private lateinit var viewPagerAdapter: IpContentViewPagerAdapter
    /**
     * Set by onPageSelected and passed as both ends of the reported showing range.
     */
    private var currentIndex: Int = 0
    private var isShown = false
    private val reporter: HomeVisibleChangeReporter by lazy { HomeVisibleChangeReporter() }

    // 来源信息
    private var extInfo: String = ""

    override fun setPresenter(presenter: IpContentViewContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Auto-play is stopped and then restarted so that the timer starts over with the new items.
     */
    override fun setData(data: List<IpContentInfo>) {
        initPageConfigs(data)
        viewPagerAdapter.setData(data)
        pageIndicator.stopAutoPlay()
        checkToAutoPlay()
    }

    override fun createView(context: Context, container: ViewGroup?): View {
        VaLog.debug(TAG, "createView")
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.ipcontent_layout_phone_portrait, container, false)
        viewPager = view.requireViewById(R.id.viewpager)
        viewPager.setSupportLoop(true)
        viewPagerAdapter = IpContentViewPagerAdapter(viewPager)
        pageIndicator = view.requireViewById(R.id.page_indicator)
        pageIndicator.setDotColor(Color.parseColor("#33FFFFFF"))
        pageIndicator.setFocusDotColor(Color.parseColor("#FFFFFF"))
        pageIndicator.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : HwViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Swipe-driven reports pass isFromColumn as false, so the column-level show report is
            // not repeated on every page change.
            override fun onPageSelected(position: Int) {
                VaLog.debug(TAG, "onPageSelected: $position")
                currentIndex = position
                if (isShown) {
                    notifyShow(true, false)
                } else {
                    VaLog.d(TAG, "fragment is hide, ignore show")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Other scroll states leave auto-play unchanged. After a drag, auto-play resumes
                // only once the pager reports idle.
                when (state) {
                    // dragging
                    1 -> { pageIndicator.stopAutoPlay() }
                    // idle
                    0 -> { checkToAutoPlay() }
                }
            }
        })
        return view
    }

    /**
     * Auto-play starts only when the context is an Activity that is not destroyed. With any other
     * context, the indicator stays still.
     */
    private fun checkToAutoPlay() {
        VaLog.debug(TAG, "checkToAutoPlay for: $context")
        (context as? Activity)?.takeIf { !it.isDestroyed }?.run { pageIndicator.startAutoPlay() }
    }

    private fun initPageConfigs(data: List<IpContentInfo>) {
        for ((index, ipContentInfo) in data.withIndex()) {
            // Overwritten on each pass, so the last item's extInfo is kept. An empty list leaves
            // the previous value in place.
            extInfo = ipContentInfo.extInfo
            // innerIndex is 1-based, so the third item gets 3.
            val ext = ipContentInfo.initContextInfo()
            // 添加轮播index信息
            ext.addProperty("innerIndex", index + 1)
            // 初始化Cfg
            ipContentInfo.initPageCfg(viewPager, "HomeFragment", "", ext)
        }
        // The reporter is initialised with the whole list after every item has its page config.
        reporter.init(data)
    }

    /**
     * 日志上报
     */
    override fun notifyShow(isFromScroll: Boolean, isFromColumn: Boolean) {
        VaLog.debug(TAG, "notifyShow: isFromScroll=$isFromScroll")
        isShown = true
        // Stopping before starting restarts auto-play even if it was already running.
        pageIndicator.stopAutoPlay()
        checkToAutoPlay()
        reporter.notifyUpdateShowingReportData(currentIndex, currentIndex, isFromScroll)
        if (isFromColumn) {
            reporter.onColumnShow(viewPager, extInfo, "HomeFragment", "")
        }
    }

    override fun notifyHide(isFromScroll: Boolean, isFromColumn: Boolean) {
        VaLog.debug(TAG, "notifyHide: isFromScroll=$isFromScroll")
        isShown = false
        // Passes -1 for both ends instead of currentIndex. currentIndex itself is kept for the
        // next show.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        pageIndicator.stopAutoPlay()
        if (isFromColumn) {
            reporter.onColumnHide(viewPager)
        }
    }

    /**
     * Reports the column show only. Unlike notifyShow, it does not change isShown or auto-play.
     */
    override fun onColumnShow() {
        reporter.onColumnShow(viewPager, extInfo, "HomeFragment", "")
    }
}
