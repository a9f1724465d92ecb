/*
 * Wraps the "directives" array of a voice translation get response; getDirective returns it as
 * parsed, null when the key is missing.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoiceTranslationGetResponse extends ResponseBase {

    @SerializedName("directives")
    private List<VoiceTranslationGetResponseDirective> mDirectives;

    public List<VoiceTranslationGetResponseDirective> getDirective() {
        return mDirectives;
    }
}
