/*
 * Models one event of a text translation reply. EventBean supplies the common event fields, and
 * the JSON "payload" object holds a "translateResult" array. Each entry in that array pairs a
 * source text and language with its translation, an audio URL and a provider name. Gson fills the
 * public fields by their serialized names, and the getters and setters only read or write those
 * same fields, without copying or checking. Callers walk from event to payload to the list of
 * results and must allow for null at each step.
 */
package com.huawei.vassistant.porting.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.porting.cloud.common.EventBean;

import java.util.List;

/**
 * 文本翻译单个事件响应基类
 *
 */
public class TextTranslationResponseEvent extends EventBean {
    /**
     * Null when the event JSON has no "payload" object, so callers must check it before reading
     * results.
     */
    @SerializedName("payload")
    public TextEventPayload mPayload;

    /**
     * 获取文本翻译事件的负载
     *
     * @return 文本翻译事件的负载
     */
    public TextEventPayload getPayload() {
        return mPayload;
    }

    /**
     * 设置文本翻译事件的负载
     *
     * @param payload 文本翻译事件的负载
     */
    public void setPayload(TextEventPayload payload) {
        mPayload = payload;
    }

    /**
     * 文本翻译事件的负载
     *
     */
    public static class TextEventPayload {
        /**
         * An array here, unlike the single object in a voice directive's payload, so one event can
         * carry several results; it is null if the key is absent and empty if the array is empty.
         */
        @SerializedName("translateResult")
        public List<TranslationResult> mTranslationResults;

        /**
         * 获取文本翻译结果
         *
         * @return 文本翻译结果
         */
        public List<TranslationResult> getTranslationResult() {
            // Returns the same list instance that was deserialized or set, so changes made through
            // it show in this payload.
            return mTranslationResults;
        }

        /**
         * 设置文本翻译结果
         *
         * @param translationResults 文本翻译结果
         */
        public void setTranslationResult(List<TranslationResult> translationResults) {
            // Stores the given reference as it is; a later change to the caller's list is visible
            // here.
            mTranslationResults = translationResults;
        }

        /**
         * 文本翻译结果
         *
         */
        public static class TranslationResult {
            /**
             * 翻译所用的源语言
             */
            @SerializedName("srcLanguage")
            public String mSrcLanguage;

            /**
             * 翻译结果文本
             */
            @SerializedName("dst")
            public String mDst;

            /**
             * 翻译语音URL
             */
            @SerializedName("dstVoiceUrl")
            public String mDstVoiceUrl;

            /**
             * 翻译支持者名称
             */
            @SerializedName("contentProvider")
            public String mContentProvider;

            /**
             * 翻译源文本
             */
            @SerializedName("src")
            public String mSrc;

            /**
             * 获取翻译支持者名称
             *
             * @return 翻译支持者名称
             */
            public String getContentProvider() {
                // Every accessor of TranslationResult returns or stores its raw field; fields
                // missing from the JSON stay null, and nothing is trimmed or validated.
                return mContentProvider;
            }

            /**
             * 获取翻译结果文本
             *
             * @return 翻译结果文本
             */
            public String getDst() {
                return mDst;
            }

            /**
             * 获取翻译语音URL
             *
             * @return 翻译语音URL
             */
            public String getDstVoiceUrl() {
                return mDstVoiceUrl;
            }

            /**
             * 获取翻译源文本
             *
             * @return 翻译源文本
             */
            public String getSrc() {
                return mSrc;
            }

            /**
             * 获取翻译所用的源语言
             *
             * @return 翻译所用的源语言
             */
            public String getSrcLanguage() {
                return mSrcLanguage;
            }

            /**
             * 设置翻译支持者名称
             *
             * @param contentProvider 翻译支持者名称
             */
            public void setContentProvider(String contentProvider) {
                mContentProvider = contentProvider;
            }

            /**
             * 设置翻译结果文本
             *
             * @param dst 翻译结果文本
             */
            public void setDst(String dst) {
                mDst = dst;
            }

            /**
             * 设置翻译语音URL
             *
             * @param dstVoiceUrl 翻译语音URL
             */
            public void setDstVoiceUrl(String dstVoiceUrl) {
                mDstVoiceUrl = dstVoiceUrl;
            }

            /**
             * 设置翻译源文本
             *
             * @param src 翻译源文本
             */
            public void setSrc(String src) {
                mSrc = src;
            }

            /**
             * 设置翻译所用的源语言
             *
             * @param srcLanguage 翻译所用的源语言
             */
            public void setSrcLanguage(String srcLanguage) {
                mSrcLanguage = srcLanguage;
            }
        }
    }
}
