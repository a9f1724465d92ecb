/*
 * Plain bean for a normalized semantic instruction: free-form callback parameters kept as a Gson
 * JsonObject, a mode string, a package name string and a list of CommonResponse entries, each with
 * a getter and setter.
 */
package com.huawei.vassistant.phoneaction.payload.visible;

import com.google.gson.JsonObject;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.List;

/**
 * 规范化语义指令
 *
 */
public class VisibleBean {
    /**
     * 回调参数
     */
    private JsonObject callParams;
    /**
     * 匹配模式
     */
    private String mode;
    /**
     * App包名
     */
    private String responsePackageName;
    /**
     * 响应语句
     */
    private List<CommonResponse> responses;

    /**
     * Returns the stored JsonObject itself rather than a copy, so changes a caller makes to it
     * change this bean's callback parameters as well.
     */
    public JsonObject getCallParams() {
        return callParams;
    }

    public String getMode() {
        return mode;
    }

    public String getResponsePackageName() {
        return responsePackageName;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setResponsePackageName(String responsePackageName) {
        this.responsePackageName = responsePackageName;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }
}
