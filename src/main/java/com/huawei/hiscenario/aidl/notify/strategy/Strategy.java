/*
 * Contract for a notification strategy: how to process a state intent, when built notifications
 * expire, and which target service class to use.
 */
package com.huawei.hiscenario.aidl.notify.strategy;

import androidx.core.app.NotificationCompat;

import com.huawei.secure.android.common.intent.SafeIntent;

public interface Strategy {
    void onStateNotify(SafeIntent action);

    void delayedClearNotification(
            NotificationCompat.Builder mBuilder, String deviceId, String deviceName);

    String getTargetServiceClass();
}
