/*
 * Gson body for a cloud notes query, carrying only the paging cursor.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

/**
 * 小艺笔记信息查询请求内容纠结
 *
 */
public class NotesMemoryQueryRequest {
    @SerializedName("cursor")
    String cursor;

    public NotesMemoryQueryRequest(String cursor) {
        this.cursor = cursor;
    }
}
