/* Stand-in for the phone maker's framework extension ActivityEx (com.huawei.android.app); no registry serves it. The maker's transition types have no stock counterpart: none is applied. */
package com.huawei.android.app;

import android.app.Activity;

public class ActivityEx {
    public static void overrideTransition(Activity activity, int type) {
    }
}
