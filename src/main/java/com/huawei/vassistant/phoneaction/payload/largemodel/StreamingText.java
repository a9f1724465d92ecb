/*
 * Plain bean carrying one piece of large-model streaming text with its id, a final flag, reference
 * JSON and disclaimer fields, each read and written through a matching getter and setter. No
 * method here validates or derives anything, so callers must keep the fields consistent with each
 * other.
 */
package com.huawei.vassistant.phoneaction.payload.largemodel;

import com.google.gson.JsonObject;

/**
 * 大模型流式文本指令参数bean类
 *
 */
public class StreamingText {
    private String streamingTextId; //UUID
    private String streamingText;


    /**
     * This is a primitive, so it stays false until setFinal runs; the same holds for isStart.
     */
    private boolean isFinal;
    /**
     * Held as a raw Gson JsonObject; nothing in this class reads its contents.
     */
    private JsonObject reference;

    //大模型对话需求:免责声明相关字段
    private String disclaimerText; //语音免责声明
    private String alarmText; //报警文本
    private String disclaimerClickText;
    private boolean isStart; //语音免责声明使用，标志断句
    /**
     * Kept as a String, so any numeric parsing is up to the reader.
     */
    private String averageTokenLatency;

    public String getAlarmText() {
        return alarmText;
    }

    public String getAverageTokenLatency() {
        return averageTokenLatency;
    }

    public String getDisclaimerClickText() {
        return disclaimerClickText;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public JsonObject getReference() {
        return reference;
    }

    public String getStreamingText() {
        return streamingText;
    }

    public String getStreamingTextId() {
        return streamingTextId;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public void setAverageTokenLatency(String averageTokenLatency) {
        this.averageTokenLatency = averageTokenLatency;
    }

    public void setDisclaimerClickText(String disclaimerClickText) {
        this.disclaimerClickText = disclaimerClickText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    /**
     * The parameter is named aFinal because final is a reserved word.
     */
    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public void setReference(JsonObject reference) {
        this.reference = reference;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public void setStreamingText(String streamingText) {
        this.streamingText = streamingText;
    }

    public void setStreamingTextId(String streamingTextId) {
        this.streamingTextId = streamingTextId;
    }

    @Override
    public String toString() {
        // Leaves out reference, alarmText and disclaimerClickText; isStart is printed inside
        // quotes while isFinal and averageTokenLatency are not.
        return "StreamingText{" +
                "streamingTextId='" + streamingTextId + '\'' +
                ", streamingText='" + streamingText + '\'' +
                ", isFinal=" + isFinal +
                ", disclaimerText='" + disclaimerText + '\'' +
                ", isStart='" + isStart + '\'' +
                ", averageTokenLatency=" + averageTokenLatency +
                '}';
    }
}
