// Stand-in for the maker's intelligent data service SDK logger IdsLog: writes to android.util.Log.
package com.huawei.ids.pdk.util;

import android.util.Log;

public class IdsLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
