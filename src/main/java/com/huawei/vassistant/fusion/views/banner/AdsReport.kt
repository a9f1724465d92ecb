/*
 * Measures how much of each receipt-required banner is on screen and reports its average visible
 * area and exposure time. setData stores the banners and container, then builds one
 * BannerCalculateData per needReceipt banner and hooks a ViewPager or RecyclerView. startCalculate
 * resets an entry and starts a coroutine that samples visibility about every 500 ms, and
 * reportExposure sends the accumulated figures and clears them. The sampling loop and the public
 * methods lock the same monitor, so a sample never overlaps a report, click or restart.
 */
package com.huawei.vassistant.fusion.views.banner

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.BannerCalculateData
import com.huawei.vassistant.fusion.basic.form.BannerHagData
import com.huawei.vassistant.fusion.basic.util.HagReportUtil
import com.huawei.vassistant.fusion.basic.viewpagerfragment.HwReusableViewPagerAdapter
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AdsReport<T> {
    /**
     * Keyed by the banner's index in bannerInfos; only banners with needReceipt get an entry, so
     * lookups for other positions return null.
     */
    private val calculateDataMap = ConcurrentHashMap<Int, BannerCalculateData>()
    private var bannerInfos: List<BannerInfo> = mutableListOf()
    private var container: ViewGroup? = null
    private var itemTags: Map<Int, HwReusableViewPagerAdapter.ItemTag<T>>? = null
    private var viewPager: HwViewPager? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The RecyclerView that already has the attach listener, so repeated setData calls on the same
     * list add it only once.
     */
    private var listenedRecyclerView: RecyclerView? = null

    private var timerJob: Job? = null
    /**
     * Waits 500 ms before each pass, so the loop in startTimeTask samples at roughly that
     * interval.
     */
    private suspend fun calculateData(){
        delay(500)

        // Locks the same monitor as the @Synchronized methods, so counters do not change while a
        // report or restart runs.
        synchronized(this) {
        for (keyValue in calculateDataMap) {

            val bannerCalculateData = keyValue.value
            if (bannerCalculateData.isNeedStop) {
                continue
            }
            val roundedRatio = calculateVisibleRatio(bannerCalculateData.exposureView,bannerCalculateData.visibleRect,bannerCalculateData.location)

            // 只记录有曝光的，全部没曝光，不记录报表
            if (bannerCalculateData.sumArea == 0.0 && roundedRatio < 0.5) {
                // With nothing accumulated and less than half visible, the start time keeps moving
                // forward, so the duration counts from the first sample at 0.5 or more.
                bannerCalculateData.lastTime = System.currentTimeMillis()
            } else {
                // A visible sample adds its ratio; for example, samples 0.8, 1.0 and 0.9 give
                // sumArea 2.7 and sumCount 3. A zero ratio after accumulation means the banner
                // left view, so the figures are reported.
                if (roundedRatio > 0 && (timerJob != null && timerJob!!.isActive)) {
                    // 还在轮播
                    bannerCalculateData.sumArea += roundedRatio
                    bannerCalculateData.sumCount++
                    bannerCalculateData.exposureDuration = System.currentTimeMillis() - bannerCalculateData.lastTime
                } else {
                    // 切走了
                    reportExposure(bannerCalculateData)
                }
            }

        }
        }
    }

    /**
     * Stops all sampling, then reports the clicked entry as USE with sumArea 1.0 over sumCount 1,
     * which reportExposure turns into an average area of 100; positions without an entry report
     * nothing.
     */
    @Synchronized
    fun reportClick(position: Int) {
        VaLog.debug("AdsReport", "clickReport")
        stopAll2()
        calculateDataMap[position]?.actionType = ActionType.USE.type
        calculateDataMap[position]?.sumArea = 1.0
        calculateDataMap[position]?.sumCount = 1
        reportExposure(calculateDataMap[position])
    }
    @Synchronized
    fun getCalculateDataMap(): ConcurrentHashMap<Int, BannerCalculateData> {
        return calculateDataMap
    }

    /**
     * Rounds half-up to two decimals, so 0.125 becomes 0.13; infinite or NaN input, such as from a
     * division by zero, yields 0.0 because BigDecimal cannot hold it.
     */
    private fun roundToTwoDecimals(number: Double): Double {
        if(number.isInfinite() || number.isNaN()){
            return 0.0
        }
        val bd = BigDecimal(number)
        val roundedBd = bd.setScale(2, BigDecimal.ROUND_HALF_UP) // 保留两位小数
        return roundedBd.toDouble()
    }
    /**
     * Returns the visible share of the view's area, counted only while its top edge is on screen.
     * For example, a 100x200 view with a 100x100 visible rect gives 0.5, but if the view's screen
     * top is above the rect's top, the result is 0.0. A null view gives 0.0.
     */
    private fun calculateVisibleRatio(view: View?,rect: Rect, loc:IntArray): Double{
        var ratio : Double
        if(view == null){
            return 0.0
        }
        view.getGlobalVisibleRect(rect)
        view.getLocationOnScreen(loc)
        ratio = roundToTwoDecimals((rect.width().toDouble() * rect.height()) / (view.width.toDouble() * view.height))

        //top 不可见
        if(ratio == 1.0){
            ratio =  if(rect.top == loc[1]) ratio else 0.0
        }else{
            // 底部可见
            if(loc[1] > rect.top){
                ratio = 0.0
            }
        }
        return ratio
    }
    /**
     * Rebuilds the entries only for a non-empty list; an empty list leaves the previous entries in
     * place.
     */
    @Synchronized
    fun initCalculateData(){
        if (bannerInfos.isNotEmpty()) {
            calculateDataMap.clear()
            bannerInfos.forEachIndexed{ index, bannerInfo ->
                if(bannerInfo.needReceipt){
                    val data = BannerCalculateData(bannerInfo, ActionType.EXPOSURE.type, 0.0f, 0L, 0, 0.0, true, 0L)
                    calculateDataMap[index] = data
                }
            }
        }
    }

    /**
     * Needs the container stored by setData, since it chooses a ViewPager or RecyclerView from it;
     * with no receipt entries, no calculation or listener is set up.
     */
    @Synchronized
    private fun attachViewListeners() {
        initCalculateData()
        container?.apply {
            if (this is HwViewPager) {
                viewPager = this
            }
            if (this is RecyclerView) {
                recyclerView = this
            }
        }
        if (calculateDataMap.isEmpty()) {
            return
        }

        viewPager?.run {
            // Posted to run later on the view's thread and start the current page; -1 has no entry
            // and is ignored.
            post {
                startCalculate(viewPager?.currentItem ?: -1)
            }
        }
        recyclerView?.run {
            // setData runs on every refresh, so the listener is added once per list view.
            if (listenedRecyclerView === this) {
                return
            }
            listenedRecyclerView = this
            addOnChildAttachStateChangeListener(object :
                    RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    if (calculateDataMap.isNotEmpty()) {
                        // Each child view must carry its adapter position as an Int tag, the same
                        // tag startCalculate searches for.
                        val position = view.getTag() as Int
                        if (!hasCalculateData(position)) {
                            return
                        }
                        startCalculate(position)
                        calculateDataMap[position]?.apply { exposed = true }
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    if (calculateDataMap.isNotEmpty()) {
                        // 处理子视图分离事件
                        val position = view.getTag() as Int
                        // Detaching ends the exposure: the accumulated figures are reported and
                        // the entry is marked not exposed, so reportVisibleItems skips it.
                        if (hasCalculateData(position)) {
                            // 报表
                            reportExposure(calculateDataMap[position])
                            // 更新view状态
                            calculateDataMap[position]?.apply { exposed = false }
                        }
                    }
                }

            })
        }
    }
    @Synchronized
    fun hasCalculateData(position:Int) : Boolean{
        return calculateDataMap.isNotEmpty() && calculateDataMap[position] != null
    }
    private fun isTimerRunning() : Boolean {
        return timerJob != null && timerJob?.isActive == true
    }
    @Synchronized
    fun reportAll() {
        for(entry in calculateDataMap.entries){
            val data = entry.value
            reportExposure(data)
        }
    }
    @Synchronized
    fun reportExposure(data: BannerCalculateData?) {

        if (data == null || data.bannerInfo == null) {
            return
        }
        // An entry with nothing accumulated only has its start time reset.
        if (data.sumArea == 0.0) {
            data.lastTime = System.currentTimeMillis()
            return
        }
        // For example, sumArea 2.7 over sumCount 3 rounds to 0.9, giving 90.0; a zero sumCount
        // makes the division infinite, which rounds to 0.0 and skips the report.
        val averageArea =  roundToTwoDecimals(data.sumArea / data.sumCount) * 100
        if (averageArea != 0.0 && data.sumCount!=0) {
            // Durations under 500 ms are raised to 500 before reporting.
            val dealTimeDuration = if(data.exposureDuration < 500) 500L else data.exposureDuration
            data.exposureDuration = dealTimeDuration
            val bannerHagData = BannerHagData(
                data.bannerInfo!!,
                actionType = data.actionType,
                averageArea.toFloat(),
                dealTimeDuration
            )
            HagReportUtil.reportBannerReceipt(bannerHagData)
            VaLog.debug("AdsReport", "reportAdsDisplayMsg averageArea:${averageArea.toFloat()},exposureDuration:${data.exposureDuration},sumArea:${data.sumArea},sumCount:${data.sumCount}")
            // Clearing the sums keeps the next report from counting the same samples again.
            data.sumArea = 0.0
            data.sumCount = 0
            data.exposureDuration = 0
        }

    }

    fun setData(infoList: List<BannerInfo>,  group: ViewGroup,infoMap: Map<Int, HwReusableViewPagerAdapter.ItemTag<T>>?){
        bannerInfos = infoList
        container = group
        itemTags = infoMap
        attachViewListeners()
    }
    /**
     * Restarts sampling for entries the RecyclerView listener marked exposed; startCalculate
     * ignores entries that are not stopped.
     */
    @Synchronized
    fun reportVisibleItems() {
        for (entry in calculateDataMap.entries) {
            val index = entry.key
            if (entry.value.exposed) {
                startCalculate(index)
            }
        }
    }
    /**
     * Restarts only a stopped entry: it clears the counters, sets the start time to now and finds
     * the banner view, by item tag in a ViewPager or by position tag in a RecyclerView, then
     * launches the shared timer if it is not active.
     */
    @Synchronized
    fun startCalculate(position:Int){
        if (!hasCalculateData(position) ) {
            return
        }
        if(calculateDataMap[position] != null && (calculateDataMap[position] == null || calculateDataMap[position]!!.isNeedStop)){
            // restore need stop
            calculateDataMap[position]?.isNeedStop = false
            // set Exposure time
            calculateDataMap[position]?.lastTime = System.currentTimeMillis()
            // set Exposure area
            calculateDataMap[position]?.sumArea = 0.0
            // set Exposure count
            calculateDataMap[position]?.sumCount = 0
            // set Exposure duration
            calculateDataMap[position]?.exposureDuration = 0
            // set Exposure view
            val view = viewPager?.findViewWithTag<View>(itemTags?.get(position)) ?: recyclerView?.findViewWithTag<View>(position)
            calculateDataMap[position]?.exposureView =  view
            VaLog.debug("AdsReport", "startCalculateData index$position")
            if(!isTimerRunning()){
                startTimeTask()
            }
        }
    }
    /**
     * Launches the sampling loop on the work coroutine scope; it runs until stopAll2 cancels the
     * job, which ends the pending delay.
     */
    @Synchronized
    fun startTimeTask(){
        if(calculateDataMap.isNotEmpty()){
            timerJob = Coroutines.getWorkCoroutineScope().launch {
                while(isActive){
                    calculateData()
                }
            }
        }else{
            VaLog.debug("AdsReport","no need receipt data")
        }
    }

    /**
     * Marks every entry stopped so calculateData skips it, and cancels the timer; a later
     * startCalculate restarts both.
     */
    @Synchronized
    fun stopAll2(){
        VaLog.debug("AdsReport","stopAll()")
        for (entry in calculateDataMap.entries) {
            entry.value.isNeedStop = true
        }
        timerJob?.cancel()
    }

    companion object{
    }
}
