// Stand-in for the maker's ad SDK (openalliance) logger: writes to android.util.Log.
package com.huawei.openalliance.ad;

import android.util.Log;

public class AdLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
