/*
 * Foreground service that keeps the reader's notification alive. The notification object arrives
 * through a static field that is set before startService. When onStartCommand runs and that object
 * already has a built Notification, the service moves to the foreground under the shared
 * NOTIFICATION_ID. When the app task is swiped away, the notification is removed and the static
 * reference cleared.
 */
package com.huawei.vassistant.reader.ui.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.VaLog;

/**
 * readr notification service
 *
 */
public class ReaderNotificationService extends SafeService {

    /**
     * Shared by the factory, onStartCommand and onTaskRemoved; null means there is nothing to
     * show.
     */
    public static NotificationInterface notification;

    /**
     * set NotificationInterface
     *
     * @param notification 通知实例
     */
    public static void setNotification(NotificationInterface notification) {
        ReaderNotificationService.notification = notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d("ReaderNotificationService", "onStartCommand");
        if (notification == null) {
            // START_NOT_STICKY: after killing the service, the system does not recreate it with a
            // null intent.
            return START_NOT_STICKY;
        }
        // Null until the notification's views have been built, in which case no foreground start
        // happens here.
        Notification builder = notification.getNotification();
        if (builder != null) {
            startForeground(NotificationInterface.NOTIFICATION_ID, builder);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("ReaderNotificationService", "onDestroy");
    }

    /**
     * 执行onTaskRemoved
     *
     * @param rootIntent rootIntent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        VaLog.d("ReaderNotificationService", "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        if (notification != null) {
            notification.remove();
            notification = null;
        }
    }
}
