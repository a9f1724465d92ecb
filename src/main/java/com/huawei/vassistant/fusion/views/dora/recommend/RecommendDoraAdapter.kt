/*
 * Feeds a RecyclerView with recommendation cards from the adapter's own list, which
 * setRecommendList replaces without any notify call, so the caller must refresh the view
 * afterwards. Each card type is handled differently. A "MoreCard" gets its own layout and switches
 * the bottom switcher to content. A "SceneCard" can be executed in place and shows a temporary
 * executed state. Any other card opens its detail page. A long press on a CustomCardView opens a
 * pop menu that sends a HiScenario command. A successful delete removes the card through the
 * repository and may ask DoraBridge for fresh cards.
 */
package com.huawei.vassistant.fusion.views.dora.recommend

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.hiscenario.HiScenario
import com.huawei.hiscenario.bean.scene.ErrInfo
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 推荐卡片适配器，内部按卡片类型处理不同样式的具体装配
 */
class RecommendDoraAdapter(
    private val context: Context,
    private val doraRecommendRepository: DoraRecommendRepository
) :
    RecyclerView.Adapter<MyViewHolder>(), KoinComponent {

    /**
     * Created on first use through Koin; the parameters (true, false) are passed to the reporter's
     * definition unchanged.
     */
    private val clickReporter: CardClickReporter by lazy {
        get<CardClickReporter>(parameters = { parametersOf(true, false) })
    }

    /**
     * Positions given to bind, id and view-type methods index straight into this list.
     */
    private var recommendList = mutableListOf<DoraRecommend>()

    /**
     * Runs on the work scope. It reads columnId before the delete and checks the adapter's list
     * size, which the delete itself does not shrink. With 6 cards it waits and then requests new
     * card info for that column; with 7 or more it only deletes.
     */
    fun deleteRecommend(doraRecommend: DoraRecommend) {
        Coroutines.getWorkCoroutineScope().launch {
            val columnId = doraRecommend.columnId
            // 异步删除数据
            doraRecommendRepository.deleteDoraRecommend(doraRecommend)
            // 如果数据小于7个，则刷新数据
            if (recommendList.size < 7) {
                // Waits half a second after the delete before asking for new cards.
                delay(500)
                DoraBridge.requestCardInfo(true, columnId)
            }
        }
    }

    /**
     * The executed flag lives on the data object, so each rebind shows the "executed" text and a
     * disabled button until the flag is reset 5000 ms later. cardExecute is called at once,
     * without waiting for that delay.
     */
    fun executeCard(data: DoraRecommend) {
        Coroutines.getUiCoroutineScope().launch {
            data.executed = true
            notifyDataSetChanged()
            delay(5 * 1000)
            data.executed = false
            notifyDataSetChanged()
        }
        DoraBridge.cardExecute(data)
    }

    /**
     * This helper and the next three all split on isSceneCard: scene cards get scenarioId,
     * deleteScenes, a delete message and a remove icon. Every other card gets templateId,
     * addTemplateScenes, an add message and a favor icon. Keep the four in step.
     */
    fun getCardIdKey(data: DoraRecommend): String =
        if (data.isSceneCard()) "scenarioId" else "templateId"

    fun getActionCommand(data: DoraRecommend): String =
        if (data.isSceneCard()) "deleteScenes" else "addTemplateScenes"

    fun getResultMessageRes(data: DoraRecommend): Int =
        if (data.isSceneCard()) R.string.dora_delete_success else R.string.dora_add_success

    fun buildPopMenuItems(data: DoraRecommend): List<LongPressController.PopMenuItem> {
        return if (data.isSceneCard()) {
            listOf(LongPressController.PopMenuItem(R.drawable.ic_public_remove, context.getString(R.string.dora_delete)))
        } else {
            listOf(LongPressController.PopMenuItem(R.drawable.ic_public_favor, context.getString(R.string.dora_add)))
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val doraData = recommendList[position]

        holder.itemView.id = R.id.duola_item
        // innerIndex is one-based, so position 0 is reported as 1.
        doraData.initPageCfg(
            holder.itemView, "HomeFragment", "",
            JsonObject().apply { addProperty("innerIndex", position + 1) })

        // Returns early: a more card gets no title, image or long press, and its layout may lack
        // an action view, hence the safe call.
        if (doraData.cardType == "MoreCard") {
            holder.itemView.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    VaLog.log(TAG, "click too quick")
                    return@setOnClickListener
                }
                clickReporter.reportCreatedClickData(doraData, "1", "duola_more_card")
                ExitOperationReporter().reportExitUserModule(2)
                // The back-press flag is stored only when the context is an Activity, and it is
                // set before the switch.
                if (context is Activity) {
                    // 标记需要拦截返回键
                    MemoryCache.put("interceptBackPressed", true)
                    get<BottomSwitcher>(parameters = { parametersOf(context) }).switchToContent()
                }
            }
            // The more card's action text uses a 1.5 scale, unlike the 1.0 used for the other
            // cards below.
            holder.actionView?.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.5f)
            return
        }

        if (doraData.cardType == "SceneCard") {
            // Because the view is recycled, the text and the enabled state must be set on every
            // bind from the executed flag.
            holder.actionView.setText(if (doraData.executed) R.string.dora_excuted else R.string.dora_excute)
            holder.actionView.isEnabled = !doraData.executed
            holder.descriptionView.text = doraData.description
            holder.titleView.text = doraData.title
            holder.itemView.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    VaLog.log(TAG, "click too quick")
                    return@setOnClickListener
                }
                VaLog.d(TAG, "scene card open")
                DoraBridge.openScenarioCard(context, "sceneDetail", doraData.cardId)
                // The report calls sit inside the loop, so they fire once per report entry, and
                // not at all if the list is empty.
                doraData.createBaseReportData().forEach {
                    it.cardPosition = position
                    clickReporter.reportCardClick(it)
                    clickReporter.reportCreatedClickData(doraData, "1", "duola_item")
                }
            }
            //将实际执行与详情页分开判断
            holder.actionView.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    VaLog.log(TAG, "click too quick")
                    return@setOnClickListener
                }
                VaLog.d(TAG, "scene card executed index $position")
                doraData.createBaseReportData().forEach {
                    it.cardPosition = position
                    clickReporter.reportCardClickButton(it)
                    clickReporter.reportCreatedClickData(doraData, "1", "dora_item_action")
                }
                executeCard(doraData)
            }
        } else {
            // A non-scene card's button always reads "check" and stays enabled; the card and its
            // button share one listener that opens the detail page.
            holder.actionView.setText(R.string.dora_check)
            holder.actionView.isEnabled = true
            holder.descriptionView.text = doraData.description
            holder.titleView.text = doraData.title
            val onClickListener = View.OnClickListener { view ->
                if (AppUtil.isFastClick() || view == null) {
                    VaLog.log(TAG, "click too quick")
                    return@OnClickListener
                }
                VaLog.d(TAG, "discovery card open")
                DoraBridge.openScenarioCard(context, "cardDetail", doraData.cardId)
                doraData.createBaseReportData().forEach {
                    it.cardPosition = position
                    clickReporter.reportCardClick(it)
                    // getClickFrom tells apart which of the two views was clicked.
                    clickReporter.reportCreatedClickData(doraData, "1", AppUtil.getClickFrom(view))
                }
            }
            holder.itemView.setOnClickListener(onClickListener)
            holder.actionView.setOnClickListener(onClickListener)
        }

        // Text sizes and the image are applied after both branches, so they cover scene and other
        // cards but not more cards.
        holder.titleView.setAdaptiveTextSize(R.dimen.emui_text_size_body1, 1.0f)
        holder.descriptionView.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.0f)
        holder.actionView.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.0f)
        BitmapUtil.displayResourceImage(context, doraData.pictureUrl, holder.cardImage)

        (holder.itemView as? CustomCardView)?.let {
            setLongClickListener(it, doraData, position)
        }
    }

    /**
     * On long press it reports the event, builds the menu from the type helpers and shows it
     * anchored to the card.
     */
    fun setLongClickListener(itemView: CustomCardView, data: DoraRecommend, position: Int): Unit =
        itemView.setCustomLongClickListener { view ->
            data.createBaseReportData().forEach {
                it.cardPosition = position
                clickReporter.reportCardLongClick(it)
                clickReporter.reportCreatedClickData(data, "2", "duola_item")
            }

            // Uses the large corner radius for the pop menu.
            val radius = view.context.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_large)
            val items = buildPopMenuItems(data)
            val cardIdKey = getCardIdKey(data)
            val cmd = getActionCommand(data)
            val messageRes = getResultMessageRes(data)
            VaLog.log(TAG, "onLongClick $data")
            LongPressController(view.context)
                .setAnchorView(itemView)
                .addMenuItems(items)
                .setItemClickListener { item, _ ->
                    val dic = HashMap<String, Any>()
                    dic["fromWhere"] = "Vassistant"
                    dic[cardIdKey] = data.cardId
                    clickReporter.reportCreatedClickData(data, "1", "pop_menu_item_parent")
                    // Only an ErrInfo with error code 0 counts as success; any other result is
                    // only logged or ignored.
                    HiScenario.INSTANCE.invoke(cmd, dic) { result ->
                        if (result is ErrInfo) {
                            VaLog.d(TAG, "dora operation $cmd finish $result")
                            if (result.intErrorCode == 0) {
                                // Only a delete touches local data; an add just shows its toast.
                                if ("deleteScenes" == cmd) {
                                    deleteRecommend(data)
                                }
                                // The toast is posted on the UI coroutine scope.
                                Coroutines.getUiCoroutineScope().launch {
                                    Toast.makeText(
                                        context,
                                        messageRes,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                }
                .setNeedShake(true)
                .setCornerRadius(radius)
                .getLongClickHandler()
                .invoke(itemView)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
        // A negative view type, given only to "MoreCard", picks the more layout; keep this in step
        // with getItemViewType.
        val layoutId = if (viewType >= 0) {
            R.layout.dora_item_view
        } else {
            R.layout.recycler_item_view_more
        }
        val view = inflater.inflate(layoutId, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long = recommendList[position].createId

    override fun getItemViewType(position: Int): Int {
        return when {
            recommendList[position].cardType == "MoreCard" -> -1
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        return recommendList.size
    }

    /**
     * Copies the given items into the adapter's list, so later changes to the caller's list do not
     * show here, and it does not notify the adapter.
     */
    public fun setRecommendList(doraDataList: List<DoraRecommend>) {
        recommendList.clear()
        recommendList.addAll(doraDataList)
    }

    companion object {
        private const val TAG = "BasicRecommendDoraViewProvider"
    }
}
