package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * QueryPage应答：错误码、错误信息和页面结果json
 */
public class QueryPageResponse {
    private String errorCode;

    private String errorMsg;

    private String operationResult;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOperationResult() {
        return operationResult;
    }
}
