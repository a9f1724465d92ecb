// Stand-in for the maker's FGC SDK logger (obfuscated name c): writes to android.util.Log;
// b logs errors, c info, a debug.
package com.huawei.fgc.util;

import android.util.Log;

public class c {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
