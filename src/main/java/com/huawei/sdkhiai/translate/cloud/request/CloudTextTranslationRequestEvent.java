/*
 * Pairs the event header from EventBean with a text payload written under "payload". The payload
 * extends BasePayload, so Gson writes the device and version fields in the same JSON object as the
 * language, source-text and option keys.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

public class CloudTextTranslationRequestEvent extends EventBean {
    @SerializedName("payload")
    private TextEventPayload mPayload;

    public TextEventPayload getPayload() {
        return this.mPayload;
    }

    public void setPayload(TextEventPayload payload) {
        this.mPayload = payload;
    }

    public static class TextEventPayload extends BasePayload {
        /**
         * Written as "allowSaveData", which differs from the image payload's "saveData". It
         * defaults to false and is read through isSaveData.
         */
        @SerializedName("allowSaveData")
        private boolean isNeedSaveData;
        @SerializedName("dstLanguage")
        private String mDstLanguage;
        @SerializedName("packageName")
        private String mPackageName;
        @SerializedName("srcLanguage")
        private String mSrcLanguage;
        /**
         * Written as a JSON array under "src". setSrc stores the caller's list reference itself,
         * so later changes the caller makes to that list appear when the request is serialized.
         */
        @SerializedName("src")
        private List<String> mSrcs;
        @SerializedName("uuid")
        private String mUUID;
        /**
         * Optional nested flags. Under Gson's default null handling, the key is omitted while this
         * is null.
         */
        @SerializedName("resultOptions")
        private EventsResultOptions resultOptions;

        public String getDstLanguage() {
            return this.mDstLanguage;
        }

        public String getPackageName() {
            return this.mPackageName;
        }

        public EventsResultOptions getResultOptions() {
            return this.resultOptions;
        }

        public List<String> getSrc() {
            return this.mSrcs;
        }

        public String getSrcLanguage() {
            return this.mSrcLanguage;
        }

        public String getUUID() {
            return this.mUUID;
        }

        public boolean isSaveData() {
            return this.isNeedSaveData;
        }

        public void setDstLanguage(String dstLanguage) {
            this.mDstLanguage = dstLanguage;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setResultOptions(EventsResultOptions resultOptions) {
            this.resultOptions = resultOptions;
        }

        public void setSaveData(boolean saveData) {
            this.isNeedSaveData = saveData;
        }

        public void setSrc(List<String> src) {
            this.mSrcs = src;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.mSrcLanguage = srcLanguage;
        }

        public void setUUID(String UUID) {
            this.mUUID = UUID;
        }
    }
}
