/*
 * Shows H5 operation cards in a looping pager with a dots indicator that auto-plays, and reports
 * which card is visible. createView must run before any other method, because it sets the lateinit
 * context, pager, adapter and indicator. setData passes the list to both the reporter and the
 * adapter, then calls notifyShow. Page selection and hide/show calls share the selectedIndex and
 * showing fields, which decide whether auto-play runs and which index is reported.
 */
package com.huawei.vassistant.fusion.views.h5.view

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
import com.huawei.vassistant.fusion.repository.data.h5.H5Info

/**
 * H5运营卡片视图
 */
class H5ViewPagerView : H5ViewContract.View {
    /**
     * Created on first use; setData initialises it with the same list the adapter receives.
     */
    private val reporter: HomeVisibleChangeReporter by lazy {
        HomeVisibleChangeReporter()
    }

    private lateinit var context: Context

    /**
     * Last index from onPageSelected, starting at 0; notifyShow reports it as the visible card.
     */
    private var selectedIndex = 0
    /**
     * Starts true; while false, a page change sends no show report and does not restart auto-play.
     */
    private var showing = true

    private var presenter: H5ViewContract.Presenter? = null

    private lateinit var viewPagerAdapter: H5ViewPagerAdapter

    private lateinit var viewPager: HwViewPager
    private lateinit var pageIndicator: HwDotsPageIndicator

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.info(TAG, "createView")
        this.context = context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.h5_layout_phone_portrait, viewGroup, false)

        viewPager = view.requireViewById(R.id.viewpager)
        viewPager.setSupportLoop(true)
        viewPagerAdapter = H5ViewPagerAdapter(viewPager)

        pageIndicator = view.requireViewById(R.id.page_indicator)
        pageIndicator.setDotColor(Color.parseColor("#33FFFFFF"))
        pageIndicator.setFocusDotColor(Color.WHITE)
        pageIndicator.setViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : HwViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // 滑动停止
                    0 -> checkToAutoPlay()
                    // 用户拖动
                    1 -> pageIndicator.stopAutoPlay()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // do nothing
            }

            override fun onPageSelected(index: Int) {
                VaLog.info(TAG, "onPageSelected: $index")
                selectedIndex = index
                if (showing) {
                    // Marks the report as scroll-triggered and restarts auto-play for the newly
                    // selected card.
                    this@H5ViewPagerView.notifyShow(true)
                } else {
                    VaLog.info(TAG, "fragment is hide, ignore show")
                }
            }
        })
        return view
    }

    override fun notifyHide(isFromScroll: Boolean) {
        VaLog.info(TAG, "notifyHide: isFromScroll=$isFromScroll")
        showing = false
        // Reports -1 for both indexes, meaning no card is visible.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        pageIndicator.stopAutoPlay()
    }

    override fun notifyShow(isFromScroll: Boolean) {
        VaLog.info(TAG, "notifyShow: isFromScroll=$isFromScroll")
        showing = true
        // Auto-play is stopped first and restarted only if checkToAutoPlay finds a live Activity,
        // so a non-Activity context leaves it stopped.
        pageIndicator.stopAutoPlay()
        checkToAutoPlay()
        reporter.notifyUpdateShowingReportData(selectedIndex, selectedIndex, isFromScroll)
    }

    override fun setData(h5List: MutableList<H5Info>) {
        showing = true
        reporter.init(h5List)
        viewPagerAdapter.setData(h5List)
        // A data load is not a scroll, so false is passed; this reports card selectedIndex, which
        // is not reset here.
        notifyShow(false)
    }

    override fun setPresenter(presenter: H5ViewContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Starts indicator auto-play only when the context is an Activity that is not destroyed;
     * otherwise it returns without starting it.
     */
    private fun checkToAutoPlay() {
        VaLog.info(TAG, "checkToAutoPlay for: $context")
        val activity = if (context is Activity) context as Activity else return

        if (!activity.isDestroyed) {
            pageIndicator.startAutoPlay()
        }
    }

    companion object {
        private const val TAG = "H5ViewPagerView"
    }
}
