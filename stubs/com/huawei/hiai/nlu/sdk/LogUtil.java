// Stand-in for the maker's HiAI NLU SDK logger LogUtil: writes to android.util.Log.
package com.huawei.hiai.nlu.sdk;

public class LogUtil {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
