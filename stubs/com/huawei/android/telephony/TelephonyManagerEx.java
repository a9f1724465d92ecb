/* Stand-in for the phone maker's framework extension TelephonyManagerEx (com.huawei.android.telephony); no registry serves it. Ending a call goes through stock TelephonyManager.endCall, which needs the system's call permission. */
package com.huawei.android.telephony;

import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
    public static boolean endCall(TelephonyManager telephonyManager) {
        try {
            return (Boolean) TelephonyManager.class.getMethod("endCall").invoke(telephonyManager);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
