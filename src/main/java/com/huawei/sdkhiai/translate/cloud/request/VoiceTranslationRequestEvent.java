/*
 * Holds a voice translation request event that Gson serializes, with one nested payload under the
 * JSON key "payload". Callers fill an EventPayload through its setters, then attach it with
 * setPayload. Each field is written under the key named in its SerializedName annotation, not
 * under its Java name. Nothing here checks values, so any object field that is never set stays
 * null.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.AudioFormat;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class VoiceTranslationRequestEvent extends EventBean {

    /**
     * The JSON key comes from the annotation, so renaming the field leaves the wire format alone,
     * but editing the annotation string changes it.
     */
    @SerializedName("payload")
    private EventPayload voiceTranslationPayload;

    /**
     * Returns the same payload reference that setPayload stored, or null if none was set.
     */
    public EventPayload getPayload() {
        return voiceTranslationPayload;
    }

    public void setPayload(EventPayload voiceTranslationPayload) {
        this.voiceTranslationPayload = voiceTranslationPayload;
    }

    /**
     * 封装了VoiceTranslationRequestEvent中payload字段部分
     */
    public static class EventPayload extends BasePayload {
        @SerializedName("srcLanguage")
        private String mSrcLanguage;

        @SerializedName("dstLanguage")
        private String mDstLanguage;

        @SerializedName("packageName")
        private String mPackageName;

        /**
         * This is a primitive, so it is false until set and always has a value, unlike the String
         * and object fields beside it.
         */
        @SerializedName("isExperiencePlan")
        private boolean isExperiencePlan;

        @SerializedName("resultOptions")
        private ResultOptions mResultOptions;

        /**
         * Starts at 0, so a payload built without calling setRequestType still carries 0 as its
         * request type.
         */
        @SerializedName("requestType")
        private int mRequestType = 0;

        @SerializedName("uuid")
        private String mUUID;

        @SerializedName("domain")
        private String mDomain;

        @SerializedName("longSpeechMode")
        private String mLongSpeechMode;

        /**
         * AudioFormat is nested as its own JSON object under "audioFormat", so its own annotations
         * decide the inner keys.
         */
        @SerializedName("audioFormat")
        private AudioFormat mAudioFormat;

        public AudioFormat getAudioFormat() {
            return mAudioFormat;
        }

        public String getDomain() {
            return mDomain;
        }

        public String getDstLanguage() {
            return mDstLanguage;
        }

        public String getLongSpeechMode() {
            return mLongSpeechMode;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getRequestType() {
            return mRequestType;
        }

        public ResultOptions getResultOptions() {
            return mResultOptions;
        }

        public String getSrcLanguage() {
            return mSrcLanguage;
        }

        public String getUUID() {
            return mUUID;
        }

        /**
         * The getter is named isExperiencePlan and the setter setExperiencePlan, but both act on
         * the one field serialized as "isExperiencePlan".
         */
        public boolean isExperiencePlan() {
            return isExperiencePlan;
        }

        public void setAudioFormat(AudioFormat audioFormat) {
            mAudioFormat = audioFormat;
        }

        public void setDomain(String domain) {
            mDomain = domain;
        }

        public void setDstLanguage(String dstLanguage) {
            mDstLanguage = dstLanguage;
        }

        public void setExperiencePlan(boolean experiencePlan) {
            isExperiencePlan = experiencePlan;
        }

        public void setLongSpeechMode(String longSpeechMode) {
            mLongSpeechMode = longSpeechMode;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setRequestType(int requestType) {
            mRequestType = requestType;
        }

        public void setResultOptions(ResultOptions resultOptions) {
            mResultOptions = resultOptions;
        }

        public void setSrcLanguage(String srcLanguage) {
            mSrcLanguage = srcLanguage;
        }

        public void setUUID(String uuid) {
            mUUID = uuid;
        }

        /**
         * 封装了EventPayload中resultOptions字段部分
         */
        public static class ResultOptions extends EventsResultOptions{
            /**
             * This key is snake case ("src_language"), unlike the camelCase keys of the enclosing
             * payload, so a server expecting either form must match exactly this spelling.
             */
            @SerializedName("src_language")
            private boolean isNeedSrcLanguage;

            @Override
            public boolean isNeedSrcLanguage() {
                return isNeedSrcLanguage;
            }

            @Override
            public void setIsNeedSrcLanguage(boolean isNeedSrcLanguage) {
                this.isNeedSrcLanguage = isNeedSrcLanguage;
            }
        }
    }

}
