/*
 * Gson-mapped result of a cloud delete call, read as a code and a description.
 */
package com.huawei.vassistant.memory.databean.notes;

import com.google.gson.annotations.SerializedName;

/**
 * 笔记删除返回数据
 *
 */
public class NotesMemoryDeleteResponse {
    @SerializedName("code")
    String code;

    @SerializedName("desc")
    String desc;

    public String getCode() {
        return code;
    }

    /**
     * True only when code equals "success" ignoring case; a null code yields false.
     */
    public boolean isSuccess() {
        return "success".equalsIgnoreCase(getCode());
    }
}
