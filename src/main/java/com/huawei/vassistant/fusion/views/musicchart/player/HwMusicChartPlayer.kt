/*
 * Extends the base music player for the music chart by attaching a MediaController.Callback to the
 * media session. That callback relays session changes to one play-button callback, to the message
 * bus and to the shared agreement state. setListener must run before session events reach the
 * listener, and clearListener unregisters the session listener again. Playback starts by handing a
 * URL to the base player.
 */
package com.huawei.vassistant.fusion.views.musicchart.player

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.views.radio.data.PlayerEventData
import com.huawei.vassistant.fusion.views.radio.player.BaseHwMusicPlayer
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import org.koin.core.component.KoinComponent

class HwMusicChartPlayer(private val context: Context): BaseHwMusicPlayer(context), KoinComponent {
    interface UpdatePlayBtnCallback{
        fun onUpdatePlayBtn()
    }

    /**
     * Only one callback is held; setting another replaces it, and null stops button updates.
     */
    private var playBtnCallback: UpdatePlayBtnCallback? = null
    fun setPlayBtnCallback(callback: UpdatePlayBtnCallback?){
        this.playBtnCallback = callback
    }
    fun clearListener(){
        VaLog.d(TAG, "[clearListener]")
        getHwMediaSession().unregisterSessionListener()
    }
    fun setListener(){
        VaLog.d(TAG, "[setListener]")
        getHwMediaSession().registerSessionListener()
        // A fresh listener is built on each call and stored both in the base class field and on
        // the session.
        val callback = MusicChangeListener(context)
        super.callback = callback
        getHwMediaSession().setCallback(callback)
    }
    inner class MusicChangeListener(private val context: Context): MediaController.Callback(){
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            super.onMetadataChanged(metadata)
            VaLog.d(TAG, "onMetadataChanged")
            playBtnCallback?.onUpdatePlayBtn()
        }

        override fun onPlaybackStateChanged(state: PlaybackState?) {
            super.onPlaybackStateChanged(state)
            VaLog.d(TAG, "onPlaybackStateChanged: " + state?.state + " " + this)
            // Only the paused state refreshes the button; other states are just logged.
            if (state?.state == PlaybackState.STATE_PAUSED) {
                playBtnCallback?.onUpdatePlayBtn()
            }
        }

        override fun onSessionDestroyed() {
            super.onSessionDestroyed()
            VaLog.info(TAG, "[onSessionDestroyed]")
            getHwMediaSession().clearMediaController()
        }

        override fun onSessionEvent(event: String, extras: Bundle?) {
            super.onSessionEvent(event, extras)
            VaLog.d(TAG, "onSessionEvent: $event")
            if ("playFailed" == event) {
                // A missing key gives the default -1 and null extras give an empty string, so only
                // an explicit -2 reason sends the no-network event.
                var reason = extras?.getCharSequence("reason", "-1")?.toString()
                reason = reason ?: ""
                VaLog.d(TAG, "playFailed reason: $reason")
                if ("-2" == reason) {
                    VaMessageBus.send(FusionUnitName.FUSION,
                            VaMessage(FusionEvent.UPDATE_UI_OPERATE_MUSIC_CHART_PLAYER, PlayerEventData("onPlayNoNetwork")))
                }
            }
            // Checked separately from playFailed; it marks the agreement as not accepted in the
            // shared state.
            if("noUserAgreement" == event){
                HwMusicState.setAgreementAccepted(false)
            }

        }
    }
    fun play(playUrl: String){
        setPlayUrl(playUrl)
    }
    companion object{
        private const val TAG = "HwMusicChartPlayer"
    }
}
