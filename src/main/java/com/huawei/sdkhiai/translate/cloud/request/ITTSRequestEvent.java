/*
 * Pairs the event header from EventBean with a speech payload written under "payload". That
 * payload extends BasePayload, so the device and version fields are written alongside the
 * language, package name and text.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class ITTSRequestEvent extends EventBean {
    @SerializedName("payload")
    private EventPayload iTTSPayload;

    public static class EventPayload extends BasePayload {
        @SerializedName("language")
        private String mLanguage;
        @SerializedName("packageName")
        private String mPackageName;
        /**
         * The text to speak is kept in mTTSSrc but written under the key "text". getTTSSrc and
         * setTTSSrc are its accessors.
         */
        @SerializedName("text")
        private String mTTSSrc;

        public String getLanguage() {
            return this.mLanguage;
        }

        public String getPackageName() {
            return this.mPackageName;
        }

        public String getTTSSrc() {
            return this.mTTSSrc;
        }

        public void setLanguage(String language) {
            this.mLanguage = language;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setTTSSrc(String ttsSrc) {
            this.mTTSSrc = ttsSrc;
        }
    }

    public EventPayload getPayload() {
        return this.iTTSPayload;
    }

    public void setPayload(EventPayload payload) {
        this.iTTSPayload = payload;
    }
}
