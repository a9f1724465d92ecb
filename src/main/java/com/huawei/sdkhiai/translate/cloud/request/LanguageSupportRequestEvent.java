/*
 * Pairs the event header from EventBean with a payload naming a package and a service type,
 * written under "payload". The payload extends BasePayload, so the device and version fields
 * travel with it.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class LanguageSupportRequestEvent extends EventBean {
    @SerializedName("payload")
    private EventPayload mPayload;

    /**
     * The type constants list the values meant for the "type" key, one for each kind of service
     * being asked about.
     */
    public static class EventPayload extends BasePayload {
        public static final String SPEECH_TRANSLATION_TYPE = "RealTimeVoice";
        public static final String TEXT_TO_BITMAP_TYPE = "IMAGE";
        public static final String TEXT_TO_SPEECH_TYPE = "TTS";
        public static final String TEXT_TRANSLATION_TYPE = "TEXT";
        public static final String VOICE_TRANSLATION_TYPE = "VOICE";
        @SerializedName("packageName")
        private String mPackageName;
        /**
         * A free-form string. None of the type constants are enforced, so setType accepts any
         * value.
         */
        @SerializedName("type")
        private String mType;

        public String getPackageName() {
            return this.mPackageName;
        }

        public String getType() {
            return this.mType;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setType(String type) {
            this.mType = type;
        }
    }

    public EventPayload getPayload() {
        return this.mPayload;
    }

    public void setPayload(EventPayload payload) {
        this.mPayload = payload;
    }
}
