/*
 * Shows suggestion cards in a horizontal RecyclerView and tells a visibility reporter which
 * positions are on screen. createView must run first because every other method uses the inflated
 * list. setPresenter must run before the first setData, because that call builds the inner adapter
 * around the presenter. setData hands FormItemView items to the adapter, resets the reporter and
 * posts a visible-range report. The adapter places each item's form views into single or double
 * holders and wires click, long-press and touch-intercept handling back to the presenter and a
 * click reporter.
 */
package com.huawei.vassistant.fusion.views.suggestion.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.basicviewhisuggestion.data.FormItemView
import com.huawei.basicviewhisuggestion.data.toClickReportData
import com.huawei.basicviewhisuggestion.data.TwoByFourFormData
import com.huawei.basicviewhisuggestion.data.TwoByTwoFormData
import com.huawei.basicviewhisuggestion.data.TwoOneByTwoFormData
import com.huawei.basicviewhisuggestion.directservice.DirectServiceUtil
import com.huawei.basicviewhisuggestion.view.HiSuggestionViewContract
import com.huawei.basicviewhisuggestion.view.HiSuggestionVisibleChangeReporter
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController
import com.huawei.vassistant.fusion.basic.recyclerview.addVisibleRangeScrollListener
import com.huawei.vassistant.fusion.basic.recyclerview.visibleRange
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * Hi 天枢卡片推荐卡片View
 */
class HiSuggestionView: HiSuggestionViewContract.View, KoinComponent {
    /**
     * Assigned only in createView, so any call that reads it before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Captured by the adapter when setData first creates it, so a later setPresenter does not
     * reach an adapter that already exists.
     */
    private lateinit var presenter: HiSuggestionViewContract.Presenter
    /**
     * Created once on first use; setData re-initialises it with each new item list, and the hide,
     * show and scroll paths all report ranges to it.
     */
    private val reporter by lazy {
        HiSuggestionVisibleChangeReporter()
    }

    /**
     * Inflated with attachToRoot false, so the caller must add the returned view to its parent.
     */
    override fun createView(context: Context, rootView: ViewGroup?): View {
        recyclerView = LayoutInflater.from(context).inflate(R.layout.form_list_layout,
            rootView, false) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        VaLog.i(TAG, "createView")
        return recyclerView
    }

    /**
     * Reports the range -1..-1, the value this class sends in place of a real visible range when
     * the list is hidden.
     */
    override fun notifyHide(isFromScroll: Boolean) {
        reporter.notifyUpdateShowingReportData(invalidPositionStart, invalidPositionEnd, isFromScroll)
    }

    override fun notifyShow(isFromScroll: Boolean) {
        postVisibleReport(isFromScroll)
    }

    /**
     * Only the first call creates the adapter and adds the scroll listener, so the listener is
     * registered once; later calls swap the items in and refresh the whole list.
     */
    override fun setData(itemViews: List<FormItemView>) {
        val adapter = recyclerView.adapter
        if (adapter is MyAdapter) {
            adapter.setItems(itemViews)
            adapter.notifyDataSetChanged()
        } else {
            val newAdapter = MyAdapter(presenter)
            // Stable ids require getItemId to return the same id for the same form across
            // refreshes, which the stableIds map provides.
            newAdapter.setHasStableIds(true)
            newAdapter.setItems(itemViews)
            recyclerView.adapter = newAdapter
            recyclerView.addVisibleRangeScrollListener { first, last ->
                reporter.notifyUpdateShowingReportData(first, last, true)
            }
        }
        // The reporter is reset with the new list before the posted range report runs, so the
        // reported positions index into these items.
        reporter.init(itemViews)
        // Passes false so this report is marked as data-driven rather than caused by a scroll.
        notifyShow(false)
    }

    override fun setPresenter(presenter: HiSuggestionViewContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Builds the message from the service name and the OS-specific settings title returned by
     * getSuggestionTitle.
     */
    override fun showDislikeServiceName(serviceName: String) {
        Toast.makeText(recyclerView.context, "“${serviceName}”将不再被推荐，您可以在“${getSuggestionTitle()}”设置中重新启动", Toast.LENGTH_SHORT).show()
    }

    override fun showNoMoreSuggestion() {
        Toast.makeText(recyclerView.context, "暂无更多服务建议", Toast.LENGTH_SHORT).show()
    }

    /**
     * Posting defers the measurement until queued layout work has run, so the range covers the
     * items just bound; visibleRange supplies the first position at index 0 and the last at index
     * 1.
     */
    private fun postVisibleReport(isFromScroll: Boolean) {
        recyclerView.post{
            val range = recyclerView.visibleRange()
            reporter.notifyUpdateShowingReportData(range[0], range[1], isFromScroll)
        }
    }

    private fun getSuggestionTitle(): String {
        return if (SystemUtil.isHarmonyOS()) "智慧推荐" else "小艺建议"
    }

    private companion object {
        private const val TAG = "HiSuggestionView"
        private const val invalidPositionStart = -1
        private const val invalidPositionEnd = -1
    }

    /**
     * Holds the current items and builds holders by view type; form views are obtained from each
     * item's cardProxy rather than inflated.
     */
    private class MyAdapter(private val presenter: HiSuggestionViewContract.Presenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
        private var items: List<FormItemView> = listOf()
        /**
         * Resolved from Koin with the parameters (true, false) the first time a click, long click
         * or dislike is reported.
         */
        private val clickReporter : CardClickReporter by lazy {
            getKoin().get<CardClickReporter> { parametersOf(true, false) }
        }

        /**
         * Keeps the same id for the same form-id key for as long as the adapter lives; for
         * example, keys [5], [7], [5] get the ids 0, 1, 0.
         */
        private val stableIds = HashMap<List<Long>, Long>()

        fun setItems(items: List<FormItemView>) {
            this.items = items
        }

        private fun stableIdOf(key: List<Long>): Long {
            // The id is the map size before the insert, so each new key gets the next number in
            // order of first appearance.
            return stableIds.getOrPut(key) { stableIds.size.toLong() }
        }

        /**
         * Ids come from form ids rather than positions, so a card keeps its id when the list is
         * reordered and refreshed.
         */
        override fun getItemId(position: Int): Long {
            val item = items[position]
            return when (item) {
                is TwoByFourFormData -> {
                    stableIdOf(listOf(item.form.cardProxy.getFormId()))
                }
                is TwoByTwoFormData -> {
                    stableIdOf(listOf(item.form.cardProxy.getFormId()))
                }
                is TwoOneByTwoFormData -> {
                    // The id of a double card is keyed by both form ids in order.
                    stableIdOf(listOf(item.formTop.cardProxy.getFormId(), item.formBottom.cardProxy.getFormId()))
                }
                else -> throw IllegalArgumentException("should not be here!")
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType
        }

        /**
         * Types 1 and 3 use single-card layouts; every other type gets the layout with two stacked
         * containers.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // 2*2 卡片
                1 -> {
                    MySingleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.two_by_two_form_layout, parent, false))
                }
                // 2*4 卡片
                3 -> {
                    MySingleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.two_by_four_form_layout, parent, false))
                }
                else -> {
                    MyDoubleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.two_one_by_two_forms_layout, parent, false))
                }
            }
        }

        /**
         * Containers are cleared before each bind so a recycled holder does not keep the previous
         * item's form views; items of any other type bind nothing.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            VaLog.i(TAG, "onBindViewHolder position : $position")
            when(val item = items[position]){
                is TwoByFourFormData -> {
                    (holder as MySingleViewHolder).run {
                        formView.removeAllViews()
                        VaLog.i(TAG, "bind form 2*4 ${item.form}")
                        val view = createFormView(item.form)
                        formView.addView(view)
                        holder.itemView.bindCard(item.form, position)
                    }
                }
                is TwoByTwoFormData -> {
                    (holder as MySingleViewHolder).run {
                        formView.removeAllViews()
                        VaLog.i(TAG, "bind form 2*2 ${item.form}")
                        val view = createFormView(item.form)
                        formView.addView(view)
                        holder.itemView.bindCard(item.form, position)
                    }
                }
                is TwoOneByTwoFormData -> {
                    (holder as MyDoubleViewHolder).run {
                        formView1.removeAllViews()
                        formView2.removeAllViews()
                        VaLog.i(TAG, "bind form 1*2 top ${item.formTop}")
                        VaLog.i(TAG, "bind form 1*2 bottom ${item.formBottom}")
                        val topView = createFormView(item.formTop)
                        val bottomView = createFormView(item.formBottom)
                        formView1.addView(topView)
                        card1.bindCard(item.formTop, position)
                        formView2.addView(bottomView)
                        card2.bindCard(item.formBottom, position)
                    }
                }
            }
        }

        /**
         * A View can have only one parent, and addView throws if the child already has one, so the
         * form view is removed from any container still holding it, such as another holder.
         */
        private fun createFormView(formData: RespondFormData): View {
            return formData.cardProxy.getFormView().also{
                if (it.parent == null) {
                    VaLog.i(TAG, "$formData has no parent!")
                    return@also
                }
                VaLog.i(TAG, "$formData parent removed!")
                (it.parent as ViewGroup).removeAllViews()
            }
        }

        /**
         * The receiver must be a CustomCardView or the cast throws; the tag lets listeners read
         * the data currently bound to the card when they fire.
         */
        private fun View.bindCard(formData : RespondFormData, position: Int){
            val itemView = this as CustomCardView

            // 设置tag关联到View
            itemView.tag = formData

            // 通用天枢卡片处理：长按屏蔽操作
            if (!presenter.isUserAgreementCard(formData)) {
                itemView.bindLongClick(formData, position)
            } else {
                // User-agreement cards get a no-op long-click listener instead of the
                // not-interested menu.
                itemView.setCustomLongClickListener { }
            }

            // 处理拦截下钻逻辑
            itemView.bindInterceptTouch(formData)

            // 点击事件绑定
            itemView.bindClick(formData, position)
        }

        private fun CustomCardView.bindClick(formData: RespondFormData, position: Int){
            this.setCustomClickListener {
                // Clicks that arrive too close together are dropped before any action runs or is
                // reported.
                if (AppUtil.isClickTooQuick()) {
                    VaLog.d(TAG, "click too quick")
                    return@setCustomClickListener
                }

                val data = it.tag as RespondFormData
                VaLog.i(TAG, "onClick $data")

                // Direct-service forms run their action here, and the presenter still receives the
                // click afterwards.
                if (DirectServiceUtil.isDirectService(data)) {
                    DirectServiceUtil.runAction(this.context, formData)
                }
                presenter.click(data)

                val clickReportData = data.toClickReportData()
                // The index is the adapter position captured at bind time, not the position when
                // the click happens.
                clickReportData.index = position
                clickReporter.reportClick(clickReportData)
            }
        }

        private fun CustomCardView.bindInterceptTouch(formData: RespondFormData) {
            // Touch interception is turned on only for direct-service forms.
            this.interceptTouch = DirectServiceUtil.isDirectService(formData)
        }

        private fun CustomCardView.bindLongClick(formData: RespondFormData, position: Int){
            setCustomLongClickListener{
                // The report data and its index are built from the formData and position captured
                // at bind time; the dislike report below reuses this same object.
                val reportData = formData.toClickReportData()
                reportData.index = position
                clickReporter.reportLongClick(reportData)
                val bgCornerRadius = it.context.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_large)
                val itemList = listOf(
                    LongPressController.PopMenuItem(
                        R.drawable.ic_not_interest,
                        it.context.getString(R.string.not_interest)
                    )
                )

                val data = it.tag as RespondFormData
                VaLog.i(TAG, "onLongClick $data")
                // Shows a one-item not-interested menu anchored on this card, with a blurred
                // background and large rounded corners.
                LongPressController(it.context).setSrc(this).setItems(itemList)
                    .setOnItemClickListener { _ ->
                        val innerData = it.tag as RespondFormData
                        VaLog.i(TAG, "dislike $innerData")
                        presenter.dislike(innerData)
                        clickReporter.reportDislike(reportData)
                    }.setIsUseBlur(true)
                    .setBgCornerRadius(bgCornerRadius)
                    .show()(this)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    class MySingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The non-null assertion throws if the inflated layout has no view with this id.
         */
        val formView: FrameLayout = itemView.findViewById(R.id.formView)!!
    }

    class MyDoubleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bindCard casts card1 and card2 to CustomCardView, so the double-card layout must use
         * that type for both.
         */
        val card1: FrameLayout = itemView.findViewById(R.id.card1)!!
        val card2: FrameLayout = itemView.findViewById(R.id.card2)!!
        val formView1: FrameLayout = itemView.findViewById(R.id.formView1)!!
        val formView2: FrameLayout = itemView.findViewById(R.id.formView2)!!
    }
}
