// Stand-in for the maker's search service SDK DSLog: the search client's log, written to android.util.Log
// under the tag given to init (messages with %s take the extra argument).
package com.huawei.nb.searchmanager.utils.logger;

import android.util.Log;

public class DSLog {
    private static String logTag = "DSLog";

    public static void init(String tag, int level) {
        logTag = tag;
    }

    public static void i(String tag, String msg) {
        Log.i(logTag, tag + ": " + msg);
    }

    public static void it(String tag, String msg) {
        Log.i(logTag, tag + ": " + msg);
    }

    public static void et(String tag, String msg) {
        Log.e(logTag, tag + ": " + msg);
    }

    public static void et(String tag, String format, String arg) {
        Log.e(logTag, tag + ": " + String.format(format, arg));
    }
}
