/*
 * Binds a list of chart entries to a RecyclerView, with each entry shown either as a song row or
 * as a trailing "more" button, chosen by the entry's itemType. onCreateViewHolder inflates one of
 * two layouts and records the parent so that onBindViewHolder can later size each item from the
 * parent's measured width. Song rows wire a play button that drives the shared injected player,
 * using the button's tag as a small play/pause state machine. Clicks on the image, title or artist
 * send reports and open the song's rank link. Attach and detach callbacks forward onShow/onHide to
 * the entry at the holder's current position.
 */
package com.huawei.vassistant.fusion.views.musicchart.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo
import com.huawei.vassistant.fusion.views.musicchart.MusicChartReportConstants
import com.huawei.vassistant.fusion.views.musicchart.player.HwMusicChartPlayer
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * The list is read by index throughout and is never copied, so positions stay stable only while it
 * stays unchanged.
 */
class HwMusicChartRecyclerViewAdapter(
    private val context: Context,
    private val dataList: List<MusicChartInfo>
) : RecyclerView.Adapter<HwMusicChartRecyclerViewAdapter.MyViewHolder>(), KoinComponent {

    companion object {
        private const val TAG = "HwMusicChartRecyclerViewAdapter"
        /**
         * Passed to AppUtil.isClickTooQuick for the "more" button and for the image, title and
         * artist clicks; the play button uses that call's default interval instead.
         */
        private const val MORE_BUTTON_CLICK_TIME = 800 //最小点击间隔时间
        private const val VIEW_TYPE_MUSIC = 0
        private const val VIEW_TYPE_MORE = -1
    }

    /**
     * Holds the last parent passed to onCreateViewHolder and stays null until the first holder is
     * created; postAdjustItemWidth skips resizing while it is null.
     */
    private var parentView: ViewGroup? = null

    /**
     * Resolved from Koin on first use under the "HwPlayer" qualifier with the application context,
     * then shared by every row's play button and link opening.
     */
    private val hwMusicPlayer by lazy {
        get<HwMusicChartPlayer>(named("HwPlayer")) { parametersOf(context.applicationContext) }
    }

    /**
     * Resolved lazily with the two boolean parameters shown, and reused for every click report
     * this adapter sends.
     */
    private val clickReporter by lazy {
        get<CardClickReporter> { parametersOf(true, false) }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only an exact "more" match gives -1; a null or any other itemType is treated as a song
        // row.
        if (TextUtils.equals(dataList[position].itemType, "more")) {
            return VIEW_TYPE_MORE
        }
        return VIEW_TYPE_MUSIC
    }

    // 绑定item时按列表宽度调整item宽度
    private fun postAdjustItemWidth(itemView: View, position: Int) {
        // Measuring is deferred with post so that the parent's measuredWidth reflects a finished
        // layout pass; a width of zero or less leaves the item at its layout-defined size.
        if (parentView == null) return
        itemView.post(Runnable {
            var parentWidth = parentView?.measuredWidth ?: 0
            if (parentWidth <= 0) return@Runnable
            val itemLayoutParams = itemView.layoutParams
            // On the first page the item is narrowed so the next one peeks in. For example, with
            // five entries (size - 1 = 4 > 2) positions 0 to 2 get parentWidth minus 31dp, which
            // is 1080 - 93 = 987px at density 3; positions 3 and later get the full width.
            if (isTabletLayout()) {
                // 平板布局每个item宽度在列表第一页时为列表宽度减去下一个item超出的距离，其他页为列表宽度
                if (dataList.size - 1 > 2 && position <= 2) {
                    // 第一页的item宽度减去31dp
                    parentWidth -= ScreenUtil.dpToPx(context, 31f)
                }
                itemLayoutParams.width = parentWidth
            } else if (isWideScreenLayout()) {
                // Landscape phone or tablet layouts fit two items per parent width, so 1080px
                // gives each item 540px.
                itemLayoutParams.width = parentWidth / 2
            }
            // Reassigning the params is what requests a new layout; in layouts that match neither
            // branch the params go back unchanged.
            itemView.layoutParams = itemLayoutParams
        })
    }

    private fun openLeaderboard(musicChartInfo: MusicChartInfo) {
        // A null link is mapped to an empty string so that a single emptiness check covers both
        // cases, and nothing opens or reports then.
        val leaderboardSummaryLink = musicChartInfo.leaderboardSummaryLink ?: ""
        if (TextUtils.isEmpty(leaderboardSummaryLink)) return
        hwMusicPlayer.launchHwMusicPage(context, leaderboardSummaryLink)
        // Each report entry gets motion 113 and also sends one created-click report named after
        // the more_tv resource id, so N entries produce 2N reports.
        musicChartInfo.createBaseReportData().forEach { data ->
            data.motion = 113
            clickReporter.reportCardClick(data)
            clickReporter.reportCreatedClickData(musicChartInfo, "1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.more_tv))
        }
    }

    private fun isValidPosition(position: Int): Boolean {
        // Guards against RecyclerView.NO_POSITION (-1) and stale positions when holders attach or
        // detach.
        return (position >= 0 && position < dataList.size)
    }

    private fun isSameMusic(musicInfo: MusicChartInfo): Boolean {
        val musicTitle = hwMusicPlayer.getTitleText()
        val musicArtist = hwMusicPlayer.getArtistText()
        val songName = musicInfo.songName ?: ""
        val artistName = musicInfo.artistName ?: ""
        // Matching is by substring, so "Song" matches a current title of "Song (Live)". A null or
        // empty songName or artistName becomes "", which any non-empty current title or artist
        // contains.
        if (!TextUtils.isEmpty(musicTitle) && !TextUtils.isEmpty(musicArtist) &&
            musicTitle.contains(songName) && musicArtist.contains(artistName)) {
            VaLog.i(TAG, "music is same")
            return true
        }
        return false
    }

    private fun isTabletLayout(): Boolean {
        // Counts as tablet layout when a phone-layout or tablet screen is in portrait, or whenever
        // isDxdMainScreen reports true, in any orientation.
        return ((ScreenUtil.isPhoneLayout(context)|| ScreenUtil.isTablet(context)) && ScreenUtil.isPortrait(context)
            || ScreenUtil.isDxdMainScreen(context))
    }

    private fun isWideScreenLayout(): Boolean {
        return (ScreenUtil.isPhoneLayout(context)|| ScreenUtil.isTablet(context)) && ScreenUtil.isLandscape(context)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "onBindViewHolder: $position")
        // Resizing is queued before binding, so it runs after the bind has finished.
        postAdjustItemWidth(holder.itemView, position)
        val musicInfo = dataList[position]
        // The "more" row binds only its button listener; all the song views below are skipped for
        // it.
        if (TextUtils.equals(musicInfo.itemType, "more")) {
            holder.moreBtn.setOnClickListener {
                if (AppUtil.isClickTooQuick(MORE_BUTTON_CLICK_TIME)) {
                    VaLog.i(TAG, "click too quick")
                    return@setOnClickListener
                }
                openLeaderboard(musicInfo)
            }
        } else {
            val jsonObject = musicInfo.initContextInfo()
            // innerIndex is 1-based, so position 0 reports 1.
            jsonObject.addProperty("innerIndex", position + 1)
            musicInfo.initPageCfg(holder.musicItemLayout, "HomeFragment", "", jsonObject)
            if (!TextUtils.isEmpty(musicInfo.contentImageUrl)) {
                BitmapUtil.displayResourceImage(context, musicInfo.contentImageUrl, holder.musicImg)
                holder.musicImg.contentDescription = musicInfo.artistName + " " + musicInfo.songName
            } else {
                holder.musicImg.setImageResource(R.drawable.ic_music)
                holder.musicImg.contentDescription = null
            }
            // Visibility is reset on every bind because holders are recycled; ranks 1 to 3 get
            // badge images, and any other rank, including null, hides the badge.
            holder.rankNumberIv.visibility = View.VISIBLE
            when (musicInfo.rankNumber) {
                1 -> holder.rankNumberIv.setImageResource(R.drawable.music_chart_num_one)
                2 -> holder.rankNumberIv.setImageResource(R.drawable.music_chart_num_two)
                3 -> holder.rankNumberIv.setImageResource(R.drawable.music_chart_num_three)
                else -> holder.rankNumberIv.visibility = View.GONE
            }
            // Blank values are written explicitly so that a recycled holder does not keep the
            // previous song's text.
            if (!TextUtils.isEmpty(musicInfo.songName)) {
                holder.songNameTv.text = musicInfo.songName
            } else {
                holder.songNameTv.text = ""
            }
            if (!TextUtils.isEmpty(musicInfo.artistName)) {
                holder.artistTv.text = musicInfo.artistName
            } else {
                holder.artistTv.text = ""
            }
            if (musicInfo.isVipSong == true) {
                holder.vipIv.visibility = View.VISIBLE
            } else {
                holder.vipIv.visibility = View.GONE
            }
            // Hides the divider under the second-to-last item, and under the third item when there
            // are more than three items. With five items, positions 2 and 3 hide it and the others
            // show it.
            if (position == itemCount - 2 || (itemCount > 3 && position == 2)) {
                holder.musicItemDivider.visibility = View.INVISIBLE
            } else {
                holder.musicItemDivider.visibility = View.VISIBLE
            }
            val musicPlayBtn = holder.playBtnIcon
            // The icon reflects the player's state only at bind time; tapping changes the tag but
            // does not update this icon.
            updatePlayButton(musicPlayBtn, musicInfo)
            musicPlayBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isClickTooQuick()) return
                    // While the music app is unavailable a tap only shows the download dialog; it
                    // neither plays nor reports.
                    if (!HwMusicState.isMusicAppAvailable) {
                        DownloadHwMusicMovieManager.showMusicDownloadDialog()
                    } else {
                        Coroutines.getUiCoroutineScope().launch {
                            val player = hwMusicPlayer
                            val isSameMusic = isSameMusic(musicInfo)
                            // The tag holds this button's state: null means not started from here,
                            // true means playing and false means paused. A song that is already
                            // playing in the player is adopted as true, so the next tap pauses it.
                            if (isSameMusic && player.isPlaying()) {
                                musicPlayBtn.tag = true
                            }
                            // A different song, or a button never started from here, always
                            // restarts playback. A new song goes null → play (true); tapping again
                            // pauses it (false); a third tap resumes it (true).
                            if (!isSameMusic || musicPlayBtn.tag == null) {
                                player.stop()
                                musicInfo.playUrl?.let { hwMusicPlayer.playWithUrl(it) }
                                player.play()
                                musicPlayBtn.tag = true
                            } else {
                                if (musicPlayBtn.tag is Boolean && !(musicPlayBtn.tag as Boolean)) {  // 判断当前是否暂停
                                    player.resume()
                                    musicPlayBtn.tag = true
                                } else {
                                    player.pause()
                                    musicPlayBtn.tag = false
                                }
                            }
                        }
                        HwMusicState.setMusicState(2)
                        // Each report entry carries "artist+song" as clickInfo and is named after
                        // the tapped view's resource id.
                        musicInfo.createBaseReportData().forEach { data ->
                            data.clickInfo = musicInfo.artistName + "+" + musicInfo.songName
                            clickReporter.reportCardClick(data)
                            clickReporter.reportCreatedClickData(musicInfo, "1", AppConfig.getAppContext().resources.getResourceEntryName(v!!.id))
                        }
                    }
                }
            })
            val onClickListener = View.OnClickListener { v ->
                if (AppUtil.isClickTooQuick(MORE_BUTTON_CLICK_TIME)) {
                    VaLog.i(TAG, "click too quick")
                } else {
                    if (!HwMusicState.isMusicAppAvailable) {
                        DownloadHwMusicMovieManager.showMusicDownloadDialog()
                    } else {
                        var motion = -1
                        // A click on any view other than these three leaves motion at -1, and that
                        // value is passed to getReportId as is.
                        when (v?.id) {
                            R.id.music_img -> motion = 0
                            R.id.song_name_layout -> motion = 1
                            R.id.artist_layout -> motion = 2
                        }
                        musicInfo.createBaseReportData().forEach { data ->
                            data.clickInfo = musicInfo.artistName + "+" + musicInfo.songName
                            // The report id is derived from both the row position and the tapped
                            // part, so identical taps on different rows give different ids.
                            data.motion = MusicChartReportConstants.getReportId(position, motion)
                            clickReporter.reportCardClick(data)
                            clickReporter.reportCreatedClickData(musicInfo, "1", AppConfig.getAppContext().resources.getResourceEntryName(v!!.id))
                        }
                        // Reporting happens even when hotSongRankLink is null; only the page
                        // launch is skipped.
                        musicInfo.hotSongRankLink?.let {
                            hwMusicPlayer.launchHwMusicPage(context,
                                it
                            )
                        }
                    }
                }
            }
            holder.musicImg.setOnClickListener(onClickListener)
            holder.songNameLayout.setOnClickListener(onClickListener)
            holder.artistLayout.setOnClickListener(onClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Every created holder overwrites parentView, so width adjustment always measures the most
        // recent parent.
        parentView = parent
        // VIEW_TYPE_MUSIC (0) selects the song layout, and any negative type, which is only
        // VIEW_TYPE_MORE here, selects the "more" layout.
        val layout = if (viewType >= VIEW_TYPE_MUSIC) R.layout.music_chart_item else R.layout.music_chart_item_more
        val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onViewAttachedToWindow(holder: MyViewHolder) {
        // The position is read when attach happens, since a recycled holder's position can differ
        // from the one it was bound with.
        val position = holder.adapterPosition
        if (isValidPosition(position)) {
            dataList[position].onShow()
        }
    }

    override fun onViewDetachedFromWindow(holder: MyViewHolder) {
        val position = holder.adapterPosition
        if (isValidPosition(position)) {
            dataList[position].onHide()
        }
    }

    private fun updatePlayButton(playBtnIv: ImageView, musicInfo: MusicChartInfo) {
        // All three conditions must hold for the music_chart_play image: the global state says
        // playing, the titles match and the player itself reports playing. Otherwise the
        // music_chart_stop image is shown.
        if (HwMusicState.isStatePlaying && isSameMusic(musicInfo) && hwMusicPlayer.isMusicPlaying) {
            playBtnIv.setImageResource(R.drawable.music_chart_play)
            playBtnIv.contentDescription = context.resources.getString(R.string.media_stopped)
        } else {
            playBtnIv.setImageResource(R.drawable.music_chart_stop)
            playBtnIv.contentDescription = context.resources.getString(R.string.media_playing)
        }
    }

    // ViewHolder
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup uses !!, so building a holder throws if any of these twelve ids is missing;
         * both item layouts therefore have to contain every one of them.
         */
        val musicItemLayout: LinearLayout = view.findViewById(R.id.music_item_layout)!!
        val musicImg: ImageView = view.findViewById(R.id.music_img)!!
        val musicInfoLayout: LinearLayout = view.findViewById(R.id.music_info_layout)!!
        val rankNumberIv: ImageView = view.findViewById(R.id.number_iv)!!
        val songNameTv: TextView = view.findViewById(R.id.song_name_tv)!!
        val songNameLayout: LinearLayout = view.findViewById(R.id.song_name_layout)!!
        val vipIv: ImageView = view.findViewById(R.id.vip_iv)!!
        val artistTv: TextView = view.findViewById(R.id.artist_tv)!!
        val artistLayout: LinearLayout = view.findViewById(R.id.artist_layout)!!
        val playBtnIcon: ImageView = view.findViewById(R.id.play_btn_icon)!!
        val musicItemDivider: View = view.findViewById(R.id.music_item_divider)!!
        val moreBtn: Button = view.findViewById(R.id.more_btn)!!
    }
}
