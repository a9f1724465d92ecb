/*
 * Forwards player callbacks to the fusion unit as UI update messages on the message bus. Each
 * message carries the same event, fixed by isHwPlayer, plus a PlayerEventData labelled with the
 * callback's name. Most callbacks send at once. onContentChanged and onPlayed first launch on the
 * UI coroutine scope and read the current item or position from the player there. Content changes
 * are also filtered by the last playing id, and they move the playlist selection to the current
 * item.
 */
package com.huawei.vassistant.fusion.views.radio.player

import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.views.radio.data.PlayerEventData

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UpdatePlayerUIController(val player: Player, private val isHwPlayer: Boolean) :
    KoinComponent {
    companion object {
        private const val TAG = "PlayStateListenerImpl"
    }

    private val playListController: PlayListController by inject()

    /**
     * Id of the item last announced by a content message; it starts empty, and a null id is stored
     * as empty.
     */
    private var currentPlayingId = ""

    /**
     * Chosen once at construction, so every message from this instance uses the same event.
     */
    private var event = if (isHwPlayer) {
        FusionEvent.UPDATE_UI_OPERATE_MUSIC_PLAYER
    } else {
        FusionEvent.UPDATE_UI_OPERATE_NEWS_PLAYER
    }

    fun onBuffering() {
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onBuffering"))
        )
    }

    fun onContentChanged() {
        Coroutines.getUiCoroutineScope().launch {
            VaLog.d(TAG, "onContentChanged")
            updateViewByCurrentPlayerContent(player)
            playListController.let {
                // A null playing id is looked up as the empty string, and only a non-negative
                // index moves the selection. This block still runs when the content message was
                // skipped as a repeat.
                val currentIndex = it.findItemPosition(player.getPlayingId() ?: "")
                if (currentIndex >= 0) {
                    it.chooseItem(currentIndex)
                }
            }
        }
    }

    fun onFavoriteStatusChanged(isFavorite: Boolean) {
        val eventData = PlayerEventData("onFavoriteStatusChanged")
        eventData.isFavorite = isFavorite
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, eventData)
        )
    }

    fun onHwMusicKilled() {
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onHwMusicKilled"))
        )
    }

    fun onPaused() {
        VaLog.d(TAG, "onPaused")
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onPaused"))
        )
    }

    fun onPlayModeChanged(playMode: PlayMode) {
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onPlayModeChanged", playMode))
        )
    }

    fun onPlayNoNetwork() {
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onPlayNoNetwork"))
        )
    }

    /**
     * Receivers see this callback under the onPlayNotAgreed label, with needToast (true by
     * default) carried in the data.
     */
    fun onPlayFailed(needToast: Boolean = true) {
        VaLog.d(TAG, "onPlayFailed")
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onPlayNotAgreed", needToast))
        )
    }

    fun onPlayed() {
        Coroutines.getUiCoroutineScope().launch {
            VaLog.d(TAG, "onPlayed")
            // A null position or duration becomes 0L, so a player that does not report them sends
            // 0 and 0.
            val position = player.getPlayedPosition() ?: 0L
            val duration = player.getDuration() ?: 0L
            VaMessageBus.sendMessage(
                FusionUnitName.FUSION,
                VaMessage(event, PlayerEventData("onPlayed", position, duration))
            )
        }
    }

    fun onStopped() {
        VaLog.d(TAG, "onStopped")
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(event, PlayerEventData("onStopped"))
        )
    }

    private suspend fun updateViewByCurrentPlayerContent(player: Player) {
        val playingId = player.getPlayingId()
        VaLog.d(TAG, "updateViewByCurrentPlayerContent: $playingId")
        // The check compares against the raw id. If the stored id is "" and the player returns
        // null, the ids differ, so a message is still sent. The same non-null id twice returns
        // early.
        if (currentPlayingId == playingId) {
            VaLog.d(TAG, "playingId: $playingId has refresh, ignore this time")
            return
        }
        currentPlayingId = playingId ?: ""
        // A null name or artist is sent as "", and the bitmap is passed exactly as the player
        // returns it.
        VaMessageBus.sendMessage(
            FusionUnitName.FUSION,
            VaMessage(
                event,
                PlayerEventData(
                    "onContentChanged", player.getPlayingName() ?: "", player.getArtist() ?: "",
                    player.getPhotoBitmap()
                )
            )
        )
    }
}
