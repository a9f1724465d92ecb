package com.huawei.vassistant.voiceui.setting.instruction.entry;

import org.json.JSONObject;

/**
 * 技能服务应答的公共部分：错误码、错误信息和payload
 */
public class BaseBean {
    private String errorCode;
    private String errorMsg;
    private JSONObject payLoad;

    public BaseBean(JSONObject obj) {
        if (obj == null) {
            return;
        }
        errorCode = obj.optString("errorCode");
        errorMsg = obj.optString("errorMsg");
        payLoad = obj.optJSONObject("payload");
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public JSONObject getPayLoad() {
        return payLoad;
    }
}
