/*
 * Holds the per-result-code responses for an audio card and hands each text lookup to
 * TtsDisplayTextUtils.
 */
package com.huawei.vassistant.phonebase.bean.audio;

import java.util.ArrayList;
import java.util.List;

public class AudioCardData {
    private static final String TAG = "AudioCardData";
    /**
     * Starts as an empty list, so lookups on a new instance return empty strings. setResponses may
     * still replace it with null, which the lookups also treat as empty.
     */
    private List<Response> responses = new ArrayList<>();

    public String getDisplayText(String resultCode) {
        return TtsDisplayTextUtils.getDisplayText(resultCode, this.responses);
    }

    public List<Response> getResponses() {
        return this.responses;
    }

    public String getTtsText(String resultCode) {
        return TtsDisplayTextUtils.getTtsText(resultCode, this.responses);
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
