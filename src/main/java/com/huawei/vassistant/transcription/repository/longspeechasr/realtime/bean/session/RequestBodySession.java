/*
 * Gson bean for the session block of the start request, filled by buildRequestSession. Most string
 * fields default to an empty string, and interactionId and dialogId default to "1", so these
 * serialize with a value even when unset. deviceId, sessionId and messageName have no default and
 * stay null until their setters run.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.session;

import com.google.gson.annotations.SerializedName;

/**
 * Session data
 *
 */
public class RequestBodySession {
    @SerializedName("interactionId")
    private String interactionId = "1";

    @SerializedName("dialogId")
    private String dialogId = "1";

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("sessionId")
    private String sessionId;

    /**
     * buildRequestSession overwrites this with the session id, so the message id and session id
     * are equal in the sent request.
     */
    @SerializedName("messageId")
    private String messageId = "";

    @SerializedName("messageName")
    private String messageName;

    @SerializedName("appId")
    private String appId = "";

    @SerializedName("devF")
    private String devF = "";

    @SerializedName("sender")
    private String sender = "";

    @SerializedName("receiver")
    private String receiver = "";

    @SerializedName("deviceModel")
    private String deviceModel = "";

    /**
     * The class has no setter for this flag, dialogId or deviceModel, so its own methods never
     * change them from their defaults.
     */
    @SerializedName("isExperiencePlan")
    private boolean isExperiencePlan = false;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDevF(String devF) {
        this.devF = devF;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
