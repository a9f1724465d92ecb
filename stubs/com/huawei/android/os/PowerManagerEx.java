/* Stand-in for the phone maker's framework extension PowerManagerEx (com.huawei.android.os); no registry serves it. Waking, sleeping and user activity are system-only on stock Android, so they do nothing here. */
package com.huawei.android.os;

import android.os.PowerManager;

public class PowerManagerEx {
    public static int getUserActivityEventOther() {
        return 0;
    }

    public static void wakeUp(PowerManager pm, long time, String reason) {
    }

    public static void goToSleep(PowerManager pm, long time, int reason, int flags) {
    }

    public static void userActivity(PowerManager pm, long time, int event, int flags) {
    }
}
