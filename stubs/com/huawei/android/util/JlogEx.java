/* Stand-in for the phone maker's framework extension JlogEx (com.huawei.android.util); no registry serves it. Jank events go to the debug log. */
package com.huawei.android.util;

import android.util.Log;

public class JlogEx {
    public static int d(int tag, String msg) {
        return Log.d("Jlog" + tag, msg);
    }
}
