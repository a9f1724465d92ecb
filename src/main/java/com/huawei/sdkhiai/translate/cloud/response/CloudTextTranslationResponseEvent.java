/*
 * Models one event of a text translation reply for Gson. The event's "payload" object maps to
 * TextEventPayload, which holds the list of TranslationResult entries found under the JSON key
 * "translateResult".
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

public class CloudTextTranslationResponseEvent extends EventBean {
    @SerializedName("payload")
    private TextEventPayload payload;

    public TextEventPayload getPayload() {
        return payload;
    }

    public void setPayload(TextEventPayload payload) {
        this.payload = payload;
    }

    /**
     * The JSON key is "translateResult", while the field and accessors say translationResult, so
     * the annotation must change if the server's key changes.
     */
    public static class TextEventPayload {
        @SerializedName("translateResult")
        private List<TranslationResult> translationResults;

        public List<TranslationResult> getTranslationResult() {
            return translationResults;
        }

        public void setTranslationResult(List<TranslationResult> translationResults) {
            this.translationResults = translationResults;
        }
    }
}
