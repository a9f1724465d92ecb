/*
 * Binds a list of music playlist cards, plus an optional "more" card, into a RecyclerView, and
 * turns card clicks into player or page actions. Before it acts, each click passes a quick-click
 * check, and the play and detail clicks also check the music app state in HwMusicState. Then it
 * pauses or starts the player, or opens a page. The player is resolved lazily from Koin and shared
 * by every row. View type -1 marks the "more" card and 0 marks normal cards; onCreateViewHolder
 * picks the layout from the view type and the device form factor.
 */
package com.huawei.vassistant.fusion.views.musicchart.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.dialog.DialogManager
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.startAppMarketSearch
import com.huawei.vassistant.fusion.repository.data.musicchart.PlayListItem
import com.huawei.vassistant.fusion.views.musicchart.player.HwMusicChartPlayer
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState

import java.math.BigDecimal

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class HwCategoryRecyclerViewAdapter(
    private val context: Context,
    private val dataList: MutableList<PlayListItem>,
    private var playListMoreLink: String
) :
    RecyclerView.Adapter<HwCategoryRecyclerViewAdapter.MyViewHolder>(),
    KoinComponent {
    /**
     * Koin resolves the player under the "HwPlayer" qualifier with the application context, only
     * on the first getHwMusicPlayer call, so building the adapter does not create a player.
     */
    private val playerLazy = lazy {
        get<HwMusicChartPlayer>(named("HwPlayer")) {
            parametersOf(context.applicationContext)
        }
    }

    /**
     * The item's content ID and type must both match the player's online list, and the player must
     * report playing; a matching list that is paused yields false, so a click calls playWithUrl
     * instead of pause.
     */
    private fun isCurrentPlaying(categoryData: PlayListItem): Boolean {
        return TextUtils.equals(categoryData.contentID, getHwMusicPlayer().getOnlineListId()) &&
                TextUtils.equals(
                    categoryData.contentType,
                    getHwMusicPlayer().getOnlineType()
                ) && getHwMusicPlayer().isMusicPlaying
    }

    /**
     * getItemViewType returns only 0 or -1, so -1 always gets the view-more layout and the initial
     * -1 layoutId is always overwritten.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var layoutId = -1
        when (viewType) {
            0 -> {
                layoutId = if (ScreenUtil.isTablet(context)) {
                    if (ScreenUtil.isLandscape(context)) {
                        R.layout.music_category_item_pad_land
                    } else {
                        R.layout.music_category_item_pad_portrait
                    }
                } else {
                    R.layout.music_category_item
                }
            }

            else -> layoutId = R.layout.music_category_item_view_more
        }
        val itemView = LayoutInflater.from(parent.context).inflate(
            layoutId, parent, false
        )
        val myViewHolder = MyViewHolder(itemView)
        // Only the "more" card gets code-driven sizing; normal cards keep their XML dimensions.
        if (viewType == -1) {
            adjustMoreItemLayout(myViewHolder)
        }
        return myViewHolder
    }

    /**
     * On landscape tablets the card becomes 72x144 dp with a 13 dp arrow and cs_6_dp text; on
     * portrait tablets it becomes 44.5x89 dp; phones keep the XML card size. On every device the
     * arrow container is resized below.
     */
    private fun adjustMoreItemLayout(viewHolder: MyViewHolder?) {
        if (viewHolder == null) {
            return
        }

        val layoutParams = viewHolder.moreLayout.layoutParams
        if (ScreenUtil.isTablet(context)) {
            if (ScreenUtil.isLandscape(context)) {
                layoutParams.width = ScreenUtil.dpToPx(context, 72f).toInt()
                layoutParams.height = ScreenUtil.dpToPx(context, 144f).toInt()
                viewHolder.moreTv
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.cs_6_dp)
                        .toFloat())
                val arrowLayoutParams = viewHolder.arrowIv.layoutParams
                arrowLayoutParams.width = ScreenUtil.dpToPx(context, 13f).toInt()
                arrowLayoutParams.height = ScreenUtil.dpToPx(context, 13f).toInt()
                viewHolder.arrowIv.layoutParams = arrowLayoutParams
            } else {
                layoutParams.width = ScreenUtil.dpToPx(context, 44.5f).toInt()
                layoutParams.height = ScreenUtil.dpToPx(context, 89f).toInt()
            }
        }
        // Assigning layoutParams back, rather than only mutating them, makes the view re-layout
        // with the new size.
        viewHolder.moreLayout.layoutParams = layoutParams

        // The text is measured after any text size change above, so the arrow container's width
        // equals the rendered width of the "more" label at its final size.
        val moreTextWidth = viewHolder.moreTv
            .paint.measureText(context.getString(R.string.recycler_item_more))
        val arrowParams = viewHolder.arrowIconRl.layoutParams
        arrowParams.width = moreTextWidth.toInt()
        viewHolder.arrowIconRl.layoutParams = arrowParams
    }

    override fun getItemViewType(position: Int): Int {
        // TextUtils.equals tolerates a null itemType, which falls through to the normal card type
        // 0.
        return if (TextUtils.equals(dataList[position].itemType, "more")) {
            -1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "onBindViewHolder: $position")
        val data: PlayListItem? = dataList[position]
        if (data == null) {
            VaLog.d(TAG, "categoryData is null")
            return
        }
        if (TextUtils.equals(data.itemType, "more")) {
            // The listener reads the playListMoreLink field at click time, so a link set through
            // setPlayListMoreLink applies without rebinding.
            holder.itemView
                .setOnClickListener { view: View? ->
                    if (AppUtil.isQuickClick(
                            800
                        )
                    ) {
                        VaLog.i(TAG, "click too quick")
                        return@setOnClickListener
                    }
                    getHwMusicPlayer().launchHwMusicPage(context, playListMoreLink)
                }
            return
        }
        // Checks run in a fixed order: quick-click, app installed, app version supported, and only
        // then the play/pause toggle; each failed check ends the click.
        holder.playBtnLayout.setOnClickListener {
            if (AppUtil.isQuickClick()) {
                VaLog.i(TAG, "click too quick")
                return@setOnClickListener
            }
            if (!HwMusicState.isMusicAppAvailable) {
                DownloadHwMusicMovieManager.showMusicDownloadDialog()
                return@setOnClickListener
            }
            if (!HwMusicState.isMusicVersionSupported) {
                VaLog.i(TAG, "hw music version is low")
                // The positive button searches the app market for the music app's name and then
                // dismisses; no dialog appears unless the context is an Activity.
                showUpdateDialog(context) { dialog, _ ->
                    context.startAppMarketSearch(context.getString(R.string.hw_music_name))
                    dialog.dismiss()
                }
                return@setOnClickListener
            }
            if (isCurrentPlaying(data)) {
                // Pausing is launched on the UI coroutine scope rather than called inline.
                Coroutines.getUiCoroutineScope().launch {
                    getHwMusicPlayer().pause()
                }
            } else {
                // playWithUrl runs only when playUrl is non-null, while the HwMusicState update on
                // the next line runs in either case.
                data.playUrl?.let { getHwMusicPlayer().playWithUrl(it) }
                HwMusicState.setMusicState(3)
            }
        }
        // Recycled holders are reset in the else branch, so a card without an image URL shows the
        // default icon and has no stale content description.
        if (!TextUtils.isEmpty(data.contentImageUrl)) {
            BitmapUtil.displayResourceImage(context, data.contentImageUrl, holder.categoryImg)
            holder.categoryImg.contentDescription = data.playlistName.toString()
        } else {
            holder.categoryImg.setImageResource(R.drawable.ic_music)
            holder.categoryImg.contentDescription = null
        }
        // Shared by the image and the name. Unlike the play button, it checks app availability but
        // not the app version, and it does nothing when detailUrl is null.
        val detailClick = View.OnClickListener {
            if (AppUtil.isQuickClick(800)) {
                VaLog.i(TAG, "click too quick")
                return@OnClickListener
            }
            if (!HwMusicState.isMusicAppAvailable) {
                DownloadHwMusicMovieManager.showMusicDownloadDialog()
                return@OnClickListener
            }
            data.detailUrl?.let { getHwMusicPlayer().launchHwMusicPage(context, it) }
        }
        holder.categoryImg.setOnClickListener(detailClick)

        if (!TextUtils.isEmpty(data.playlistName)) {
            holder.categoryDescTv.text = data.playlistName
            holder.categoryDescTv.setOnClickListener(detailClick)
        } else {
            holder.categoryDescTv.text = ""
            // The listener is removed so an empty name on a recycled holder does not open the
            // previous item's page.
            holder.categoryDescTv.setOnClickListener(null)
        }
        // The text is cleared first because setPlayTimesText returns without writing for empty or
        // non-positive counts, which would otherwise leave a recycled value.
        holder.playTimesTv.text = ""
        setPlayTimesText(holder.playTimesTv, data.times)
        val playBtnLayout = holder.playBtnLayout
        val playBtn = holder.playIv
        updatePlayButton(playBtnLayout, playBtn, data)
    }

    /**
     * The icon and description are chosen only when the row is bound. The pause icon, with the
     * media_stopped description, appears only when HwMusicState reports paused and
     * isCurrentPlaying and isMusicPlaying both hold; otherwise the play icon gets media_playing.
     */
    private fun updatePlayButton(
        playBtnLayout: RelativeLayout,
        playBtn: ImageView,
        data: PlayListItem
    ) {
        if (HwMusicState.isStatePaused && isCurrentPlaying(data) &&
            getHwMusicPlayer().isMusicPlaying
        ) {
            playBtn.setImageResource(R.drawable.ic_music_category_pause)
            playBtnLayout.contentDescription = context.resources
                .getString(R.string.media_stopped)
        } else {
            playBtn.setImageResource(R.drawable.ic_music_category_play)
            playBtnLayout.contentDescription = context.resources
                .getString(R.string.media_playing)
        }
    }

    /**
     * With a non-Activity context, such as an application context, the method returns silently and
     * the click has no visible effect.
     */
    private fun showUpdateDialog(context: Context, listener: DialogInterface.OnClickListener) {
        if (context !is Activity) {
            return
        }
        val builder = DialogManager.getInstance(context).createAlertDialog()
        builder.setMessage(context.getString(R.string.plz_update_hw_music))
        builder.setPositiveButton(context.getString(R.string.update_at_once), listener)
        builder.setNegativeButton(context.getString(R.string.install_app_no)) { d: DialogInterface, _ -> d.dismiss() }
        DialogManager.showDialog(builder.create())
    }

    override fun getItemCount(): Int {
        // At most eight rows are shown. With 12 items only positions 0 to 7 bind, so a "more" item
        // placed after them never appears.
        return dataList.size.coerceAtMost(8)
    }

    /**
     * No notify call is made here; the new link takes effect on the next click of the "more" card.
     */
    fun setPlayListMoreLink(playListMoreLink: String) {
        this.playListMoreLink = playListMoreLink
    }

    private fun getHwMusicPlayer(): HwMusicChartPlayer {
        return playerLazy.value
    }

    /**
     * Both the normal and the view-more layouts must contain all ten IDs, since each lookup is
     * forced non-null and a missing ID throws when the holder is created.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryLayout: LinearLayout = view.findViewById(R.id.music_category_layout)!!
        val categoryImg: ImageView = view.findViewById(R.id.music_category_img)!!
        val playBtnLayout: RelativeLayout = view.findViewById(R.id.play_btn_layout)!!
        val playIv: ImageView = view.findViewById(R.id.play_iv)!!
        val categoryDescTv: TextView = view.findViewById(R.id.category_desc_tv)!!
        val moreLayout: LinearLayout = view.findViewById(R.id.more_layout)!!
        val playTimesTv: TextView = view.findViewById(R.id.play_times_tv)!!
        val moreTv: TextView = view.findViewById(R.id.more_tv)!!
        val arrowIconRl: RelativeLayout = view.findViewById(R.id.arrow_icon_rl)!!
        val arrowIv: ImageView = view.findViewById(R.id.arrow_iv)!!
    }

    /**
     * times must be a decimal string, or the BigDecimal constructor throws. Worked values:
     * "150000000" shows the over-100-million text, "123456" divides to 12.3456 and shows 12,
     * "125000" gives 12.5 and rounds half-up to 13, "9999" shows the under-10000 text, and "0" or
     * "-5" write nothing.
     */
    private fun setPlayTimesText(playTimesTv: TextView?, times: String?) {
        if (playTimesTv == null || TextUtils.isEmpty(times)) {
            return
        }
        //不小于一亿
        //不小于一万且小于一亿，以万为单位四舍五入展示
        //小于一万
        val timesNum = BigDecimal(times)
        if (timesNum <= BigDecimal.ZERO) {
            return
        }
        if (timesNum >= hundredMillion) {
            playTimesTv.text = context.getString(R.string.greater_than_100_million)
        } else if (timesNum >= tenThousand && timesNum < hundredMillion) {
            // Scale 0 with HALF_UP rounds to whole ten-thousands, with halves rounded away from
            // zero.
            val unitValue = timesNum.divide(tenThousand, 0, BigDecimal.ROUND_HALF_UP)
            playTimesTv.text =
                context.getString(R.string.unit_10000, unitValue.toPlainString())
        } else {
            playTimesTv.text = context.getString(R.string.less_than_10000)
        }
    }

    companion object {
        private const val TAG = "HwCategoryRecyclerViewAdapter"
        /**
         * The thresholds are BigDecimal so comparisons with the parsed count stay exact for any
         * length of digit string.
         */
        private val hundredMillion = BigDecimal(100000000)

        private val tenThousand = BigDecimal(10000)
    }
}
