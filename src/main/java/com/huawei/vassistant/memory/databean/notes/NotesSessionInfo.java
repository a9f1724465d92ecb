/*
 * Gson-mapped conversation session within a query page, grouping its utterances under the JSON key
 * notesUtterance; timeStamp is read from JSON but has no getter here.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 小艺笔记一个本地会话信息
 *
 */
public class NotesSessionInfo {
    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("timeStamp")
    private long timeStamp;

    @SerializedName("notesUtterance")
    private List<NoteUtterance> notesUtterances;

    public List<NoteUtterance> getNotesUtterances() {
        return notesUtterances;
    }

    public String getSessionId() {
        return sessionId;
    }
}
