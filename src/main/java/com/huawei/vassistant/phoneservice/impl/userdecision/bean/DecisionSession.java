package com.huawei.vassistant.phoneservice.impl.userdecision.bean;

/**
 * 调解消息的会话信息
 */
public class DecisionSession {
    private String messageName;
    private String sender;
    private String receiver;
    private String sessionId;
    private String appId;
    private String deviceId;
    private String version;

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
