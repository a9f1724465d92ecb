/*
 * Listens for player update messages and turns each payload's event name into calls on an optional
 * player view. The listener is created lazily and handed out through getEventListener. Each
 * incoming message is first filtered by event type, and the filter depends on whether the
 * Koin-resolved PlayListController reports a news station. The payload is then dispatched by its
 * event string. A null view turns every branch into a no-op.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import android.graphics.Bitmap
import android.text.TextUtils
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.views.radio.data.PlayerEventData
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 处理播放器事件并同步更新播放视图
 */
class PlayerEventManager(private val view: SimplePlayerContract.View?) : KoinComponent {

    /**
     * Lazily created once, so every getEventListener call returns the same listener instance.
     */
    private val playerEventListener by lazy {
        VaEventListener(this::onPlayerMessage)
    }

    private val playListController: PlayListController by lazy {
        get<PlayListController>()
    }

    private fun onPlayerMessage(message: VaMessage?) {
        val eventType = message?.getEvent()?.type()
        // Reading this property on the first message is what resolves PlayListController from
        // Koin.
        val isNewsFm = playListController.isNewsFm()
        // Since && binds tighter than ||, a news station accepts only news-player updates and any
        // other station only music-player updates, while chart-player updates pass in both cases;
        // a null message yields a null type and is ignored.
        val isCorrectEvent = isNewsFm && eventType == FusionEvent.UPDATE_UI_OPERATE_NEWS_PLAYER.type() ||
            !isNewsFm && eventType == FusionEvent.UPDATE_UI_OPERATE_MUSIC_PLAYER.type() ||
            eventType == FusionEvent.UPDATE_UI_OPERATE_MUSIC_CHART_PLAYER.type()
        if (isCorrectEvent) {
            // An empty Optional becomes null, which handlePlayerEvent then discards.
            val playerEventData = message?.getPayload(PlayerEventData::class.java)?.orElse(null)
            handlePlayerEvent(playerEventData)
        }
    }

    private fun handlePlayerEvent(playerEventData: PlayerEventData?) {
        // A missing payload or an empty event name changes nothing on the view.
        if (playerEventData == null || TextUtils.isEmpty(playerEventData.event)) {
            return
        }
        // Event names not listed below fall into the empty else branch and are ignored.
        when (playerEventData.event) {
            "onHwMusicKilled" -> {
                view?.setPlayViewStatus(false)
            }

            "onPaused" -> {
                view?.setPlayViewStatus(false)
            }

            "onPlayed" -> {
                view?.setPlayProgress(playerEventData.playedTime, playerEventData.duration)
                view?.setPlayViewStatus(true)
            }

            "onPlayNotAgreed" -> {
                view?.notifyNoHwMusicAgreementToView(playerEventData.needToast)
            }

            "onPlayNoNetwork" -> {
                view?.setPlayViewStatus(false)
                // The prompt asking the user to turn off a data-usage reminder in the music app is
                // shown only while a network is available; when offline, only the play state is
                // reset.
                if (NetWorkUtils.isNetworkAvailable()) {
                    view?.notifyNoNetwork("请先在华为音乐中关闭流量提醒，我才能帮你。")
                }
            }

            "onStopped" -> {
                view?.notifyPlayComplete()
            }

            "onBuffering" -> {
                view?.setBuffering()
            }

            "onFavoriteStatusChanged" -> {
                view?.setFavoriteView(playerEventData.isFavorite)
            }

            "onContentChanged" -> {
                VaLog.debug(TAG, "EVENT_ON_CONTENT_CHANGED")
                view?.setTitleArtist(playerEventData.playingName, playerEventData.artist)
                // The cover image changes only when the payload carries a bitmap, otherwise the
                // previous image stays.
                playerEventData.bitmap?.let { view?.setPhotoFromMediaSession(it) }
            }

            "onPlayModeChanged" -> {
                view?.setPlayModeView(playerEventData.playMode)
            }

            else -> {}
        }
    }

    fun getEventListener(): VaEventListener {
        return playerEventListener
    }

    companion object {
        private const val TAG = "PlayerEventManager"
    }
}
