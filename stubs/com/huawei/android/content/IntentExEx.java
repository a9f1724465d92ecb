/* Stand-in for the phone maker's framework extension IntentExEx (com.huawei.android.content); no registry serves it. The maker's own intent flags have no stock field: nothing is set. */
package com.huawei.android.content;

import android.content.Intent;

public class IntentExEx {
    public static void addHwFlags(Intent intent, int flags) {
    }
}
