/*
 * Shows a horizontally scrolling row of FA cards on the home page and reports which cards are
 * visible. createView must run first, because it sets the context, scroll view and flex layout
 * that every other method uses. setData then rebuilds the row on the UI coroutine scope. It sizes
 * each card from its dimension, attaches either a live form view or a snapshot image, and passes
 * the FaInfo list to the visibility reporter. notifyShow, notifyHide and the scroll listener
 * report the range of visible card indexes.
 */
package com.huawei.vassistant.fusion.views.fa.view

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.huawei.basicviewapi.view.customview.CustomCardSizeClac
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.dimension.getFormDimensionByDimension
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.fa.FaInfo
import com.huawei.vassistant.fusion.views.fa.data.bean.FaViewBean
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.max

/**
 * Fa视图在主页上的类
 *
 */
class FaFlexBoxView : FaView, KoinComponent {
    /**
     * Set by createView; reading these lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var scrollView: ObservableScrollView
    lateinit var flexboxLayout: FlexboxLayout
    /**
     * Column-level extra info passed to onColumnShow; setData takes it from the first card's
     * FaInfo, or uses empty when the list is empty or the value is null.
     */
    var extInfo: String? = ""

    /**
     * Both helpers are created on first access through the getters below; the click handler comes
     * from Koin.
     */
    val reporterLazy = lazy { HomeVisibleChangeReporter() }

    val clickHandlerLazy = lazy { get<FaClickHandler>() }

    fun getClickHandler(): FaClickHandler {
        return clickHandlerLazy.value
    }

    fun getReporter(): HomeVisibleChangeReporter {
        return reporterLazy.value
    }

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        this.context = context
        // Inflated with attachToRoot false, so the caller decides where to add the returned view.
        val view: View = LayoutInflater.from(context).inflate(R.layout.fa_layout, viewGroup, false)
        scrollView = view.requireViewById(R.id.scrollView)
        flexboxLayout = view.requireViewById(R.id.flexboxLayout)
        return view
    }

    /**
     * Returns the largest faInfo.height but never less than 1, which is also the result for an
     * empty list; for heights 2 and 4 it returns 4.
     */
    fun computeMaxHeight(list: List<FaViewBean>): Int {
        var num = 1
        for (faViewBean in list) {
            num = max(num, faViewBean.faInfo.height)
        }
        return num
    }

    /**
     * Returns the first and last child indexes whose locally visible rect starts at a left offset
     * from 0 up to, but not including, the child's height. The first match fills slot 0 and each
     * later match overwrites slot 1, so matches at 1, 2 and 3 give [1, 3]. With no match both
     * slots stay -1.
     */
    fun getVisibleRange(): IntArray {
        val range = intArrayOf(-1, -1)
        for (i in 0 until flexboxLayout.getChildCount()) {
            val childAt = flexboxLayout.getChildAt(i)
            val rect = Rect()
            childAt.getLocalVisibleRect(rect)
            val left = rect.left
            if (left in 0 until childAt.getHeight()) {
                if (range[0] == -1) {
                    range[0] = i
                } else {
                    range[1] = i
                }
            }
        }
        // A single match gives a range of one card, for example [2, 2].
        if (range[1] == -1) {
            range[1] = range[0]
        }
        return range
    }

    override fun notifyHide(isFromScroll: Boolean) {
        // A hidden column reports the empty range -1 to -1.
        getReporter().notifyUpdateShowingReportData(-1, -1, isFromScroll)
        getReporter().onColumnHide(scrollView)
    }

    override fun notifyShow(isFromScroll: Boolean) {
        val range = getVisibleRange()
        getReporter().notifyUpdateShowingReportData(range[0], range[1], isFromScroll)
        getReporter().onColumnShow(scrollView, extInfo.toString(), "HomeFragment", "")
    }

    /**
     * Called after setData has added one child per card, because child i is passed to initPageCfg
     * as the view of the i-th FaInfo; innerIndex is 1-based, so the first card gets 1.
     */
    fun bindFaInfos(faInfoList: List<FaInfo>) {
        for ((index, faInfo) in faInfoList.withIndex()) {
            val contextInfo = faInfo.initContextInfo()
            contextInfo.addProperty("innerIndex", index + 1)
            contextInfo.add("faInfo", JsonObject().apply {
                addProperty("bundleName", faInfo.packageName)
                addProperty("moduleName", faInfo.moduleName)
                addProperty("abilityName", faInfo.serviceName)
                addProperty("formName", faInfo.name)
                addProperty("formDimension", faInfo.dimension)
                addProperty("versionCode", faInfo.versionCode)
                addProperty("abilityId", faInfo.abilityId)
            })
            faInfo.initPageCfg(flexboxLayout.getChildAt(index), "HomeFragment", "", contextInfo)
        }
        // The reporter is initialised only after every FaInfo has its context info and page
        // config.
        getReporter().init(faInfoList)
    }

    override fun onColumnShow() {
        getReporter().onColumnShow(scrollView, extInfo.toString(), "HomeFragment", "")
    }

    fun createScrollListener(): ObservableScrollView.OnScrollListener {
        return object : ObservableScrollView.OnScrollListener {
            /**
             * Scrolling itself reports nothing; the visible range is recomputed only when the
             * scroll state changes to 0.
             */
            override fun onScroll(
                observableScrollView: ObservableScrollView?,
                isTouchScroll: Boolean,
                left: Int,
                top: Int,
                oldLeft: Int,
                oldTop: Int
            ) {
            }

            override fun onScrollStateChanged(
                observableScrollView: ObservableScrollView?,
                scrollState: Int
            ) {
                if (scrollState == 0) {
                    val range = getVisibleRange()
                    getReporter().notifyUpdateShowingReportData(range[0], range[1], true)
                }
            }
        }
    }

    /**
     * Sets the row height from the tallest card so the flex layout fits it. A max height of 1
     * gives 1 height unit with ratio 0.46, a max height of 4 gives 2 units with ratio 1.0, and any
     * other value gives 1 unit with ratio 1.0. The width -2 is WRAP_CONTENT, and 2 dp are added to
     * the computed height. An empty list leaves the old layout params in place.
     */
    fun updateLayoutParams(list: List<FaViewBean>) {
        if (list.isNotEmpty()) {
            val computeMaxHeight = computeMaxHeight(list)
            val customCardSizeClac = CustomCardSizeClac(context)
            var i = 1
            var heightToWidthRatio = 1.0f
            if (computeMaxHeight != 1) {
                i = if (computeMaxHeight == 4) 2 else 1
            } else {
                heightToWidthRatio = 0.46f
            }
            customCardSizeClac.cardSizeHeight = i
            customCardSizeClac.cardSizeTimes = 1
            customCardSizeClac.heightToWidthRatio = heightToWidthRatio
            flexboxLayout.setLayoutParams(FrameLayout.LayoutParams(
                -2,
                customCardSizeClac.height + ScreenUtil.dpToPx(context, 2.0f)
            ))
        }
    }

    override fun setData(list: List<FaViewBean>) {
        // The whole rebuild runs in a launched UI coroutine, so setData returns before the views
        // change; the row is cleared first so repeated calls do not stack cards.
        Coroutines.getUiCoroutineScope().launch {
            flexboxLayout.removeAllViews()
            val dimensionPixelOffset: Int =
                flexboxLayout.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
            flexboxLayout.setPadding(dimensionPixelOffset, 0, 0, 0)
            updateLayoutParams(list)
            // Collects each FaInfo in the same order as the card views are added, which
            // bindFaInfos relies on.
            val arrayList: MutableList<FaInfo> = ArrayList()
            for ((index, faViewBean) in list.withIndex()) {
                arrayList.add(faViewBean.faInfo)
                val customCardSizeClac = CustomCardSizeClac(context)
                // The mapped dimension picks the card size. 1 gives height 1, times 1 and ratio
                // 0.46. 2 gives 1, 1 and 1.0. 3 gives 1, 2 and 1.0. 4 gives 2, 2 and 1.0. Any
                // other value falls back to 1, 1 and 1.0.
                when (getFormDimensionByDimension(faViewBean.faInfo.dimension)) {
                    1 -> {
                        customCardSizeClac.cardSizeHeight = 1
                        customCardSizeClac.cardSizeTimes = 1
                        customCardSizeClac.heightToWidthRatio = 0.46f
                    }
                    2 -> {
                        customCardSizeClac.cardSizeHeight = 1
                        customCardSizeClac.cardSizeTimes = 1
                        customCardSizeClac.heightToWidthRatio = 1.0f
                    }
                    4 -> {
                        customCardSizeClac.cardSizeHeight = 2
                        customCardSizeClac.cardSizeTimes = 2
                        customCardSizeClac.heightToWidthRatio = 1.0f
                    }
                    3 -> {
                        customCardSizeClac.cardSizeHeight = 1
                        customCardSizeClac.cardSizeTimes = 2
                        customCardSizeClac.heightToWidthRatio = 1.0f
                    }
                    else -> {
                        customCardSizeClac.cardSizeHeight = 1
                        customCardSizeClac.cardSizeTimes = 1
                        customCardSizeClac.heightToWidthRatio = 1.0f
                    }
                }
                val cardView = CardView(context)
                cardView.setLayoutParams(
                    LinearLayout.LayoutParams(
                        customCardSizeClac.width,
                        customCardSizeClac.height
                    )
                )
                // The params are read back and changed in place, then set again so that the
                // margins apply.
                val layoutParams = cardView.getLayoutParams() as LinearLayout.LayoutParams
                // Only cards flagged hasBottomMargin get a bottom gap; every card gets the same
                // right gap.
                if (faViewBean.faInfo.hasBottomMargin) {
                    layoutParams.bottomMargin = cardView.getResources()
                        .getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
                }
                layoutParams.rightMargin = cardView.getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
                cardView.setLayoutParams(layoutParams)
                cardView.setRadius(cardView.getResources()
                    .getDimensionPixelOffset(R.dimen.emui_corner_radius_large).toFloat()
                )
                cardView.setCardElevation(0.0f)
                if (faViewBean.form == null) {
                    val imageView = ImageView(context)
                    BitmapUtil.displayImage(context, faViewBean.faInfo.snapshotUrl, imageView)
                    cardView.addView(imageView)
                } else {
                    // A view can have only one parent, and addView fails for a child that still
                    // has one, so the form view's old parent is emptied before the view is added
                    // to this card.
                    val formView: View = faViewBean.form.getView()
                    val viewGroup = formView.parent as ViewGroup?
                    if (viewGroup != null) {
                        viewGroup.removeAllViews()
                    }
                    cardView.addView(formView)
                }
                // The listener captures this card's index, which becomes the reported card
                // position.
                cardView.setOnClickListener { getClickHandler().handleItemClick(context, faViewBean, index) }
                flexboxLayout.addView(cardView)
            }
            scrollView.setOnScrollListener(createScrollListener())
            extInfo = list.firstOrNull()?.faInfo?.extInfo ?: ""
            // Runs last, once all children exist, so getChildAt(index) in bindFaInfos finds the
            // matching card.
            bindFaInfos(arrayList)
        }
    }

    companion object {
        private const val TAG = "FaFlexBoxView"
    }
}
