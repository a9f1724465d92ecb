/*
 * Models one directive of a voice translation reply. EventBean supplies the common event fields,
 * and the "payload" object holds one "translateResult" read into a VoiceTranslationResult.
 */
package com.huawei.vassistant.porting.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.porting.cloud.common.EventBean;

/**
 * 语音同声翻译单个事件响应基类
 *
 */
public class VoiceTranslationGetResponseDirective extends EventBean {
    @SerializedName("payload")
    public DirectivePayload mPayload;

    /**
     * 获取语音翻译指令的负载
     *
     * @return 语音翻译指令的负载
     */
    public DirectivePayload getPayload() {
        return mPayload;
    }

    /**
     * 设置语音翻译指令负载
     *
     * @param payload 语音翻译指令负载
     */
    public void setPayload(DirectivePayload payload) {
        mPayload = payload;
    }

    /**
     * 语音翻译指令负载
     *
     */
    public static class DirectivePayload {
        /**
         * A single object rather than a list as in the text reply, so each directive carries
         * exactly one result with its finish flag; it is null when the key is absent.
         */
        @SerializedName("translateResult")
        public VoiceTranslationResult mTranslationResult;

        /**
         * 获取语音翻译结果
         *
         * @return 语音翻译结果
         */
        public VoiceTranslationResult getTranslationResult() {
            return mTranslationResult;
        }

        /**
         * 设置语音翻译结果
         *
         * @param translationResult 语音翻译结果
         */
        public void setTranslationResult(VoiceTranslationResult translationResult) {
            mTranslationResult = translationResult;
        }
    }
}
