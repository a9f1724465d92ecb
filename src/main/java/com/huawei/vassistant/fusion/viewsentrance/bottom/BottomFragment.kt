/*
 * Hosts the bottom navigation bar and keeps it in step with the selected tab, the window shape,
 * the floating ball and a gray mode. onCreateView inflates a layout chosen by screen type, builds
 * five BottomItem objects that share one BottomPresenter, selects the tab named in the launch
 * intent and subscribes to float-view events on the message bus. Tab changes come back through
 * setSelect, which updates the shared bottomItemIndex, the activity background and the report
 * scene tag. When the floating view is gone the bar is shown again and, based on stored flags, a
 * one-time hint bubble may pop up above the voice item.
 */
package com.huawei.vassistant.fusion.viewsentrance.bottom

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.airbnb.lottie.LottieAnimationView
import com.huawei.bottomfragment.BottomContact
import com.huawei.bottomfragment.BottomItem
import com.huawei.bottomfragment.HiVoiceBottomItem
import com.huawei.fragment.common.TimeRelatedFragmentResources
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.HomeEnterReporter
import com.huawei.tabfragmenthome.view.FadingLayout
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.SecureIntentUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.app.FusionManager
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewsentrance.home.HomeViewModel
import com.huawei.vassistant.router.Router
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * 底导Fragment
 */
@Router(path = "/fragmentbottom/fragment")
@Keep
class BottomFragment : Fragment(), BottomContact.View {
    /**
     * Must be assigned in onCreateView before rootLayout is first read, because the lazy layout
     * inflation below uses it.
     */
    private lateinit var inflater : LayoutInflater

    private val fusionMainBg: View? by lazy {
        activity?.findViewById(R.id.fusionMainBg)!!
    }

    private val gifImageLayout: FadingLayout? by lazy {
        activity?.findViewById(R.id.imageView_gif_layout)!!
    }

    private val gifImage: LottieAnimationView? by lazy {
        activity?.findViewById(R.id.imageView_gif)!!
    }

    private val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(activity as ViewModelStoreOwner).get(HomeViewModel::class.java)
    }

    /**
     * Branch order decides overlaps: a tablet in multi-window mode gets the multi-window layout,
     * and the dxd layout is only used when neither earlier case holds. Inflating with a null
     * parent means the root's own layout_ attributes are not applied.
     */
    private val rootLayout: ViewGroup by lazy {
        val currentActivity = activity
        if (ScreenUtil.isActivityInMultiWindow(currentActivity)) {
            inflater.inflate(R.layout.fragment_bottom_multi_window, null) as ViewGroup
        } else if (ScreenUtil.isTablet(currentActivity)) {
            inflater.inflate(R.layout.fragment_bottom_pad, null) as ViewGroup
        } else if (currentActivity != null && ScreenUtil.isDxdMainScreen(currentActivity)) {
            inflater.inflate(R.layout.fragment_bottom_dxd, null) as ViewGroup
        } else {
            inflater.inflate(R.layout.fragment_bottom, null) as ViewGroup
        }
    }
    /**
     * Holds the five items in display order (home, discovery, voice, content, user);
     * bottomItemIndex indexes into this list.
     */
    private val itemIconList = ArrayList<BottomItem>()
    /**
     * Only the four router items; the voice item is left out, so the presenter never receives it
     * as a switchable tab. The same list object is passed to the presenter and filled later in
     * initView.
     */
    private val switchItems = ArrayList<BaseRouterBottomItem>()
    private val presenter: BottomPresenter by lazy {
        BottomPresenter(this, switchItems)
    }
    private var floatBall: ImageView? = null

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * Returns the first item reporting itself selected, or null when none is.
     */
    override fun getSelect(): BottomItem? {
        for (item in itemIconList) {
            if (item!!.isSelected()) {
                return item
            }
        }
        return null
    }

    /**
     * Deselects every item whose tag differs and selects the matching one. The side effects run
     * only when the match was not already selected, so re-selecting the current tab changes
     * nothing. Example: home at index 0 selected, content tag passed in: home is cleared, content
     * is set, bottomItemIndex becomes 3 and the background switches to the plain colour.
     */
    override fun setSelect(selectItem: BottomItem) {
        val selectTag = selectItem.getTag()
        for ((index, item) in itemIconList.withIndex()) {
            if (item.isSelected() && selectTag != item.getTag()) {
                item.setSelected(false)
            } else if (!item.isSelected() && selectTag == item.getTag()) {
                item.setSelected(true)
                VaLog.d(TAG, "pre index is $bottomItemIndex select is $index")
                bottomItemIndex = index
                setBackgroundForView()
                CommonReportCache.setSceneTag(selectTag)
                if ("HomeBottomItem" == item.getTag()) {
                    reportEnterHome()
                }
            }
        }
    }

    /**
     * Lazy so that subscribe and unsubscribe receive the same listener instance. Both handled
     * events store the float state in FusionManager first, because showOrHideBottomItem reads it
     * from there.
     */
    private val vaEventListener: VaEventListener by lazy {
        VaEventListener { msg ->
            when (msg?.event?.type()) {
                "START_FLOAT_VIEW_COMPLETE" -> {
                    FusionManager.setFloatShow(true)
                    showOrHideBottomItem()
                }
                "REMOVE_FLOAT_VIEW" -> {
                    FusionManager.setFloatShow(false)
                    showOrHideBottomItem()
                }
                else -> {
                    VaLog.d(TAG, "invalid message, ignore")
                }
            }
        }
    }

    /**
     * Order matters: inflater is stored before initView touches rootLayout, and the column padding
     * is applied after items are built on the same root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        initView()
        setCloumnStyleForSpecialDeviceStyle()
        VaLog.d(TAG, "onCreateView: {}", hashCode())
        VaMessageBus.subscribe(FusionUnitName.FUSION, vaEventListener)
        checkGray()
        return rootLayout
    }

    private fun checkGray() {
        // Bound to viewLifecycleOwner, so the observer stops with the view and a recreated view
        // registers a new one.
        homeViewModel.getGrayLiveData().observe(viewLifecycleOwner) { isGray ->
            VaLog.d("HomeFragment", "garyLiveData onchange:$isGray")
            setGray(isGray)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VaLog.d(TAG, "onDestroyView")
        // Pairs with the subscribe in onCreateView so a destroyed view no longer reacts to float
        // events.
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, vaEventListener)
    }

    override fun onResume() {
        super.onResume()
        VaLog.d(TAG, "onResume")
        // Re-applied on each resume so the background matches the current bottomItemIndex.
        setBackgroundForView()
        setContentBottomItem()
    }

    private fun initView() {
        VaLog.d(TAG, "initView class is $this")
        val homeBottomItem = HomeBottomItem(rootLayout, presenter)
        val discoverBottomItem = DiscoveryBottomItem(rootLayout, presenter)
        val hiVoiceBottomItem = HiVoiceBottomItem(rootLayout, presenter, activity)
        val contentBottomItem = ContentBottomItem(rootLayout, presenter)
        val userBottomItem = UserBottomItem(rootLayout, presenter)
        // Kept so the hint bubbles can be anchored to the voice item's icon.
        floatBall = hiVoiceBottomItem.getIconView()
        // Both lists are cleared first because a recreated view calls initView again on the same
        // fragment.
        itemIconList.clear()
        switchItems.clear()
        itemIconList.add(homeBottomItem)
        itemIconList.add(discoverBottomItem)
        itemIconList.add(hiVoiceBottomItem)
        itemIconList.add(contentBottomItem)
        itemIconList.add(userBottomItem)
        switchItems.add(homeBottomItem as BaseRouterBottomItem)
        switchItems.add(discoverBottomItem as BaseRouterBottomItem)
        switchItems.add(contentBottomItem as BaseRouterBottomItem)
        switchItems.add(userBottomItem as BaseRouterBottomItem)
        for (item in itemIconList) {
            item!!.initListener()
            item.initDescription()
        }
        // All items start unselected so initAndSelectTab can select exactly one.
        homeBottomItem.setSelected(false)
        discoverBottomItem.setSelected(false)
        hiVoiceBottomItem.setSelected(false)
        contentBottomItem.setSelected(false)
        userBottomItem.setSelected(false)
        val initTabName = SecureIntentUtil.getSecureIntentString(
            activity?.intent, INIT_TAB_NAME, "")
        initAndSelectTab(initTabName)
        showOrHideBottomItem()
    }

    /**
     * 刷新选中tab
     */
    fun refreshSelectTab(initTab: String) {
        VaLog.d(TAG, "refreshSelectTab $initTab")
        for ((index, item) in itemIconList.withIndex()) {
            item!!.setSelected(false)
        }

        val newInitTabName = SecureIntentUtil.getSecureIntentString(
            activity?.intent, INIT_TAB_NAME, "")
        initAndSelectTab(newInitTabName)
    }

    /**
     * Selects the item at bottomItemIndex directly, without setSelect, so no background update or
     * home-entry report happens here.
     */
    private fun initAndSelectTab(initTabName: String) {
        initBottomItemIndex(initTabName)
        itemIconList[bottomItemIndex]!!.setSelected(true)
        presenter.initFragment(itemIconList[bottomItemIndex]!!)
    }

    /**
     * 如果设置了initTab, 初始化选中的tab
     */
    private fun initBottomItemIndex(initTabName: String) {
        VaLog.d(TAG, "initTab: $initTabName")
        if (initTabName.isEmpty()) {
            return
        }
        for ((index, item) in itemIconList.withIndex()) {
            if (item!!.getTag() == initTabName) {
                bottomItemIndex = index
                CommonReportCache.setSceneTag(initTabName)
            }
        }
    }

    /**
     * 特殊设备形态下调整底导栏左右间距
     */
    private fun setCloumnStyleForSpecialDeviceStyle() {
        val ctx = activity ?: return
        // Applies to the dxd main screen or to a non-tablet in landscape; only left and right
        // padding change, top and bottom are kept.
        if (ScreenUtil.isDxdMainScreen(ctx) || !ScreenUtil.isTablet(ctx) && ScreenUtil.isLandscape(ctx)) {
            val padding = ScreenUtil.getColumnMargin(ctx)
            VaLog.d(TAG, "setLandScapeWidth:$padding")
            val bottomNav = rootLayout.findViewById<LinearLayout>(R.id.bottom_navigation)!!
            bottomNav.setPadding(padding, bottomNav.paddingTop, padding, bottomNav.paddingBottom)
        }
    }

    /**
     * Saturation 0 turns colours into grays. A hardware layer whose paint carries the filter grays
     * the whole view tree, while the Lottie view gets its own colour filter. Turning gray off
     * keeps the hardware layer but drops the paint.
     */
    private fun setGray(isGray: Boolean) {
        if (isGray) {
            val bitmapPaint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0.0f)
            bitmapPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            rootLayout.setLayerType(View.LAYER_TYPE_HARDWARE, bitmapPaint)
            gifImageLayout?.setLayerType(View.LAYER_TYPE_HARDWARE, bitmapPaint)
            gifImage?.colorFilter = ColorMatrixColorFilter(colorMatrix)
        } else {
            rootLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            gifImageLayout?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            gifImage?.colorFilter = null
        }
    }

    private fun setBackgroundForView() {
        VaLog.d(TAG, "setBackgroundForView")
        if (itemIconList.size < bottomItemIndex) {
            VaLog.i(TAG, "setBackgroundForView out of index")
            return
        }
        // The home tag shows the animated layout and a background chosen by
        // TimeRelatedFragmentResources; any other tag hides it and uses the sub-background colour.
        val selectTag = itemIconList[bottomItemIndex]!!.getTag()
        gifImageLayout?.apply {
            if (selectTag == "HomeBottomItem") {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        fusionMainBg?.apply {
            if (selectTag == "HomeBottomItem") {
                setBackgroundResource(
                    TimeRelatedFragmentResources.getHomeBackgroundRes(this@BottomFragment.context ?: this.context))
            } else {
                setBackgroundResource(R.color.emui_color_subbg)
            }
        }
    }

    /**
     * Refreshes the content item's description on resume and, when it is not selected, sets the
     * unselected state again.
     */
    private fun setContentBottomItem() {
        VaLog.d(TAG, "setContentBottomItem")
        for ((index, item) in itemIconList.withIndex()) {
            if ("ContentBottomItem" == item!!.getTag()) {
                item.initDescription()
                if (!item.isSelected()) {
                    item.setSelected(false)
                }
            }
        }
    }

    /**
     * 悬浮窗显示时，隐藏底导栏
     */
    private fun showOrHideBottomItem() {
        if (FusionManager.isFloatShow()) {
            hideBottom()
        } else {
            showBottom()
            val context = AppConfig.getAppContext()
            // The tap hint needs the stored enter count to equal 2, the ball never clicked and the
            // tap hint not yet shown. The long-press hint below needs the ball clicked, so at most
            // one of the two applies per call.
            if (SharedPreferencesUtil.getEnterMainActivityTimes(context) == 2 && !SharedPreferencesUtil.getBoolean2(
                    AppConfig.getAppContext(), "is_has_click_float_ball")
                && !SharedPreferencesUtil.getBoolean2(AppConfig.getAppContext(), "is_has_show_click_talk_tips")) {
                floatBall?.let {
                    // Posted so the icon has been laid out and has a real size when the bubble is
                    // measured.
                    it.post {
                        showBubble(TYPE_CLICK_TALK, it)
                    }
                }
            }

            if (SharedPreferencesUtil.getBoolean2(
                    AppConfig.getAppContext(), "is_has_click_float_ball") && !SharedPreferencesUtil.getBoolean2(
                    AppConfig.getAppContext(), "is_has_show_long_click_tips")) {
                floatBall?.let {
                    it.post {
                        showBubble(TYPE_LONG_PRESS, it)
                    }
                }
            }
        }
    }

    /***
     * 显示气泡
     */
    private fun showBubble(type: Int, view: View) {
        // Returns when the activity is null or finishing, since a popup cannot be anchored to it.
        if (activity?.isFinishing != false) {
            return
        }
        val cardClickReporter: CardClickReporter by inject { parametersOf(true, false) }
        val contentView = LayoutInflater.from(AppConfig.getAppContext()).inflate(R.layout.pop_layout, null)
        val bubbleLayout = contentView.findViewById<HwBubbleLayout>(R.id.bubble_layout)!!
        val tipsTxt = contentView.findViewById<TextView>(R.id.tips_content_tv)!!
        if (type == TYPE_CLICK_TALK) {
            // The shown flag is saved before the popup opens, so each hint is offered at most once
            // even if showing it fails later.
            SharedPreferencesUtil.saveBoolean(
                AppConfig.getAppContext(), "is_has_show_click_talk_tips", true)
            tipsTxt.setText(R.string.bubble_text_start_recording)
            cardClickReporter.reportBubbleData("1")
            VaLog.d(TAG, "showBubble type click talk")
        } else {
            SharedPreferencesUtil.saveBoolean(
                AppConfig.getAppContext(), "is_has_show_long_click_tips", true)
            tipsTxt.setText(R.string.bubble_text_long_press)
            cardClickReporter.reportBubbleData("2")
            VaLog.d(TAG, "showBubble type click long ball")
        }
        bubbleLayout.setArrowPositionCenter(true)
        bubbleLayout.setArrowStartLocation(1)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Touches outside dismiss it, and without focus the bubble does not take input from the
        // screen beneath it.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        // The popup width is WRAP_CONTENT, so the content is measured UNSPECIFIED to get its
        // natural size; the anchor is measured EXACTLY at its current size.
        contentView.measure(makeDropDownMeasureSpec(popupWindow.width),
            makeDropDownMeasureSpec(popupWindow.height))
        view.measure(makeDropDownMeasureSpec(view.width), makeDropDownMeasureSpec(view.getHeight()))
        val floatBallWidth = view.measuredWidth
        val floatBallHeight = view.measuredHeight
        val contentViewWidth = contentView.measuredWidth
        val contentViewHeight = contentView.measuredHeight
        VaLog.d(TAG,
            "floatBall width " + floatBallWidth + "   contentView width " + contentViewWidth +
                "  floatBall height " + floatBallHeight + "   contentView height " +
                contentViewHeight)
        // showAsDropDown places the popup below the anchor, so the y offset lifts it by its own
        // height plus the ball's. Example: ball 120x120, content 300x80 gives x = -90 (centred)
        // and y = -200, leaving the bubble's bottom on the ball's top edge.
        PopupWindowCompat.showAsDropDown(
            popupWindow, view, (floatBallWidth - contentViewWidth) / 2,
            -(contentViewHeight + floatBallHeight), Gravity.START)
    }

    /**
     * Converts a layout size into a measure spec: WRAP_CONTENT maps to UNSPECIFIED, anything else
     * to EXACTLY with that size. Example: a width of 120 becomes EXACTLY 120.
     */
    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        val mode: Int = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    private fun showBottom() {
        VaLog.d(TAG, "showBottom")
        itemIconList.forEach {
            it?.show()
        }
    }

    private fun hideBottom() {
        VaLog.d(TAG, "hideBottom")
        itemIconList.forEach {
            it?.hide()
        }
    }

    private fun reportEnterHome() {
        VaLog.d(TAG, "reportEnterHome")
        activity?.let { HomeEnterReporter(it).reportEnterHome(9) }
    }

    companion object {
        private const val TAG : String = "BottomFragment"
        /**
         * 初始化首次进入的tab
         */
        const val INIT_TAB_NAME = "INIT_TAB_NAME"

        /**
         * A companion field, so the selected index is shared by every BottomFragment instance and
         * survives view and fragment recreation within the process.
         */
        private var bottomItemIndex = 0

        /**
         * TYPE_CLICK_TALK and TYPE_LONG_PRESS choose the bubble text, the stored flag and the
         * value reported by showBubble.
         */
        private const val TYPE_CLICK_TALK = 0

        private const val TYPE_LONG_PRESS = 1
    }
}
