/* Stand-in for the phone maker's framework extension HiViewEx (com.huawei.android.app); no registry serves it. The maker's HiView log service is absent: events go to the debug log. */
package com.huawei.android.app;

import android.util.Log;

import org.json.JSONObject;

import java.util.Iterator;

public class HiViewEx {
    public static HiEventEx byJson(int eventId, JSONObject json) {
        HiEventEx event = new HiEventEx(eventId);
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.payload.putString(key, json.optString(key));
            }
        }
        return event;
    }

    public static void report(HiEventEx event) {
        if (event != null) {
            Log.d("HiViewEx", "event " + event.eventId + " " + event.payload);
        }
    }
}
