/*
 * Holds the "accessToken" value Gson reads from responses; it stays empty when the JSON omits that
 * field.
 */
package com.huawei.vassistant.transcription.common;

import com.google.gson.annotations.SerializedName;

/**
 * 基础的响应体
 *
 */
public class BaseResponseBean {

    @SerializedName("accessToken")
    private String accessToken = "";

    public String getAccessToken() {
        return accessToken;
    }

}
