/*
 * Base RecyclerView adapter for game app cards: it picks a layout per position, binds icon, name
 * and description text, and wires each card's action button either to the AGD download service or
 * to a quick-game deep link. Subclasses must still supply the item count and the two-argument
 * bind, and they pass each item and its subtext into the four-argument onBindViewHolder here. The
 * download service is looked up lazily and given a status callback at construction. Any status
 * change then refreshes the whole list, and destroy releases the service. Every button click is
 * reported with a motion code derived from the item's kind, its state and its position.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragViewHolder
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.TextUtil
import com.huawei.vassistant.fusion.basic.util.openDeepLink
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.basic.view.VaProgressButton
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import com.huawei.vassistant.service.api.agd.AgdAppStatus
import com.huawei.vassistant.service.api.agd.AgdCallback
import com.huawei.vassistant.service.api.agd.AgdService
import kotlinx.coroutines.launch

abstract class GameAppBaseAdapter(open val activity: Activity, val type: Int) :
    RecyclerView.Adapter<GameAppBaseAdapter.MyViewHolder>() {

    val optRecordRepository: OptRecordRepository by lazy {
        OptRecordRepository()
    }

    val downloader: AgdService? by lazy {
        navigate("HWVA.PATH.AGD_DOWNLOAD_TASK", AgdService::class.java)
    }
    val clickReporter: CardClickReporter by lazy {
        CardClickReporter(true, false)
    }

    /**
     * The callback ignores what changed and redraws every item. It does this in a coroutine on the
     * UI scope, so notifyDataSetChanged runs there whatever thread delivers the callback.
     */
    private val agdCallback: AgdCallback by lazy {
        AgdCallback {
            VaLog.d(TAG, "agdCallback status change")
            Coroutines.getUiCoroutineScope().launch {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs during construction, so the callback is registered before any holder is bound; destroy
     * is the matching release.
     */
    init {
        downloader?.init(agdCallback)
    }

    private fun initProgressButton(position: Int, holder: MyViewHolder, gameAppInfo: GameAppInfo) {
        val actionButton = holder.actionButton
        // The status is read once at bind time. The click listener below reuses this value, so the
        // reported play/download flag reflects the status when the item was bound, not when it was
        // clicked.
        val status: AgdStatus = AgdStatus(downloader?.getAppStatus(gameAppInfo.packageName))
        if (status.getStatus() == AgdAppStatus.APP_STATUS_DOWNLOADING) {
            actionButton.progressValue = status.getProgress()
        } else {
            actionButton.resetWithText(status.getStatusInfo())
        }
        // Fast repeat clicks and clicks while offline return before nextStep, so nothing is
        // reported for them.
        actionButton.setOnClickListener {
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "Fast click actionBtn")
                return@setOnClickListener
            }

            if (!NetWorkUtils.isNetworkAvailable()) {
                VaLog.i(TAG, "onClick:Network not Connected")
                Toast.makeText(
                    actionButton.context,
                    actionButton.context.getString(R.string.no_network_check),
                    Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // The button is not updated here; it changes only when a status change reaches
            // agdCallback and the list is rebound.
            downloader?.nextStep(gameAppInfo.packageName)

            val type = status.getStatus()
            clickReport(it, position, gameAppInfo, AgdAppStatus.APP_STATUS_INSTALLED == type)
        }
    }

    private fun initQuickButton(position: Int, holder: MyViewHolder, gameAppInfo: GameAppInfo) {
        val actionButton = holder.actionButton
        // A recycled holder may still carry a download-game bind. When getState() returns 1, the
        // button is stopped and reset before the quick-game text replaces it.
        if (actionButton.getState() == 1) {
            actionButton.stop()
            actionButton.resetUpdate()
        }
        val quickBtnText = actionButton.resources.getString(R.string.gameapp_palyplay)
        actionButton.resetWithText(quickBtnText)
        actionButton.setOnClickListener {
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "Fast click actionBtn")
                return@setOnClickListener
            }

            // A quick game is launched through its guide package. If that package is installed,
            // the deep link is opened and a record is saved; otherwise an app market dialog is
            // shown.
            val guidePkg = gameAppInfo.getGuidePackage();
            val isInstall = PackageUtil.isAppInstalled(actionButton.context, guidePkg)
            VaLog.d(TAG, "QuickButton isInstall=$isInstall")
            if (isInstall) {
                actionButton.context.openDeepLink(gameAppInfo.getClickDeepLink(),
                    guidePkg)
                // The record key combines the type with the game id, so a game with id 42 gets
                // "TYPE_QUICK_GAME:42".
                val info = OptRecordInfo("TYPE_QUICK_GAME:".plus(gameAppInfo.id),
                    "TYPE_QUICK_GAME",
                    System.currentTimeMillis(), "", "",
                    gameAppInfo)
                optRecordRepository.updateData(info)
            } else {
                GameAppUtil.showAppMarketDialog(gameAppInfo.getGuideDeepLink(), activity)
            }
            // The installed flag doubles as isPlay, so a click without the guide app is reported
            // as a download.
            clickReport(it, position, gameAppInfo, isInstall)
        }
    }

    fun destroy() {
        downloader?.release()
    }

    /**
     * A record adapter uses the record layout for every row. Otherwise only position 0 is big, and
     * under a large font scale it gets VIEW_TYPE_BIG_OLD, which inflates the normal item layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (type == VIEW_TYPE_RECORD) {
            return VIEW_TYPE_RECORD
        }
        if (position == 0 && TextUtil.isLargeFontScale()) {
            return VIEW_TYPE_BIG_OLD
        } else if (position == 0) {
            return VIEW_TYPE_BIG
        }
        return VIEW_TYPE_NORMAL
    }

    /**
     * This is an overload, not the RecyclerView override. A null item returns before any view is
     * touched.
     */
    fun onBindViewHolder(holder: MyViewHolder, position: Int, gameAppInfo: GameAppInfo?,
                         subTextInfo:String) {
        if(gameAppInfo == null) {
            VaLog.i(TAG, "onBindViewHolder: gameAppInfo is null")
            return
        }
        val context = holder.imageView.context
        if (gameAppInfo.isDownloadGame()) {
            initProgressButton(position, holder, gameAppInfo)
        } else {
            initQuickButton(position, holder, gameAppInfo)
        }

        BitmapUtil.displayResourceImage(context, gameAppInfo.icon, holder.imageView)

        holder.nameText.setAdaptiveTextSize(R.dimen.emui_text_size_subtitle2, MAX_SCALE)
        holder.nameText.text = gameAppInfo.appName

        holder.subText.setAdaptiveTextSize(R.dimen.emui_text_size_body3, MAX_SCALE)
        // An empty subTextInfo falls back to the item's own description.
        holder.subText.text = if (subTextInfo.isNotEmpty()) subTextInfo
        else gameAppInfo.description

        // subText1 exists only in layouts that contain it, and subText's line limit is set only in
        // those layouts. A font scale of 1.5 gives 3 lines, and 1.0 gives 4.
        if (holder.subText1 != null) {
            holder.subText1.setAdaptiveTextSize(R.dimen.emui_text_size_caption,
                MAX_SCALE)
            // An alpha of 26 out of 255 leaves the tag background at roughly 10% opacity.
            holder.subText1.background?.alpha = 26
            holder.subText1.text =
                if (gameAppInfo.isDownloadGame())
                    gameAppInfo.downloadDesc
                else gameAppInfo.thirdCategory
            if (TextUtil.getFontScale() > 1.3F) {
                holder.subText.maxLines = 3;
            } else {
                holder.subText.maxLines = 4;
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = when (viewType) {
            VIEW_TYPE_BIG -> LayoutInflater.from(parent.context).inflate(
                R.layout.game_app_item_big, parent, false)

            VIEW_TYPE_BIG_OLD -> LayoutInflater.from(parent.context).inflate(
                R.layout.game_app_item, parent, false)

            VIEW_TYPE_NORMAL -> LayoutInflater.from(parent.context).inflate(
                R.layout.game_app_item, parent, false)

            VIEW_TYPE_RECORD -> LayoutInflater.from(parent.context).inflate(
                R.layout.game_app_item_record, parent, false)

            else -> LayoutInflater.from(parent.context).inflate(
                R.layout.game_app_item, parent, false)
        }

        return MyViewHolder(itemView)
    }

    /**
     * Each entry from createBaseReportData is labelled and reported separately.
     * reportCreatedClickData also runs once per entry, inside the loop.
     */
    private fun clickReport(view: View, position: Int, gameAppInfo: GameAppInfo, isPlay: Boolean) {
        for (data in gameAppInfo.createBaseReportData()) {
            // Motion codes differ between downloadable games and quick games
            if (isPlay) {
                // Play motion codes are 224 plus the position for download games and 215 plus the
                // position for quick games. Position 2 of a download game gives 226.
                data.clickInfo = "play".plus(position)
                data.motion = ((if (gameAppInfo.isDownloadGame()) 224
                else 215) + position)
            } else {
                // Download motion codes are 221 plus the position for download games and 205 plus
                // the position for quick games. A quick game at position 0 without its guide app
                // reports 205.
                data.clickInfo = "download".plus(position)
                data.motion = ((if (gameAppInfo.isDownloadGame()) 221
                else 205) + position)
            }
            clickReporter.reportCardClick(data)
            clickReporter.reportCreatedClickData(gameAppInfo, "1",
                AppUtil.getViewLocation(view))
        }
    }

    /**
     * imageView, nameText, subText, actionButton and the drag views in init are required, and a
     * missing one throws while the holder is created. dividerLine and subText1 may be absent.
     */
    class MyViewHolder(view: View) : ItemDragViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imgView)!!
        val nameText: TextView = view.findViewById(R.id.nameText)!!
        val subText: TextView = view.findViewById(R.id.subText)!!
        val actionButton: VaProgressButton = view.requireViewById(R.id.actionBtn)
        val dividerLine: View? = view.findViewById(R.id.dividerLine)
        val subText1: TextView? = view.findViewById(R.id.subText1)

        init {
            setContentView(view.findViewById(R.id.delete)!!)
            setActionView(view.findViewById(R.id.deleteOut)!!)
            setCheckBox(view.findViewById<HwCheckBox>(R.id.checkBox)!!)
            // The action button area is registered as the checkbox container for the drag/delete
            // behaviour.
            setCheckBoxContainer(actionButton)
        }
    }

    companion object {
        const val VIEW_TYPE_BIG = 0
        const val VIEW_TYPE_BIG_OLD = 1
        const val VIEW_TYPE_NORMAL = 2
        const val VIEW_TYPE_RECORD = 3
        private const val TAG = "GameAppBaseAdapter"
        private const val MAX_SCALE: Float = 1.5F
    }
}
