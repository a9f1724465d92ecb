/*
 * Base for every event bean: it holds the holder parameter JSON shared by all types, and
 * subclasses call super first in parseEventComponent and toJson, then add their own keys to the
 * same object.
 */
package com.huawei.hicard.eventcenter.eventbean;

import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_EVENT_TYPE;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_HOLDER_EXT_PARAMETER;

import com.huawei.hicard.eventcenter.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventObject {
    private static final String TAG = "EventObject";

    private JSONObject mHolderParameter;

    public EventObject() {
    }

    public EventObject(JSONObject holderParameter) {
        mHolderParameter = holderParameter;
    }

    public abstract String getEventType();

    public JSONObject getHolderParameter() {
        return mHolderParameter;
    }

    public void setHolderParameter(JSONObject holderParameter) {
        mHolderParameter = holderParameter;
    }

    public void parseEventComponent(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtil.e(TAG, "parseEventComponent eventComponent is null");
            return;
        }
        // optJSONObject yields null when the key is absent or not an object, so any earlier holder
        // parameter is overwritten with null.
        mHolderParameter = jsonObject.optJSONObject(EVENT_CENTER_HOLDER_EXT_PARAMETER);
    }

    /**
     * A null holder parameter removes the key on Android's org.json instead of writing null; a
     * JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_CENTER_EVENT_TYPE, getEventType());
            jsonObject.put(EVENT_CENTER_HOLDER_EXT_PARAMETER, getHolderParameter());
        } catch (JSONException jsonException) {
            LogUtil.e(TAG, "toJson JSONException " + jsonException.getMessage());
        }
        return jsonObject;
    }
}
