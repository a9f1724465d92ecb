/*
 * Gson-mapped reply to a notes query, holding a code, a description that has no getter, and the
 * NotesMemoryInfo page, which stays null when its key is absent.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

/**
 * 笔记查询返回数据
 *
 */
public class NotesMemoryQueryResponse {
    @SerializedName("code")
    String code;
    @SerializedName("desc")
    String desc;
    @SerializedName("notesMemoryInfo")
    NotesMemoryInfo notesMemoryInfo;

    public String getCode() {
        return code;
    }

    public NotesMemoryInfo getNotesMemoryInfo() {
        return notesMemoryInfo;
    }
}
