/*
 * Forwards player callbacks to an optional view, and each view call is skipped when the view is
 * null. Play and content-change callbacks run on the work coroutine scope because they read player
 * state through suspend calls. The other callbacks update the view directly on the calling thread.
 * On a content change, title and artist are refreshed once per playing id. The injected play list
 * controller then selects the matching item, so the list follows what the player is playing.
 */
package com.huawei.basicviewradio.simple

import com.huawei.basicviewradio.player.PlayListController
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.views.radio.player.Player
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PlayStateListenerImpl(
    val player: Player, val view: SimplePlayerContract.View?
) : Player.PlayStateListener, KoinComponent {
    private val playListController: PlayListController by inject()

    // Id of the item last shown, so the same content is not refreshed twice
    private var lastPlayingId = ""
    override fun onPlayed() {
        // Progress is refreshed before the view is marked as playing. Both steps run after this
        // callback has already returned.
        Coroutines.getWorkCoroutineScope().launch {
            VaLog.i(TAG, "onPlayed")
            updateViewByCurrentPlayerState(player)
            view?.setPlayViewStatus(true)
        }
    }

    override fun onStopped() {
        VaLog.i(TAG, "onStopped")
        view?.notifyPlayComplete()
    }

    override fun onPaused() {
        VaLog.i(TAG, "onPaused")
        view?.setPlayViewStatus(false)
    }

    override fun onBuffering() {
        view?.setBuffering()
    }

    override fun onContentChanged() {
        Coroutines.getWorkCoroutineScope().launch {
            VaLog.i(TAG, "onContentChanged")
            updateViewByCurrentPlayerContent(player)
            val pos = playListController.findItemPositionById(player.getPlayingId())
            // A negative position means the playing id is not in the controller's list, so the
            // current selection is left unchanged.
            if (pos >= 0) {
                playListController.chooseItem(pos)
            }
        }
    }

    override fun onPlayModeChanged(playMode: PlayMode) {
        view?.setPlayModeView(playMode)
    }

    override fun onFavoriteStatusChanged(isFavorite: Boolean) {
        view?.setFavoriteView(isFavorite)
    }

    private suspend fun updateViewByCurrentPlayerState(player: Player) {
        val playedTime = player.getPlayedPosition()
        val duration = player.getDuration()
        view?.setPlayProgress(playedTime, duration)
    }

    private suspend fun updateViewByCurrentPlayerContent(player: Player) {
        val playingId = player.getPlayingId()
        VaLog.i(TAG, "updateViewByCurrentPlayerContent: $playingId")
        if (lastPlayingId == playingId) {
            VaLog.i(TAG, "playingId: $playingId has refresh, ignore this time")
            return
        }

        // The id is stored before the null-view check, so a later call with the same id is skipped
        // even when no view was present to show it.
        lastPlayingId = playingId
        view ?: return

        val title = player.getPlayingName()
        val artist = player.getArtist()
        view.setTitleArtist(title, artist)
    }

    override fun onPlayNoNetwork() {
        view?.setPlayViewStatus(false)
        // The notice is shown only when NetWorkUtils reports an available network. Without a
        // network, only the play status is reset to not playing.
        if (NetWorkUtils.isNetworkAvailable()) {
            view?.notifyNoNetwork("请先在华为音乐中关闭流量提醒，我才能帮你。")
        }
    }

    override fun onPlayNotAgreed(needToast: Boolean) {
        VaLog.i(TAG, "onPlayFailed")
        view?.notifyNoHwMusicAgreementToView(needToast)
    }

    companion object {
        private const val TAG = "PlayStateListenerImpl"
    }
}
