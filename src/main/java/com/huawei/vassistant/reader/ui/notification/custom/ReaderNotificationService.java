/*
 * Runs the reader mode foreground notification as a started service that cannot be bound. The
 * notification object lives in a static field that setReaderNotification must fill before the
 * service starts; onStartCommand posts it, and onTaskRemoved removes it and clears the field, so a
 * later start does nothing until it is set again.
 */
package com.huawei.vassistant.reader.ui.notification.custom;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.VaLog;

/**
 * ReaderNotificationService
 * 阅读模式 前台通知
 */
public class ReaderNotificationService extends SafeService {

    private static final String TAG = "ReaderNotificationService";
    /**
     * Shared by every instance through the static field; null means there is nothing to show.
     */
    public static ReaderNotification readerNotification;

    public static void setReaderNotification(ReaderNotification readerNotification) {
        ReaderNotificationService.readerNotification = readerNotification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");
        if (readerNotification == null) {
            return START_NOT_STICKY;
        }
        Notification notification = readerNotification.getNotification();
        if (notification != null) {
            // Foreground id 100; a null notification leaves the service started without going to
            // the foreground.
            startForeground(100, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        VaLog.d(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        if (readerNotification != null) {
            readerNotification.remove();
            readerNotification = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
