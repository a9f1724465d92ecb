/*
 * Finds the active media session of one of two music packages and forwards its playback events to
 * one callback supplied by the caller. registerCallback attaches the callback to a controller it
 * finds. When no session is active, it installs a session-change listener that attaches the
 * callback to matching controllers as they appear. findMediaController and registerCallback share
 * lastController, currentController and registeredCallback: each lookup moves the current
 * controller into lastController and re-registers the stored callback on whatever it finds.
 * unregisterCallback undoes both paths and clears the stored callback and listener.
 */
package com.huawei.basicviewradio.session

import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog

class HwMediaSession(val context: Context) {

    companion object {
        private const val TAG = "HwMediaSession"
    }

    /**
     * 监听者，监听播放器信息
     */
    private var registeredCallback: MediaController.Callback? = null

    /**
     * mediaSessions 变更的时候进行回调
     */
    private var sessionsListener: ActiveSessionsChangedListener? = null

    /**
     * 上次的媒体控制器
     */
    private var lastController: MediaController? = null

    /**
     * 当前的媒体控制器
     */
    private var currentController: MediaController? = null

    /**
     * 解除注册媒体
     */
    fun unregisterCallback() {
        // Detaches from the current controller and from the controllers the session-change
        // listener found, then removes that listener.
        registeredCallback?.let {
            currentController?.unregisterCallback(it)
            sessionsListener?.foundControllers?.forEach { c -> c.unregisterCallback(it) }
        }
        sessionsListener?.let {
            val mediaSessionManager = context.getSystemService(Context.MEDIA_SESSION_SERVICE)
                    as MediaSessionManager
            mediaSessionManager.removeOnActiveSessionsChangedListener(it)
        }
        sessionsListener = null
        registeredCallback = null
    }

    /**
     * 查找当前激活的媒体控制器
     *
     * @return 找到的媒体控制器
     * 没有找到返回 null
     */
    fun findMediaController(): MediaController? {
        // The previous controller is kept so that registerCallback can tell a session has gone
        // away and report "hwMusicCleared".
        lastController = currentController
        // Detaching here stops the stored callback from getting events from the old controller
        // once a new lookup runs.
        registeredCallback?.let { lastController?.unregisterCallback(it) }
        currentController = null
        val activeSessions: List<MediaController>
        try {
            val mediaSessionManager =
                context.getSystemService(Context.MEDIA_SESSION_SERVICE)
                        as MediaSessionManager
            activeSessions =
                mediaSessionManager.getActiveSessions(ComponentName(context,
                    HwMediaSession::class.java))
            // The first controller from a matching package wins; other active sessions are only
            // logged.
            for (controller: MediaController in activeSessions) {
                VaLog.info(TAG, "find controller: ${controller.packageName}")
                // 只接管指定音乐应用的媒体会话
                if (TextUtils.equals("com.huawei.music", controller.packageName)
                    || TextUtils.equals("com.android.mediacenter", controller.packageName)
                ) {
                    currentController = controller
                    break
                }
            }
            VaLog.info(TAG, "mediaController get: $currentController")
            // 用找到的控制器重新注册已有的回调
            registeredCallback?.run { registerCallback(this, true) }
        } catch (e: SecurityException) {
            // When the permission is missing, currentController stays null, so the lookup returns
            // null.
            VaLog.error(TAG, "SecurityException: Missing permission to control media")
        }
        return currentController
    }

    /**
     * 注册媒体监听事件
     *
     * @param callback radio的回调
     * @param useExistController 是否使用既定的播放器
     */
    fun registerCallback(callback: MediaController.Callback, useExistController: Boolean = false) {
        // With useExistController true the lookup is skipped, so the call that findMediaController
        // makes to re-register does not start another lookup.
        val getMediaController = if (useExistController) currentController
            else findMediaController()
        if (getMediaController == null) {
            // 当前没有活动音源，但是上次是存在的
            if (lastController != null) {
                VaLog.info(TAG, "last exist, current null, hw music cleared")
                callback.onSessionEvent("hwMusicCleared", null)
            }
            // Because the new callback is compared with the stored one, re-registering the same
            // callback (as findMediaController does) keeps the existing listener and does not add
            // another.
            if (registeredCallback != callback) {
                VaLog.info(TAG, "registerCallback no active session, add listener")
                val mediaSessionManager = context.getSystemService(Context.MEDIA_SESSION_SERVICE)
                        as MediaSessionManager
                val currentListener = ActiveSessionsChangedListener(callback)
                // Only one listener is kept at a time: the old one is removed before the new one
                // is stored and added.
                sessionsListener?.run { mediaSessionManager.removeOnActiveSessionsChangedListener(this) }
                sessionsListener = currentListener
                try {
                    mediaSessionManager.addOnActiveSessionsChangedListener(
                        currentListener,
                        ComponentName(context, HwMediaSession::class.java)
                    )
                } catch (e: SecurityException) {
                    // It is Ok if we can't grab the current media sessions
                    VaLog.error(TAG, "SecurityException: Missing permission to control media")
                }
            }
        } else {
            // 注册公共的音源控制
            VaLog.info(TAG, "registerCallback to exist media controller")
            getMediaController.registerCallback(callback)
        }
        // The callback is stored even when no controller was found, so a later findMediaController
        // re-registers it and unregisterCallback can detach it.
        registeredCallback = callback
    }

    private class ActiveSessionsChangedListener(private val callback: MediaController.Callback) :
        MediaSessionManager.OnActiveSessionsChangedListener {
        /**
         * Only this listener fills the list; unregisterCallback detaches the callback from each
         * entry.
         */
        val foundControllers = mutableListOf<MediaController>()

        override fun onActiveSessionsChanged(mediaControllers: MutableList<MediaController>?) {
            // A null or empty list is only logged; controllers found earlier stay registered and
            // stay in the list.
            if (mediaControllers.isNullOrEmpty()) {
                VaLog.info(TAG, "onActiveSessionsChanged empty")
            } else {
                VaLog.info(TAG, "onActiveSessionsChanged")
                for (c in mediaControllers) {
                    if (TextUtils.equals("com.huawei.music", c.packageName)
                        || TextUtils.equals("com.android.mediacenter", c.packageName)
                    ) {
                        // These controllers do not become currentController. They are kept so
                        // unregisterCallback can detach the callback from them.
                        c.registerCallback(callback)
                        foundControllers.add(c)
                    }
                }
            }
        }
    }
}
