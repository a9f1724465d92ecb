/*
 * Gson-mapped single utterance inside a note session. Only content, time and labels have getters;
 * the id, role, content type and score are read from JSON but not exposed here.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 表示一个语音对话中的一个语句实体
 *
 */
public class NoteUtterance {
    @SerializedName("utteranceId")
    private String utteranceId;

    @SerializedName("role")
    private String role;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("content")
    private String content;

    @SerializedName("time")
    private String time;

    @SerializedName("score")
    private String score;

    @SerializedName("labels")
    private List<String> labels;

    public String getContent() {
        return content;
    }

    /**
     * Returns an empty string for a null or empty list, otherwise joins labels with "##"; for
     * example ["a", "b"] gives "a##b".
     */
    public String getJoinedLabels() {
        return labels == null || labels.isEmpty() ? "" : String.join("##", labels);
    }

    public String getTime() {
        return time;
    }
}
