/* Stand-in for the phone maker's framework extension SubscriptionManagerEx (com.huawei.android.telephony); no registry serves it. Uses stock SubscriptionManager. */
package com.huawei.android.telephony;

import android.telephony.SubscriptionManager;

public class SubscriptionManagerEx {
    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubId(int slotIndex) {
        try {
            return (int[]) SubscriptionManager.class.getMethod("getSubId", int.class).invoke(null, slotIndex);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
