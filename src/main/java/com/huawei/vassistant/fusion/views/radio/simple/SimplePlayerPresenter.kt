/*
 * Drives a compact radio player: it holds one lazily created Player, an injected
 * PlayListController with the groups and current item, and an attached view that it fills with
 * title, artist, cover, progress and play state. Most user actions stop or reuse the player, move
 * the play list, then push the chosen RadioData through updateViewByRadioData, which also hands
 * the list and position to the player with setDataSource. While HwMusicState reports playing, view
 * data comes from the player's session info first and from the list item only as a fallback.
 * Changing group or opening the detail page drops the cached player, so the next getPlayer call
 * builds a new one.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils

import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.FusionAssistantMainActivity
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.RadioReportUtil
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.detail.PlayerDetailActivity
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import com.huawei.vassistant.fusion.views.radio.player.Player
import com.huawei.vassistant.fusion.views.radio.player.PlayerFactory
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.PlayModeUtil

import kotlinx.coroutines.delay

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**简单播放器
 * View and Presenter
 *
 */
class SimplePlayerPresenter(private val context: Context) :
    SimplePlayerContract.Presenter,
    KoinComponent {

    /**
     * Injected lazily through Koin; the current group, item and position live here, and both this
     * presenter and the player read from it.
     */
    private val playListController: PlayListController by inject()

    /**
     * Cached player; set back to null on a group change and before opening the detail page, so the
     * next getPlayer call asks PlayerFactory for a fresh one.
     */
    private var player: Player? = null
    /**
     * Null until attachView runs; every view update uses safe calls, so before that they do
     * nothing.
     */
    private var view: SimplePlayerContract.View? = null
    private val radioReporter by inject<RadioReporter>(parameters = RadioReporterParameters.INSTANCE)
    private val clickReporter by inject<CardClickReporter>(parameters = ClickReporterParameters.INSTANCE)

    /**
     * The view must be stored first, because updatePlayerInfo ends by pushing the group list and
     * appearance into it.
     */
    override suspend fun attachView(view: SimplePlayerContract.View, useCache: Boolean) {
        this.view = view
        updatePlayerInfo(useCache)
    }

    /**
     * Returns false with no side effects when the index is already current.
     */
    override suspend fun changeGroup(groupPosition: Int): Boolean {
        if (playListController.getCurrentGroupPosition() == groupPosition) {
            VaLog.d(TAG, "changeGroup same {}", groupPosition)
            return false
        }
        // Reporting must come before stop and clearing the player, because reportMusicPlayState
        // reads played position and duration from that player.
        reportMusicPlayState()
        getPlayer()?.stop()
        player = null
        // changeGroup takes a group type, so the index is first mapped to its type.
        val type = playListController.getGroupTypeAt(groupPosition)
        playListController.changeGroup(type)
        playMusicAfterChangeGroup()
        return true
    }

    override suspend fun changeGroupByType(groupType: String): Boolean {
        val curType = playListController.getCurrentGroupType()
        // Both cache entries are written before the comparison, so they are updated even when the
        // type does not change.
        MemoryCache.put("cachedOrigRadioCategory", curType)
        MemoryCache.put("cachedRadioCategory", groupType)
        if (groupType == curType) {
            VaLog.d(TAG, "changeGroupByType same {}", groupType)
            return false
        }
        reportMusicPlayState()
        RadioReportUtil.setGroupType(groupType)
        RadioReportUtil.setPoint("1")
        getPlayer()?.stop()
        player = null
        playListController.changeGroup(groupType)
        playMusicAfterChangeGroup()
        // The play mode view is refreshed only after an actual switch.
        PlayModeUtil.updatePlayModeView(groupType, view)
        return true
    }

    override fun getCurrentType(): String = playListController.getCurrentGroupType()
    override suspend fun getRunningPlayer(): Player? = getPlayer()

    // 找到当前播放歌曲在List里的位置
    private suspend fun findCurrentSongPosition(): Int {
        // Returns -1 when no player can be obtained.
        val tempPlayer = getPlayer() ?: return POSITION_INVALID
        val playingId = tempPlayer.getPlayingId()
        // A null playing id is searched as an empty string.
        val index = playListController.findItemPosition(playingId ?: "")

        if (index >= 0) {
            return index
        }

        // Falls back to a title match; the result may still be negative, which loadFstRadio treats
        // as not found.
        return playListController.findItemPositionByTitle(tempPlayer.getPlayingName() ?: "")
    }

    /**
     * If chooseLast returns null, the view and data source stay unchanged but the player is still
     * stopped and started again.
     */
    override suspend fun last() {
        getPlayer()?.stop()
        playListController.chooseLast()?.let {
            updateViewByRadioData(it)
        }
        getPlayer()?.play()
    }

    override suspend fun next() {
        getPlayer()?.stop()
        playListController.chooseNext()?.let {
            updateViewByRadioData(it)
        }
        getPlayer()?.play()
    }

    /**
     * When the factory returns null, nothing is cached, so each later call tries to create a
     * player again.
     */
    private suspend fun getPlayer(): Player? {
            if (player != null) {
                return player
            }
            player = PlayerFactory.createPlayer(context, playListController)
            VaLog.d(TAG, "createPlayer: $player")
        return player
    }

    override suspend fun pause() {
        getPlayer()?.pause()
        // RadioReportUtil gets state "2" after pause and "1" after play, resume and auto play.
        RadioReportUtil.setState("2")
    }

    override suspend fun play() {
        // Play always stops first, so calling it on a playing item restarts that item.
        getPlayer()?.stop()

        playListController.getCurrentItem()?.let {
            updateViewByRadioData(it)
        }
        getPlayer()?.play()
        queryFavorite(true)
        RadioReportUtil.setState("1")
    }

    /**
     * With auto play an already playing player only gets its state recorded; otherwise it is
     * stopped and restarted. Without auto play the player is only prepared, unless another audio
     * is already playing that is not the current item.
     */
    override suspend fun preLoadFstRadioForDetailPage(isAutoPlay: Boolean) {
        loadFstRadio(true)
        val item = playListController.getCurrentItem()
        if (isAutoPlay) {
            item?.let {
                updateViewByRadioData(it)
            }
            if (getPlayer()?.isPlaying() == true) {
                RadioReportUtil.setState("1")
                return
            }
            getPlayer()?.stop()
            getPlayer()?.play()
            queryFavorite(true)
            RadioReportUtil.setState("1")
        } else {
            // 如果当前已经有播放的音频，且播放的不是进入播放第一页的最近播放位置
            if (HwMusicState.isStatePlaying
                    && (item?.id != getPlayer()?.getPlayingId())) {
                return
            }
            // Prepares playback without starting it.
            getPlayer()?.prepare()
        }
    }

    /**
     * Same loading as the detail page but without a favorite query, followed only by prepare.
     */
    override suspend fun preLoadFstRadioForMainPage() {
        loadFstRadio()
        getPlayer()?.prepare()
    }

    /**
     * Chooses between the list and the session as UI source. Example: cache exists, position 3,
     * music playing: item 3 is chosen, the data source is set and the view is filled from the
     * session; if any of the three fails, the list path runs.
     */
    private suspend fun loadFstRadio(queryFav: Boolean = false) {
        view?.setAppearance(playListController.getCurrentGroupType())
        val tempPlayer = getPlayer() ?: return
        val position = findCurrentSongPosition()
        val playingId = tempPlayer.getPlayingId()
        VaLog.debug(TAG, "loadFstRadio $playingId $position")
        // isCacheExist returns a nullable Boolean, so null counts as no cache.
        if (tempPlayer.isCacheExist() != true
                || position < 0
                || !HwMusicState.isStatePlaying) {
            updateViewByPlayList(queryFav)
        } else {
            // 正在播放，使用MediaSession更新UI
            VaLog.debug(TAG, "loadFstRadio: radio is playing")
            // setDataSource runs only when chooseItem returns an item.
            playListController.chooseItem(position)?.let {
                tempPlayer.setDataSource(position, playListController.fetchData())
            }
            updateViewByMediaSession(tempPlayer)
        }
    }

    /**
     * With no item marked playing, chooseNext picks the next item; otherwise the current one is
     * kept. A null item skips both the view update and the favorite query.
     */
    private suspend fun updateViewByPlayList(needQueryFav: Boolean) {
        val item = if (! playListController.hasPlayingItem()) {
            VaLog.debug(TAG, "loadFstRadio: choose next item")
            playListController.chooseNext()
        } else {
            VaLog.debug(TAG, "loadFstRadio: choose current item")
            playListController.getCurrentItem()
        }
        item?.run {
            updateViewByRadioData(this)
            queryFavorite(needQueryFav)
        }
    }

    /**
     * Releases both named players obtained from Koin with the context, whichever was in use; the
     * cached player field is not cleared here.
     */
    override suspend fun release() {
        listOf("LocalPlayer", "HwMusicPlayer").forEach { name ->
            get<Player>(qualifier = named(name)) { parametersOf(context) }.let {
                VaLog.d(TAG, "releasePlayer: $it")
                it.release()
            }
        }

    }

    override suspend fun reportClick(clickType: String, viewId: String, isPlaying: Boolean) {
        playListController.getCurrentItem()?.run {
            // Writes the given play flag onto the current item before it is reported.
            this.isPlaying = isPlaying
            clickReporter.reportCreatedClickData(this, clickType, viewId)
        }
    }

    override suspend fun resume() {
        VaLog.d(TAG, "resume")
        getPlayer()?.resume()
        RadioReportUtil.setState("1")
    }

    /**
     * Updates the view again with the current item after loadFstRadio. Playback starts only when
     * the music app is available or the group is news FM, yet favorite query and state "1" happen
     * in both cases.
     */
    private suspend fun playMusicAfterChangeGroup() {
        loadFstRadio(true)
        val item = playListController.getCurrentItem()
        item?.let {
            updateViewByRadioData(it)
        }
        if (HwMusicState.isMusicAppAvailable
            || playListController.isNewsFm()) {
            getPlayer()?.play()
        }
        queryFavorite(true)
        RadioReportUtil.setState("1")
    }

    override suspend fun seekTo(position: Long) {
        getPlayer()?.seekTo(position)
    }

    override suspend fun setFavorite(isFavorite: Boolean) {
        getPlayer()?.setFavorite(isFavorite)
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        getPlayer()?.setPlayMode(playMode)
    }

    /**
     * Needs a player; for non news groups without the music app the download dialog is shown
     * instead of the detail page.
     */
    override suspend fun showDetail() {
        val tempPlayer = getPlayer() ?: return
        if (! playListController.isNewsFm() && ! HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }

        Intent(context, PlayerDetailActivity::class.java).apply {
            putExtra("currentPlayItem", playListController.getCurrentPosition())
            putExtra("isPlaying", tempPlayer.isPlaying())
            // Android requires the new task flag when starting an activity from a context that is
            // not an Activity.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Dropping the player here means the next getPlayer call in this presenter creates a
            // new one.
            player = null
            (context as? FusionAssistantMainActivity)?.run {
                // The intent is launched only when the context is FusionAssistantMainActivity.
                launchIntent(this@apply)
            }
            (context as? Activity)?.overridePendingTransition(R.anim.slide_in_up,
                    android.R.anim.fade_out)
        }

        // A new RadioReporter is built for this click instead of using the injected one.
        RadioReporter(false).reportClickToDetail()
    }

    /**
     * getPlayer creates a player when none is cached, so this check returns early only when
     * creation fails.
     */
    private suspend fun reportMusicPlayState() {
        if (getPlayer() == null) {
            return
        }
        // Missing position or duration become 0 before the percent is computed.
        val currentPosition = getPlayer()?.getPlayedPosition() ?: 0L
        val duration = getPlayer()?.getDuration() ?: 0L
        val percent = RadioReportUtil.calculatePercent(currentPosition, duration)
        // Only a percent of exactly 100 is reported as complete.
        val isComplete = (percent == MAX_PERCENT)
        // 播放状态上报
        radioReporter.run {
            reportPlayComplete(isComplete, percent)
        }
    }

    /**
     * 在MediaSession更新UI无效的情况下，查询当前player的信息对UI进行更新
     * 在一段时间还未更新UI后，如果还是拿不到数据，则使用当前group和item进行更新
     */
    override suspend fun updateViewWithCurrentPlayer(tryTime: Int) {
        // Retries until the session has data: with tryTime 3 it waits up to three times 250 ms,
        // then falls back to the current list item when tryTime reaches 0.
        VaLog.d(TAG, "updateViewWithCurrentPlayer")
        if (!HwMusicState.isStatePlaying) {
            VaLog.d(TAG, "do not update player ui ")
            return
        }
        val tempPlayer = getPlayer() ?: return
        // MediaSession更新无效，还需要更新收藏状态
        queryFavorite(false)

        val isPlayerActive = tempPlayer.isCurrentPlayerInfoActive() == true
        VaLog.d(TAG, "isCurrentPlayerInfoActive $isPlayerActive tempPlayer:$tempPlayer")
        // The title is read only when the player info is active.
        val title = if (isPlayerActive) tempPlayer.getPlayingName() else null

        if (isPlayerActive && !title.isNullOrEmpty()) {
            updateViewByMediaSession(tempPlayer)
            view?.setCurrentGroupType(playListController.getCurrentGroupType())
            // Passing true keeps the current group type when it is not empty.
            updateRadioView(true)
        } else if (tryTime <= 0) {
            val item = playListController.getCurrentItem()
            item?.run {
                updateViewByRadioData(this)
            }
        } else {
            delay(TIME_250)
            updateViewWithCurrentPlayer(tryTime - 1)
            // Returning here means the final play status update runs once, at the deepest call.
            return
        }

        view?.run {
            setPlayViewStatus(tempPlayer.isPlaying() == true)
        }
    }

    private suspend fun updatePlayerInfo(useCache: Boolean) {
            VaLog.debug(TAG, "updatePlayerInfo $useCache")
            updateRadioView(useCache)
    }

    /**
     * When useCache is false or the type is empty, GroupInfoHelper picks a group by time and it
     * becomes both previous and current report type. changeGroup is called in every case, even
     * with an unchanged type.
     */
    private suspend fun updateRadioView(useCache: Boolean) {
        var type = playListController.getCurrentGroupType()
        // The group list is read before changeGroup runs.
        val dataList = playListController.getAllGroup()
        if (useCache && type.isNotEmpty()) {
            VaLog.debug(TAG, "[updateRadioView] use cache")
        } else {
            type = get<GroupInfoHelper>().createGroupByTime()
            VaLog.debug(TAG, "[updateRadioView] create Group byTime")
            RadioReportUtil.setPreviousGroupType(type)
            RadioReportUtil.setGroupType(type)
        }
        VaLog.debug(TAG, "[updateRadioView] type = {}", type)
        playListController.changeGroup(type)
        view?.setAppearance(type)
        view?.setAllGroup(dataList, type)
    }

    private suspend fun updateViewByMediaSession(tempPlayer: Player) {
        view?.run {
            setTitleArtist(tempPlayer.getPlayingName() ?: "", tempPlayer.getArtist() ?: "")
        }
        val bitmap = tempPlayer.getPhotoBitmap()
        // 封面存在且未回收时才更新
        if (bitmap != null && !bitmap.isRecycled) {
            view?.setPhotoFromMediaSession(bitmap)
        }
        // Null position or duration become 0 for the progress view.
        val startTime = tempPlayer.getPlayedPosition() ?: 0L
        val totalTime = tempPlayer.getDuration() ?: 0L
        view?.run {
            setPlayProgress(startTime, totalTime)
        }
        view?.run {
            setPlayViewStatus(tempPlayer.isPlaying() == true)
        }
    }

    /**
     * When not playing, title and artist come from the item; news FM shows the player bitmap if
     * any, other groups load the item's photo url. When playing, player name and artist are
     * preferred and the item fills in empty values, and the cover follows the same order.
     */
    private suspend fun updateViewByRadioData(item: RadioData) {
        var title = item.title
        var artist = item.artist
        // 如果是鸿蒙音乐，且已经正在播放，优先看MediaSession中是否有歌曲信息
        var photoBitmap = getPlayer()?.getPhotoBitmap()
        if (!HwMusicState.isStatePlaying) {
            if (playListController.isNewsFm()) {
                if (photoBitmap != null) {
                    view?.setPhotoFromMediaSession(photoBitmap)
                }
            } else {
                view?.setPhotoFromClick(item.photoUrl)
            }
        } else {
            getPlayer()?.run {
                title = this.getPlayingName() ?: ""
            }
            // Example: player name "" gives item.title; a non empty name is kept.
            title = if (TextUtils.isEmpty(title)) {
                item.title
            } else {
                title
            }
            getPlayer()?.run {
                artist = this.getArtist() ?: ""
            }
            artist = if (TextUtils.isEmpty(artist)) {
                item.artist
            } else {
                artist
            }
            view?.setPlayViewStatus(getPlayer()?.isPlaying() == true)
            // 更新图片
            if (photoBitmap == null) {
                view?.setPhotoFromClick(item.photoUrl)
            } else {
                view?.setPhotoFromMediaSession(photoBitmap)
            }
        }

        view?.run {
            setTitleArtist(title, artist)
        }
        getPlayer()?.run {
            // The index may be negative when the id is not found; it is passed on unchanged with
            // the full list.
            val index = playListController.findItemPosition(item.id)
            setDataSource(index, playListController.fetchData())
        }
        VaLog.debug(TAG, "${item.title}, ${item.url}")
    }

    /**
     * Forwards the flag to the player's own favorite query.
     */
    private suspend fun queryFavorite(needQueryFav: Boolean) {
        getPlayer()?.run {
            queryFavorite(needQueryFav)
        }
    }

    companion object {
        private const val TAG = "SimplePlayerPresenter"
        /**
         * Returned when no player exists to look up a position.
         */
        private const val POSITION_INVALID = -1
        /**
         * Wait in milliseconds between retries in updateViewWithCurrentPlayer.
         */
        private const val TIME_250 = 250L
        /**
         * Percent value at which playback is reported as complete.
         */
        private const val MAX_PERCENT = 100
    }

}
