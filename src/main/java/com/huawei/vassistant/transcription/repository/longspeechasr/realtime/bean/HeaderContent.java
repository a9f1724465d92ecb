/*
 * Namespace and name pair used as the header of request elements and of parsed directives. It has
 * setters only, so parsed values cannot be read back.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 请求/返回实体
 *
 */
public class HeaderContent {
    @SerializedName("namespace")
    private String namespace;

    @SerializedName("name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
