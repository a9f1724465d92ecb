/*
 * Renders a hot-search list card into a host container and handles taps and analytics reporting
 * for it. attachTo inflates the root view once, choosing a one-column layout for phones or a
 * two-column layout for tablets in landscape, and bindViews caches its child views. bindData
 * observes the repository for the tab's list, and updateData fills the item rows through fillItems
 * and bindItem. Taps go through openItem, which tries a deep link, then a quick app, then a web
 * URL, and reports whichever one opened. The isShowing flag connects show/notifyShow with
 * hide/notifyHide, so exposure reporting runs only once each time the card is shown and then
 * hidden.
 */
package com.huawei.vassistant.fusion.views.weibo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.huawei.basicviewweibo.WeiboReporter
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.PackageManagerUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.getDimenPixelSize
import com.huawei.vassistant.fusion.basic.util.openDeepLink
import com.huawei.vassistant.fusion.basic.util.openQuickApp
import com.huawei.vassistant.fusion.basic.util.openWebUrl
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfo
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * parentView is the column view passed to the visibility reporter; when it is null, column show
 * and hide reporting is skipped.
 */
class WeiboView(private val parentView: View?) {

    private var context: Context? = null
    private var rootView: View? = null
    private var itemContainer: LinearLayout? = null
    private var itemContainer1: LinearLayout? = null
    private var itemContainer2: LinearLayout? = null
    private var hotTitle: TextView? = null
    private var moreText: TextView? = null
    private var arrowIcon: ImageView? = null

    private val repositoryLazy = lazy { WeiboRepository() }
    private val weiboReporterLazy = lazy { WeiboReporter() }
    private var currentInfo : WeiboInfo? = null
    private val reporterLazy = lazy { HomeVisibleChangeReporter() }
    private var isShowing = false
    private var columnName = "Weibo"
    private val clickReporterLazy = lazy { CardClickReporter(true,false) }
    /**
     * Starts empty, so a first bindData whose tabTitle is also empty never queries the repository.
     */
    private var tabTitle = ""

    /**
     * Can be called again to move the card to a new container; the same root view is reused.
     */
    fun attachTo(context: Context, container: ViewGroup) {
        this.context = context
        val inflater = LayoutInflater.from(context)
        val rootView = createView(inflater, container)

        // A view can have only one parent, so it is removed from any earlier container before
        // addView; the index check stops it being added twice to the same container.
        if (container.indexOfChild(rootView) == -1) {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
            container.addView(rootView)
        }
    }


    /**
     * The layout is picked only on first inflation; later calls return the cached root even if the
     * screen mode has changed since.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        VaLog.d(TAG, "createView")
        var rootView = this.rootView
        if (rootView == null) {
            val layoutId = if (isPhoneScreen())
                R.layout.weibo_layout
            else
                R.layout.weibo_layout_pad_horizontal

            rootView = inflater.inflate(layoutId, container, false)
            bindViews(rootView)
            updateTitle()
            this.rootView = rootView
            // The card starts GONE; notifyHide does nothing here because isShowing is still false.
            hide()
        }
        return rootView
    }

    /**
     * Called from both createView and bindData, so whichever runs second fills in the title once
     * the view and the data both exist.
     */
    private fun updateTitle() {
        hotTitle?.text = context?.getString(R.string.from_weibo_hot_search, currentInfo?.fromName)
    }


    /**
     * The !! checks mean the inflated layout must contain all six ids, including the containers
     * that the current screen mode does not use.
     */
    fun bindViews(view: View) {
        itemContainer = view.findViewById(R.id.weibo_item_container)!!
        itemContainer1 = view.findViewById(R.id.weibo_item_container1)!!
        itemContainer2 = view.findViewById(R.id.weibo_item_container2)!!
        hotTitle = view.findViewById(R.id.weibo_hot_title)!!
        moreText = view.findViewById(R.id.more_tv)!!
        arrowIcon = view.findViewById(R.id.arrow_right_icon)!!
    }

    /**
     * The title is refreshed on every call, but the list is queried only when tabTitle differs
     * from the last one seen.
     */
    fun bindData(tabBean: WeiboInfo){
        currentInfo = tabBean
        updateTitle()
        val tabTitle = tabBean.tabTitle
        if (this.tabTitle == tabTitle){
            VaLog.i(TAG, "bindData:tabTitle not change")
            return
        }
        this.tabTitle = tabTitle
        // Observation happens only when the context is a LifecycleOwner; otherwise no list is ever
        // loaded. Each new title registers another observer on the repository's result.
        VaLog.d(TAG, "bindData:{}", tabTitle)
        (context as? LifecycleOwner)?.let { lifecycleOwner ->
            getRepository().queryDataList(tabTitle).observe(lifecycleOwner) { newData ->
                VaLog.d(TAG, "data size:${newData.size}")
                // An empty result is ignored, so the rows already on screen stay as they are.
                if (newData.isEmpty()) {
                    return@observe
                }
                updateData(newData)
            }
        }
    }

    /**
     * Does nothing unless the root is VISIBLE. Child visibility is checked only for column events,
     * and that check runs on the work coroutine scope.
     */
    fun notifyShow(isScroll: Boolean, isColumn: Boolean) {
        if (rootView?.visibility != View.VISIBLE) {
            return
        }
        isShowing = true
        VaLog.d(TAG, "notifyShow:$isColumn")
        if (isColumn) {
            Coroutines.getWorkCoroutineScope().launch {
                homeVisibleReporter.notifyUpdateShowingReportData(isScroll) { position ->
                    if (isPhoneScreen()) {
                        isChildVisible(itemContainer, position)
                    } else if (position < 5) {
                        isChildVisible(itemContainer1, position)
                    } else {
                        isChildVisible(itemContainer2, position - 5)
                    }
                }
            }
        }
    }

    fun onColumnShow() {
        val actualView = parentView ?: return
        homeVisibleReporter.onColumnShow(actualView, columnName, "HomeFragment", "")
    }


    /**
     * Uses the application context before attachTo has stored a context.
     */
    private fun isPhoneScreen(): Boolean {
        return !ScreenUtil.isTabletLandscape(context ?: AppConfig.getAppContext())
    }





    /**
     * Receipt info and the "more" click targets come only from the first displayed item; the
     * visibility reporter is initialized with exactly the items shown.
     */
    private fun updateData(dataList: List<WeiboInfo>) {
        val displayData = if (isPhoneScreen()) {
            layoutOneRow(dataList)
        } else {
            layoutTwoRows(dataList)
        }

        val firstInfo = displayData.firstOrNull()
        val abilityId = firstInfo?.abilityId ?: ""
        val actionId = firstInfo?.actionId ?: ""
        val activityId = firstInfo?.activityId ?: ""
        val needReceipt = (firstInfo?.needReceipt ?: 0) > 0
        weiboReporter.setReceiptInfo(abilityId, actionId, activityId, needReceipt)
        homeVisibleReporter.init(displayData)
        if (firstInfo != null) {
            // The listeners are replaced on each update, so "more" always opens the current first
            // item's more links.
            moreText?.setOnClickListener { openItem(firstInfo, MORE_VIEW, true) }
            arrowIcon?.setOnClickListener { openItem(firstInfo, MORE_VIEW, true) }
        }
    }

    private fun layoutOneRow(dataList: List<WeiboInfo>): List<WeiboInfo> {
        val displayData = dataList.withIndex().filter { (index, _) -> index < 5 }.map { it.value }
        itemContainer?.let {
            fillItems(it, displayData)
        }
        return displayData
    }

    /**
     * For example, 12 items become rows of 5 and 5 with two items dropped, and 7 items become 5
     * and 2. baseIndex 5 makes the second row's numbering continue at 6.
     */
    private fun layoutTwoRows(dataList: List<WeiboInfo>): List<WeiboInfo> {
        val displayData1 = dataList.withIndex().filter { (index, _) -> index < 5 }.map { it.value }
        val displayData2 = dataList.withIndex().filter { (index, _) -> index in 5..9 }.map { it.value }
        itemContainer1?.let {
            fillItems(it, displayData1)
        }
        itemContainer2?.let {
            fillItems(it, displayData2, 5)
        }
        return ArrayList<WeiboInfo>().apply {
            addAll(displayData1)
            addAll(displayData2)
        }
    }

    /**
     * Existing children are reused by index, and new ones are inflated only past the current child
     * count. Each added row gets the dimension height, or 0 if no context is set.
     */
    private fun fillItems(frameLayout: LinearLayout, displayData: List<WeiboInfo>, baseIndex: Int = 0) {
        val dimen = context?.getDimenPixelSize(R.dimen.weibo_item_height) ?: 0
        val dataSize: Int = displayData.size
        VaLog.d(TAG, "createItems:" + hashCode() + ", " + dataSize)
        for ((index, weiboInfo) in displayData.withIndex()) {
            val itemLayout: View = if (frameLayout.childCount > index) {
                frameLayout.getChildAt(index)
            } else {
                // The view is inflated without a parent, so its layout params are set explicitly
                // at addView.
                LayoutInflater.from(context).inflate(R.layout.weibo_item, null, false)
            }
            bindItem(itemLayout, index, baseIndex, weiboInfo)
            if (index >= frameLayout.childCount) {
                frameLayout.addView(itemLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimen))
            }
        }
        if (frameLayout.childCount > displayData.size) {
            // Remove only the surplus items left over from a larger previous list
            frameLayout.removeViews(displayData.size, frameLayout.childCount - displayData.size)
        }
    }

    private fun bindItem(itemLayout: View, index: Int, baseIndex: Int, weiboInfo: WeiboInfo) {
        val num = itemLayout.findViewById<TextView>(R.id.weibo_item_num)!!
        val title = itemLayout.findViewById<TextView>(R.id.weibo_item_title)!!
        val icon = itemLayout.findViewById<ImageView>(R.id.weibo_item_icon)!!
        // The divider is only looked up so that the !! asserts it exists in the item layout.
        itemLayout.findViewById<View>(R.id.weibo_item_divider)!!

        // Numbers start at 1: index 2 with baseIndex 5 shows "8".
        val adapterPosition = index + baseIndex + 1
        num.text = adapterPosition.toString()
        title.text = weiboInfo.title

        // A null flag is treated as 0, which maps to -1. Any flag missing from rankIconMap also
        // gives -1, and the icon is then made INVISIBLE so the row keeps its space.
        val iconRes = iconForRank(weiboInfo.flag ?: 0)
        if (iconRes != -1) {
            icon.setImageResource(iconRes)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.INVISIBLE
        }

        itemLayout.setOnClickListener {
            openItem(weiboInfo, NEWS_VIEW)
        }
        val emuiTextSizeBody2 = R.dimen.emui_text_size_body2
        num.setAdaptiveTextSize(emuiTextSizeBody2, 1.5F)
        title.setAdaptiveTextSize(emuiTextSizeBody2, 1.5F)

        initItemReport(weiboInfo, itemLayout, adapterPosition)
    }

    /**
     * A fast repeated tap is dropped. isMore switches to the more* link set, and links are tried
     * in order deep link, quick app, web. Only the link that opened is reported; if none opens,
     * nothing happens.
     */
    private fun openItem(weiboInfo: WeiboInfo, viewId: String, isMore: Boolean = false) {
        if (AppUtil.isFastClick()) {
            return
        }
        val deepLinks = if (isMore) weiboInfo.moreDeepLink else weiboInfo.deepLink
        val quickApp = if (isMore) weiboInfo.moreQuickApp else weiboInfo.quickApp
        val webUrl = if (isMore) weiboInfo.moreWebUrl else weiboInfo.webUrl
        if (tryDeepLink(deepLinks, weiboInfo.packageName)) {
            reportClick(weiboInfo, "DEEPLINK", viewId)
        } else if (tryQuickApp(quickApp)) {
            reportClick(weiboInfo, "QUICKAPP", viewId)
        } else if (tryWebUrl(webUrl)) {
            reportClick(weiboInfo, "H5", viewId)
        }
    }

    /**
     * A deep link is used only when the target package reports as installed; otherwise the caller
     * falls back to the quick app.
     */
    private fun tryDeepLink(deepLinkUrl: String, packageName: String?): Boolean {
        if (deepLinkUrl.isEmpty()) {
            return false
        }
        val isInstalled = PackageManagerUtil.isAppInstalled(context ?: AppConfig.getAppContext(), packageName)
        if (isInstalled) {
            VaLog.d(TAG, "jumpLink deepLink")
            context?.openDeepLink(deepLinkUrl, "", true)
            return true
        }
        return false
    }

    /**
     * Requires the quick-app engine package to be installed.
     */
    private fun tryQuickApp(quickAppUrl: String?): Boolean {
        if (!quickAppUrl.isNullOrEmpty()) {
            if (PackageManagerUtil.isAppInstalled(context ?: AppConfig.getAppContext(), "com.huawei.fastapp")) {
                VaLog.d(TAG, "jumpLink quickApp")
                context?.openQuickApp(quickAppUrl, "com.huawei.fastapp")
                return true
            }
        }
        return false
    }

    /**
     * The last fallback, with no install check; any non-empty URL counts as opened.
     */
    private fun tryWebUrl(webUrl: String?): Boolean {
        if (!webUrl.isNullOrEmpty()) {
            VaLog.d(TAG, "jumpLink webUrl")
            context?.openWebUrl(webUrl)
            return true
        }
        return false
    }

    private fun initItemReport(
        info: WeiboInfo,
        itemView: View,
        position: Int
    ) {
        // columnName is overwritten for every bound item, so the last item bound decides the name
        // that onColumnShow reports.
        columnName = if (info.getColumnExtInfo().isNotEmpty()) {
            info.getColumnExtInfo()
        } else "Weibo"
        val initContextInfo = info.initContextInfo()
        // An existing operInfo object in the context info is extended in place; if it is missing
        // or not an object, a new one replaces it.
        val operInfo =
            if (initContextInfo["operInfo"]?.isJsonObject == true) {
                initContextInfo["operInfo"].asJsonObject
            } else JsonObject()
        operInfo.addProperty("operateContentId", info.contentId)
        operInfo.addProperty(
            "colType",
            CommonReportCache.getDisplayType(info.extInfo)
        )
        initContextInfo.add("operInfo", operInfo)
        // innerIndex is the same 1-based number shown on the row.
        initContextInfo.addProperty("innerIndex", position)
        info.initPageCfg(
            itemView, "HomeFragment", "", initContextInfo
        )
    }



    /**
     * Runs only after a matching show, which prevents duplicate hide reports. The -1, -1 range
     * clears the showing data. A null parentView returns before the exposure report is sent.
     */
    fun notifyHide(isScroll: Boolean, isColumn: Boolean) {
        if (isShowing) {
            isShowing = false
            VaLog.d(TAG, "notifyHide:$isColumn")
            homeVisibleReporter.notifyUpdateShowingReportData(-1,-1, isScroll)
            if (isColumn) {
                val actualView = parentView ?: return
                homeVisibleReporter.onColumnHide(actualView)
                Coroutines.getUiCoroutineScope().launch {
                    weiboReporter.reportExposure()
                }
            }
        }
    }

    /**
     * Passes isColumn false, so only isShowing is set and no visibility check is launched.
     */
    fun show() {
        rootView?.visibility = View.VISIBLE
        notifyShow(false, false)
    }

    fun hide() {
        rootView?.visibility = View.GONE
        notifyHide(false, false)
    }

    /**
     * The root view stays cached, so attachTo can add it again without inflating it again.
     */
    fun detach() {
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
    }

    /**
     * Returns the launched Job. The same click is sent to both the hot-search reporter and the
     * card click reporter.
     */
    private fun reportClick(weiboInfo: WeiboInfo, linkType: String, viewId: String) =
        Coroutines.getUiCoroutineScope().launch {
            VaLog.d(
                TAG,
                "reportClick: linkType=$linkType"
            )
            weiboReporter.reportClick(weiboInfo, linkType)

            val hyperlinkType = when(linkType) {
                "DEEPLINK" -> "1"
                "QUICKAPP" -> "7"
                else -> "2"
            }
            val customInfo = HashMap<String, String>()
            customInfo["viewId"] = viewId
            // hyperlinkType=1 表示deepLink；  hyperlinkType=7 表示快应用；  hyperlinkType=2 表示网页跳转；
            customInfo["hyperlinkType"] = hyperlinkType
            clickReporter.reportCreatedClickDataWithMap(weiboInfo, "1", customInfo)
        }


    private fun iconForRank(rank: Int): Int {
        return rankIconMap()[rank] ?: -1
    }

    /**
     * A new map is built on every lookup.
     */
    private fun rankIconMap(): Map<Int, Int> = mapOf(
        16 to R.drawable.ic_rank0,
        4 to R.drawable.ic_rank1,
        2 to R.drawable.ic_rank2,
        1 to R.drawable.ic_rank3,
        9 to R.drawable.ic_rank5,
        0 to -1
    )

    private fun getRepository(): WeiboRepository {
        return repositoryLazy.value
    }

    /**
     * The reporters are created on first access through their lazy holders and shared by all later
     * calls.
     */
    private val homeVisibleReporter: HomeVisibleChangeReporter
        get() = reporterLazy.value

    private val weiboReporter: WeiboReporter
        get() = weiboReporterLazy.value
    private val clickReporter: CardClickReporter
        get() = clickReporterLazy.value





    companion object {
        private const val TAG = "HotSearchItemView"
        const val NEWS_VIEW = "weibo_item"
        const val MORE_VIEW = "more_tv"
        /**
         * A null container counts as not visible.
         */
        private fun isChildVisible(frameLayout: LinearLayout?, position: Int): Boolean {
            return frameLayout != null && ReportUtil.visiblePercent(frameLayout.getChildAt(position)) > 0
        }
    }
}
