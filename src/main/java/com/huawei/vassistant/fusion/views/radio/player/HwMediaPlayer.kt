/*
 * Drives playback of a media session through the base player and turns that session's callbacks
 * into calls on a UI controller. Three flags (isPlaying, isReadyToPlay and isDeeplinkLoading) are
 * shared between the player's suspend methods and the inner listener. queryFavorite must run
 * before session callbacks can reach this class, because it builds the listener and registers it
 * on the session. play arms a one-shot check that runs on the next metadata change. Favorite
 * status comes back asynchronously: a custom action is sent, and its answer arrives as a session
 * event.
 */
package com.huawei.vassistant.fusion.views.radio.player

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import kotlinx.coroutines.delay
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 华为音乐包名类，底层是走华为音乐默认模块播放
 *
 */
class HwMediaPlayer(private val context: Context) : BaseHwMusicPlayer(context), KoinComponent {

    /**
     * mPlayList控制器
     */
    private val playListController: PlayListController by lazy { get() }

    /**
     * 更新播放器UI一控制器
     */
    val updatePlayerUIController: UpdatePlayerUIController by lazy {
        // Resolved lazily through Koin on first access, with this player and true as construction
        // parameters.
        get { parametersOf(this, true) }
    }

    /**
     * Set to true by play, resume and STATE_PLAYING. Set to false by pause, stop, STATE_PAUSED,
     * STATE_STOPPED and noUserAgreement. While it is false, onMetadataChanged stops before it
     * updates the UI.
     */
    private var isPlaying = false
    /*
    * 用来标记播放器是否准备好
    * */
    private var isReadyToPlay = true
    /**
     * Armed by play and cleared by the first metadata change that gets past the playing check, so
     * the news check below runs once per play.
     */
    private var isDeeplinkLoading = false

    /**
     * 发送自定义事件，查询当前播放中歌曲红心状态
     */
    fun queryLikeStatus() {
        val bundle = Bundle()
        // The flag suppresses the toast; the answer arrives later as a LIKE_STATUS session event
        // and is handled in onSessionEvent.
        bundle.putBoolean("com.huawei.music.disable.toast", true)
        // If there is no controller, nothing is sent and the favorite state in the UI stays as it
        // was.
        getMediaController()?.transportControls?.sendCustomAction("com.huawei.music.action.LIKE_STATUS",
            bundle)
    }

    override suspend fun stop() {
        super.stop()
        isPlaying = false
    }

    fun stopPlayback() {
        VaLog.d(TAG, "stop")
        getMediaController()?.transportControls?.stop()
    }

    override suspend fun getPlayingName(): String {
        // In play-rate mode the album text is used as the name; it falls back to an empty string
        // when the controller or metadata is missing.
        if (isPlayRateFunction()) {
            return getMediaController()?.metadata?.getText(MediaMetadata.METADATA_KEY_ALBUM)?.toString() ?: ""
        }
        return super.getPlayingName()
    }

    override suspend fun isCurrentPlayerInfoActive(): Boolean {
        // True only when metadata has arrived for the current track and the agreement flag is set.
        return isReadyToPlay && HwMusicState.agreementAccepted
    }

    override suspend fun pause() {
        super.pause()
        isPlaying = false
    }

    override suspend fun play() {
        HwMusicState.setMusicState(1)
        // On a track change, readiness stays false until the listener's metadata hook sets it back
        // to true.
        if (isIdChanged()) {
            //切歌的情况，重置播放器准备好标记
            isReadyToPlay = false
        }
        super.play()
        isPlaying = true
        isDeeplinkLoading = true
        // Suspends for 500 ms, so the like-status query is sent after the play request rather than
        // alongside it.
        delay(500L)
        queryLikeStatus()
    }

    override suspend fun queryFavorite(needQueryFavorite: Boolean) {
        VaLog.debug(TAG, "[queryFavorite]")
        super.queryFavorite(needQueryFavorite)
        // Replaces the cached callback with a new listener. Its metadata hook marks the player
        // ready and re-queries like status. Its failure hook marks the player prepared, so the
        // next resume does a full play.
        getHwMediaSession().unregisterCachedCallback()
        val musicChangeListener = MusicChangeListener()
        musicChangeListener.setOnMetadataChangedCallback {
            isReadyToPlay = true
            queryLikeStatus()
        }
        musicChangeListener.setOnPlayFailedCallback {
            VaLog.d(TAG, "do rePrepare")
            setPrepared(true)
        }
        callback = musicChangeListener
        getHwMediaSession().setCallback(musicChangeListener)
        if (needQueryFavorite) {
            queryLikeStatus()
        }
    }

    override suspend fun resume() {
        VaLog.d(TAG, "resume")
        isPlaying = true
        // When a failure has left the player prepared, the flag is cleared and play runs again;
        // otherwise the base resume is used.
        if (isPrepared) {
            setPrepared(false)
            play()
        } else {
            super.resume()
        }
    }

    /**
     * 华为音乐播放信息监听
     */
    inner class MusicChangeListener : MediaController.Callback() {
        /**
         * The hooks are nullable and invoked with ?.invoke, so an unset hook does nothing.
         */
        private var onMetadataChangedCallback: (() -> Unit?)? = null
        private var onPlayFailedCallback: (() -> Unit?)? = null

        fun setOnMetadataChangedCallback(function: () -> Unit) {
            onMetadataChangedCallback = function
        }

        fun setOnPlayFailedCallback(function: () -> Unit) {
            onPlayFailedCallback = function
        }

        /**
         * play info changed
         */
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            // A metadata change while the shared state is stopped sets the state to 1 and clears
            // the prepared flag before the playing check below.
            if (HwMusicState.isStateStopped) {
                HwMusicState.setMusicState(1)
                setPrepared(false)
            }
            if (!HwMusicState.isStatePlaying) {
                VaLog.debug(TAG, "radio is not playing")
                updatePlayerUIController.onPaused()
                return
            }
            VaLog.debug(TAG, "[onMetadataChanged] isDeeplinkLoading = {},isPlaying = {}", isDeeplinkLoading, isPlaying)
            // On the first metadata change after play, music is stopped and the UI update skipped
            // if the playlist is news FM.
            if (isDeeplinkLoading) {
                isDeeplinkLoading = false
                if (playListController.isNewsFm()) {
                    VaLog.debug(TAG, "news is playing.music stop")
                    stopPlayback()
                    return
                }
            }
            if (!isPlaying) return
            super.onMetadataChanged(metadata)
            VaLog.d(TAG, "onMetadataChanged")
            onMetadataChangedCallback?.invoke()
            // Content is refreshed only after the agreement has been accepted; the metadata hook
            // above runs either way.
            if (HwMusicState.agreementAccepted) {
                updatePlayerUIController.onContentChanged()
            }
        }

        /**
         * play info changed
         */
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            super.onPlaybackStateChanged(state)
            VaLog.d(TAG,
                "onPlaybackStateChanged: " + state?.state + " " + this)
            // Every state change is dropped while the shared state is not playing, so isPlaying is
            // left unchanged in that case too.
            if (!HwMusicState.isStatePlaying) {
                VaLog.debug(TAG, "radio is not playing")
                return
            }

            // Reaching STATE_PLAYING sets the agreement flag and runs the metadata hook, which
            // marks the player ready and re-queries like status.
            if (state?.state == PlaybackState.STATE_PLAYING) {
                HwMusicState.setAgreementAccepted(true)
                updatePlayerUIController.onPlayed()
                onMetadataChangedCallback?.invoke()
                isPlaying = true
            }
            if (state?.state == PlaybackState.STATE_PAUSED) {
                updatePlayerUIController.onPaused()
                isPlaying = false
            }
            if (state?.state == PlaybackState.STATE_STOPPED) {
                updatePlayerUIController.onStopped()
                isPlaying = false
            }
            // Buffering only updates the UI; isPlaying keeps its previous value.
            if (state?.state == PlaybackState.STATE_BUFFERING) {
                updatePlayerUIController.onBuffering()
            }
        }

        /**
         * session destroy
         */
        override fun onSessionDestroyed() {
            super.onSessionDestroyed()
            VaLog.debug(TAG, "[onSessionDestroyed]")
            updatePlayerUIController.onHwMusicKilled()
            getHwMediaSession().clearMediaController()
        }

        /**
         * session event
         */
        override fun onSessionEvent(event: String, extras: Bundle?) {
            super.onSessionEvent(event, extras)
            VaLog.d(TAG, "onSessionEvent: $event")
            if (event == "playFailed") {
                // The reason defaults to "-1" when the key is absent, and to an empty string when
                // there are no extras; neither value matches a branch below.
                val reason = extras?.getCharSequence("reason", "-1")?.toString() ?: ""
                VaLog.d(TAG, "playFailed reason: $reason")
                // Reason -7 clears the agreement flag and reports the failure with the default
                // argument. Reason -2 runs the failure hook and reports onPlayFailed(false).
                if (reason == "-7") {
                    HwMusicState.setAgreementAccepted(false)
                    updatePlayerUIController.onPlayFailed()
                }
                if (reason == "-2") {
                    onPlayFailedCallback?.invoke()
                    updatePlayerUIController.onPlayFailed(false)
                }
            }
            if (event == "noUserAgreement") {
                HwMusicState.setAgreementAccepted(false)
                updatePlayerUIController.onPlayFailed()
                isPlaying = false
            }
            if (event == "com.huawei.music.action.LIKE_STATUS") {
                // Any result other than 1 is reported as not favorite, including 0 from missing
                // extras.
                val result = extras?.getInt("result", 0) ?: 0
                VaLog.d(TAG, "like status: $result")
                if (result == 1) { // 当前歌曲红心
                    updatePlayerUIController.onFavoriteStatusChanged(true)
                } else {
                    updatePlayerUIController.onFavoriteStatusChanged(false)
                }
            }
            if (event == "com.huawei.music.action.PLAY_MODE_STATUS") {
                // Missing extras give 0, which maps to in-order play.
                val result = extras?.getInt("result") ?: 0
                VaLog.d(TAG, "repeatMode: $result")
                val playMode = result.toPlayMode()
                updatePlayerUIController.onPlayModeChanged(playMode)
            }
        }

        /**
         * Maps 0 to 3 onto play modes; any other value, for example 7, falls back to in-order.
         */
        fun Int.toPlayMode(): PlayMode {
            return when (this) {
                0 -> PlayMode.PLAY_MODE_IN_ORDER
                1 -> PlayMode.PLAY_MODE_RANDOM
                2 -> PlayMode.PLAY_MODE_REPEAT_LIST
                3 -> PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG
                else -> PlayMode.PLAY_MODE_IN_ORDER
            }
        }
    }

    companion object {
        private const val TAG = "HwMediaPlayer"
    }
}
