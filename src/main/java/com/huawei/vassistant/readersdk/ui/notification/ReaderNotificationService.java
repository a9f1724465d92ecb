/*
 * Foreground service for reader playback. Each start command fetches the notification held by the
 * shared ReaderUiPresenter and promotes the service to the foreground with it under id 100. On
 * Android Q and later it also declares the media-playback type. If the notification wrapper or its
 * Notification is null, the command returns without going foreground. The service uses
 * START_NOT_STICKY and its onBind returns null.
 */
package com.huawei.vassistant.readersdk.ui.notification;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;

public class ReaderNotificationService extends SafeService {
    private static final String TAG = "ReaderNotificationService";

    @Override
    public void onCreate() {
        // The held app context is overwritten on every creation. ReaderPanelActivity, by contrast,
        // fills it only when it is empty.
        if (getApplicationContext() != null) {
            ContextHolder2.setAppContext(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info(TAG, "onStartCommand");
        ReaderNotification2 notification = ServiceRouter.getService(ReaderUiPresenter.class).getNotification();
        if (notification == null) {
            return START_NOT_STICKY;
        }
        Notification blankNotification = notification.getNotification();
        if (blankNotification == null) {
            return START_NOT_STICKY;
        }
        try {
            // The startForeground overload that takes a service type exists only from API 29 (Q),
            // so older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(100, blankNotification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(100, blankNotification);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "startForeground error {}", e.getClass());
        }
        AppLog.info(TAG, "onStartCommand end");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
