/*
 * Tracks the media session of a music player chosen by package name and keeps a caller-supplied
 * MediaController.Callback attached to whichever controller is current. The controller is found
 * lazily, either from the active-sessions list when getMediaController runs or from the list the
 * system delivers when active sessions change. It stays cached until clearMediaController resets
 * it. The cached callback links these paths: setCallback moves it onto the current controller, and
 * a controller found later on a session change gets it registered again. registerSessionListener
 * must run before session changes arrive, and unregisterSessionListener detaches the callback
 * before removing the listener.
 */
package com.huawei.vassistant.fusion.views.radio.session

import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog

/**
 * Class used for listen HW music status
 *
 */
class HwMediaSession(private val context: Context) {
    private val mediaSessionManager: MediaSessionManager

    private var mediaController: MediaController? = null

    // 上游通过HwMediaSession设置进来的callback，会跟随mediaController的切换重新注册
    private var cachedCallback: MediaController.Callback? = null

    /**
     * Built from the context and this class in init, and passed to both the active-sessions query
     * and the listener registration.
     */
    private val componentName: ComponentName

    private val sessionsChangedListener = MediaSessionManager.OnActiveSessionsChangedListener { listener ->
        onActiveSessionsChanged(listener)
    }

    private fun onActiveSessionsChanged(listener: MutableList<MediaController>?) {
        VaLog.debug(TAG, "[onActiveSessionsChanged]")
        // This only fills an empty slot, so while a controller is cached, session changes are
        // ignored; a new controller is adopted only after clearMediaController.
        if (this.mediaController == null) {
            this.mediaController = findHwMusicController(listener)?. apply {
                // 如果上游注册了回调，那么MediaController切换之后，需要回调注册到新的mediaController上
                if (cachedCallback != null && this != null) {
                    registerCallback(cachedCallback!!)
                }
            }
        }
    }

    /**
     * Register session change listener
     */
    fun registerSessionListener() {
        mediaSessionManager.addOnActiveSessionsChangedListener(sessionsChangedListener, componentName)
    }

    /**
     * Unregister session change listener
     */
    fun unregisterSessionListener() {
        // Detaches the callback from the current controller first, but the callback reference
        // itself stays cached.
        unregisterCachedCallback()
        mediaSessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener)
    }

    /**
     * Clear cached media controller
     */
    fun clearMediaController() {
        // The old controller is dropped without unregistering the callback, and the next lookup
        // picks a new one.
        mediaController = null
    }

    /**
     * Get media controller according package name
     *
     * @param listener active media controllers
     * @return media controller
     */
    fun findHwMusicController(listener: List<MediaController>?): MediaController? {
        // If more thad one package name can support HW music, then could improve to a list
        if (listener.isNullOrEmpty()) {
            VaLog.debug(TAG, "[getHwMusicController] mediaController list is empty")
            return null
        }
        listener.forEach { mediaController ->
            VaLog.debug(TAG, "find controller: " + mediaController.packageName)
            // Returns the first controller in list order whose package matches either name;
            // TextUtils.equals treats a null package as not equal.
            if (TextUtils.equals("com.huawei.music", mediaController.packageName) || TextUtils.equals(
                    "com.android.mediacenter",
                    mediaController.packageName
                )
            ) {
                return mediaController
            }
        }
        return null
    }


    fun getMediaController(): MediaController? {
        if (this.mediaController == null) {
            VaLog.debug(TAG, "current mediaController is null")
            // Queries the system's active sessions; if nothing matches, the field stays null and
            // the next call queries again.
            this.mediaController = findHwMusicController(
                mediaSessionManager.getActiveSessions(componentName)
            )
        }
        return this.mediaController
    }

    fun setCallback(callback: MediaController.Callback) {
        VaLog.debug(TAG, "[setListener]")
        // Setting the same callback again does nothing. A different one is first detached from the
        // current controller, then the new one is registered and cached.
        if (cachedCallback != callback) {
            VaLog.debug(TAG, "cache new callback")
            unregisterCachedCallback()
            getMediaController()?.registerCallback(callback)
            cachedCallback = callback
        }
    }

    /**
     * 解注册缓存的回调
     */
    fun unregisterCachedCallback() {
        VaLog.debug(TAG, "[unregisterCachedCallback]")
        cachedCallback?.let {
            this.mediaController?.unregisterCallback(it)
        }
    }

    companion object {
        private const val TAG = "HwMediaSession"
    }

    init {

        this.mediaSessionManager =
            context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        this.componentName = ComponentName(context, HwMediaSession::class.java)
    }
}
