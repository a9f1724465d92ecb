/*
 * Models a supported-languages event whose "payload" maps to this package's EventPayload, the one
 * with languages and type. A static helper collects payloads from a list of such events.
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
 */
public class SupportResponseEvent extends EventBean {

    private static final String TAG = "SupportResponseEvent";
    @SerializedName("payload")
    private EventPayload payload;

    public SupportResponseEvent() {
    }

    public EventPayload getPayload() {
        return payload;
    }

    public void setPayload(EventPayload payload) {
        this.payload = payload;
    }

    /**
     * Gives the same result as LanguageSupportResponseEvent.getPayload. A null list yields an
     * empty immutable list with a logged error. Otherwise events with a null payload are logged
     * and skipped, and the remaining payloads keep their input order.
     */
    public static List<EventPayload> getPayload(List<SupportResponseEvent> event) {
        if (event == null) {
            SDKNmtLog.err(TAG, "getPayload input is null.");
            return Collections.emptyList();
        }
        List<EventPayload> result = new ArrayList<>();
        for (SupportResponseEvent event1 : event) {
            if (event1.getPayload() == null) {
                SDKNmtLog.err(TAG, "getPayload is null.");
                continue;
            }
            result.add(event1.getPayload());
        }
        return result;
    }
}
