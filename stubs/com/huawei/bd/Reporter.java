// Stand-in for the maker's big-data reporter com.huawei.bd.Reporter:
// the service is not available here; events are only logged, nothing is sent.
package com.huawei.bd;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Reporter {
    private static final String TAG = "BdReporterStandIn";

    private Reporter() {
    }

    public static void c(Context context, int eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void e(Context context, int eventId, String message) {
        Log.d(TAG, "event " + eventId + " " + message);
    }

    public static void j(Context context, int eventId, JSONObject message) {
        Log.d(TAG, "event " + eventId + " " + message);
    }
}
