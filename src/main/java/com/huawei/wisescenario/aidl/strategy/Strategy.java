/*
 * Lets the notify service vary by caller: how state intents are handled, which service class is
 * targeted, how notifications expire, and which locale applies.
 */
package com.huawei.wisescenario.aidl.strategy;

import androidx.core.app.NotificationCompat;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

public interface Strategy {
    void onStateNotify(SafeIntent intent);

    String getTargetServiceClass();

    void delayedClearNotification(NotificationCompat.Builder builder, String start);

    Locale getLocale();
}
