/*
 * Shows a list of report-capable items as round cards in a RecyclerView, turning each item into a
 * BannerInfo that drives binding, reporting and click handling. onCreateViewHolder picks a layout
 * from the view type, the secondary-layout flag and the screen kind. onBindViewHolder then sends
 * each position to the "more" branch, the skill branch or the game branch. The click, long-press
 * and "more" handlers live in the companion and take the adapter as a parameter, reaching its
 * lazily created reporters, banner click handler and favorite listener. Card background colours
 * come from a list sized to the data and are remembered per contentId in a cache that every
 * adapter instance shares.
 */
package com.huawei.vassistant.fusion.views.round.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.basicviewbanner.data.view.BannerItemClickHandler
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.openRecognizeWithText
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteListener
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import com.huawei.vassistant.fusion.views.round.report.RoundActionReport
import com.huawei.vassistant.fusion.views.round.report.RoundReporterFactory
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 带通用操作的圆形卡片Adapter
 */
open class RoundAdapter<T : ReportDataCreator>(
    val context: Context,
    val roundList: MutableList<T>,
    val popupMenuList: List<RoundFavoriteMenuItem>
) : RecyclerView.Adapter<RoundAdapter.MyViewHolder>(), KoinComponent {
    /**
     * Read lazily from resources on first use; the long-press popup uses it as its corner radius,
     * so the popup matches the large card corners.
     */
    private val roundRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_large) }
    private val bannerItemClickHandler: BannerItemClickHandler by lazy { get<BannerItemClickHandler>() }
    /**
     * Both open flags are read the first time this is accessed, so a subclass's overrides decide
     * which reporter is chosen. The reporter may be null, which is why every caller uses a safe
     * call.
     */
    private val roundActionReporter: RoundActionReport<ReportDataCreator>? by lazy {
        RoundReporterFactory.instance.getActionReporter(
            isLimitedCount(), isSecondaryLayout())
    }
    /**
     * Built through Koin with two positional parameters; every click, long-press, "more" and
     * favorite report in this class goes through this one instance.
     */
    private val clickReporter: CardClickReporter by lazy {
        get<CardClickReporter> {
            parametersOf(true, false)
        }
    }
    var tag: String = ""

    /**
     * The click handlers are kept static and get the adapter passed in, so the bound listeners
     * only forward the position, bean, holder and clicked view.
     */
    companion object {
        private const val TAG = "RoundAdapter"

        /**
         * 背景色映射,key是contentId，value对应背景色
         */
        private val backgroundResourceCache = HashMap<String, Int>()

        /**
         * Fast repeated taps are dropped before anything is reported. A new click id is generated
         * before the reports go out so they can share it, then the command text opens recognition
         * and the favorite listener is told about the use.
         */
        fun onSkillClick(position: Int, adapter: RoundAdapter<*>, skillBean: BannerInfo, holder: MyViewHolder, v: View) {
            if (AppUtil.isFastClick()) {
                VaLog.w(TAG, "click too quick")
                return
            }
            VaLog.d(TAG, "onRecyclerItemClick: ${position}")
            CommonReportCache.generateClickId()
            adapter.roundActionReporter?.reportCardClick(skillBean, position)
            adapter.context.openRecognizeWithText(skillBean.commandValue)
            adapter.favoriteListener?.updateAction(skillBean)
            // For each entry from createBaseReportData, its cardPosition is set and one click
            // report of type "1" is sent for the whole bean, tagged with the item view's tag.
            for (commonReportData in skillBean.createBaseReportData()) {
                commonReportData.cardPosition = position
                adapter.clickReporter.reportCreatedClickData(
                    skillBean,
                    "1",
                    AppUtil.getViewTag(holder.itemView))
            }
        }

        /**
         * Used for non-skill cards: navigation is left to the injected BannerItemClickHandler, and
         * there is no fast-click guard here.
         */
        fun onCardClick(position: Int, adapter: RoundAdapter<*>, skillBean: BannerInfo, v: View) {
            VaLog.d(TAG, "onRecyclerItemClick: ${position}")
            adapter.bannerItemClickHandler.handleItemClick(adapter.context, skillBean, position)
            adapter.favoriteListener?.updateAction(skillBean)
        }

        /**
         * Reports the long press first with type "2". The popup items are then loaded in the UI
         * coroutine scope, because loadPopupMenuItems can suspend in subclasses. Returning true
         * consumes the event at once, while the menu appears once loading finishes.
         */
        fun onCardLongClick(adapter: RoundAdapter<*>, skillBean: BannerInfo, position: Int, holder: MyViewHolder, v: View): Boolean {
            adapter.roundActionReporter?.reportCardLongClick(skillBean, position)
            // 长按掉落上报
            for (commonReportData in skillBean.createBaseReportData()) {
                commonReportData.cardPosition = position
                adapter.clickReporter.reportCreatedClickData(
                    skillBean,
                    "2",
                    AppUtil.getViewTag(holder.itemView))
            }
            Coroutines.getUiCoroutineScope().launch {
                val popList = adapter.loadPopupMenuItems(skillBean)
                // A menu tap is mapped back by index into the same popList, so the favorite flag
                // of the chosen item goes to notifyFavoriteAction together with the position
                // captured at bind time.
                LongPressController(adapter.context)
                    .setAnchorView(holder.itemView)
                    .addMenuItems(popList)
                    .setItemClickListener { view, index ->
                        adapter.notifyFavoriteAction(
                            view, skillBean, position, popList[index].favorite)
                    }
                    .setNeedShake(true)
                    .setCornerRadius(adapter.roundRadius)
                    .getLongClickHandler()
                    .invoke(holder.itemView)
            }
            return true
        }

        /**
         * Also guarded against fast clicks. After reporting, the user is switched to the discover
         * tab, but only when the context is an Activity, because the intent extra and
         * BottomSwitcher need one; with any other context only the reports are sent.
         */
        fun onMoreClick(bean: BannerInfo, adapter: RoundAdapter<*>, position: Int, holder: MyViewHolder, v: View) {
            if (AppUtil.isFastClick()) {
                VaLog.w(TAG, "click too quick")
                return
            }
            // 上报更多
            for (commonReportData in bean.createBaseReportData()) {
                commonReportData.cardPosition = position
                adapter.clickReporter.reportCreatedClickData(
                    bean,
                    "1",
                    AppUtil.getViewTag(holder.itemView))
            }
            ExitOperationReporter().reportExitUserModule(2)
            adapter.roundActionReporter?.reportClickMore("vassistant")
            if (adapter.context is Activity) {
                // Sets a shared memory-cache flag and an intent extra naming the sub tab before
                // switching, so code that reads them after the switch can see them.
                MemoryCache.put("interceptBackPressed", true)
                adapter.context.intent?.putExtra("INIT_SUB_TAB_NAME", "OperationFragment")
                adapter.get<BottomSwitcher> { parametersOf(adapter.context) }.switchToDiscover()
            }
        }
    }

    /**
     * 是否限制显示数量
     */
    open fun isLimitedCount(): Boolean {
        return false
    }

    /**
     * 是否是二级页布局
     */
    open fun isSecondaryLayout(): Boolean {
        return false
    }

    /**
     * One colour resource per list entry, looked up by position. It is recomputed in updateData so
     * its size follows the data.
     */
    open var backgroundResourceIds: List<Int> = get<RoundCardBackground>().getColors(context, roundList.size)

    private fun isMoreItemAt(position: Int): Boolean {
        return getBannerInfo(position).isMoreItem
    }

    /**
     * The position is captured by the listeners set up below. removeItem therefore rebinds the
     * following rows so their captured positions stay correct.
     */
    override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {
        val position = pos
        val bean = getBannerInfo(position)
        val ext = bean.initContextInfo()
        // The page context gets a 1-based index: position 0 is reported as innerIndex 1.
        ext.addProperty("innerIndex", position + 1)
        bean.initPageCfg(holder.itemView, CommonReportCache.getPageName(), "", ext)
        // The "more" item only gets its click listener and text sizing, and returns early, so it
        // never gets the content-id tag, a background colour or a long-press menu.
        if (bean.isMoreItem) {
            holder.itemView.setOnClickListener {
                onMoreClick(bean, this, position, holder, it)
            }
            holder.actionText?.let {
                it.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.0f)
            }
            return
        }
        holder.itemView.setTag(R.id.voice_recycler_item_id, bean.contentId)
        // Only the exact columnType "Skill" gets skill binding; every other value, including an
        // empty one, is bound as a game card.
        if (bean.columnType == "Skill") {
            bindSkillItem(bean, position, holder)
        } else {
            bindGameItem(bean, position, holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // View type is -1 for a "more" item and 0 otherwise (see getItemViewType), so any negative
        // type inflates the view-more layout.
        val layoutResId = if (viewType >= 0) {
            // The order matters: a secondary layout on a main screen of the dxd kind wins over
            // tablet, and both win over the plain layout.
            when {
                isSecondaryLayout() && ScreenUtil.isDxdMainScreen(context) -> R.layout.voiceskill_item_secondary_layout_dxd
                isSecondaryLayout() && ScreenUtil.isTablet(context) -> R.layout.voiceskill_item_secondary_layout_pad
                isSecondaryLayout() -> R.layout.voiceskill_item_secondary_layout
                ScreenUtil.isDxdMainScreen(context) -> R.layout.voiceskill_item_layout_dxd
                ScreenUtil.isTablet(context) -> R.layout.voiceskill_item_layout_pad
                else -> R.layout.voiceskill_item_layout
            }
        } else {
            R.layout.recycler_item_view_more
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return MyViewHolder(view)
    }

    fun removeItem(position: Int) {
        // The range is checked against itemCount, not roundList.size, so when the count is capped
        // at 8 only the visible rows can be removed.
        if (position in 0 until itemCount) {
            roundList.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds from the removed position onward so click listeners that captured the old
            // positions are replaced.
            notifyItemRangeChanged(position, roundList.size)
        }
    }

    fun updateData(data: List<T>) {
        roundList.clear()
        roundList.addAll(data)
        // The colour list is rebuilt for the new size, but colours already cached by contentId
        // still win in the bind methods.
        backgroundResourceIds = get<RoundCardBackground>().getColors(context, roundList.size)
    }

    private var favoriteListener: RoundFavoriteListener? = null

    fun setFavoriteListener(listener: RoundFavoriteListener) {
        this.favoriteListener = listener
    }

    override fun getItemCount(): Int {
        // Example: with 12 items, a limited count and no secondary layout this returns 8; the same
        // 12 items in the secondary layout return 12.
        val count = if (this.isSecondaryLayout()) {
            roundList.size
        } else {
            if (isLimitedCount()) {
                minOf(8, roundList.size)
            } else {
                roundList.size
            }
        }
        return count
    }

    override fun getItemId(position: Int): Long {
        val result = getStableId(position)
        return result

    }
    /**
     * A "more" entry is checked through getBannerInfo, so items that are not BannerInfo go through
     * the fallback bean in the same way.
     */
    override fun getItemViewType(position: Int): Int {
        val count = if (isMoreItemAt(position)) -1 else 0
        return count
    }

    /**
     * Game cards show only the image in gameIcon. The skill icon is hidden and the text is cleared
     * because a recycled holder may have been a skill card before.
     */
    private fun bindGameItem(gameBean: BannerInfo, position: Int, holder: MyViewHolder) {
        val cacheKey = gameBean.contentId
        var realBackgroundResourceId: Int
        // The cached colour for this contentId is used if present; otherwise the colour at this
        // position is taken and stored, so the first position a contentId is bound at sets its
        // colour.
        if (backgroundResourceCache.containsKey(cacheKey)) {
            VaLog.w(TAG, "realBackgroundResourceId use cache")
            realBackgroundResourceId = backgroundResourceCache[cacheKey] ?: getBackgroundResourceId(position)
        } else {
            VaLog.w(TAG, "realBackgroundResourceId use create")
            realBackgroundResourceId = getBackgroundResourceId(position)
            backgroundResourceCache[cacheKey] = realBackgroundResourceId
        }
        val voiceSkillContainer = holder.skillContainer
        voiceSkillContainer?.setBackgroundResource(realBackgroundResourceId)

        val gameIconImageView = holder.gameIcon
        if (gameIconImageView != null) {
            gameIconImageView.visibility = View.VISIBLE
            BitmapUtil.displayResourceImage(context, gameBean.imageUrl, gameIconImageView)
        }
        // 游戏卡片不显示 文字和图标
        val skillIconImageView = holder.skillIcon
        skillIconImageView?.visibility = View.GONE
        val skillTextView = holder.skillText
        skillTextView?.text = null
        // Screen readers get the command text, or a generic recommend description when the command
        // is the empty string.
        holder.itemView.contentDescription = if ("".equals(gameBean.commandValue)) {
            context.getString(R.string.description_recommend)
        } else {
            gameBean.commandValue
        }
        bindLongPressListener(gameBean, holder, position)
        bindGameClick(gameBean, holder, position)
    }

    /**
     * The skill card sets both visibilities explicitly, showing the icon and hiding the game icon,
     * because a holder may be reused from a game card.
     */
    private fun bindSkillItem(skillBean: BannerInfo, position: Int, holder: MyViewHolder) {
        val voiceSkillContainer = holder.skillContainer
        val cacheKey = skillBean.contentId
        var realBackgroundResourceId: Int
        if (backgroundResourceCache.containsKey(cacheKey)) {
            realBackgroundResourceId = backgroundResourceCache[cacheKey] ?: getBackgroundResourceId(position)
            VaLog.w(TAG, "realBackgroundResourceId use cache")
        } else {
            VaLog.w(TAG, "realBackgroundResourceId use create")
            realBackgroundResourceId = getBackgroundResourceId(position)
            backgroundResourceCache[cacheKey] = realBackgroundResourceId
        }
        voiceSkillContainer?.setBackgroundResource(realBackgroundResourceId)

        val skillIconImageView = holder.skillIcon
        skillIconImageView?.visibility = View.VISIBLE
        if (skillIconImageView != null) {
            BitmapUtil.displayResourceImage(context, skillBean.imageUrl, skillIconImageView)
        }

        val gameIconImageView = holder.gameIcon
        gameIconImageView?.visibility = View.GONE

        val skillTextView = holder.skillText
        skillTextView?.let {
            it.text = skillBean.commandValue
        }

        val cardContainer = holder.cardContainer
        if (cardContainer != null) {
            // Whether the icon and the text fit is decided from the measured custom card height
            // against the sum of the icon and text blocks below.
            val containerHeight = cardContainer.customCardSize.height

            // The icon block counts as height plus top margin only when the params are
            // RelativeLayout params; otherwise it counts as 0.
            val iconContainerHeight = holder.skillIcon?.layoutParams?.let {
                if (it is RelativeLayout.LayoutParams) {
                    it.height + it.topMargin
                } else {
                    0
                }
            } ?: 0

            // 卡片高度放不下图标和文字时隐藏图标，文字垂直居中
            holder.skillText?.apply {
                val params = layoutParams as? RelativeLayout.LayoutParams ?: return@apply
                // A non-positive height (wrap or match constants) falls back to the font's
                // top-to-bottom extent, rounded up.
                val textHeight = if (params.height > 0) {
                    params.height
                } else {
                    val fontMetrics = paint.fontMetrics
                    Math.ceil((Math.abs(fontMetrics.top) + fontMetrics.bottom).toDouble()).toInt()
                }

                val textContainerHeight = textHeight + params.bottomMargin
                // Example: a container of 100, an icon of 48 + 12 = 60 and text of 24 + 20 = 44
                // give 104 > 100, so the icon is hidden and the text is centred vertically. With a
                // container of 110 the icon shows and the text stays at the bottom.
                if (containerHeight < iconContainerHeight + textContainerHeight) {
                    holder.skillIcon?.visibility = View.GONE
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else {
                    holder.skillIcon?.visibility = View.VISIBLE
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.removeRule(RelativeLayout.CENTER_VERTICAL)
                }
            }
        }
        // The text is forced to a single line before adaptive sizing, which allows scaling up to
        // 1.3 here, against 1.0 for the "more" label.
        holder.skillText?.maxLines = 1
        holder.skillText?.let {
            it.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.3f)
        }

        bindLongPressListener(skillBean, holder, position)
        bindSkillClick(holder, skillBean, position)

        // The title of the skill card bound at position 0 is stored in the shared memory cache
        // under "firstSkillTitle".
        if (position == 0) {
            // 记录第一个技能卡片的标题
            MemoryCache.put("firstSkillTitle", skillBean.commandValue)
            VaLog.w(TAG,"skill text:{},skill icon:{}", skillBean.commandValue, skillBean.imageUrl)
        }

    }

    private fun getBackgroundResourceId(position: Int): Int {
        // This throws if position is beyond the colour list, so the list has to be at least as
        // long as the bound range.
        return backgroundResourceIds.get(position)
    }

    /**
     * Called from the long-press menu; it reports with the menu item view's tag, then hands the
     * bean, position and favorite flag to the listener, if one is set.
     */
    protected fun notifyFavoriteAction(
        menuItem: View,
        favoriteBean: BannerInfo,
        itemPosition: Int,
        isFavorite: Boolean
    ) {
        for (commonReportData in favoriteBean.createBaseReportData()) {
            commonReportData.cardPosition = itemPosition
            clickReporter.reportCreatedClickData(
                favoriteBean,
                "1",
                AppUtil.getViewTag(menuItem))
        }
        favoriteListener?.onFavoriteAction(favoriteBean, itemPosition, isFavorite)
    }

    fun getBannerInfo(position: Int): BannerInfo {
        return toBannerInfo(roundList[position])
    }

    /**
     * Items that are not BannerInfo are replaced by a new BannerInfo(false) on each call, so
     * changes made to it do not persist between binds.
     */
    fun toBannerInfo(bean: T): BannerInfo {
        return if (bean is BannerInfo) {
            bean
        } else {
            BannerInfo(false)
        }
    }

    /**
     * BannerInfo items use their hashCode as the id; any other item type gets NO_ID and logs a
     * message.
     */
    fun getStableId(position: Int): Long {
        val item = roundList[position]
        val result = if (item is BannerInfo) {
            item.hashCode().toLong()
        } else {
            RecyclerView.NO_ID.also { VaLog.i(TAG, "Invalid data type") }
        }
        return result
    }

    /**
     * The default returns the list passed to the constructor; subclasses may override it to
     * suspend and build menu items per bean.
     */
    protected open suspend fun loadPopupMenuItems(itemBean: BannerInfo): List<RoundFavoriteMenuItem> {
        return popupMenuList
    }

    private fun bindLongPressListener(
        skillBean: BannerInfo,
        holder: MyViewHolder,
        position: Int
    ) {
        holder.itemView.setOnLongClickListener {
            onCardLongClick(this, skillBean, position, holder, it)
        }
    }

    /**
     * The listener is set only when the item view is a CustomCardView; with any other root view, a
     * game card has no click handling.
     */
    private fun bindGameClick(skillBean: BannerInfo, holder: MyViewHolder, position: Int) {
        (holder.itemView as? CustomCardView)?.apply {
            setOnClickListener {
                onCardClick(position, this@RoundAdapter, skillBean, it)
            }
        }
    }

    private fun bindSkillClick(holder: MyViewHolder,skillBean: BannerInfo, position: Int) {
        val skillButton = holder.itemView as? CustomCardView
        skillButton?.setOnClickListener {
            onSkillClick(position, this, skillBean, holder, it)
        }
    }

    /**
     * Every view is looked up as nullable because the six layouts do not all contain the same ids;
     * for example, the view-more layout is only expected to provide actionText.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardContainer: CustomCardView? = view.findViewById(R.id.voiceSkillContainerParent)
        val skillContainer: View? = view.findViewById(R.id.voiceSkillContainer)
        val skillIcon: ImageView? = view.findViewById(R.id.voiceSkillIcon)
        val gameIcon: ImageView? = view.findViewById(R.id.voiceGameIcon)
        val skillText: TextView? = view.findViewById(R.id.voiceSkillText)
        val actionText: TextView? = view.findViewById(R.id.dora_item_action)
    }
}
