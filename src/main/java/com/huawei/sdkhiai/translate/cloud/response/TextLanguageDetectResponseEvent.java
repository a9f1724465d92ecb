/*
 * Models one language detection event whose payload holds a list of detection results. Each result
 * has a language, a score and its own list of alternative languages with scores. The static
 * getTranslationResult flattens these results across a whole event list, so callers read one list
 * instead of walking each payload.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextLanguageDetectResponseEvent extends EventBean {

    private static final String TAG = "TextLanguageDetectResponseEvent";

    @SerializedName("payload")
    private EventPayload mPayload;

    /**
     * Appends each event's results in order, skipping events whose payload or result list is null;
     * events holding two and one results give a list of three. A null input returns an immutable
     * empty list, and null events inside the list are not tolerated.
     */
    public static List<EventPayload.TranslationResult> getTranslationResult(
            List<TextLanguageDetectResponseEvent> textLanguageDetectResponseEvents) {
        if (textLanguageDetectResponseEvents == null) {
            SDKNmtLog.err(TAG, "getTranslationResult input is nul.");
            return Collections.emptyList();
        }
        List<EventPayload.TranslationResult> translationResults = new ArrayList<>();
        for (TextLanguageDetectResponseEvent textLanguageDetectResponseEvent : textLanguageDetectResponseEvents) {
            EventPayload eventPayload = textLanguageDetectResponseEvent.getPayload();
            if (eventPayload == null) {
                SDKNmtLog.err(TAG, "playload is null.");
                continue;
            }
            if (eventPayload.getTranslationResults() == null) {
                SDKNmtLog.err(TAG, "playload is null.");
                continue;
            }
            translationResults.addAll(eventPayload.getTranslationResults());
        }
        return translationResults;
    }

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        this.mPayload = payload;
    }

    public static class EventPayload {

        /**
         * Maps the JSON "translateResult" array; it stays null when the key is missing, which the
         * static helper checks before calling addAll.
         */
        @SerializedName("translateResult")
        private List<TranslationResult> mTranslationResults;

        public List<TranslationResult> getTranslationResults() {
            return mTranslationResults;
        }

        public void setTranslationResults(List<TranslationResult> translationResults) {
            this.mTranslationResults = translationResults;
        }

        public static class TranslationResult {

            /**
             * Null when the response has no "alternatives" key; the static helper copies results
             * without looking inside this list.
             */
            @SerializedName("alternatives")
            private List<AlternativeResult> mAlternativeResults;

            @SerializedName("language")
            private String mLanguage;

            /**
             * A missing "score" key leaves this Gson-filled float at 0.0.
             */
            @SerializedName("score")
            private float mScore;

            public List<AlternativeResult> getAlternativeResults() {
                return mAlternativeResults;
            }

            public String getLanguage() {
                return mLanguage;
            }

            public float getScore() {
                return mScore;
            }

            public void setAlternativeResults(List<AlternativeResult> alternativeResults) {
                this.mAlternativeResults = alternativeResults;
            }

            public void setLanguage(String language) {
                this.mLanguage = language;
            }

            public void setScore(float score) {
                this.mScore = score;
            }

            /**
             * A secondary candidate for a result, read from the same "language" and "score" keys
             * as the enclosing result but without nested alternatives.
             */
            public static class AlternativeResult {

                @SerializedName("language")
                private String mLanguage;

                @SerializedName("score")
                private float mScore;

                public String getLanguage() {
                    return mLanguage;
                }

                public float getScore() {
                    return mScore;
                }

                public void setLanguage(String language) {
                    this.mLanguage = language;
                }

                public void setScore(float score) {
                    this.mScore = score;
                }
            }

        }
    }
}
