/*
 * Holds the data of one streamed item: two text strings, a streamingTextId, start and final flags,
 * several other texts and flags, and nested blocks kept as raw Gson JSON trees. Every member is a
 * plain getter or setter with no checks or derived values, so callers decide for themselves what
 * absent data (null or false) means. The @Keep annotation stops code shrinking from removing or
 * renaming the class and its fields, which matters when fields are filled by reflection.
 */
package com.huawei.vassistant.phonebase.bean.stream;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

//具体内容
@Keep
public class StreamingText {
    /**
     * streamingText and text are separate fields with no link kept between them; setting one
     * leaves the other unchanged.
     */
    private String streamingText;
    private String streamingTextId;
    /**
     * Both flags default to false, so an item whose source omits them reads as neither start nor
     * final.
     */
    private boolean isStart;
    private boolean isFinal;
    private String text;
    private String llmLabel;
    private String referText;
    /**
     * These JSON values are stored as parsed trees with no typed mapping; they stay null when
     * absent, so callers must check for null before reading members.
     */
    private JsonArray clarifyList;
    private JsonObject retInfo;
    /**
     * isRegenerated and isNeedFresh are independent flags, both false by default; nothing here
     * sets one from the other.
     */
    private boolean isRegenerated;
    private String reasoningText;
    private boolean isNeedFresh;
    private String disclaimerText;
    private String disclaimerClickText;
    private JsonObject reference;
    private JsonObject onlineAnalysis;

    private boolean isAuthorityMark;
    private String alarmText;
    /**
     * Kept as a String, so any numeric use needs the caller to parse it and handle bad or null
     * text.
     */
    private String averageTokenLatency;
    private String exceptionType;
    private String stepInfo;

    public String getAlarmText() {
        return alarmText;
    }

    public String getAverageTokenLatency() {
        return averageTokenLatency;
    }

    public JsonArray getClarifyList() {
        return clarifyList;
    }

    public String getDisclaimerClickText() {
        return disclaimerClickText;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getLlmLabel() {
        return llmLabel;
    }

    public JsonObject getOnlineAnalysis() {
        return onlineAnalysis;
    }

    public String getReasoningText() {
        return reasoningText;
    }

    public String getReferText() {
        return referText;
    }

    public JsonObject getReference() {
        return reference;
    }

    /**
     * Returns the held JsonObject itself, so edits made by a caller change this item's data as
     * well.
     */
    public JsonObject getRetInfo() {
        return retInfo;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public String getStreamingText() {
        return streamingText;
    }

    public String getStreamingTextId() {
        return streamingTextId;
    }

    public String getText() {
        return text;
    }

    public boolean isAuthorityMark() {
        return isAuthorityMark;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isNeedFresh() {
        return isNeedFresh;
    }

    public boolean isRegenerated() {
        return isRegenerated;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public void setAuthorityMark(boolean authorityMark) {
        isAuthorityMark = authorityMark;
    }

    public void setAverageTokenLatency(String averageTokenLatency) {
        this.averageTokenLatency = averageTokenLatency;
    }

    public void setClarifyList(JsonArray clarifyList) {
        this.clarifyList = clarifyList;
    }

    public void setDisclaimerClickText(String disclaimerClickText) {
        this.disclaimerClickText = disclaimerClickText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    /**
     * Boolean setters drop the is prefix; if Gson fills this by reflection it goes by field names,
     * so JSON keys must read isFinal, isStart and so on, not the accessor names.
     */
    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public void setLlmLabel(String llmLabel) {
        this.llmLabel = llmLabel;
    }

    public void setNeedFresh(boolean needFresh) {
        isNeedFresh = needFresh;
    }

    public void setOnlineAnalysis(JsonObject onlineAnalysis) {
        this.onlineAnalysis = onlineAnalysis;
    }

    public void setReasoningText(String reasoningText) {
        this.reasoningText = reasoningText;
    }

    public void setReferText(String referText) {
        this.referText = referText;
    }

    public void setReference(JsonObject reference) {
        this.reference = reference;
    }

    public void setRegenerated(boolean regenerated) {
        isRegenerated = regenerated;
    }

    public void setRetInfo(JsonObject retInfo) {
        this.retInfo = retInfo;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    public void setStreamingText(String streamingText) {
        this.streamingText = streamingText;
    }

    public void setStreamingTextId(String streamingTextId) {
        this.streamingTextId = streamingTextId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
