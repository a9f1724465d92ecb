/*
 * Builds a looping banner pager with a dot indicator that auto-plays, and tracks which page is
 * showing so it can report visibility and ad exposure. setPresenter and setColumnId must run
 * before createView, because the adapter is built from those lateinit fields. setData must run
 * after createView, because it uses viewPager and adapter. Page selection, drags and the
 * notifyShow/notifyHide pair each stop or start exposure calculation through adsReport and reset
 * auto-play. isNotifyVisible decides whether a page change is also reported as a hide/show pair.
 */
package com.huawei.vassistant.fusion.views.banner.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.huawei.basicviewbanner.data.view.BannerViewContract
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.banner.AdsReport
import com.huawei.vassistant.fusion.views.banner.BannerVisibleChangeReporter

class BannerViewPagerView : BannerViewContract.View {

    /**
     * 具体使用banner的视图
     */
    private lateinit var viewPager: HwViewPager

    /**
     * 指示器
     */
    private lateinit var pageIndicator: HwDotsPageIndicator

    /**
     * 适配器和适配器里包含的view
     */
    private lateinit var adapter: BannerViewPagerAdapter

    /**
     * 栏目id
     */
    private lateinit var columnId: String

    private val reporter by lazy { BannerVisibleChangeReporter() }
    /**
     * Takes the value from the last banner in setData's list, because initBannerInfos overwrites
     * it on every item; onColumnShow and notifyShow pass it to the reporter.
     */
    private var columnExtInfo = ""

    private lateinit var context: Context

    private lateinit var presenter: BannerViewContract.Presenter
    /**
     * Stays null until setData receives a non-empty list whose first item has column type "Banner"
     * (any case). Every use goes through ?., so without ads all exposure calls do nothing.
     */
    private var adsReport: AdsReport<BannerInfo>? = null

    /**
     * Used by handleScroll to wrap a forward index back to 0.
     */
    private var itemCount: Int = 0
    /**
     * Last selected page. onPageSelected reads it to close out the page being left before
     * overwriting it.
     */
    private var currentPosition: Int = 0

    /**
     * True between notifyShow and the next notifyHide.
     */
    private var isNotifyVisible: Boolean = false
    /**
     * Set when a drag starts and cleared on page selection, so onPageScrolled only tracks exposure
     * for finger-driven scrolls, not for auto-play.
     */
    private var isDragging: Boolean = false

    override fun createView(context: Context, container: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        val view = LayoutInflater.from(context).inflate(
            R.layout.banner_layout_phone_portrait, container, false
        )
        viewPager = view.requireViewById(R.id.viewpager)
        viewPager.setSupportLoop(true)
        // adsReport is normally still null here; setData later hands it to the adapter through
        // bannerAdsReport.
        adapter = BannerViewPagerAdapter(presenter, viewPager, columnId, adsReport)
        pageIndicator = view.requireViewById(R.id.page_indicator)
        pageIndicator.setDotColor(Color.parseColor("#33FFFFFF"))
        pageIndicator.setFocusDotColor(Color.parseColor("#FFFFFF"))
        pageIndicator.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : HwViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // State 1 is dragging and 0 is idle, as the comments say; any other state is
                // ignored.
                when (state) {
                    // 拖动中
                    1 -> {
                        // 拖动时先停止自动轮播
                        pageIndicator.stopAutoPlay()
                        isDragging = true
                    }
                    // 空闲
                    0 -> {
                        // 手指swipe恢复到idle时重新自动轮询
                        checkToAutoPlay()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (!isDragging) {
                    return
                }
                // 实时获取到滑动了的数值
                handleScroll(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                VaLog.d(TAG, "onPageSelected: $position, isNotifyVisible: $isNotifyVisible")
                isDragging = false
                // currentPosition still names the previous page here, so its exposure entry is
                // marked to stop and reported before the index moves on.
                if (hasAdsAt(currentPosition)) {
                    adsReport?.getCalculateDataMap()?.get(currentPosition)?.isNeedStop = true
                    adsReport?.reportExposure(adsReport?.getCalculateDataMap()?.get(currentPosition))
                }
                if (!hasAdsAt(position)) {
                    adsReport?.stopAll2()
                }
                adsReport?.startCalculate(position)
                currentPosition = position
                if (isNotifyVisible) {
                    // 切换为可见的page
                    notifyHide(isFromScroll = true, isFromColumn = false)
                    notifyShow(isFromScroll = true, isFromColumn = false)
                } else {
                    VaLog.d(TAG, "fragment is hide, ignore show")
                }
            }
        })
        return view
    }

    override fun notifyHide(isFromScroll: Boolean, isFromColumn: Boolean) {
        VaLog.debug(TAG, "notifyHide: isFromScroll=$isFromScroll, isNotifyVisible=$isNotifyVisible")
        isNotifyVisible = false
        // -1,-1 tells the reporter that no page is showing.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        pageIndicator.stopAutoPlay()
        // Every calculation is stopped. If the current item has ad data, its exposure is also
        // reported from the calculate map.
        adsReport?.stopAll2()
        if (hasAdsAt(viewPager.currentItem)) {
            adsReport?.stopAll2()
            adsReport?.reportExposure(adsReport?.getCalculateDataMap()?.get(viewPager.currentItem))
        }
        if (isFromColumn) {
            reporter.onColumnHide(viewPager)
        }
    }

    override fun notifyShow(isFromScroll: Boolean, isFromColumn: Boolean) {
        VaLog.debug(TAG, "notifyShow: isFromScroll=$isFromScroll, isNotifyVisible=$isNotifyVisible")
        isNotifyVisible = true
        // Stopped first so auto-play restarts from a stopped state; if the context is not a live
        // Activity, it stays stopped.
        pageIndicator.stopAutoPlay()
        checkToAutoPlay()
        // Deferred to a later pass of the view's message queue, so currentItem is read after
        // pending pager work.
        viewPager.post {
            adsReport?.startCalculate(viewPager.currentItem)
        }
        reporter.notifyUpdateShowingReportData(currentPosition, currentPosition, isFromScroll)
        if (isFromColumn) {
            reporter.onColumnShow(viewPager, columnExtInfo, "HomeFragment", "")
        }
    }

    override fun onColumnShow() {
        reporter.onColumnShow(viewPager, columnExtInfo, "HomeFragment", "")
    }

    override fun setColumnId(columnId: String) {
        this.columnId = columnId
    }

    override fun setData(bannerList: List<BannerInfo>) {
        VaLog.d(TAG, "setData:${bannerList.size}")
        // Ad reporting is only set up when the first item's column type matches; otherwise the
        // banners still display.
        if (bannerList.isNotEmpty() && "Banner".equals(bannerList[0].columnType, true)) {
            if (adsReport == null) {
                adsReport = AdsReport()
            }
            adsReport?.setData(bannerList, viewPager, adapter.map)
            adapter.bannerAdsReport = adsReport
        }
        // Updated even for an empty list, so handleScroll wraps against the current size.
        itemCount = bannerList.size
        adapter.setData(bannerList)
        initBannerInfos(bannerList)
        viewPager.post {
            adsReport?.startCalculate(viewPager.currentItem)
        }
    }

    override fun setPresenter(presenter: BannerViewContract.Presenter) {
        this.presenter = presenter
    }

    private fun handleScroll(position: Int, positionOffset: Float) {
        // Starts calculating for whichever page covers at least half the view. Same position means
        // a forward drag that acts once the offset reaches 0.5. A different position means a
        // backward drag that acts while the offset is at most 0.5. An offset of 0 is ignored.
        if (positionOffset == 0.0f) {
            return
        } else if (currentPosition != position) {
            if (positionOffset > 0.5f) {
                return
            }
        } else if (positionOffset < 0.5f) {
            return
        }
        var startIndex = if (currentPosition == position) {
            currentPosition + 1
        } else {
            // viewPager不是轮询拖动，Page滑动时，position是最新的页面position
            position
        }
        // Example: with itemCount 3, currentPosition 2 and offset 0.7, startIndex 3 wraps to 0 for
        // the looping pager.
        if (startIndex >= itemCount) {
            startIndex = 0
        }
        adsReport?.startCalculate(startIndex)
    }

    private fun checkToAutoPlay() {
        VaLog.d(TAG, "checkToAutoPlay for: $context")
        // context为未销毁的Activity时开始自动轮播
        if (context is Activity && !(context as Activity).isDestroyed) {
            // Auto-play only starts for a non-destroyed Activity; any other context leaves it
            // stopped.
            pageIndicator.startAutoPlay(4000)
        }
    }

    private fun hasAdsAt(position: Int): Boolean {
        // Also false when adsReport is null.
        return adsReport?.hasCalculateData(position) == true
    }

    private fun initBannerInfos(bannerList: List<BannerInfo>) {
        reporter.init(bannerList)
        // Each banner's context info gets an operInfo object, reusing the existing one if it is a
        // JSON object and otherwise a new one, plus ids, source and display type.
        bannerList.forEachIndexed { index, bannerInfo ->
            columnExtInfo = bannerInfo.getColumnExtInfo()
            val extendInfo = bannerInfo.initContextInfo()
            val operInfo = if (extendInfo.get("operInfo") != null && extendInfo.get("operInfo")
                    .isJsonObject
            ) {
                extendInfo.get("operInfo").asJsonObject
            } else {
                JsonObject()
            }
            operInfo.addProperty("operateActivityId", bannerInfo.activityId)
            operInfo.addProperty("operateContentId", bannerInfo.contentId)
            operInfo.addProperty("deliverySrc", bannerInfo.commercialTypes)
            operInfo.addProperty("colType", CommonReportCache.getDisplayType(bannerInfo.columnType))
            extendInfo.add("operInfo", operInfo)
            // innerIndex从1开始
            extendInfo.addProperty("innerIndex", (index + 1))
            bannerInfo.initPageCfg(viewPager, "HomeFragment", "", extendInfo)
        }
    }

    companion object {
        private const val TAG = "BannerViewPagerView"
    }
}
