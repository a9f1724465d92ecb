package com.huawei.hiscenario.aidl.notify.strategy;

import androidx.core.app.NotificationCompat;

import com.huawei.hiscenario.aidl.notify.OnGoingNotifyServiceImpl;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Notification strategy that forwards state intents straight to
 * OnGoingNotifyServiceImpl.onStateNotifyImpl on the caller's thread. It sets a longer notification
 * timeout for one specific device name.
 */
public class VassistantStrategy implements Strategy {
    private final OnGoingNotifyServiceImpl onGoingNotifyService;

    public VassistantStrategy(OnGoingNotifyServiceImpl onGoingNotifyService) {
        this.onGoingNotifyService = onGoingNotifyService;
    }

    @Override
    public void onStateNotify(SafeIntent action) {
        onGoingNotifyService.onStateNotifyImpl(action);
    }

    @Override
    public void delayedClearNotification(
            NotificationCompat.Builder mBuilder, String deviceId, String deviceName) {
        // When deviceName equals the fixed literal, the timeout is 20 * 60 * 1000 = 1,200,000 ms.
        // Every other name, including null, gets 3 * 60 * 1000 = 180,000 ms. Calling equals on the
        // literal keeps a null name from throwing.
        mBuilder.setTimeoutAfter(
                "\u8bed\u97f3\u7b80\u62a5".equals(deviceName)
                ? 20 * 60 * 1000L
                : 3 * 60 * 1000L);
    }

    @Override
    public String getTargetServiceClass() {
        return "com.huawei.wisescenario.aidl.OnGoingNotifyService";
    }
}
