/*
 * Wraps a summary string as a transcription record; copy builds a new record around the same
 * string, and start and end time are both fixed at -1.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

/**
 * Record for AI summary text content
 */
public class AiSummaryRecord extends TranscriptionRecord {

    public String summary;

    public AiSummaryRecord(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public TranscriptionRecord copy() {
        return new AiSummaryRecord(summary);
    }

    @Override
    public long getEndTime() {
        return -1;
    }

    @Override
    public long getStartTime() {
        return -1;
    }
}
