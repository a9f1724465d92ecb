/*
 * Models the NLP result handed to an app for a settings request. Error code, engine and confidence
 * have fixed defaults, and a nested SettingNlpResult is created empty. Only getters are exposed,
 * so the String fields without an initializer stay null as far as this class is concerned.
 */
package com.huawei.vassistant.commonbean.setting.request;

/**
 * 定义传给应用的nlp结果
 */
public class SettingRequestBody {
    private String originalText;
    private String errorCode = "1";
    private String engine = "local";
    private String deviceId;
    private String errorMsg;
    private String info;
    private String confidence = "1";
    private SettingNlpResult nlpResults;
    private String hwSessionId;
    private String hwMsgId;

    public SettingRequestBody() {
        // Building the nested result here means getNlpResults never returns null for an instance
        // made with this constructor, so callers can set the intent or add actions on it directly.
        this.nlpResults = new SettingNlpResult();
    }

    public String getConfidence() {
        return this.confidence;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getEngine() {
        return this.engine;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getHwMsgId() {
        return this.hwMsgId;
    }

    public String getHwSessionId() {
        return this.hwSessionId;
    }

    public String getInfo() {
        return this.info;
    }

    public SettingNlpResult getNlpResults() {
        return this.nlpResults;
    }

    public String getOriginalText() {
        return this.originalText;
    }
}
