/*
 * Builds and manages the foreground notification of LocalMediaPlayerService's radio player.
 * showNotification makes sure the low-importance channel exists, gets a custom RemoteViews
 * notification from buildNotification and puts the service in the foreground under the id kept in
 * notificationId. cancelNotification leaves the foreground and clears that id, so the next show
 * picks a new one. The notification's buttons send command strings back to LocalMediaPlayerService
 * as extras, and its body opens PlayerDetailActivity.
 */
package com.huawei.vassistant.fusion.views.radio.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.views.radio.detail.PlayerDetailActivity
import com.huawei.vassistant.fusion.views.radio.player.LocalMediaPlayerService
import kotlin.random.Random

/**
 * 实现播放器前台通知
 */
object FmNotification {
    private const val TAG = "FmNotification"
    private const val NOTIFICATION_CHANNEL_ID = "aivoice_fm_channel"

    /**
     * Id of the notification now shown in the foreground; 0 means none is shown, which is why new
     * ids are forced to at least 1.
     */
    private var notificationId = 0

    fun showNotification(context: Service, title: String, isPlaying: Boolean) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val fmChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_ID,
            NotificationManager.IMPORTANCE_LOW
        )
        // Creating a channel that already exists with the same values makes no new channel, so
        // this can run on every show.
        notificationManager.createNotificationChannel(fmChannel)
        // Reuse the current id while shown, otherwise pick a new positive one
        val localId = if (notificationId != 0) notificationId else Random(1000).nextInt().coerceAtLeast(1)
        val notification = buildNotification(context, title, isPlaying)
        notificationId = localId
        // Passing the same id on repeat calls replaces the visible notification instead of adding
        // a second one, e.g. when the play state changes.
        context.startForeground(localId, notification)
    }

    /**
     * Makes a new Notification on each call; isPlaying picks the button icon, the command the
     * button sends and whether the notification is ongoing, so a paused player can be swiped away.
     */
    fun buildNotification(context: Service, title: String, isPlaying: Boolean): Notification {
        val clearIntent = Intent(context, LocalMediaPlayerService::class.java)
            .putExtra("notification_command", "hide_notification")
        // Request code 1 keeps this apart from the close intent, which uses code 0; with
        // FLAG_UPDATE_CURRENT, a matching PendingIntent with the same code would have its extras
        // overwritten.
        val deletePendingIntent = PendingIntent.getService(
            context,
            1,
            clearIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setDeleteIntent(deletePendingIntent)
            .setOngoing(isPlaying).build()
        // The small icon is set on the built object because the builder chain sets none.
        notification.icon = R.drawable.ic_morning_radio

        val remoteViews = RemoteViews(context.packageName, R.layout.notification_player)
        notification.contentView = remoteViews
        remoteViews.setImageViewResource(
            R.id.radio_icon_app,
            if (SystemUtil.isHonorBrandOrManufacturer()) R.drawable.ic_yoyo_voice_notify
            else R.drawable.xiaoyi
        )
        remoteViews.setTextViewText(R.id.radio_album, title)
        remoteViews.setTextViewText(R.id.radio_title, "\u51e4\u51f0FM")
        val drawableRes = if (isPlaying) R.drawable.ic_public_pause else R.drawable.ic_public_play
        remoteViews.setImageViewResource(R.id.play_btn_inner_icon, drawableRes)

        // The command names what a tap should do: while playing the tap pauses, while paused it
        // plays.
        val pauseStr = if (isPlaying) "show_notification_pause" else "show_notification_play"

        VaLog.d(TAG, "click command: $pauseStr")
        val pauseIntent = Intent(context, LocalMediaPlayerService::class.java)
            .putExtra("notification_change_play_status", true)
            .putExtra("notification_command", pauseStr)
        // The foreground-service variant lets the tap start the service from the background, and
        // the service then has to call startForeground, which showNotification does.
        val pausePendingIntent = PendingIntent.getForegroundService(
            context,
            0,
            pauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews.setOnClickPendingIntent(R.id.play_btn, pausePendingIntent)

        val closeIntent = Intent(context, LocalMediaPlayerService::class.java).putExtra(
            "notification_command", "stop_hide_notification"
        )
        val closeNotificationPendingIntent = PendingIntent.getService(
            context,
            0,
            closeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews.setOnClickPendingIntent(R.id.radio_cancel_layout, closeNotificationPendingIntent)

        val activityIntent = Intent(context, PlayerDetailActivity::class.java)
            .putExtra("ref", "notificationBar")
        val activityPendingIntent = PendingIntent.getActivity(
            context,
            21,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews.setOnClickPendingIntent(R.id.radio_view, activityPendingIntent)
        return notification
    }

    fun cancelNotification(context: Service) {
        VaLog.d(TAG, "cancelNotification")
        // Passing true also removes the notification from the bar.
        context.stopForeground(true)
        notificationId = 0
    }

    fun isNotificationEnabled(context: Context): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val isNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
        VaLog.d(TAG, "isNotificationsEnabled: $isNotificationsEnabled")
        return isNotificationsEnabled
    }
}
