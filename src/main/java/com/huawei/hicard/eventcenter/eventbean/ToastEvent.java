/*
 * Toast event bean carrying a message and a length beside the inherited holder parameter; it reads
 * and writes them under "toastMessage" and "length" after the base class handles type and holder
 * parameter.
 */
package com.huawei.hicard.eventcenter.eventbean;

import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_TOAST_TOAST_LENGTH;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_TOAST_TOAST_MESSAGE;

import com.huawei.hicard.eventcenter.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastEvent extends EventObject {
    private static final String TAG = "ToastEvent";

    private static final String EVENT_TYPE_TOAST = "toast";

    private String mToastMsg;

    private int mLength;

    public ToastEvent() {
    }

    /**
     * Delegates with a null holder parameter, so toJson leaves that key out.
     */
    public ToastEvent(String toastMsg, int toastLength) {
        this(toastMsg, toastLength, null);
    }

    public ToastEvent(String toastMsg, int toastLength, JSONObject holdParameter) {
        super(holdParameter);
        mToastMsg = toastMsg;
        mLength = toastLength;
    }

    @Override
    public String getEventType() {
        return EVENT_TYPE_TOAST;
    }

    public String getToastMsg() {
        return mToastMsg;
    }

    public void setToastMsg(String toastMsg) {
        mToastMsg = toastMsg;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    @Override
    public void parseEventComponent(JSONObject jsonObject) {
        super.parseEventComponent(jsonObject);
        if (jsonObject == null) {
            LogUtil.e(TAG, "parseEventComponent eventComponent is null");
            return;
        }
        // Missing keys give an empty message and a length of 0; a non-numeric length also reads as
        // 0.
        mToastMsg = jsonObject.optString(EVENT_CENTER_TOAST_TOAST_MESSAGE);
        mLength = jsonObject.optInt(EVENT_CENTER_TOAST_TOAST_LENGTH);
    }

    @Override
    public JSONObject toJson() {
        // The base object already holds "eventType" and any holder parameter; a null message drops
        // its key while length is always written, e.g. new ToastEvent("Saved", 1) gives eventType
        // "toast", toastMessage "Saved", length 1.
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put(EVENT_CENTER_TOAST_TOAST_MESSAGE, mToastMsg);
            jsonObject.put(EVENT_CENTER_TOAST_TOAST_LENGTH, mLength);
        } catch (JSONException jsonException) {
            LogUtil.e(TAG, "toJson JSONException " + jsonException.getMessage());
        }
        return jsonObject;
    }
}
