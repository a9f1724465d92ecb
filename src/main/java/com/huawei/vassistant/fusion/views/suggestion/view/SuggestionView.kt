/*
 * Shows suggestion form cards in a horizontally scrolling list and reports which cards are
 * visible, clicked or dismissed. createView inflates the RecyclerView that every other method
 * uses, so it must run first. presenter must also be assigned before setItems. setItems installs
 * or refreshes MyAdapter, builds report data and attaches one scroll listener, whose visible range
 * goes to the shared reporter. MyAdapter moves each form's own view into a recycled holder, then
 * sets up click and long-click handling that calls the presenter and reports through
 * CardClickReporter.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.basicviewhisuggestion.data.FormItemView
import com.huawei.basicviewhisuggestion.data.TwoByFourFormData
import com.huawei.basicviewhisuggestion.data.TwoByTwoFormData
import com.huawei.basicviewhisuggestion.data.TwoOneByTwoFormData
import com.huawei.basicviewhisuggestion.data.toReportData
import com.huawei.basicviewhisuggestion.directservice.DirectServiceUtil
import com.huawei.basicviewhisuggestion.view.SuggestionVisibleChangeReporter
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * hi 建议卡片
 *
 */
class SuggestionView : KoinComponent {
    companion object {
        private const val TAG = "HiSuggestionView"
    }

    /**
     * Set only by createView. Calling any other method that touches it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the RecyclerView that already has the scroll visibility listener, so repeated setItems
     * calls don't stack listeners. If createView later builds a new list, the reference no longer
     * matches and the new list gets its own listener.
     */
    private var scrollListenerView: RecyclerView? = null
    /**
     * Must be set before the first setItems, because MyAdapter is built with it and keeps it for
     * every click.
     */
    lateinit var presenter: SuggestionPresenter
    /**
     * A single instance, created on first use and shared by the show, hide and scroll paths, so
     * they all update the same visible-range state.
     */
    private val reporter: SuggestionVisibleChangeReporter by lazy {
        SuggestionVisibleChangeReporter()
    }

    /**
     * 创建布局
     */
    fun createView(context: Context, viewGroup: ViewGroup?): View {
        // attachToRoot is false, so the caller adds the returned view itself. The cast assumes the
        // layout's root element is a RecyclerView.
        recyclerView = LayoutInflater.from(context).inflate(R.layout.form_list_layout, viewGroup, false) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        VaLog.d(TAG, "createView")
        return recyclerView
    }

    /**
     * 获取标题
     */
    private fun getTitle(): String {
        // The brand check picks which title string appears. It is used only inside the dismiss
        // toast text.
        return if (SystemUtil.isHonorBrandOrManufacturer()) {
            "智慧推荐"
        } else "小艺建议"
    }

    /**
     * Hide column.
     *
     * @param isFromScroll is from scroll
     */
    fun hideColumn(isFromScroll: Boolean) {
        // -1, -1 stands for an empty visible range, and it is recorded before the hide event is
        // reported.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        reporter.onColumnHide(recyclerView)
    }

    /** Report current showing list items after post */
    private fun reportShowAfterPost(isFromScroll: Boolean) {
        // Index 0 of the returned range is the first visible position and index 1 is the last.
        recyclerView.findVisibleItemRange().apply {
            reporter.notifyUpdateShowingReportData(this[0], this[1], isFromScroll)
            reporter.onColumnShow(recyclerView, "Suggestion", "HomeFragment", "")
        }
    }

    fun postColumnShow(isFromScroll: Boolean) {
        // Posting waits until the queued layout has run, so the range read after a fresh setItems
        // covers the cards actually laid out.
        recyclerView.post {
            reportShowAfterPost(isFromScroll)
        }
    }

    /**
     * Show column.
     */
    fun showColumn() {
        // Unlike postColumnShow, this reports the show without refreshing the visible range first.
        reporter.onColumnShow(recyclerView, "Suggestion", "HomeFragment", "")
    }

    /**
     * 设置卡片数据
     */
    fun setItems(itemViews: List<FormItemView>) {
        val currentAdapter = recyclerView.adapter
        // The first call, or a list holding some other adapter, creates a MyAdapter. Stable ids
        // are turned on before it is attached. Later calls only swap the list and redraw
        // everything, and the stable ids let the list match old and new rows.
        if (currentAdapter == null || currentAdapter !is MyAdapter) {
            val adapter = MyAdapter(presenter)
            adapter.setHasStableIds(true)
            adapter.setItems(itemViews)
            recyclerView.adapter = adapter
        } else {
            currentAdapter.setItems(itemViews)
            currentAdapter.notifyDataSetChanged()
        }
        // Base report data is rebuilt for every item on each call, before the reporter is given
        // the same list.
        itemViews.forEach {
            it.createBaseReportData()
        }
        reporter.init(itemViews)
        // This compares references, not equality, so the listener is tied to one RecyclerView
        // instance.
        if (scrollListenerView !== recyclerView) {
            scrollListenerView = recyclerView
            recyclerView.addLinearScrollVisibleChangeListener(::notifyShowingRange)
        }
    }

    /**
     * Scroll callbacks always mark the update as coming from a scroll.
     */
    private fun notifyShowingRange(firstVisiblePos: Int, lastVisiblePos: Int) {
        reporter.notifyUpdateShowingReportData(firstVisiblePos, lastVisiblePos, true)
    }

    fun showDismissToast(serviceName: String) {
        // The toast text contains the dismissed service name and the title chosen by getTitle.
        val toastText = "“$serviceName”将不再被推荐，您可以在“${getTitle()}”设置中重新启动"
        Toast.makeText(recyclerView.context, toastText, Toast.LENGTH_SHORT).show()
    }

    fun showNoMoreToast() {
        Toast.makeText(recyclerView.context, "暂无更多服务建议", Toast.LENGTH_SHORT).show()
    }

    /**
     * 适配器
     */
    class MyAdapter(val presenter: SuggestionPresenter) : RecyclerView.Adapter<ViewHolder>(), KoinComponent {
        companion object {
            private const val TAG = "HiSuggestionView"
        }

        private var items = emptyList<FormItemView>()
        /**
         * Resolved from Koin with the parameters true and false on the first click or long-click.
         */
        private val clickReporter : CardClickReporter by lazy { get<CardClickReporter> { parametersOf(true, false) } }

        /**
         * Maps a list of form ids to a row id assigned in first-seen order. It is never cleared,
         * so an id stays fixed for the adapter's life. Example: key [7] gets 0, pair [3, 9] gets
         * 1, and [7] seen again still gets 0. [9, 3] is a different key and gets 2.
         */
        private val stableIds = HashMap<List<Long>, Long>()

        private fun stableIdOf(key: List<Long>): Long {
            // The size is read before the insert, so new ids come out dense: 0, 1, 2 and so on.
            return stableIds.getOrPut(key) { stableIds.size.toLong() }
        }

        /**
         * 设置表单数据
         */
        fun setItems(items: List<FormItemView>) {
            this.items = items
        }

        /**
         * 获取item id
         */
        override fun getItemId(position: Int): Long {
            val itemView = items[position]
            return when (itemView) {
                is TwoByTwoFormData -> {
                    stableIdOf(listOf(itemView.formData.form.getFormId()))
                }
                is TwoByFourFormData -> {
                    stableIdOf(listOf(itemView.formData.form.getFormId()))
                }
                is TwoOneByTwoFormData -> {
                    // Stable ids are on, so the double item needs one id for the pair. It is keyed
                    // by both form ids in order.
                    stableIdOf(listOf(itemView.formData1.form.getFormId(), itemView.formData2.form.getFormId()))
                }
                else -> {
                    // Every unsupported item returns the same -1, so all such rows share one id.
                    VaLog.error(TAG, "getItemId with not support form type")
                    -1
                }
            }
        }

        /**
         * view bean类型
         */
        override fun getItemViewType(position: Int): Int {
            // The item decides its own view type, and onCreateViewHolder turns that type into a
            // layout.
            return items[position].viewType
        }

        /**
         * item 总数
         */
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * 准备表单view
         */
        private fun prepareFormView(respondFormData: RespondFormData): View {
            // Each form keeps one view instance that is reused across binds. A View can have only
            // one parent, so it is detached from whatever frame held it before. Note that
            // removeAllViews clears every child of that old parent, not just this view.
            val view = respondFormData.form.getView()
            val parent = view.parent
            if (parent != null) {
                VaLog.d(TAG, "$respondFormData parent removed!")
                (parent as ViewGroup).removeAllViews()
            } else VaLog.d(TAG, "$respondFormData has no parent!")
            return view
        }

        /**
         * 创建view holder
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Types 1 and 3 get single-frame holders with different layouts, and every other type
            // gets the double layout. The casts in onBindViewHolder rely on each item's viewType
            // matching its class.
            return when (viewType) {
                1 -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.two_by_two_form_layout, parent, false)
                    MySingleViewHolder(view)
                }
                3 -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.two_by_four_form_layout, parent, false)
                    MySingleViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.two_one_by_two_forms_layout, parent, false)
                    MyDoubleViewHolder(view)
                }
            }
        }

        /**
         * 初始化上报配置
         */
        private fun initReportConfig(formItemView: FormItemView, view: View, perPosition: Int) {
            // innerIndex is one-based: position 0 is reported as 1. The column rank comes from the
            // report cache, keyed by the presenter's column id.
            val contentInfo = formItemView.initContextInfo()
            contentInfo.addProperty("innerIndex", perPosition + 1)
            contentInfo.addProperty("columnIndex", CommonReportCache.getColumnRank("", presenter.getColumnId()))
            formItemView.initPageCfg(view, "HomeFragment", "", contentInfo)
        }

        /**
         * Setup touch intercept for item.
         *
         * @param itemView itemView
         * @param respondFormData respondFormData
         */
        private fun setupTouchIntercept(itemView: CustomCardView, respondFormData: RespondFormData) {
            // Touch interception is turned on only when the form carries a direct-service link.
            itemView.interceptTouch = DirectServiceUtil.hasLink(respondFormData)
        }

        /**
         * Set item click listener.
         *
         * @param itemView itemView
         * @param respondFormData respondFormData
         * @param perPosition perPosition
         */
        private fun setClickListener(itemView: CustomCardView, respondFormData: RespondFormData, perPosition: Int) {
            // Clicks that AppUtil counts as too fast are dropped. Otherwise the form is read from
            // the view tag set in bindCard and linked forms start their direct service. The column
            // id is stamped onto the form before the presenter handles it and before the reports
            // are built. perPosition is captured at bind time, and items is read when the click
            // happens.
            itemView.setCustomClickListener {
                if (AppUtil.isFastClick()) {
                    VaLog.debug(TAG, "click too quick")
                } else {
                    val data = it.tag as RespondFormData
                    VaLog.d(TAG, "onClick $data")
                    if (DirectServiceUtil.hasLink(data)) {
                        DirectServiceUtil.startDirectService(itemView.context, respondFormData)
                    }

                    data.requestedFormData.baseFormData.columnId = presenter.getColumnId() // column id
                    presenter.handleClick(data)
                    val reportData = data.toReportData()
                    reportData.cardPosition = perPosition
                    clickReporter.reportCardClick(reportData)
                    clickReporter.reportCreatedClickData(items[perPosition], "1", "formView")
                }
            }
        }

        /**
         * Set item long click listener.
         *
         * @param itemView itemView
         * @param respondFormData respondFormData
         * @param perPosition perPosition
         */
        private fun setLongClickListener(itemView: CustomCardView, respondFormData: RespondFormData, perPosition: Int) {
            // A long press reports itself and then opens a one-entry popup menu anchored on the
            // card. Picking the entry sends the form to presenter.dislike and reports it as not
            // interesting.
            itemView.setCustomLongClickListener {
                //长按点击处理逻辑
                respondFormData.requestedFormData.baseFormData.columnId = presenter.getColumnId() // column id
                val reportData = respondFormData.toReportData()
                reportData.cardPosition = perPosition
                clickReporter.reportCardLongClick(reportData)
                val radius = it.context.resources
                    .getDimensionPixelSize(R.dimen.emui_corner_radius_large)
                val menuName = listOf(
                    LongPressController.PopMenuItem(
                        R.drawable.ic_not_interest,
                        it.context.getString(R.string.not_interest)
                    )
                )
                VaLog.d(TAG, "onLongClick ${it.tag as RespondFormData}")
                LongPressController(it.context)
                    .setAnchorView(itemView)
                    .addMenuItems(menuName) // 菜单
                    .setItemClickListener { menuItem, menuIndex -> // 设置菜单点击事件处理
                        VaLog.d(TAG, "dislike ${it.tag as RespondFormData}")
                        // Here `it` is the long-pressed view from the outer lambda, so the form is
                        // read from its tag when the menu entry is chosen.
                        val data = it.tag as RespondFormData
                        presenter.dislike(data)
                        clickReporter.reportCardClickNotInterest(reportData)
                        clickReporter.reportCreatedClickData(items[perPosition], "1", "suggestDislike")
                    }
                    .setNeedShake(true)
                    .setCornerRadius(radius)
                    .getLongClickHandler().invoke(itemView) // 触发弹出菜单行为
                // This is reported after the popup is triggered, whether or not the menu entry is
                // later picked.
                clickReporter.reportCreatedClickData(items[perPosition], "2", "formView")
            }
        }

        /**
         * bind card view
         */
        private fun bindCard(itemView: View, respondFormData: RespondFormData, perPosition: Int) {
            // The cast fails unless the card view is a CustomCardView: the single layout's root,
            // or card1 or card2 in the double layout.
            itemView as CustomCardView
            // The tag carries the form to the click and long-click handlers, which read it back
            // when fired.
            itemView.tag = respondFormData

            // User agreement cards get an empty long-click listener, which replaces any menu
            // handler left from an earlier use of the recycled view.
            if (!presenter.isUserAgreementCard(respondFormData)) {
                setLongClickListener(itemView, respondFormData, perPosition)
            } else {
                itemView.setCustomLongClickListener { }
            }
            setupTouchIntercept(itemView, respondFormData)
            setClickListener(itemView, respondFormData, perPosition)
        }

        /**
         * 绑定view holder
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            VaLog.debug(TAG, "onBindViewHolder position : $position")
            val itemView = items[position]
            // The when has no else branch, so an item of an unsupported type leaves its holder
            // unbound.
            when (itemView) {
                is TwoByTwoFormData -> {
                    (holder as MySingleViewHolder).formFrame.removeAllViews()
                    VaLog.debug(TAG, "bind form 2*2 ${itemView.formData}")
                    val respondFormData = itemView.formData
                    // The frame was emptied just above, so a recycled holder does not keep the
                    // previous form's view next to the new one.
                    val formView = prepareFormView(respondFormData)
                    holder.formFrame.addView(formView)
                    // The card listeners go on the holder's root view, while report config is
                    // attached to the inner frame.
                    bindCard(holder.itemView, respondFormData, position)
                    initReportConfig(itemView, holder.formFrame, position)
                }
                is TwoByFourFormData -> {
                    (holder as MySingleViewHolder).formFrame.removeAllViews()
                    VaLog.debug(TAG, "bind form 2*4 ${itemView.formData}")
                    val respondFormData = itemView.formData
                    val formView = prepareFormView(respondFormData)
                    holder.formFrame.addView(formView)
                    bindCard(holder.itemView, respondFormData, position)
                    initReportConfig(itemView, holder.formFrame, position)
                }
                is TwoOneByTwoFormData -> {
                    (holder as MyDoubleViewHolder).formView1.removeAllViews()
                    holder.formView2.removeAllViews()
                    val card1 = itemView.formData1
                    val card2 = itemView.formData2
                    VaLog.debug(TAG, "bind form 1*2 top $card1 bottom $card2")
                    // Both halves share one position, so clicks on either card report the same
                    // perPosition. Report config is attached once, on the parent that covers the
                    // pair.
                    val formView1 = prepareFormView(itemView.formData1)
                    val formView2 = prepareFormView(itemView.formData2)
                    holder.formView1.addView(formView1)
                    bindCard(holder.card1, itemView.formData1, position)
                    holder.formView2.addView(formView2)
                    bindCard(holder.card2, itemView.formData2, position)
                    initReportConfig(itemView, holder.parentView, position)
                }
            }
        }
    }

    class MySingleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById returns null when the id is missing, so `!!` makes a holder built from the
         * wrong layout fail at once.
         */
        val formFrame: FrameLayout = itemView.findViewById(R.id.formView)!!
    }

    class MyDoubleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The double layout reuses the formView id, but there it is a RelativeLayout that wraps
         * both cards.
         */
        val parentView: RelativeLayout = itemView.findViewById(R.id.formView)!!
        /**
         * card1 and card2 are passed to bindCard, which casts them to CustomCardView.
         */
        val card1: FrameLayout = itemView.findViewById(R.id.card1)!!
        val card2: FrameLayout = itemView.findViewById(R.id.card2)!!
        val formView1: FrameLayout = itemView.findViewById(R.id.formView1)!!
        val formView2: FrameLayout = itemView.findViewById(R.id.formView2)!!
    }
}
