/*
 * Drives a simple radio player view by sitting between a view, a playlist controller and a player
 * that is created on first use. Each user action (group switch, previous/next, play, pause, seek,
 * detail) goes through getPlayer(), which builds a player from PlayerFactory and caches it in the
 * player field. Switching group or opening the detail screen clears that field, so the next call
 * builds a fresh player. The view is held as nullable and set by attachView, so every view update
 * is skipped until attachView runs. Track changes push title, artist and photo to the view, then
 * hand the controller's list and index to the player as its data source.
 */
package com.huawei.basicviewradio.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.huawei.basicviewradio.RadioReporter
import com.huawei.basicviewradio.detail.PlayerDetailActivity
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.views.radio.player.Player
import com.huawei.vassistant.fusion.views.radio.player.PlayerFactory
import com.huawei.vassistant.fusion.views.radio.util.PlayModeUtil
import kotlinx.coroutines.delay
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class SimplePlayerPresenter(private val context: Context) : SimplePlayerContract.Presenter, KoinComponent {

    companion object {
        private const val TAG = "SimplePlayerPresenter"
    }

    /**
     * Set only by attachView; while null, every view?. call does nothing.
     */
    private var view: SimplePlayerContract.View? = null

    private val playListController: PlayListController by lazy { getKoin().get<PlayListController>() }

    /**
     * Cached player, cleared on group change and in showDetail so that getPlayer() creates a new
     * one.
     */
    private var player: Player? = null

    override suspend fun attachView(view: SimplePlayerContract.View, useCache: Boolean) {
        this.view = view
        // The view is stored first so that updatePlayerInfo's view calls reach it.
        updatePlayerInfo(useCache)
    }

    override suspend fun changeGroup(groupPosition: Int): Boolean {
        // Returns false without stopping playback when the group is unchanged; true means the
        // group switched and its first radio was preloaded and auto-played.
        if (playListController.getCurrentGroupPosition() == groupPosition) {
            VaLog.info(TAG, "changeGroup same $groupPosition")
            return false
        }
        // 切换分组，需要停止当前播放
        getPlayer()?.stop()
        // Dropping the stopped player makes preLoadFirstRadio's getPlayer() build a fresh one for
        // the new group.
        player = null
        val groupType = playListController.getGroupTypeAt(groupPosition)
        playListController.changeGroup(groupType)
        // Both flags true: query favourite info and start playing the new group at once.
        preLoadFirstRadio(true, true)
        return true
    }

    override suspend fun changeGroupByType(groupType: GroupType): Boolean {
        val currentGroup = playListController.getCurrentGroupType()
        // Groups are compared by id only.
        if (groupType.id == currentGroup.id) {
            VaLog.info(TAG, "changeGroupByType same ${groupType.id}")
            return false
        }
        // 切换分组，需要停止当前播放
        getPlayer()?.stop()
        player = null
        playListController.changeGroup(groupType)
        preLoadFirstRadio(true, true)
        // Unlike changeGroup, this also updates the view's play mode for the new group.
        PlayModeUtil.updatePlayMode(groupType, view)
        return true
    }

    override suspend fun getRunningPlayer(): Player? {
        return getPlayer()
    }

    override suspend fun last() {
        // Stops before moving; if chooseLast returns null, the view and data source stay as they
        // were and the current item plays again.
        getPlayer()?.stop()
        val last = playListController.chooseLast()
        if (last != null) {
            updateViewByPlayList(last)
        }
        // play() runs after updateViewByPlayList has set the new data source on the player.
        getPlayer()?.play()
    }

    override suspend fun next() {
        getPlayer()?.stop()
        // Same flow as last(), moving forward with chooseNext.
        val next = playListController.chooseNext()
        if (next != null) {
            updateViewByPlayList(next)
        }
        getPlayer()?.play()
    }

    override suspend fun pause() {
        getPlayer()?.pause()
    }

    override suspend fun play(isForcePlay: Boolean) {
        if (isForcePlay) {
            // 强制播放，当前播放需要停止
            getPlayer()?.stop()
        }
        val currentRadio = playListController.getCurrentRadio() // 更新UI为最新的播放内容， 但是不开始播放
        if (currentRadio != null) {
            updateViewByPlayList(currentRadio)
        }

        // When the player is already playing and isForcePlay is false, only the UI is refreshed;
        // with isForcePlay true, play() is called regardless.
        val isPlaying = (getPlayer()?.isPlaying() == true)
        if (isPlaying && !isForcePlay) {
            return // 正在播放，不需要重复播放
        }
        getPlayer()?.play()
        // The item-change listener is registered with info querying after each play call that gets
        // this far.
        registerItemChangeListener(true)
    }

    override suspend fun preLoadFirstRadio(needQueryFavorite: Boolean, isAutoPlay: Boolean) {
        // Without a player nothing is loaded and the view is untouched.
        val tempPlayer = getPlayer() ?: return
        val playIndex = tempPlayer.run {
            // Finds the player's current item in the playlist by id, falling back to title; a
            // negative index means neither matched.
            var index = playListController.findItemPositionById(getPlayingId())
            if (index < 0) {
                index = playListController.findItemPositionByTitle(getPlayingName())
            }
            index
        }
        VaLog.info(TAG, "preLoadFirstRadio ${tempPlayer.getPlayingId()} $playIndex")
        view?.setAppearance(playListController.getCurrentGroupType())

        val isCacheExist = isCacheExist()
        // New-item path when the player has no cache or its item is not in the list: uses the
        // controller's current position if it has one, else advances with chooseNext. The listener
        // is registered only on the cache path, or later by play() when auto-playing.
        if (!isCacheExist || playIndex < 0) {
            VaLog.info(TAG, "preLoadFirstRadio new item")
            val radioItem = when {
                playListController.hasPosition() -> playListController.getCurrentRadio()
                else -> playListController.chooseNext()
            }
            radioItem?.let { updateViewByPlayList(it) }
        } else {
            VaLog.info(TAG, "preLoadFirstRadio by cache")
            // chooseItem selects playIndex in the controller; the data source is set only when
            // that item exists.
            val mediaItem = playListController.chooseItem(playIndex)
            if (mediaItem != null) {
                tempPlayer.setDataSource(
                    playIndex, playListController.fetchRadioList()
                )
            }
            updateViewByCurrentPlayer(tempPlayer)
            registerItemChangeListener(needQueryFavorite)
        }

        if (isAutoPlay) {
            play()
        } else {
            // Without autoplay the player is only prepared, not started.
            getPlayer()?.prepare()
        }
    }

    override suspend fun release() {
        // Both named players are resolved from Koin and released, whichever one is cached; the
        // player field itself is not cleared.
        listOf("LocalPlayer", "HwMusicPlayer").forEach {
            val releasePlayer = getKoin().get<Player>(named(it)) {
                parametersOf(context)
            }
            VaLog.info(TAG, "releasePlayer: $releasePlayer")
            releasePlayer.release()
        }
    }

    override suspend fun resume() {
        VaLog.info(TAG, "resume")
        getPlayer()?.resume()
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

    override suspend fun showDetail() {
        val runningPlayer = getPlayer() ?: return
        VaLog.info(TAG, "showDetail: $context")
        // A position from getCurrentPosition, sent under the "currentPlayItem" extra.
        val currentRadio = playListController.getCurrentPosition()
        val isPlaying = runningPlayer.isPlaying()

        val intent = Intent(context, PlayerDetailActivity::class.java).apply {
            putExtra("currentPlayItem", currentRadio)
            putExtra("isPlaying", isPlaying)
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // slide transition applies only to an Activity.
        val isActivityContext = context is Activity
        when {
            !isActivityContext -> intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) /** 非Activity context 时添加FLAG_ACTIVITY_NEW_TASK标志 */
            else -> {}
        }
        // Cleared before launch so a later call on this presenter creates a new player.
        player = null
        context.startActivitySafelyWithTask(intent)
        when {
            isActivityContext -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_up, android.R.anim.fade_out
            )
            else -> {}
        }
        RadioReporter(false).reportClickToDetail()
    }

    override suspend fun updateViewWithCurrentPlayer(tryTime: Int) {
        VaLog.info(TAG, "updateViewWithCurrentPlayer")
        val tempPlayer = getPlayer() ?: return
        registerItemChangeListener(false)
        val isCurrentPlayerInfoActive = tempPlayer.isCurrentPlayerInfoActive()
        VaLog.info(TAG, "isCurrentPlayerInfoActive $isCurrentPlayerInfoActive tempPlayer:$tempPlayer")
        // Active info with a non-empty name refreshes from the player; with no retries left it
        // falls back to the playlist's current radio; otherwise it waits 250 ms and retries with
        // one fewer. Example: tryTime 3 waits up to 3 × 250 = 750 ms before the fallback.
        when {
            isCurrentPlayerInfoActive && tempPlayer.getPlayingName().isNotEmpty() -> {
                updateViewByCurrentPlayer(tempPlayer)
                view?.setAppearance(playListController.getCurrentGroupType())
                view?.setCurrentGroupType(playListController.getCurrentGroupType())
            }
            tryTime <= 0 -> {
                val currentRadio = playListController.getCurrentRadio()
                if (currentRadio != null) {
                    updateViewByPlayList(currentRadio)
                }
            }
            else -> {
                // 等待播放器信息就绪后重试
                delay(250L)
                updateViewWithCurrentPlayer(tryTime - 1)
                // Returning here skips setPlayViewStatus, which the recursive call already did.
                return
            }
        }
        view?.setPlayViewStatus(tempPlayer.isPlaying())
    }

    @SuppressWarnings("EqualsMethod")
    private suspend fun updatePlayerInfo(useCache: Boolean) {
        VaLog.debug(TAG, "updatePlayerInfo {}", useCache)
        val currentGroupType: GroupType
        val groupTypeList: List<GroupType>
        val cacheType = playListController.getCurrentGroupType()
        // When the cache is off or the cached group is DEFAULT, a time-based group from
        // GroupInfoHelper is chosen; otherwise the controller's current group is kept. The group
        // list is fetched the same way in both branches.
        if (!useCache || cacheType == GroupType.DEFAULT) {
            currentGroupType = getKoin().get<GroupInfoHelper>().createGroupByTime()
            groupTypeList = playListController.getAllGroupTypes()
            VaLog.debug(TAG, "updatePlayerInfo two")
        } else {
            currentGroupType = playListController.getCurrentGroupType()
            groupTypeList = playListController.getAllGroupTypes()
            VaLog.debug(TAG, "updatePlayerInfo one")
        }
        VaLog.debug(TAG, "updatePlayerInfo ${currentGroupType.name}")
        // The controller switches group before the view shows it.
        playListController.changeGroup(currentGroupType)
        view?.setAppearance(currentGroupType)
        view?.setAllGroup(groupTypeList, currentGroupType)
    }

    private suspend fun updateViewByPlayList(radioItem: RadioData) {
        view?.setTitleArtist(radioItem.title, radioItem.artist)
        when {
            // Uses the radio's photo URL unless the player defines a local photo, in which case
            // its bitmap is used when present.
            getPlayer()?.isPhotoLocalDefined() != true -> view?.setPhoto(radioItem.photoUrl)
            else -> getPlayer()?.getPhotoBitmap()?.let { view?.setPhoto(it) }
        }
        getPlayer()?.let { tempPlayer ->
            val index = playListController.findItemPositionById(radioItem.id)
            tempPlayer.setDataSource(index, playListController.fetchRadioList())
        }
        VaLog.debug(TAG, "${radioItem.title}, ${radioItem.url}")
    }

    private suspend fun getPlayer(): Player? {
        // Creates and caches a player only when none is held.
        player ?: kotlin.run {
            player = PlayerFactory.createPlayer(context, playListController)
            VaLog.info(TAG, "createPlayer: $player")
        }
        return player
    }

    private suspend fun isCacheExist(): Boolean {
        // False when no player can be obtained.
        return getPlayer()?.isCacheExist() == true
    }

    private suspend fun updateViewByCurrentPlayer(tempPlayer: Player) {
        view?.setTitleArtist(tempPlayer.getPlayingName(), tempPlayer.getArtist())
        val bitmap: Bitmap? = tempPlayer.getPhotoBitmap()
        // Recycled bitmaps are skipped, since drawing one throws.
        if (bitmap != null && !bitmap.isRecycled) {
            view?.setPhoto(bitmap)
        }
        val playedPosition = tempPlayer.getPlayedPosition()
        val duration = tempPlayer.getDuration()
        view?.setPlayProgress(playedPosition, duration)
        view?.setPlayViewStatus(tempPlayer.isPlaying())
    }

    private suspend fun registerItemChangeListener(needQueryPlayItemInfo: Boolean) {
        getPlayer()?.let { tempPlayer ->
            getKoin().get<PlayStateListenerImpl> {
                parametersOf(tempPlayer, this)
            }.apply {
                tempPlayer.setItemChangeListener(this, needQueryPlayItemInfo)
            }
        }
    }
}
