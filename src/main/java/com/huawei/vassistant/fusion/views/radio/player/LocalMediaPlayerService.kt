/*
 * Runs a bound Android service that passes every Player call on to an injected
 * LocalMediaPlayerImpl and keeps an FM notification in step with playback. Local clients bind
 * through LocalBinder to get the service instance itself. Notification commands come from two
 * paths: onStartCommand reads them from intent extras, and a message-bus listener turns player
 * events into the same commands. Both paths end in showNotification, which runs on the UI
 * coroutine scope and may pause or resume the player through updateControllerStatus. onCreate
 * starts Koin before the player and media session, which are injected lazily, are first used.
 */
package com.huawei.vassistant.fusion.views.radio.player

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import com.huawei.secure.android.common.activity.SafeService
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.koin.KoinManager
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.views.radio.data.PlayerEventData
import com.huawei.vassistant.fusion.views.radio.notification.FmNotification
import com.huawei.vassistant.fusion.views.radio.session.NewsMediaSession
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Service for media player.
 */
class LocalMediaPlayerService : SafeService(), Player, KoinComponent {
    private val binder = LocalBinder()

    /**
     * Injected lazily with the application context as its parameter, so the lookup happens on
     * first use, after onCreate has started Koin.
     */
    private val realPlayer by inject<LocalMediaPlayerImpl> { parametersOf(AppConfig.getAppContext()) }

    private val newsMediaSession by inject<NewsMediaSession> { parametersOf(AppConfig.getAppContext()) }

    /**
     * Built once and reused, so subscribe in onCreate and unsubscribe in onDestroy receive the
     * same listener instance.
     */
    private val playerEventListener by lazy {
        VaEventListener { message ->
            val eventType = message?.event?.type()
            VaLog.debug(TAG, "[onReceive] type = {}", eventType)
            if (eventType == FusionEvent.UPDATE_UI_OPERATE_NEWS_PLAYER.type()) {
                // A message of the right type but with no PlayerEventData payload gives null here,
                // and dispatchPlayerEvent ignores it.
                val playerEventData: PlayerEventData? = message.getPayload(PlayerEventData::class.java).orElse(null)
                dispatchPlayerEvent(playerEventData)
            } else {
                VaLog.info(TAG, "invalid message, ignore")
            }
        }
    }

    /**
     * Lets a client in the same process that binds the service get the service object and call its
     * Player methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LocalMediaPlayerService {
            return this@LocalMediaPlayerService
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        VaLog.info(TAG, "onBind")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Koin is started before the bus subscription, so injected dependencies can be resolved by
        // the time a player event arrives.
        KoinManager().startKoin(AppConfig.getAppContext())
        VaMessageBus.subscribe(FusionUnitName.FUSION, playerEventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the subscribe in onCreate so that the destroyed service stops receiving bus
        // events.
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, playerEventListener)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        VaLog.info(TAG, "onUnbind")
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or extra gives an empty command, which showNotification logs and
        // ignores.
        val command = intent?.getStringExtra("notification_command") ?: ""
        val needChangePlayStatus = intent?.getBooleanExtra(
            "notification_change_play_status", false) ?: false
        VaLog.info(TAG, "onStartCommand $command $needChangePlayStatus")
        // Runs on every start command, before the notification is updated.
        realPlayer.registerMediaSessionCallback()
        showNotification(command, needChangePlayStatus)
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return Service.START_NOT_STICKY
    }

    /**
     * Set data source.
     *
     * @param position Index.
     * @param radioDataList Data list.
     */
    override suspend fun setDataSource(position: Int, radioDataList: List<RadioData>) {
        realPlayer.setDataSource(position, radioDataList)
    }

    /**
     * Get play ID.
     *
     * @return Play ID.
     */
    override suspend fun getPlayingId(): String? {
        return realPlayer.getPlayingId()
    }

    /**
     * Get played name.
     *
     * @return Played name.
     */
    override suspend fun getPlayingName(): String? {
        return realPlayer.getPlayingName()
    }

    /**
     * Get radio's author.
     *
     * @return Radio's author.
     */
    override suspend fun getArtist(): String? {
        return realPlayer.getArtist()
    }

    /**
     * Get radio bitmap.
     *
     * @return Radio bitmap.
     */
    override suspend fun getPhotoBitmap(): Bitmap? {
        return realPlayer.getPhotoBitmap()
    }

    override suspend fun play() {
        realPlayer.play()
    }

    override suspend fun pause() {
        realPlayer.pause()
    }

    override suspend fun resume() {
        realPlayer.resume()
    }

    override suspend fun release() {
        realPlayer.release()
    }

    override suspend fun stop() {
        realPlayer.stop()
    }

    override suspend fun prepare() {
        realPlayer.prepare()
    }

    override suspend fun setFavorite(isFavorite: Boolean) {
    }

    override suspend fun queryFavorite(needQueryFavorite: Boolean) {
        realPlayer.queryFavorite(needQueryFavorite)
    }

    override suspend fun seekTo(position: Long) {
        realPlayer.seekTo(position)
    }

    override suspend fun getDuration(): Long {
        return realPlayer.getDuration()
    }

    override suspend fun getPlayedPosition(): Long {
        return realPlayer.getPlayedPosition()
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        realPlayer.setPlayMode(playMode)
    }

    override suspend fun isPlaying(): Boolean {
        return realPlayer.isPlaying()
    }

    override suspend fun isCurrentPlayerInfoActive(): Boolean {
        return realPlayer.isCurrentPlayerInfoActive()
    }

    override suspend fun isCacheExist(): Boolean {
        return realPlayer.isCacheExist()
    }

    /**
     * Launches on the UI scope and returns the Job without waiting for it. For example,
     * "show_notification_play" with needChangePlayStatus true shows the notification in its
     * playing state and then launches a resume.
     */
    private fun showNotification(command: String,
                                 needChangePlayStatus: Boolean = false) = Coroutines.getUiCoroutineScope().launch {
        VaLog.debug(TAG, "showNotification")
        when (command) {
            "hide_notification" -> {
                FmNotification.cancelNotification(this@LocalMediaPlayerService)
            }
            "show_notification_play" -> {
                FmNotification.showNotification(this@LocalMediaPlayerService, getPlayingName() ?: "", true)
                if (needChangePlayStatus) {
                    updateControllerStatus(true)
                }
            }
            "show_notification_pause" -> {
                FmNotification.showNotification(this@LocalMediaPlayerService, getPlayingName() ?: "", false)
                if (needChangePlayStatus) {
                    updateControllerStatus(false)
                }
            }
            "stop_hide_notification" -> {
                // updateControllerStatus only launches the pause. The 300 ms delay gives that
                // pause a chance to run before the notification is cancelled and the player, media
                // session and audio focus are released.
                updateControllerStatus(false)
                delay(300L)
                FmNotification.cancelNotification(this@LocalMediaPlayerService)
                release()
                newsMediaSession.releaseMediaSession()
                realPlayer.releaseAudioFocus()
            }
            else -> {
                VaLog.info(TAG, "invalid command, ignore")
            }
        }
    }

    private fun dispatchPlayerEvent(eventData: PlayerEventData?) {
        // Stops here on null data or an empty event name.
        if (eventData == null || TextUtils.isEmpty(eventData.event)) {
            return
        }

        // Player events become notification commands only when notifications are enabled.
        // needChangePlayStatus keeps its default of false, so the player state is not changed.
        // Other event names do nothing.
        when (eventData.event) {
            "onPlayed" -> {
                if (FmNotification.isNotificationEnabled(this)) {
                    showNotification("show_notification_play")
                }
            }
            "onPaused" -> {
                if (FmNotification.isNotificationEnabled(this)) {
                    showNotification("show_notification_pause")
                }
            }
            "onPlayNotAgreed" -> {
                if (FmNotification.isNotificationEnabled(this)) {
                    showNotification("show_notification_pause")
                }
            }
        }
    }

    /**
     * Runs in its own launched coroutine, so the resume or pause happens after the caller's
     * current step rather than inline.
     */
    private fun updateControllerStatus(isPlay: Boolean) = Coroutines.getUiCoroutineScope().launch {
        if (isPlay) {
            resume()
        } else {
            pause()
        }
    }

    companion object {
        private const val TAG = "LocalMediaPlayerService"
    }
}
