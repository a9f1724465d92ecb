/*
 * Gson holder for one document limit, pairing a format string with a size.
 */
package com.huawei.vassistant.xiaoyiapp.bean.doc;

import com.google.gson.annotations.SerializedName;

/**
 * 小艺文档格式/大小限制
 *
 */
public class DocLimitBean {
    /**
     * 格式
     */
    @SerializedName("type")
    private String type;

    /**
     * 大小
     */
    @SerializedName("size")
    private int size;

    /**
     * A primitive int, so it reads 0 when the JSON has no size key.
     */
    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }
}
