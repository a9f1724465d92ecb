// Stand-in for the HiPlay SDK's WearStateChecker (com.huawei.hiplaysdk.model): asks the earbuds whether they are worn
// before a noise-control switch and, if not, shows a toast. No earbud wear sensor service here: never reports "not worn".
package com.huawei.hiplaysdk.model;

import android.content.Context;

public class WearStateChecker {
    /** True when the earbuds are not worn (a toast was shown and the switch must be skipped); here always false. */
    public static boolean needShowUnWearToast(Context context, String deviceId, int ancMode) {
        return false;
    }
}
