/*
 * Shows a horizontal list of recommended scene and template cards and reports which cards are
 * visible, clicked, long-pressed or executed. doCreateView builds the RecyclerView and must run
 * before doBindData. doBindData observes the fetcher's live list, picks an item animator, appends
 * a trailing "MoreCard" entry once the list fills a screen, and either refreshes the adapter or
 * creates it. The adapter's companion helpers handle clicks: they open details through the
 * fetcher, run a scene with a five-second executed state, or call HiScenario from a long-press
 * menu to delete a scene or add a template. Lifecycle callbacks remember a stop so that the next
 * resume requests fresh card info, and a pause reports the list as hidden.
 */
package com.huawei.vassistant.fusion.views.dora.view.recommend

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.hiscenario.HiScenario
import com.huawei.hiscenario.bean.scene.ErrInfo
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController
import com.huawei.vassistant.fusion.basic.recyclerview.addVisibleRangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.getVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.RecyclerHorizontalCountUtil
import com.huawei.vassistant.fusion.basic.util.setTextSizeWithLimit
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import com.huawei.vassistant.fusion.views.dora.data.recommend.BasicDoraRecommendDataFetcher
import com.huawei.vassistant.fusion.views.dora.data.recommend.DoraRecommendLiveData
import com.huawei.vassistant.service.inject.InjectPath
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * recyclerView and activityContext are lateinit and set only in doCreateView, so binding data or
 * visibility callbacks that arrive before it would throw UninitializedPropertyAccessException.
 */
@Keep
class BasicRecommendDoraViewProvider : BasicViewProvider() {
    companion object {
        const val TAG = "BasicRecommendDoraViewProvider"
        /**
         * Command names passed to HiScenario.invoke; a successful delete also removes the card
         * locally through the fetcher.
         */
        const val CMD_DELETE_SCENES = "deleteScenes"
        const val CMD_ADD_SCENES = "addTemplateScenes"
    }

    private val reporter by lazy { HomeVisibleChangeReporter() }
    private lateinit var recyclerView: RecyclerView
    private lateinit var activityContext: Context
    /**
     * Size of the previously emitted list, compared with each new emission; it starts at 0, so the
     * first emission never counts as shrinking.
     */
    private var lastSize: Int = 0
    /**
     * Holds the layout's own animator so it can be restored after the observer sets the animator
     * to null.
     */
    private var customItemAnimator: RecyclerView.ItemAnimator? = null
    /**
     * Set in onStop and cleared by onResume or onDestroy; it decides whether resuming triggers a
     * refresh.
     */
    private var isStoped: Boolean = false
    /**
     * Ensures the scroll range listener is added once per RecyclerView; doCreateView resets it
     * because each new view needs its own listener.
     */
    private var isRangeListenerAdded: Boolean = false

    /**
     * Title, description and image are resolved lazily because the "more" layout only uses the
     * action view; actionView is looked up eagerly with !!, so both layouts must contain
     * dora_item_action.
     */
    class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleView by lazy { view.findViewById<TextView>(R.id.dora_item_title)!! }
        val descriptionView by lazy { view.findViewById<TextView>(R.id.dora_item_description)!! }
        val actionView = view.findViewById<TextView>(R.id.dora_item_action)!!
        val imageView by lazy { view.findViewById<ImageView>(R.id.dora_card_image)!! }
    }

    private class MyAdapter(private val context: Context, private val dataFetcher: BasicDoraRecommendDataFetcher): RecyclerView.Adapter<MyViewHolder>(), KoinComponent {
        /**
         * The adapter keeps its own copy of the rows; setDoraDataList replaces the contents
         * without notifying, so callers must notify afterwards.
         */
        private var doraDataList : MutableList<DoraRecommend> = mutableListOf()

        fun setDoraDataList(doraDataList: List<DoraRecommend>) {
            this.doraDataList.clear()
            this.doraDataList.addAll(doraDataList)
        }

        override fun getItemCount(): Int {
            return doraDataList.size
        }
        /**
         * Stable ids come from createId, which setHasStableIds(true) relies on to match rows
         * across notifyDataSetChanged.
         */
        override fun getItemId(position: Int): Long {
            return doraDataList[position].createId
        }

        /**
         * The "MoreCard" row gets type -1 and every other row gets 0; onCreateViewHolder chooses
         * the layout from the sign.
         */
        override fun getItemViewType(position: Int): Int {
            return if (doraDataList[position].cardType == "MoreCard") -1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(context).inflate(if(viewType >= 0) R.layout.dora_item_view else R.layout.recycler_item_view_more, parent, false)
            return MyViewHolder(itemView)
        }

        /**
         * Injected lazily through Koin with the parameters (true, false), and shared by all click,
         * long-click and execute reports.
         */
        private val clickReporter by inject<CardClickReporter> { parametersOf(true, false) }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val item = doraDataList[position]
            // The "more" row only needs a click handler and a text size, so it returns early and
            // skips image loading and the long-press menu.
            if (item.cardType == "MoreCard") {
                holder.itemView.setOnClickListener { view ->
                    onMoreCardClick(this, view)
                }
                holder.actionView?.setTextSizeWithLimit(R.dimen.emui_text_size_body2, 1.5F)
                return
            }
            // Scene cards show an execute action that is disabled while item.executed is true; any
            // other card type is handled as a template, and its body and action both open the card
            // detail.
            val pictureUrl: String?
            if (item.cardType == "SceneCard") {
                (holder.actionView).setText(if (item.executed) R.string.dora_excuted else R.string.dora_excute)
                (holder.actionView).setEnabled(!item.executed)
                holder.descriptionView.text = item.description
                holder.titleView.text = item.title
                holder.itemView.setOnClickListener { view ->
                    onSceneCardClick(this, item, position, view)
                }
                (holder.actionView).setOnClickListener { view ->
                    onSceneCardExecuted(position, item, this, view)
                }
                pictureUrl = item.pictureUrl
            } else {
                (holder.actionView).setText(R.string.dora_check)
                (holder.actionView).setEnabled(true)
                holder.descriptionView.text = item.description
                holder.titleView.text = item.title
                // One listener is shared by the card and its action; a fast second click is
                // dropped before anything is opened or reported.
                val cardClick = View.OnClickListener {
                    if (AppUtil.isFastClick()) {
                        VaLog.d(TAG, "click too quick")
                        return@OnClickListener
                    }
                    VaLog.i(TAG, "discovery card open")
                    dataFetcher.openScenarioCard(context,
                        "cardDetail", item.cardId)

                    // Each report entry is stamped with the adapter position before reporting, so
                    // the same item reports a different position after the list shifts.
                    item.createBaseReportData().forEach { it.updatePosition(position); clickReporter.reportClick(it) }
                }

                holder.itemView.setOnClickListener(cardClick)
                (holder.actionView).setOnClickListener(cardClick)

                pictureUrl = item.pictureUrl
            }
            (holder.titleView).setTextSizeWithLimit(R.dimen.emui_text_size_body1, 1.3F)
            (holder.descriptionView).setTextSizeWithLimit(R.dimen.emui_text_size_body3, 1.3F)
            (holder.actionView).setTextSizeWithLimit(R.dimen.emui_text_size_body2, 1.3F)
            // Reached by scene and template rows only; the long-press menu is attached only when
            // the inflated root is a CustomCardView.
            BitmapUtil.loadImage(context, pictureUrl, holder.imageView)

            (holder.itemView as? CustomCardView)?.let { setLongClickListener(it, item, position) }
        }

        private fun setLongClickListener(cardView: CustomCardView, item: DoraRecommend, index: Int) {
            cardView.setCustomLongClickListener(fun(view: View) {
                onCardLongClick(item, this, cardView, index, view)
            })
        }

        /**
         * These three helpers and buildPopMenuItems all branch on isSceneCard: scene cards get
         * delete, the deleteScenes command and the "scenarioId" key, while templates get add,
         * addTemplateScenes and "templateId".
         */
        fun getToastTextRes(item: DoraRecommend) = if (item.isSceneCard) R.string.dora_delete_success else R.string.dora_add_success
        fun getCardIdKey(item: DoraRecommend) = if (item.isSceneCard) "scenarioId" else "templateId"
        fun getCommand(item: DoraRecommend) = if (item.isSceneCard) CMD_DELETE_SCENES else CMD_ADD_SCENES

        fun buildPopMenuItems(item: DoraRecommend) =
            if (item.isSceneCard) listOf(LongPressController.PopMenuItem(R.drawable.ic_public_remove, context.getString(R.string.dora_delete)))
            else listOf(LongPressController.PopMenuItem(R.drawable.ic_public_favor, context.getString(R.string.dora_add)))

        /**
         * The flag is set on the shared item object and every row is rebound, so the action shows
         * the executed text and is disabled for 5000 ms before reverting. cardExecute runs
         * immediately after the launch and does not wait for the delay.
         */
        fun executeCard(item: DoraRecommend) {
            Coroutines.getUiCoroutineScope().launch {
                item.executed = true
                notifyDataSetChanged()
                delay(5000)
                item.executed = false
                notifyDataSetChanged()
            }
            dataFetcher.cardExecute(item)
        }

        companion object {
            /**
             * Builds the HiScenario argument map from a fixed "fromWhere" value plus the card id
             * under the key chosen for the card type, then handles the reply in onScenarioResult.
             */
            fun onPopMenuItemClick(cardIdKey: String, item: DoraRecommend, cmd: String, adapter: MyAdapter, toastTextRes: Int, position: Int) {
                VaLog.i(TAG, "")
                val map = HashMap<String, Any>().apply {
                    put("fromWhere", "Vassistant")
                    put(cardIdKey, item.cardId)
                }
                HiScenario.invoke(cmd, map) { result ->
                    onScenarioResult(cmd, adapter, item, toastTextRes, result)
                }
            }

            /**
             * Success means an ErrInfo result whose integer error code is 0; any other result type
             * or code is ignored. The toast is launched on the UI coroutine scope instead of being
             * shown directly from the callback.
             */
            private fun onScenarioResult(cmd: String, adapter: MyAdapter, item: DoraRecommend, toastTextRes: Int, result: Any?) {
                if (result is ErrInfo) {
                    VaLog.i(TAG, "dora operation $cmd finish $result")
                    if (result.getIntErrorCode() == 0) {
                        if (CMD_DELETE_SCENES == cmd) {
                            adapter.dataFetcher.deleteScenes(item)
                        }
                        Coroutines.getUiCoroutineScope().launch {
                            Toast.makeText(adapter.context, toastTextRes, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            /**
             * Reports the long click first, then builds a LongPressController on the card with one
             * menu item and the large corner radius, and shows it for the card view.
             */
            fun onCardLongClick(item: DoraRecommend, adapter: MyAdapter, cardView: CustomCardView, position: Int, v: View) {
                item.createBaseReportData().forEach { it.updatePosition(position); adapter.clickReporter.reportLongClick(it) }

                val radiusLargeDim = (v.context.resources).getDimensionPixelSize(R.dimen.emui_corner_radius_large)
                val popMenuItems = adapter.buildPopMenuItems(item)
                val cardIdKey = adapter.getCardIdKey(item)
                val cmd = adapter.getCommand(item)
                val toastTextRes = adapter.getToastTextRes(item)

                VaLog.i(TAG, "onLongClick $item")
                LongPressController(v.context)
                    .bindView(cardView)
                    .setMenuItems(popMenuItems)
                    .setOnItemClickListener { position -> onPopMenuItemClick(cardIdKey, item, cmd, adapter, toastTextRes, position) }
                    .setEnabled(true)
                    .setCornerRadius(radiusLargeDim)
                    .build()
                    .invoke(cardView)
            }

            /**
             * Reports an execute event for the item at index i, then starts the timed executed
             * state through executeCard.
             */
            fun onSceneCardExecuted(i: Int, item: DoraRecommend, adapter: MyAdapter, view: View) {
                if (AppUtil.isFastClick()) {
                    VaLog.d(TAG, "click too quick")
                    return
                }
                VaLog.i(TAG, "scene card executed index $i")
                item.createBaseReportData().forEach { it.updatePosition(i); adapter.clickReporter.reportExecute(it) }
                adapter.executeCard(item)
            }

            /**
             * Opens the scene detail page for the card and then reports a click with the row
             * index.
             */
            fun onSceneCardClick(adapter: MyAdapter, item: DoraRecommend, i: Int, view: View) {
                if (AppUtil.isFastClick()) {
                    VaLog.d(TAG, "click too quick")
                    return
                }
                VaLog.i(TAG, "scene card open")
                adapter.dataFetcher.openScenarioCard(adapter.context,
                    "sceneDetail", item.cardId)

                item.createBaseReportData().forEach { it.updatePosition(i); adapter.clickReporter.reportClick(it) }
            }

            /**
             * The content switch happens only when the adapter context is an Activity; with
             * another context only the exit report is sent.
             */
            fun onMoreCardClick(adapter: MyAdapter, view: View) {
                if (AppUtil.isFastClick()) {
                    VaLog.d(TAG, "click too quick")
                    return
                }
                ExitOperationReporter().report(2)
                if (adapter.context is Activity) {
                    val bottomSwitcher = adapter.get<BottomSwitcher> { parametersOf(adapter.context) }
                    bottomSwitcher.switchToContent()
                }
            }
        }
    }

    /**
     * Reports -1 to -1 as the showing range when the list is hidden.
     */
    private fun notifyHide(isFromScroll: Boolean) {
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
    }

    private fun notifyShow(isFromScroll: Boolean) {
        triggerUpdateShowingReportData(isFromScroll)
    }

    /**
     * Clears isStoped so that a stop which ends in destruction leaves no pending refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        isStoped = false
    }

    /**
     * Card info is requested again only when the view comes back after onStop; a pause followed by
     * a resume does not refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        VaLog.i(TAG, "onResume isStoped:"+ isStoped)
        if (isStoped) {
            isStoped = false
            DoraBridge.requestCardInfo(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        VaLog.d(TAG, "onStop")
        isStoped = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.d(TAG, "onPause")
        notifyHide(false)
    }

    /**
     * Posting to the view defers the read until after pending layout, so the first and last
     * visible positions returned by getVisibleItemRange match the newly bound rows.
     */
    private fun triggerUpdateShowingReportData(isFromScroll: Boolean) {
        recyclerView.post {
            run {
                val infos = recyclerView.getVisibleItemRange()
                val i = infos[0]
                val j = infos[1]
                reporter.notifyUpdateShowingReportData(i, j, isFromScroll)
            }
        }
    }

    override fun path(): InjectPath {
        return RecommendDoraViewPath
    }
    /**
     * Saves the context that later creates the adapter and measures the screen count, and inflates
     * a fresh RecyclerView laid out horizontally.
     */
    override fun doCreateView(context: Context, container: ViewGroup?): View {
        VaLog.i(TAG, "doCreateView context:" + context)
        activityContext = context
        recyclerView = LayoutInflater.from(context).inflate(R.layout.dora_list_layout, container, false) as RecyclerView
        isRangeListenerAdded = false

        // Captured before the observer may set the animator to null, so shrinking lists can still
        // animate.
        customItemAnimator = recyclerView.itemAnimator
        // 优化RecyclerView
        recyclerView.setHasFixedSize(true) // 设置固定大小布局
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        return recyclerView
    }

    /**
     * Only a BasicDoraRecommendDataFetcher whose data is DoraRecommendLiveData is bound; the
     * observer is tied to viewLifeCycleOwner.
     */
    override fun doBindData(dataFetcher: DataFetcher?) {
        if (dataFetcher is BasicDoraRecommendDataFetcher) {
            val data = dataFetcher.data
            if (data is DoraRecommendLiveData) {
                VaLog.i(TAG, "doBindData context:" + activityContext)
                data.doraListLiveData.observe(viewLifeCycleOwner) {
                    var doraList: List<DoraRecommend> = it
                    VaLog.i(TAG, "New size: ${it.size}, last size: $lastSize")
                    // Removals animate while other changes do not; for example, last size 5 and
                    // new size 4 restores the saved animator, while 4 to 6 or 5 to 5 sets it to
                    // null.
                    if (it.size < lastSize) {
                        recyclerView.setItemAnimator(customItemAnimator)
                    } else {
                        recyclerView.setItemAnimator(null)
                    }
                    lastSize = it.size
                    // With 4 cards per screen, a 4-item list triggers notifyParentShow and becomes
                    // 5 rows ending in "MoreCard"; a 3-item list stays as it is and
                    // notifyParentShow is not called here.
                    val countPerScreen =
                        RecyclerHorizontalCountUtil.getCountPerScreen(activityContext)
                    if (it.size >= countPerScreen) {
                        notifyParentShow()
                        doraList = it + DoraRecommend("", "MoreCard")
                    }
                    // An existing adapter is reused and fully refreshed so scroll position and
                    // stable ids are kept.
                    val adapter = recyclerView.adapter
                    if (adapter is MyAdapter) {
                        adapter.setDoraDataList(doraList)
                        adapter.notifyDataSetChanged()
                    } else {
                        // Stable ids are enabled before the adapter is attached, since
                        // RecyclerView rejects that change once observers are registered.
                        recyclerView.adapter = MyAdapter(activityContext, dataFetcher).apply {
                            setHasStableIds(true)
                            setDoraDataList(doraList)
                        }
                    }
                    // The reporter is initialised with the displayed list, including any
                    // "MoreCard" row, so visible indices line up with adapter positions.
                    reporter.init(doraList)
                    notifyShow(false)
                    // The scroll range listener reports ranges as scroll-driven, and the flag
                    // keeps later emissions from adding it again.
                    if (!isRangeListenerAdded) {
                        isRangeListenerAdded = true
                        recyclerView.addVisibleRangeListener { firstVisibleItem, lastVisibleItem ->
                            reporter.notifyUpdateShowingReportData(firstVisibleItem, lastVisibleItem, true)
                        }
                    }
                }
            }
        }
    }
    /**
     * A visible list reports its current range; the fetcher is recreated unless the change came
     * from a fold scroll, and hiding reports an empty range.
     */
    override fun notifyVisible(visible: Boolean, isScrolledByFold: Boolean) {
        super.notifyVisible(visible, isScrolledByFold)
        if (visible) {
            notifyShow(isScrolledByFold)
            if (!isScrolledByFold) {
                dataFetcher?.recreate()
            }
        } else {
            notifyHide(isScrolledByFold)
        }
    }
}
