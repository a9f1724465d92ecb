/*
 * Strategy for the full notify service: state intents go straight to the service's own handler,
 * and notifications expire after five minutes.
 */
package com.huawei.wisescenario.aidl.strategy;

import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.aidl.OnGoingNotifyService;

import java.util.Locale;

public class VassistantStrategy implements Strategy {

    private static final long DEFAULT_CLEAR_DELAYED_TIME = 300000L;

    public final OnGoingNotifyService onGoingNotifyService;

    public VassistantStrategy(OnGoingNotifyService onGoingNotifyService) {
        this.onGoingNotifyService = onGoingNotifyService;
    }

    @Override
    public void onStateNotify(SafeIntent intent) {
        onGoingNotifyService.onStateNotifyImpl(intent);
    }

    @Override
    public String getTargetServiceClass() {
        return "com.huawei.wisescenario.aidl.OnGoingNotifyService";
    }

    /**
     * On Android 8.0 (API 26) and later the builder's own timeout removes the notification after
     * 300000 ms. Older versions lack setTimeoutAfter, so the service schedules the clear by id
     * instead.
     */
    @Override
    public void delayedClearNotification(NotificationCompat.Builder builder, String start) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setTimeoutAfter(DEFAULT_CLEAR_DELAYED_TIME);
        } else {
            onGoingNotifyService.delayedClearMessage(start, DEFAULT_CLEAR_DELAYED_TIME);
        }
    }

    @Override
    public Locale getLocale() {
        // Falls back to the device default when the service has no locale set.
        Locale locale = onGoingNotifyService.getLocale();
        if (locale != null) {
            return locale;
        }
        return Locale.getDefault();
    }
}
