package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.porting.cloud.common.EventBean;

import java.util.List;

/**
 * Text event: the EventBean "header" plus a "payload" holding the texts and the language pair.
 */
public class TextTranslationRequestEvent extends EventBean {
    @SerializedName("payload")
    public TextEventPayload mPayload;

    /**
     * Get event payload.
     *
     * @return payload
     */
    public TextEventPayload getPayload() {
        return mPayload;
    }

    /**
     * Set payload for event.
     *
     * @param payload TextEventPayload
     */
    public void setPayload(TextEventPayload payload) {
        mPayload = payload;
    }

    /**
     * TextEventPayload
     *
     */
    public static class TextEventPayload {
        @SerializedName("packageName")
        public String mPackageName;

        /**
         * The key is "src" but the value is a list, written as a JSON array. Each entry is one
         * source text.
         */
        @SerializedName("src")
        public List<String> mSrcs;

        @SerializedName("srcLanguage")
        public String mSrcLanguage;

        @SerializedName("dstLanguage")
        public String mDstLanguage;

        /**
         * The field name differs from the key, which is "allowSaveData". Being primitive, it is
         * sent as false unless setSaveData(true) is called.
         */
        @SerializedName("allowSaveData")
        public boolean mIsNeedSaveData;

        /**
         * Written under "uuid". Null leaves the key out.
         */
        @SerializedName("uuid")
        public String mUUID;

        /**
         * Null here omits "resultOptions" entirely. That differs from sending an object whose
         * flags are all false.
         */
        @SerializedName("resultOptions")
        public ResultOptions mResultOptions;

        /**
         * Get package name.
         *
         * @return PackageName
         */
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * Get Source String.
         *
         * @return Source String
         */
        public List<String> getSrc() {
            return mSrcs;
        }

        /**
         * Get Source Language.
         *
         * @return SrcLanguage
         */
        public String getSrcLanguage() {
            return mSrcLanguage;
        }

        /**
         * Get dst Language.
         *
         * @return DstLanguage
         */
        public String getDstLanguage() {
            return mDstLanguage;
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
         * Whether service is allowed to save user data to cloud service
         *
         * @return true or false
         */
        public boolean isSaveData() {
            return mIsNeedSaveData;
        }

        /**
         * Get uuid.
         *
         * @return uuid
         */
        public String getUUID() {
            return mUUID;
        }

        /**
         * Set dst Language.
         *
         * @param dstLanguage dst Language String
         */
        public void setDstLanguage(String dstLanguage) {
            mDstLanguage = dstLanguage;
        }

        /**
         * Set packageName for eventpayload.
         *
         * @param packageName PackageName String
         */
        public void setPackageName(String packageName) {
            mPackageName = packageName;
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
         * Set whether allow service to save user data to cloud service
         *
         * @param isNeed true or false
         */
        public void setSaveData(boolean isNeed) {
            mIsNeedSaveData = isNeed;
        }

        /**
         * Set Source for eventpayload.
         *
         * @param src Source String
         */
        public void setSrc(List<String> src) {
            // Keeps the caller's list, so edits made after this call show up in the serialized
            // payload.
            mSrcs = src;
        }

        /**
         * Set src Language.
         *
         * @param srcLanguage src Language
         */
        public void setSrcLanguage(String srcLanguage) {
            mSrcLanguage = srcLanguage;
        }

        /**
         * Set uuid in payload.
         *
         * @param uuid uuid String
         */
        public void setUUID(String uuid) {
            mUUID = uuid;
        }
    }
}
