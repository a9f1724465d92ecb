/*
 * Publishes a media session tagged "FM" and relays its transport commands to a
 * MediaSessionCallback set by the caller. The session is created lazily on first use, activated
 * and put in the stopped state. Every state setter goes through getMediaSession, so calling one
 * after releaseMediaSession creates a new session. Skip commands also report the playing state
 * after forwarding, while play and pause leave state reporting to the caller.
 */
package com.huawei.vassistant.fusion.views.radio.session

import android.content.Context
import android.media.session.MediaSession
import android.media.session.PlaybackState
import com.huawei.vassistant.base.util.VaLog

/**
 * Class used to creat media session and report session state.
 *
 */
class NewsMediaSession(private val context: Context) {

    /**
     * Each handler reads the callback field when the command arrives, so a later
     * setMediaSessionCallback takes effect without recreating the session; with no callback set,
     * commands are only logged.
     */
    private val sessionCallback: MediaSession.Callback = object : MediaSession.Callback() {
        override fun onPause() {
            VaLog.debug(TAG, "[onPause]")
            callback?.onPause()
        }

        override fun onPlay() {
            VaLog.debug(TAG, "[onPlay]")
            callback?.onPlay()
        }

        override fun onSkipToNext() {
            VaLog.debug(TAG, "[onSkipToNext]")
            callback?.onSkipToNext()
            setPlayingState()
        }

        override fun onSkipToPrevious() {
            VaLog.debug(TAG, "[onSkipToPrevious]")
            callback?.onSkipToPrevious()
            setPlayingState()
        }
    }

    private var mediaSession: MediaSession? = null

    private var callback: MediaSessionCallback? = null

    interface MediaSessionCallback {
        fun onPlay()

        fun onPause()

        fun onSkipToNext()

        fun onSkipToPrevious()
    }

    /**
     * Each state is built once, with position 0 and speed 1.0, and reused; only the state code
     * differs.
     */
    private val playingState =
        PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0L, 1f)
            .build()

    private val stoppedState =
        PlaybackState.Builder().setState(PlaybackState.STATE_NONE, 0L, 1f)
            .build()

    private val pausedState =
        PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0L, 1f)
            .build()

    /**
     * Get media session
     *
     * @return media session
     */
    fun getMediaSession(): MediaSession  {
        if (mediaSession == null) {
            VaLog.debug(TAG, "mediaSession is null, begin init")
            return initMediaSession()
        }
        return mediaSession!!
    }

    fun initMediaSession(): MediaSession {
        VaLog.debug(TAG, "initMediaSession")
        if (mediaSession == null) {
            // The field is assigned before setStoppedState runs; setStoppedState goes through
            // getMediaSession, which would otherwise call back into this method without end.
            mediaSession =
                MediaSession(context, FM_SESSION).also {
                    it.setCallback(sessionCallback)
                    it.isActive = true
                }
            setStoppedState()
        }
        return mediaSession!!
    }

    /**
     * Release media session
     */
    fun releaseMediaSession() {
        VaLog.debug(TAG, "[releaseMediaSession]")
        mediaSession?.apply {
            this.isActive = false
            this.release()
        }
        // Clearing the field makes the next getMediaSession build a fresh session instead of
        // returning the released one.
        mediaSession = null
    }

    /**
     * Add callback
     *
     * @param mediaSessionCallback media session callback
     */
    fun setMediaSessionCallback(mediaSessionCallback: MediaSessionCallback) {
        this.callback = mediaSessionCallback
    }

    /**
     * Set state to stopped
     */
    fun setStoppedState() {
        getMediaSession().setPlaybackState(stoppedState)
    }

    /**
     * Set state to paused
     */
    fun setPausedState() {
        getMediaSession().setPlaybackState(pausedState)
    }

    /**
     * Set state to playing
     */
    fun setPlayingState() {
        getMediaSession().setPlaybackState(playingState)
    }

    companion object {
        private const val FM_SESSION = "FM"
        private const val TAG = "NewsMediaSession"
    }
}
