/*
 * Gson-mapped page of cloud notes, holding the cursor for the next query, the sessions, and the
 * record counts.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 笔记查询返回数据
 *
 */
public class NotesMemoryInfo {
    @SerializedName("cursor")
    String cursor;
    /**
     * Sessions arrive under the JSON key notesMemoryBody and stay null when that key is absent.
     */
    @SerializedName("notesMemoryBody")
    List<NotesSessionInfo> sessionInfos;
    @SerializedName("recordConfig")
    RecordConfig recordConfig;

    public String getCursor() {
        return cursor;
    }

    public List<NotesSessionInfo> getSessionInfos() {
        return sessionInfos;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    /**
     * Both counts arrive as strings and are returned unparsed, so any numeric conversion is left
     * to the caller.
     */
    public static class RecordConfig {
        @SerializedName("totalRecordNumber")
        String totalRecordNumber;

        @SerializedName("maxRecordNumber")
        String maxRecordNumber;

        public String getMaxRecordNumber() {
            return maxRecordNumber;
        }

        public String getTotalRecordNumber() {
            return totalRecordNumber;
        }
    }
}
