/*
 * Manages one lock-screen drive-mode notification, identified by the fixed id
 * DRIVEMODE_NOTIFICATION_ID. createAndShowNotification posts the notification and registers
 * NotificationBroadcastReceiver. cancelNotification removes it, tells the listener and unregisters
 * the receiver, and the isExistNotification flag makes repeated calls to either method do nothing.
 * The receiver handles three broadcasts: a tap, a swipe-away and the device being unlocked
 * (USER_PRESENT). Tap and unlock both go through clickNotification, which reports to
 * KeyguardNotificationListener whether the keyguard was still locked and then cancels.
 */
package com.huawei.vassistant.drivemode.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * 锁屏通知栏逻辑处理类
 *
 */
public class DriveModeKeyguardNotification {
    private static final String TAG = "DriveModeKeyguardNotification";

    /**
     * 通知栏id
     */
    private static final int DRIVEMODE_NOTIFICATION_ID = 111;

    /**
     * 通知删除广播
     */
    private static final String ACTION_REMOVE_NOTIFICATION_BROADCAST =
            "com.huawei.drivemode.remove_notification";

    /**
     * 通知点击广播
     */
    private static final String ACTION_NOTIFICATION_CLICK_BROADCAST =
            "com.huawei.drivemode.notification_click";

    /**
     * Non-null only while registered. The register and unregister methods use null as their "not
     * registered" test.
     */
    public NotificationBroadcastReceiver receiver;

    public KeyguardNotificationListener listener;

    /**
     * True from createAndShowNotification until cancelNotification. This flag, not the system's
     * list of active notifications, decides whether cancel does any work.
     */
    public boolean isExistNotification = false;

    public DriveModeKeyguardNotification(KeyguardNotificationListener listener) {
        this.listener = listener;
    }

    public class NotificationBroadcastReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.error(TAG, "onReceive intent is null!");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            VaLog.d(TAG, "Action: {}", action);

            // Unlocking counts as a click with isKeyguardLocked false, but only while the
            // notification is still active in the system. If the user already dismissed it,
            // unlocking is ignored.
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isNotificationExist()) {
                    clickNotification(false);
                }
            } else if (ACTION_REMOVE_NOTIFICATION_BROADCAST.equals(action)) {
                // Swipe-away removes the notification state and calls onNotificationRemove without
                // any click callback.
                cancelNotification();
            } else if (ACTION_NOTIFICATION_CLICK_BROADCAST.equals(action)) {
                // A tap made from the lock screen is reported with isKeyguardLocked true.
                clickNotification(true);
            } else {
                VaLog.d(TAG, "ignore action");
            }
        }
    }

    /**
     * The click callback fires before cancelNotification. If the notification is still tracked as
     * shown, onNotificationRemove follows, so a click produces both callbacks in that order.
     */
    public final void clickNotification(boolean isKeyguardLocked) {
        VaLog.debug(TAG, "clickNotification");
        if (listener != null) {
            listener.onNotificationClick(isKeyguardLocked);
        }

        cancelNotification();
    }

    public final Notification buildNotification() {
        VaLog.debug(TAG, "buildNotification");
        // Both intents are explicit broadcasts to this package. The receiver's inner filter
        // accepts them only with the VASSISTANT_BROADCAST permission.
        Intent clickIntent = new Intent();
        clickIntent.setAction(ACTION_NOTIFICATION_CLICK_BROADCAST);
        clickIntent.setPackage("com.huawei.vassistant");
        // Both PendingIntents use request code 0, but they stay distinct because their actions
        // differ.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(
                AppConfig.getAppContext(), 0, clickIntent, 0);

        Intent deleteIntent = new Intent();
        deleteIntent.setAction(ACTION_REMOVE_NOTIFICATION_BROADCAST);
        deleteIntent.setPackage("com.huawei.vassistant");
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                AppConfig.getAppContext(), 0, deleteIntent, 0);

        return createNotification(clickPendingIntent, deletePendingIntent);
    }

    public final Notification createNotification(PendingIntent pendingIntent,
                                            PendingIntent deletePendingIntent) {
        // Ensures the channel exists before the builder refers to its id.
        VaUtils.createNotificationChannelIfNeeded();
        Context context = AppConfig.getAppContext();
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, "hwvassistant_default_channel");
        // Auto-cancel lets the system remove the notification on tap. The click broadcast still
        // runs cancelNotification, which resets the flag and the receiver.
        builder.setSmallIcon(R.drawable.ic_hivoice_notification_drive)
            .setContentTitle(AppConfig.getAppContext().getString(
                    R.string.drivemode_keyguard_notification_content_title))
            .setContentIntent(pendingIntent)
            .setStyle(new NotificationCompat.InboxStyle())
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_ALL)
            .setDeleteIntent(deletePendingIntent);

        // The channel id is set again for apps that target Android O or later, where notification
        // channels apply.
        if (context.getApplicationInfo() != null
            && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            builder.setChannelId("hwvassistant_default_channel");
        }
        return builder.build();
    }

    /**
     * Reads the system's active notifications, so the result reflects a user dismissal even while
     * isExistNotification is still true. A missing manager or a null array counts as not present.
     */
    public final boolean isNotificationExist() {
        Object manager = AppConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notifyMgr = null;
        if (manager instanceof NotificationManager) {
            notifyMgr = (NotificationManager) manager;
        }
        if (notifyMgr == null) {
            return false;
        }

        StatusBarNotification[] notifications = notifyMgr.getActiveNotifications();
        if (notifications == null) {
            return false;
        }
        for (StatusBarNotification sbn : notifications) {
            String pkgName = sbn.getPackageName();
            int id = sbn.getId();
            // Matches only on both this app's package and the fixed id.
            if (TextUtils.equals(AppConfig.getAppContext().getPackageName(), pkgName)
                    && id == DRIVEMODE_NOTIFICATION_ID) {
                VaLog.debug(TAG, "isNotificationExist : true");
                return true;
            }
        }
        return false;
    }

    public void cancelNotification() {
        VaLog.d(TAG, "cancelNotification, isExistNotification={}", isExistNotification);
        // Does nothing when the flag is false. For example, a click followed by a delete broadcast
        // informs the listener of the removal only once.
        if (isExistNotification) {
            Object manager = AppConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager instanceof NotificationManager) {
                NotificationManager notifyMgr = (NotificationManager) manager;
                notifyMgr.cancel(DRIVEMODE_NOTIFICATION_ID);
            }
            isExistNotification = false;
            if (listener != null) {
                listener.onNotificationRemove();
            }
            // Unregisters last. When triggered by a broadcast, this runs inside the receiver's own
            // callback.
            unregisterNotificationReceiver();
        }
    }

    public void createAndShowNotification() {
        VaLog.d(TAG, "createAndShowNotification, isExistNotification={}", isExistNotification);
        // The guard stops a second call from posting again or registering the receiver twice.
        if (!isExistNotification) {
            Object manager = AppConfig.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager instanceof NotificationManager) {
                NotificationManager notifyMgr = (NotificationManager) manager;
                Notification notification = buildNotification();
                notifyMgr.notify(DRIVEMODE_NOTIFICATION_ID, notification);
            }
            // The receiver is registered and the flag set even if the notification manager could
            // not be obtained.
            registerNotificationReceiver();
            isExistNotification = true;
        }
    }

    public final void registerNotificationReceiver() {
        // One receiver instance is registered under two filters: USER_PRESENT with no permission,
        // and the two internal actions behind the broadcast permission. A single
        // unregisterReceiver call removes both registrations.
        if (receiver == null) {
            VaLog.d(TAG, "registerNotificationBroadcastReceiver");
            receiver = new NotificationBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            AppConfig.getAppContext().registerReceiver(receiver, filter);

            IntentFilter innerFilter = new IntentFilter();
            innerFilter.addAction(ACTION_REMOVE_NOTIFICATION_BROADCAST);
            innerFilter.addAction(ACTION_NOTIFICATION_CLICK_BROADCAST);
            AppConfig.getAppContext().registerReceiver(receiver, innerFilter,
                    "com.huawei.vassistant.permission.VASSISTANT_BROADCAST", null);
        }
    }

    public final void unregisterNotificationReceiver() {
        if (receiver != null) {
            VaLog.d(TAG, "unregisterNotificationBroadcastReceiver");
            try {
                AppConfig.getAppContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            receiver = null;
        }
    }

    /**
     * 锁屏状态通知栏监听器
     *
     */
    public interface KeyguardNotificationListener {
        /**
         * 当车载语音助手锁屏通知栏被点击
         *
         */
        void onNotificationClick(boolean isKeyguardLocked);

        /**
         * 当车载语音助手锁屏通知栏被移除
         *
         */
        void onNotificationRemove();
    }
}
