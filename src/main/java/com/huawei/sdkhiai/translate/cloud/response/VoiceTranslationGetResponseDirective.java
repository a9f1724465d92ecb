/*
 * Models one directive of a voice translation reply. Its "payload" holds a single
 * "translateResult" object, parsed as a VoiceTranslationResult with text fields and a finish flag,
 * unlike the detection response where that key is an array.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class VoiceTranslationGetResponseDirective extends EventBean {

    @SerializedName("payload")
    private DirectivePayload mPayload;

    public DirectivePayload getPayload() {
        return mPayload;
    }

    public void setPayload(DirectivePayload payload) {
        mPayload = payload;
    }

    public static class DirectivePayload {

        @SerializedName("translateResult")
        private VoiceTranslationResult mTranslationResult;

        public VoiceTranslationResult getTranslationResult() {
            return mTranslationResult;
        }

        public void setTranslationResult(
                VoiceTranslationResult translationResult) {
            mTranslationResult = translationResult;
        }
    }
}
