/*
 * Holds a summary that Gson reads from the JSON key aiSummary, plus a separately set local
 * summary.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import com.google.gson.annotations.SerializedName;

public class AiSummaryResult {
    @SerializedName("aiSummary")
    private final String summary;

    /**
     * Marked transient, so Gson neither writes nor reads it.
     */
    public transient String localSummary;

    public AiSummaryResult(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public String getLocalSummary() {
        return localSummary;
    }

    public void setLocalSummary(String localSummary) {
        this.localSummary = localSummary;
    }
}
