package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.porting.cloud.AudioFormat;
import com.huawei.vassistant.porting.cloud.common.EventBean;

/**
 * Voice event: the EventBean "header" plus a "payload" describing audio, languages and result
 * options.
 */
public class VoiceTranslationRequestEvent extends EventBean {
    @SerializedName("payload")
    public EventPayload mPayload;

    /**
     * Get event payload.
     *
     * @return payload
     */
    public EventPayload getPayload() {
        return mPayload;
    }

    /**
     * Set payload for event.
     *
     * @param payload EventPayload
     */
    public void setPayload(EventPayload payload) {
        mPayload = payload;
    }

    /**
     * EventPayload
     *
     */
    public static class EventPayload {
        @SerializedName("packageName")
        public String mPackageName;

        /**
         * Serialized by Gson's rules for the AudioFormat type. Null leaves "audioFormat" out.
         */
        @SerializedName("audioFormat")
        public AudioFormat mAudioFormat;

        @SerializedName("srcLanguage")
        public String mSrcLanguage;

        @SerializedName("dstLanguage")
        public String mDstLanguage;

        /**
         * Null omits "resultOptions". An instance with all flags false sends each flag as false.
         */
        @SerializedName("resultOptions")
        public ResultOptions mResultOptions;

        /**
         * No default. The "domain" key is written only once setDomain has set a non-null value.
         */
        @SerializedName("domain")
        public String mDomain;

        /**
         * Primitive int starting at 0, so "requestType":0 is always sent unless setRequestType
         * changes it.
         */
        @SerializedName("requestType")
        public int mRequestType = 0;

        /**
         * Get audio format.
         *
         * @return AudioFormat
         */
        public AudioFormat getAudioFormat() {
            return mAudioFormat;
        }

        /**
         * Get Domain.
         *
         * @return DOMAIN
         */
        public String getDomain() {
            return mDomain;
        }

        /**
         * Get destination language.
         *
         * @return DstLanguage
         */
        public String getDstLanguage() {
            return mDstLanguage;
        }

        /**
         * Get package name.
         *
         * @return PackageName
         */
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * Get RequestType.
         *
         * @return RequestType
         */
        public int getRequestType() {
            return mRequestType;
        }

        /**
         * Get ResultOptions.
         *
         * @return ResultOptions
         */
        public ResultOptions getResultOptions() {
            return mResultOptions;
        }

        /**
         * Get source language.
         *
         * @return SrcLanguage
         */
        public String getSrcLanguage() {
            return mSrcLanguage;
        }

        /**
         * Set audioFormat for eventpayload.
         *
         * @param audioFormat AudioFormat
         */
        public void setAudioFormat(AudioFormat audioFormat) {
            mAudioFormat = audioFormat;
        }

        /**
         * Set domain for eventpayload.
         *
         * @param domain String
         */
        public void setDomain(String domain) {
            mDomain = domain;
        }

        /**
         * Set dstLanguage for eventpayload.
         *
         * @param dstLanguage String
         */
        public void setDstLanguage(String dstLanguage) {
            mDstLanguage = dstLanguage;
        }

        /**
         * Set packageName for eventpayload.
         *
         * @param packageName String
         */
        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        /**
         * Set requestType for eventpayload.
         *
         * @param requestType int
         */
        public void setRequestType(int requestType) {
            mRequestType = requestType;
        }

        /**
         * Set resultoptions.
         *
         * @param resultOptions ResultOptions
         */
        public void setResultOptions(ResultOptions resultOptions) {
            mResultOptions = resultOptions;
        }

        /**
         * Set srcLanguage for eventpayload.
         *
         * @param srcLanguage String
         */
        public void setSrcLanguage(String srcLanguage) {
            mSrcLanguage = srcLanguage;
        }
    }
}
