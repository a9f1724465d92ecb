/* Stand-in for the phone maker's framework extension TelecomManagerEx (com.huawei.android.telecom); no registry serves it. The active call's subscription is the device's own: the default voice subscription here. */
package com.huawei.android.telecom;

import android.telephony.SubscriptionManager;

public class TelecomManagerEx {
    public static int getActiveSubscription() {
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }
}
