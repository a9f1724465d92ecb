package com.huawei.vassistant.fusion.views.radio.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.views.radio.notification.FmNotification
import kotlinx.coroutines.delay

/**
 * Implements Player by forwarding each call to a LocalMediaPlayerService reached through a bound
 * connection, and sends notification commands to the same service after play, pause, resume and
 * stop.
 */
class LocalMediaPlayer(private val context: Context) : Player {
    private var service: LocalMediaPlayerService? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Holds the time of the latest bind attempt; waitGetPlayerService treats a bind under 1000 ms
     * old as still pending.
     */
    private var bindStartTime: Long = 0
    private var isServiceBound = false

    init {
        service = null
        serviceConnection = null
        // The bind starts at construction, so the service can connect before the first player
        // call.
        bindService()
    }

    private fun bindService() {
        VaLog.d(TAG, "bindService")
        bindStartTime = System.currentTimeMillis()
        // The old connection is unbound before a new one is made, so repeated binds do not stack
        // up. If the connection was never registered, IllegalArgumentException is logged and
        // ignored.
        serviceConnection?.let {
            try {
                context.unbindService(it)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "unbind previous connection error")
            }
        }
        createServiceConnection()
        // bind the LocalMediaPlayerService with bindService
        serviceConnection?.let {
            VaLog.debug(TAG, "doBindService $context")
            val intent = Intent(context, LocalMediaPlayerService::class.java)
            // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected
            // arrives later, so service stays null until then.
            context.bindService(intent, it, Context.BIND_AUTO_CREATE)
        }
    }

    private fun createServiceConnection() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                VaLog.d(TAG, "onServiceConnected $service")
                // The cast throws ClassCastException if the binder is of another type; after it,
                // service is smart-cast so getService can be called.
                service as LocalMediaPlayerService.LocalBinder
                this@LocalMediaPlayer.service = service.getService()
                isServiceBound = true
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                VaLog.d(TAG, "onServiceDisconnected")
                // This clears the outer player's service field, so later calls wait or rebind
                // through waitGetPlayerService.
                service = null
                isServiceBound = false
            }
        }
    }

    private fun hideNotification() {
        // Commands are sent only when FmNotification reports notifications enabled; otherwise the
        // call does nothing.
        if (FmNotification.isNotificationEnabled(
                context = context
            )
        ) {
            val intent = Intent(context, LocalMediaPlayerService::class.java)
            intent.putExtra(
                "notification_command",
                "hide_notification"
            )
            context.startService(intent)
        }
    }

    private fun showNotificationPause() {
        if (FmNotification.isNotificationEnabled(
                context = context
            )
        ) {
            val intent = Intent(context, LocalMediaPlayerService::class.java)
            intent.putExtra(
                "notification_command",
                "show_notification_pause"
            )
            // Showing a notification uses startForegroundService, while hideNotification uses
            // plain startService.
            context.startForegroundService(intent)
        }
    }

    override suspend fun getArtist(): String {
        // Each getter falls back to a neutral default (empty string, 0, false or null) when no
        // service could be reached.
        return waitGetPlayerService()?.getArtist() ?: ""
    }

    override suspend fun getDuration(): Long {
        return waitGetPlayerService()?.getDuration() ?: 0
    }

    override suspend fun getPhotoBitmap(): Bitmap? {
        return waitGetPlayerService()?.getPhotoBitmap()
    }

    override suspend fun getPlayedPosition(): Long {
        return waitGetPlayerService()?.getPlayedPosition() ?: 0
    }

    override suspend fun getPlayingId(): String {
        return waitGetPlayerService()?.getPlayingId() ?: ""
    }

    override suspend fun getPlayingName(): String {
        return waitGetPlayerService()?.getPlayingName() ?: ""
    }

    private fun showNotificationPlay() {
        if (FmNotification.isNotificationEnabled(
                context = context
            )
        ) {
            val intent = Intent(context, LocalMediaPlayerService::class.java)
            intent.putExtra(
                "notification_command",
                "show_notification_play"
            )
            context.startForegroundService(intent)
        }
    }

    // Waits briefly for a recent bind to connect, otherwise binds again and retries
    private suspend fun waitGetPlayerService(): Player? {
        // Example: a bind 300 ms ago takes the first branch, waits 500 ms and returns service,
        // which may still be null. A bind 2000 ms ago rebinds, which resets bindStartTime. The
        // recursive call then takes the first branch, so recursion goes at most one level deep.
        var isWaitTime = System.currentTimeMillis() - bindStartTime < 1000
        return when {
            service == null && isWaitTime -> {
                delay(500)
                service
            }
            service == null && !isWaitTime -> {
                bindService()
                waitGetPlayerService()
            }
            else -> {
                service
            }
        }
    }

    override suspend fun isCacheExist(): Boolean {
        return waitGetPlayerService()?.isCacheExist() ?: false
    }

    override suspend fun isCurrentPlayerInfoActive(): Boolean {
        // Uses != false, so a missing service counts as active (true), unlike the other Boolean
        // getters.
        return waitGetPlayerService()?.isCurrentPlayerInfoActive() != false
    }

    override suspend fun isPlaying(): Boolean {
        return waitGetPlayerService()?.isPlaying() ?: false
    }

    override suspend fun pause() {
        // The notification is updated even when no service was reached and pause was skipped.
        waitGetPlayerService()?.pause()
        showNotificationPause()
    }

    override suspend fun play() {
        waitGetPlayerService()?.play()
        showNotificationPlay()
    }

    override suspend fun prepare() {
        waitGetPlayerService()?.prepare()
    }

    override suspend fun queryFavorite(needQueryFavorite: Boolean) {
        waitGetPlayerService()?.queryFavorite(needQueryFavorite)
    }

    override suspend fun release() {
        VaLog.d(TAG, "release: $context $serviceConnection")
        // If the service is null and the last bind is over 1000 ms old, this first rebinds and
        // then unbinds below.
        waitGetPlayerService()?.release()
        if (serviceConnection != null) {
            VaLog.d(TAG, "release call unbindService")
            try {
                // Unbinding a connection that is not registered throws IllegalArgumentException,
                // which is logged and swallowed.
                context.unbindService(serviceConnection!!)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "release error")
            }
        }
        // serviceConnection is kept. A later call past the wait window unbinds it again (error
        // caught) and binds anew.
        service = null
    }

    override suspend fun resume() {
        waitGetPlayerService()?.resume()
        showNotificationPlay()
    }

    override suspend fun seekTo(position: Long) {
        waitGetPlayerService()?.seekTo(position)
    }

    override suspend fun setDataSource(position: Int, radioDataList: List<RadioData>) {
        VaLog.d(TAG, "setDataSource $service")
        waitGetPlayerService()?.setDataSource(position, radioDataList)
    }

    override suspend fun setFavorite(isFavorite: Boolean) {
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        waitGetPlayerService()?.setPlayMode(playMode)
    }

    override suspend fun stop() {
        VaLog.d(TAG, "stop")
        waitGetPlayerService()?.stop()
        // The notification is hidden only after the service's stop has been awaited.
        hideNotification()
    }

    private companion object {
        private const val TAG = "LocalMediaPlayer"
    }
}
