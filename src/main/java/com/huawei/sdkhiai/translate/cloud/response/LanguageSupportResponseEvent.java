/*
 * Models one supported-languages event whose "payload" maps to EventPayload. It also offers a
 * static helper that collects the payloads from a list of such events into a new list.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 支持语言Event消息
 *
 */
public class LanguageSupportResponseEvent extends EventBean {

    private static final String TAG = "LanguageSupportResponseEvent";
    @SerializedName("payload")
    private EventPayload mPayload;

    public LanguageSupportResponseEvent() {
    }

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        mPayload = payload;
    }

    /**
     * Returns an empty list and logs an error when the list itself is null. Otherwise it walks the
     * events in order, logs and skips any event whose payload is null, and keeps the rest. For
     * example, three events where the second has no payload yield a list of the first and third
     * payloads. The empty list returned on null input comes from Collections.emptyList, so it
     * cannot be added to.
     */
    public static List<EventPayload> getPayload(List<LanguageSupportResponseEvent> event) {
        if (event == null) {
            SDKNmtLog.err(TAG, "getPayload input is null.");
            return Collections.emptyList();
        }
        List<EventPayload> result = new ArrayList<>();
        for (LanguageSupportResponseEvent event1 : event) {
            if (event1.getPayload() == null) {
                SDKNmtLog.err(TAG, "getPayload is null.");
                continue;
            }
            result.add(event1.getPayload());
        }
        return result;
    }
}
