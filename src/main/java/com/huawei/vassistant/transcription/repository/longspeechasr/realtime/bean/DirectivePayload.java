/*
 * Gson-mapped payload of one result directive: text, three boolean flags, word segments and
 * speaker info. Here bg and ed arrive as strings, while WordSeg maps its own bg and ed as ints.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实时识别结果中的payload内容
 *
 */
public class DirectivePayload {
    @SerializedName("bg")
    private String bg;

    @SerializedName("ed")
    private String ed;

    @SerializedName("text")
    private String text;

    @SerializedName("isFinish")
    private boolean isFinish;

    @SerializedName("isLast")
    private boolean isLast;

    @SerializedName("isSpeaker")
    private boolean isSpeaker;

    @SerializedName("wordsSeg")
    private List<WordSeg> wordsSeg;

    @SerializedName("speakerInfo")
    private List<SpeakerInfo> speakerInfo;

    /**
     * Null when the reply carries no speakerInfo, so callers must check for null.
     */
    public List<SpeakerInfo> getSpeakerInfo() {
        return speakerInfo;
    }

    public String getText() {
        return text;
    }

    public List<WordSeg> getWordsSeg() {
        return wordsSeg;
    }
}
