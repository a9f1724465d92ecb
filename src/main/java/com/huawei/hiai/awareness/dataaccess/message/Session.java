package com.huawei.hiai.awareness.dataaccess.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The session part of a message: which message it is and where it comes from.
 */
public class Session {
    private static final AtomicLong MESSAGE_ID = new AtomicLong();

    private String messageName;

    private String messageVersion;

    private String messageId;

    private String sourceType;

    private boolean agreePrivacy;

    private String packageName;

    private String deviceModel;

    private String deviceCategory;

    private String deviceName;

    /**
     * A new message id, unique in this process.
     */
    public static String getNextMessageId() {
        return String.valueOf(MESSAGE_ID.incrementAndGet());
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setAgreePrivacy(boolean agreePrivacy) {
        this.agreePrivacy = agreePrivacy;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The session as JSON (fields that are not set are left out); "" if it cannot be built.
     */
    public String toJsonString() {
        try {
            return new JSONObject().putOpt("messageName", messageName).putOpt("messageVersion", messageVersion)
                .putOpt("messageId", messageId).putOpt("sourceType", sourceType).put("agreePrivacy", agreePrivacy)
                .putOpt("packageName", packageName).putOpt("deviceModel", deviceModel)
                .putOpt("deviceCategory", deviceCategory).putOpt("deviceName", deviceName).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
