/*
 * Gson model of a whole transcription: the transcript rows, volume samples, names listed as
 * unselected speakers, two display toggles and an optional AI summary. It only holds data. Getters
 * return the stored lists themselves, and setters replace them by reference.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 转写结果
 *
 */
public class TranscriptionResult {
    /**
     * Initial values stay when a key is absent, since Gson builds this class through its no-arg
     * constructor; an explicit JSON null still sets null.
     */
    @SerializedName("speakingContent")
    private List<TranscriptionRecord> speakingContent = new ArrayList<>();

    @SerializedName("volume")
    private List<Double> volume = new ArrayList<>();

    @SerializedName("unSelectedSpeakerList")
    private List<String> unselectedSpeakers = new ArrayList<>();

    @SerializedName("isSpeakerHidden")
    private boolean speakerHidden = false;

    @SerializedName("isTimeStampHidden")
    private boolean timeStampHidden = false;

    /**
     * Has no default, so this is null when the JSON has no summary.
     */
    @SerializedName("aiSummaryResult")
    private AiSummaryResult aiSummaryResult;

    public List<Double> getVolume() {
        return volume;
    }

    public AiSummaryResult getAiSummaryResult() {
        return aiSummaryResult;
    }

    public List<String> getUnselectedSpeakers() {
        return this.unselectedSpeakers;
    }

    public boolean isSpeakerHidden() {
        return speakerHidden;
    }

    public boolean isTimeStampHidden() {
        return timeStampHidden;
    }

    public List<TranscriptionRecord> getSpeakingContent() {
        return speakingContent;
    }

    public void setAiSummaryResult(AiSummaryResult aiSummaryResult) {
        this.aiSummaryResult = aiSummaryResult;
    }

    public void setSpeakerHidden(boolean speakerHidden) {
        this.speakerHidden = speakerHidden;
    }

    public void setSpeakingContent(List<TranscriptionRecord> speakingContent) {
        this.speakingContent = speakingContent;
    }

    public void setTimeStampHidden(boolean timeStampHidden) {
        this.timeStampHidden = timeStampHidden;
    }

    public void setUnselectedSpeakers(List<String> unselectedSpeakers) {
        this.unselectedSpeakers = unselectedSpeakers;
    }

    public void setVolume(List<Double> volume) {
        this.volume = volume;
    }
}
