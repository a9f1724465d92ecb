/*
 * Pairs the event header from EventBean with an image payload written under "payload". The payload
 * extends BasePayload, so Gson writes the device and version fields, under their own field names,
 * in the same JSON object as the image-specific keys.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class CloudImageTranslationRequestEvent extends EventBean {
    @SerializedName("payload")
    private ImageEventPayload mPayload;

    public static class ImageEventPayload extends BasePayload {
        /**
         * Written as "saveData", while the text payload uses "allowSaveData" for its flag. It
         * defaults to false.
         */
        @SerializedName("saveData")
        private boolean isSaveData;
        @SerializedName("dstLanguage")
        private String mDstLang;
        /**
         * Holds the image as a String. Its encoding is whatever the caller of setImageContent
         * supplies.
         */
        @SerializedName("image")
        private String mImageContent;
        @SerializedName("packageName")
        private String mPackageName;
        /**
         * A nested object of four booleans. Under Gson's default null handling, the whole
         * "resultOptions" key is omitted when this is left null.
         */
        @SerializedName("resultOptions")
        private EventsResultOptions mResultOptions;
        @SerializedName("srcLanguage")
        private String mSrcLang;
        @SerializedName("uuid")
        private String mUUID;

        public String getDstLang() {
            return this.mDstLang;
        }

        public String getImageContent() {
            return this.mImageContent;
        }

        public String getPackageName() {
            return this.mPackageName;
        }

        public EventsResultOptions getResultOptions() {
            return this.mResultOptions;
        }

        public String getSrcLang() {
            return this.mSrcLang;
        }

        public String getUUID() {
            return this.mUUID;
        }

        public boolean isSaveData() {
            return this.isSaveData;
        }

        public void setDstLang(String dstLang) {
            this.mDstLang = dstLang;
        }

        public void setImageContent(String imageContent) {
            this.mImageContent = imageContent;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setResultOptions(EventsResultOptions eventsResultOptions) {
            this.mResultOptions = eventsResultOptions;
        }

        public void setSaveData(boolean saveData) {
            this.isSaveData = saveData;
        }

        public void setSrcLang(String srcLang) {
            this.mSrcLang = srcLang;
        }

        public void setUUID(String UUID) {
            this.mUUID = UUID;
        }
    }

    public ImageEventPayload getPayload() {
        return this.mPayload;
    }

    public void setPayload(ImageEventPayload payload) {
        this.mPayload = payload;
    }
}
