/*
 * Wraps event beans in one JSON envelope and unwraps it again. buildEventJsonObject puts each
 * bean's toJson output into an array under "event_content", and parseEventObject walks that array
 * and hands each element to EventFactory; both are static and keep no state.
 */
package com.huawei.hicard.eventcenter;

import com.huawei.hicard.eventcenter.common.log.LogUtil;
import com.huawei.hicard.eventcenter.eventbean.EventObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
    private static final String TAG = "EventManager";

    private static final String EVENT_CONTENT = "event_content";

    private EventManager() {
    }

    /**
     * Null entries are skipped, so passing (a, null, b) gives a two-element array; no arguments
     * give {"event_content":[]}, while a null array returns null.
     */
    public static JSONObject buildEventJsonObject(EventObject... eventObjects) {
        LogUtil.i(TAG, "buildEventJsonObject");
        if (eventObjects == null) {
            LogUtil.e(TAG, "error buildEventJsonObject eventObjects is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray eventArray = new JSONArray();
            for (EventObject event : eventObjects) {
                if (event != null) {
                    eventArray.put(event.toJson());
                }
            }
            jsonObject.put(EVENT_CONTENT, eventArray);
            return jsonObject;
        } catch (JSONException jsonException) {
            LogUtil.e(TAG, "error buildEventJsonObject JSONException " + jsonException.getMessage());
            return null;
        }
    }

    /**
     * Never returns null: a null input or a missing array gives an empty list, and elements that
     * are not objects or have an unknown type are dropped, so the list can be shorter than the
     * array.
     */
    public static List<EventObject> parseEventObject(JSONObject jsonObject) {
        LogUtil.i(TAG, "parseEventObject");
        List<EventObject> eventObjectList = new ArrayList<>();
        if (jsonObject == null) {
            LogUtil.e(TAG, "error parseEventObject jsonObject is null");
            return eventObjectList;
        }
        JSONArray eventArray = jsonObject.optJSONArray(EVENT_CONTENT);
        if (eventArray == null) {
            LogUtil.e(TAG, "error parseEventObject eventArray is null");
            return eventObjectList;
        }
        int length = eventArray.length();
        for (int index = 0; index < length; index++) {
            EventObject eventObject = EventFactory.getEventObject(eventArray.optJSONObject(index));
            if (eventObject != null) {
                eventObjectList.add(eventObject);
            }
        }
        return eventObjectList;
    }
}
