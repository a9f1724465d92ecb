/*
 * Pairs the event header from EventBean with a payload written under "payload" that carries a
 * package name and the text to examine. The payload extends BasePayload, so the device and version
 * fields are written with it.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class TextLanguageDetectRequestEvent extends EventBean {
    @SerializedName("payload")
    private EventPayload textLanguageDetectPayload;

    public static class EventPayload extends BasePayload {
        @SerializedName("packageName")
        private String mPackageName;
        /**
         * Written under "text". It has no length or null check here.
         */
        @SerializedName("text")
        private String mText;

        public String getPackageName() {
            return this.mPackageName;
        }

        public String getText() {
            return this.mText;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setText(String text) {
            this.mText = text;
        }
    }

    public EventPayload getPayload() {
        return this.textLanguageDetectPayload;
    }

    public void setPayload(EventPayload payload) {
        this.textLanguageDetectPayload = payload;
    }
}
