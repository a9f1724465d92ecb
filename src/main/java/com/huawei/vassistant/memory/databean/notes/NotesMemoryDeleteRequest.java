/*
 * Gson-serialized body for a cloud delete that carries a deleteAll flag, a list of utterance ids
 * and a device udid.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 笔记请求数据
 *
 */
public class NotesMemoryDeleteRequest {
    /**
     * Defaults to false, so a request that never calls setDeleteAll is sent with deleteAll false.
     */
    @SerializedName("deleteAll")
    private boolean deleteAll = false;
    /**
     * The Java name is plural, but the JSON key stays utteranceId and holds the whole list.
     */
    @SerializedName("utteranceId")
    private List<String> utteranceIds;
    @SerializedName("udid")
    private String udid;

    public void setDeleteAll(boolean deleteAll) {
        this.deleteAll = deleteAll;
    }

    public void setUtteranceIds(List<String> utteranceIds) {
        this.utteranceIds = utteranceIds;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
