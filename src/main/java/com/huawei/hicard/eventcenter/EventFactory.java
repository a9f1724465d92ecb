/*
 * Turns one JSON event object into the matching event bean: it reads the "eventType" value,
 * creates a PopupMenuEvent, ClickEvent or ToastEvent, and lets that bean fill itself through
 * parseEventComponent. EventManager calls it once per array element.
 */
package com.huawei.hicard.eventcenter;

import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_EVENT_TYPE;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_EVENT_TYPE_CLICK;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_EVENT_TYPE_POPUPMENU;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_EVENT_TYPE_TOAST;

import com.huawei.hicard.eventcenter.common.log.LogUtil;
import com.huawei.hicard.eventcenter.eventbean.ClickEvent;
import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.hicard.eventcenter.eventbean.PopupMenuEvent;
import com.huawei.hicard.eventcenter.eventbean.ToastEvent;

import org.json.JSONObject;

public class EventFactory {
    private static final String TAG = "EventFactory";

    private EventFactory() {
    }

    /**
     * Returns null for a null object or an unknown type, so callers must check the result; a
     * missing "eventType" key reads as an empty string from optString and ends in the default
     * branch.
     */
    public static EventObject getEventObject(JSONObject jsonObject) {
        EventObject event = null;
        if (jsonObject == null) {
            LogUtil.e(TAG, "getEventObject jsonObject is null");
            return null;
        }
        String eventType = jsonObject.optString(EVENT_CENTER_EVENT_TYPE);
        if (eventType == null) {
            LogUtil.e(TAG, "getEventObject error eventType is null");
            return null;
        }
        switch (eventType) {
            case EVENT_CENTER_EVENT_TYPE_POPUPMENU:
                event = new PopupMenuEvent();
                // Each bean parses the whole object, not a sub-object, so its own keys sit beside
                // "eventType" at the same level.
                event.parseEventComponent(jsonObject);
                break;
            case EVENT_CENTER_EVENT_TYPE_CLICK:
                event = new ClickEvent();
                event.parseEventComponent(jsonObject);
                break;
            case EVENT_CENTER_EVENT_TYPE_TOAST:
                event = new ToastEvent();
                event.parseEventComponent(jsonObject);
                break;
            default:
                LogUtil.e(TAG, "getEventObject error eventType " + eventType);
                break;
        }
        return event;
    }
}
