/*
 * Shows a horizontally auto-scrolling staggered grid of capsule items and reports their exposure,
 * hiding and swipes. doBindData observes the repository, takes speed and row settings from the
 * PARAMETERS entry, and passes the other items to initRecyclerView and initReportCfg. An
 * infinitely repeating animator smooth-scrolls the list on each repeat. A touch, the ON_STOP
 * lifecycle event, hiding, or a float-view message bus event pauses the scroll, and the matching
 * counterpart resumes it. hotParkInfoList is shared by the adapter, HotSquareImpl and the exposure
 * callbacks, so it is cleared and refilled in place rather than replaced.
 */
package com.huawei.vassistant.fusion.views.hotspark.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.NestRecyclerView
import com.huawei.vassistant.fusion.basic.recyclerview.WrapperStaggeredLayoutManager
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.hotspark.bean.CapsuleContent
import com.huawei.vassistant.fusion.views.hotspark.report.HotParkReporter
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.abs

/**
 * 热点广场主页部分
 */
@Keep
@Router(path = "View.Path.BASIC_HOT_PARK_VIEW")
class BasicHotParkViewProvider : BasicViewProvider(), KoinComponent {
    /**
     * The animator only serves as a 200 ms repeating tick; its int value is never read, and the
     * scrolling is done in the repeat listener.
     */
    private val valueAnimatorX: ValueAnimator = ValueAnimator.ofInt(10)
    private lateinit var containerView: ViewGroup
    /**
     * A single list instance is handed to the adapter and HotSquareImpl, so its contents must be
     * changed in place to stay visible to them.
     */
    private val hotParkInfoList = ArrayList<CapsuleContent>()
    /**
     * Item indexes already reported as shown; cleared on each data change so every item reports
     * once per load.
     */
    private val pointList = mutableListOf<Int>()
    /**
     * Item indexes already reported as hidden, with the same reset rule as pointList.
     */
    private val hidePointList = mutableListOf<Int>()
    private var adapter: HotParkAdapter? = null
    private var gridLayoutManager: WrapperStaggeredLayoutManager? = null
    var hotParkView: NestRecyclerView? = null
    private var hotSquareImpl: HotSquareImpl? = null
    /**
     * True only between ACTION_DOWN and ACTION_UP/CANCEL, so only scrolling during a touch counts
     * toward offsetX.
     */
    private var isHandSlide = false
    /**
     * Net horizontal pixels moved during the current touch; the sign gives the swipe direction for
     * slideReport.
     */
    private var offsetX = 0
    /**
     * Scroll step in dp per animator repeat, overwritten by the PARAMETERS entry; the default
     * moves 40 dp every 200 ms.
     */
    var speedDx = 40
    /**
     * Span count of the horizontal staggered grid, also overwritten by the PARAMETERS entry.
     */
    private var rows = 3

    /**
     * Built lazily on first start or cancel, which happens only after the provider's context is
     * available.
     */
    private val animator: ValueAnimator by lazy {
        valueAnimatorX.apply {
            duration = SPEED_TIME.toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                private val interpolator = LinearInterpolator()

                override fun onAnimationStart(animation: Animator) {}

                // Each repeat scrolls linearly over the same 200 ms as the animator cycle, so
                // consecutive steps join into a continuous scroll.
                override fun onAnimationRepeat(animation: Animator) {
                    hotParkView?.smoothScrollBy(
                        ScreenUtil.dpToPx(context, speedDx.toFloat()), 0, interpolator, SPEED_TIME
                    )
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}
            })
        }
    }
    private val reporter by lazy { HomeVisibleChangeReporter() }
    private val hotParkReport by lazy { HotParkReporter() }

    /**
     * Pauses the auto-scroll while a float view is shown and resumes it when that view is removed;
     * other event types are ignored.
     */
    private val vaEventListener by lazy {
        VaEventListener { msg ->
            when (msg?.event?.type()) {
                "START_FLOAT_VIEW_COMPLETE" -> {
                    animator.cancel()
                }

                "REMOVE_FLOAT_VIEW" -> {
                    animator.start()
                }

                else -> {}
            }
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView:${hashCode()}")
        val view = LayoutInflater.from(context)
            .inflate(R.layout.hot_park_layout, parent, false) as ViewGroup
        containerView = view
        hotParkView = containerView.findViewById(R.id.hot_park)
        // Puts 6 dp on every side of each item, so adjacent items are 12 dp apart.
        hotParkView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                super.getItemOffsets(outRect, itemPosition, parent)
                val space = ScreenUtil.dpToPx(context, 6f)
                outRect.set(space, space, space, space)
            }
        })
        // A zero change duration makes item updates appear at once rather than cross-fading.
        hotParkView?.itemAnimator?.changeDuration = 0L
        // The touch listener receives hotSquareImpl at this point, so the field must be set before
        // this line.
        hotSquareImpl = HotSquareImpl(hotParkInfoList)
        hotParkView?.let { recyclerView ->
            recyclerView.addOnItemTouchListener(SimpleItemTouchListener(recyclerView, hotSquareImpl))
        }
        adapter = HotParkAdapter(context, hotParkInfoList)
        hotParkView?.adapter = adapter
        // Built as vertical and then switched to horizontal, so the rows value sets the number of
        // horizontal rows.
        gridLayoutManager = WrapperStaggeredLayoutManager(rows, RecyclerView.VERTICAL)
        gridLayoutManager!!.orientation = RecyclerView.HORIZONTAL
        hotParkView?.layoutManager = gridLayoutManager
        // Stops the auto-scroll while a finger is down, and restarts it and reports the swipe when
        // the finger lifts or the gesture is cancelled.
        hotParkView?.let { recyclerView ->
            recyclerView.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //按下
                        offsetX = 0
                        isHandSlide = true
                        animator.cancel()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        //移动
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        //抬起
                        isHandSlide = false
                        animator.start()
                        slideReport()
                    }
                }
                recyclerView.performClick()
                // Returning false leaves the event to the RecyclerView so manual dragging and item
                // touches still work.
                false
            }
        }
        // Adds up dx only during a touch, so programmatic smooth scrolling does not count as a
        // user swipe.
        hotParkView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isHandSlide) {
                    offsetX += dx
                }
            }
        })
        itemExposureListener()
        return containerView
    }

    /**
     * Refills the shared list and informs its consumers, then applies the configured row count
     * before any scrolling starts.
     */
    private fun initRecyclerView(data: List<CapsuleContent>) {
        if (hotParkInfoList.isNotEmpty()) {
            hotParkInfoList.clear()
        }
        hotParkInfoList.addAll(data)
        hotSquareImpl?.setDataList(hotParkInfoList)
        adapter?.updateData(hotParkInfoList)
        if (gridLayoutManager?.spanCount != rows) {
            gridLayoutManager?.spanCount = rows
        }
        // The jump to a far position happens only when the animator is not yet running, so a data
        // refresh during scrolling keeps the current offset.
        if (!animator.isRunning) {
            animator.start()
            // Starts far from position zero so scrolling has room in both directions; with 5 items
            // it jumps to 5 × 400 = 2000, which maps to item 0 by modulo.
            gridLayoutManager?.scrollToPosition(hotParkInfoList.size * START_POSITION_SPEED)
        }
    }

    /**
     * Gives each item its 1-based slot and page context before the reporter is initialised with
     * the whole list.
     */
    private fun initReportCfg(dataList: List<CapsuleContent>) {
        for ((index, content) in dataList.withIndex()) {
            val contextInfo = content.initContextInfo()
            // The +1 makes the position 1-based.
            contextInfo.addProperty("innerIndex", index + 1)
            content.initPageCfg(containerView, "HomeFragment", "", contextInfo)
        }
        reporter.init(dataList)
    }

    private fun itemExposureListener() {
        hotParkView?.let { recyclerView ->
            ItemExposureListener(recyclerView, object : ItemExposureListener.OnExposureListener {
                override fun onExposure(position: Int) {
                    // Adapter positions are folded onto the list by modulo; with 5 items, position
                    // 2003 maps to item 3.
                    val itemPosition = position % hotParkInfoList.size
                    hotParkReport.reportExposureReceipt(hotParkInfoList[itemPosition])
                    // onShow fires once per item per load; the exposure receipt above is sent on
                    // every exposure.
                    if (!pointList.contains(itemPosition)) {
                        hotParkInfoList[itemPosition].onShow()
                        pointList.add(itemPosition)
                        // Fires once, when the last distinct item is first shown.
                        if (pointList.size == hotParkInfoList.size) {
                            reporter.notifyContentAllShowReportData()
                        }
                    }
                }

                // Returns true once every item has been recorded as hidden, and false otherwise.
                override fun onHide(position: Int): Boolean {
                    if (hidePointList.size >= hotParkInfoList.size ){
                        return true
                    }
                    val itemPosition = position % hotParkInfoList.size
                    if (!hidePointList.contains(itemPosition)) {
                        hidePointList.add(itemPosition)
                        val content = hotParkInfoList[itemPosition]
                        content.onHide()
                        // Sets the exposure cap to 100 for this item when it is first hidden.
                        content.showReportData.maxExposures = 100
                        // The show report is attached to the first visible child, whatever item
                        // sits there.
                        if (recyclerView.childCount > 0) {
                            val receiptView = recyclerView.getChildAt(0)
                            receiptView?.let {
                                hotParkReport.reportShow(content, (itemPosition + 1).toString(), it)
                            }
                        }
                    }
                    return false
                }
            })
        }
    }

    /**
     * Unregistering and cancelling on stop keeps the scroll and the bus listener inactive while
     * the host is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun pauseUnregister() {
        VaLog.d(TAG, "pauseUnregister")
        VaMessageBus.unregister(FusionUnitName.FUSION, vaEventListener)
        animator.cancel()
    }

    /**
     * Paired with pauseUnregister; registering here keeps one registration per start/stop cycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun resumeRegister() {
        VaLog.d(TAG, "resumeRegister")
        VaMessageBus.register(FusionUnitName.FUSION, vaEventListener)
        animator.start()
    }

    /**
     * Column visibility is reported only when data exists, and only the visible case is reported
     * here.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (hotParkInfoList.isEmpty()) {
            return
        }
        if (isVisible) {
            reporter.onColumnShow(
                containerView, hotParkInfoList[0].extInfo ?: "", "HomeFragment", ""
            )
        }
    }

    /**
     * Each emission replaces the whole list; an empty emission is ignored and leaves the current
     * items and the parent visibility as they are.
     */
    override fun doBindData() {
        VaLog.info(TAG, "doBindData")
        val data = get<HotParkRepository>().queryDataList()
        data.observe(
            viewLifeCycleOwner
        ) {
            VaLog.info(TAG, "onchange:${it.size}")
            if (it.isEmpty()) return@observe
            notifyParentShow()
            val contentList = ArrayList<CapsuleContent>()
            for (hotParkBean in it) {
                val capsuleContent = hotParkBean.content.toData(CapsuleContent::class.java)
                // A PARAMETERS entry only configures speed and rows and is not shown; entries that
                // fail to convert are dropped.
                capsuleContent?.let { content ->
                    if (PARAMETERS == content.type) {
                        speedDx = content.validHotParkSpeed
                        rows = content.validHotParkRows
                    } else {
                        contentList.add(content)
                    }
                }
            }
            // Resetting both trackers before refilling prevents indexes from the previous list
            // matching the new items.
            pointList.clear()
            hidePointList.clear()
            initRecyclerView(contentList)
            initReportCfg(contentList)
        }
    }

    /**
     * Each item is re-targeted to the container on every call, then scrolling and column reporting
     * follow visibility.
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        VaLog.d(TAG, "notifyVisible:{}", isVisible)
        for (content in hotParkInfoList) {
            content.setTargetView(containerView)
        }
        // When visible, the layout is refreshed even with no data, but the animator and
        // column-show report run only when items exist.
        if (isVisible) {
            reporter.notifyUpdateShowingReportData(0, 0, isChangedByScroll)
            hotParkView?.requestLayout()
            if (hotParkInfoList.isEmpty()) {
                return
            }
            if (!animator.isRunning) {
                animator.start()
            }
            reporter.onColumnShow(containerView, hotParkInfoList[0].extInfo ?: "", "HomeFragment", "")
        } else {
            // Passing -1 marks that no positions are showing while the view is hidden.
            reporter.notifyUpdateShowingReportData(-1, -1, isChangedByScroll)
            reporter.onColumnHide(containerView)
            animator.cancel()
        }
    }

    override fun path(): String {
        return "View.Path.BASIC_HOT_PARK_VIEW"
    }

    /**
     * Reports the swipe direction from the sign of offsetX, and a click only when it moved more
     * than 5 px; zero movement reports nothing.
     */
    fun slideReport() {
        if (hotParkInfoList.isEmpty()) {
            return
        }
        val exInfo = hotParkInfoList[0].extInfo ?: ""
        val columnId = hotParkInfoList[0].columnId ?: ""
        if (offsetX < 0) {
            hotParkReport.reportServiceRecommend(columnId, false, exInfo)
        } else if (offsetX > 0) {
            hotParkReport.reportServiceRecommend(columnId, true, exInfo)
        }
        if (abs(offsetX) > 5) {
            hotParkReport.reportViewClick(hotParkInfoList[0], AppUtil.getViewPosition(hotParkView))
        }
    }

    companion object {
        private const val TAG = "BasicHotParkViewProvider"
        private const val PARAMETERS = "PARAMETERS"
        /**
         * Both the animator cycle and each smooth-scroll step last this many milliseconds.
         */
        private const val SPEED_TIME = 200
        /**
         * Multiplied by the item count to get the first scroll position.
         */
        private const val START_POSITION_SPEED = 400
    }
}
