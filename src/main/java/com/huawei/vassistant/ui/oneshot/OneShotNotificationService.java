/*
 * Posts and removes a single notification under the fixed id 1001 while this started service
 * lives. onCreate makes sure the notification channel exists and looks up the NotificationManager.
 * Each onStartCommand reads the wake-up state from the intent and builds the notification with a
 * flag that is true only for state 1. It then posts the notification under the same id, so a
 * repeat start replaces the notification instead of adding a second one. onDestroy cancels that
 * id.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotNotificationUtil;

import java.util.Optional;

public class OneShotNotificationService extends SafeService {
    /**
     * Empty when the system service is not a NotificationManager, and then posting and cancelling
     * are skipped. It is assigned in onCreate, so onStartCommand and onDestroy rely on onCreate
     * having run first.
     */
    public Optional<NotificationManager> notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        VaUtils.createNotificationChannelIfNeeded();
        notificationManager = ClassUtil.castNonNullToOptional(getSystemService("notification"),
                NotificationManager.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the notification is driven only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra gives 0, which builds the notification with false; only the value 1
        // yields true.
        int wakeupState = SecureIntentUtil.safeGetIntExtra(intent, "key_wakeup_state",
                0);
        VaLog.d("OneShotNotificationService", "onStartCommand wakeupState:{}", wakeupState);
        Notification notification = OneShotNotificationUtil.buildUpdateNotification(
                wakeupState == 1);
        notificationManager.ifPresent(manager -> showNotification(notification, manager));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("OneShotNotificationService", "onDestroy");
        notificationManager.ifPresent(manager -> cancelNotification(manager));
    }

    public static void showNotification(Notification notification, NotificationManager manager) {
        // Shares id 1001 with cancelNotification, so cancelling removes exactly what was posted
        // here.
        manager.notify(1001, notification);
    }

    public static void cancelNotification(NotificationManager manager) {
        manager.cancel(1001);
    }
}
