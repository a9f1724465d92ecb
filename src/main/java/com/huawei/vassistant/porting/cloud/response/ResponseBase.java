package com.huawei.vassistant.porting.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.porting.cloud.common.SessionBean;

/**
 * 云侧响应的公共字段: 错误码、错误信息和会话, 各响应子类再加上自己的消息体
 */
public class ResponseBase {
    /**
     * Parsed as a String; an absent code means success.
     */
    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("session")
    private SessionBean session;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public SessionBean getSession() {
        return session;
    }
}
