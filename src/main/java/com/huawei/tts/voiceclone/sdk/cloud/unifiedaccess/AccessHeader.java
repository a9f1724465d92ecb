package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.tts.voiceclone.sdk.TtsCloudModelExcuteProcess;
import com.huawei.tts.voiceclone.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Connection Header
 */
public class AccessHeader {
    public static final String TAG = "AccessHeader";

    /**
     * Name of the Message Name
     */
    public String mMessageName;

    /**
     * Name of the Sender
     */
    public String mSender = "APP";

    /**
     * Recipient Name
     */
    public String mReceiver;

    /**
     * Device ID
     */
    public String mDeviceId = "demo";

    /**
     * Device Model
     */
    public String mDeviceModel = "deviceModel";

    /**
     * Token
     */
    public String mToken = "Bearer ";

    /**
     * Session Id
     */
    public String mSessionId = UUID.randomUUID().toString();

    /**
     * Interaction Id
     */
    public String mInteractionId = "1";

    /**
     * Session and message IDs are random per instance. A new AccessHeader gets fresh IDs, and
     * reusing one instance reuses them.
     */
    public String mMessageId = UUID.randomUUID().toString();

    /**
     * Locate
     */
    public String mLocate = "CN";

    /**
     * App Name
     */
    public String mAppName;

    /**
     * Sent under the key "app-version". The "appVersion" key carries
     * TtsCloudModelExcuteProcess.mAppVersion instead.
     */
    public String mAppVersion = "10-0";

    /**
     * Appears only in toString, never in toMap.
     */
    public String mEmuiVersion = "11-0";

    /**
     * Content Type
     */
    public String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * Model ID
     */
    public String mModelId;

    /**
     * Device Type
     */
    public Integer mDeviceType;

    /**
     * Language
     */
    public String mLanguage;

    /**
     * Person
     */
    public Integer mPerson;

    /**
     * Client device category.
     */
    public String mDeviceCategory;


    /**
     * Null values are skipped, so the map holds no null values. Empty strings are still put.
     */
    private void putIntoMap(Map<String, String> headerMap, String key, String value) {
        if (value != null) {
            headerMap.put(key, value);
        }
    }

    /**
     * Obtain the Application Name
     *
     * @return Application Name
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * Obtains the Device Category
     *
     * @return Device Category
     */
    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Obtain the Message Name
     *
     * @return Message Name
     */
    public String getMessageName() {
        return mMessageName;
    }

    /**
     * Obtain Token
     *
     * @return Token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Sets access connection header parameters.
     *
     * @param accessInfo config info
     */
    public void setAccessHeaderParameter(AccessInfo accessInfo) {
        // With null input every field keeps its default.
        if (accessInfo == null) {
            TLog.e(TAG, "AccessInfo invalid");
            return;
        }
        // These eight are copied even when null or empty. A null device ID drops the "demo"
        // default from toMap. setToken appends to the current token.
        setReceiver(accessInfo.getReceiver());
        setMessageName(accessInfo.getMessageName());
        setDeviceId(accessInfo.getDeviceId());
        setDeviceType(accessInfo.getDeviceType());
        setLanguage(accessInfo.getLanguage());
        setPerson(accessInfo.getPerson());
        setToken(accessInfo.getToken());
        setModelId(accessInfo.getModelId());
        // Sender, category and app name are overwritten only when non-empty, so defaults such as
        // "APP" or earlier values stay.
        if (!TextUtils.isEmpty(accessInfo.getSender())) {
            setSender(accessInfo.getSender());
        }
        if (!TextUtils.isEmpty(accessInfo.getDeviceCategory())) {
            setDeviceCategory(accessInfo.getDeviceCategory());
            Log.i(TAG, "setDeviceCategory: accessInfo.getDeviceCategory() ="
                + accessInfo.getDeviceCategory());
        }
        // An empty device model falls back to Build.MODEL, so the header always carries a model
        // here.
        if (!TextUtils.isEmpty(accessInfo.getDeviceModel())) {
            setDeviceModel(accessInfo.getDeviceModel());
            Log.i(TAG, "setDeviceModel: accessInfo.getDeviceModel() ="
                + accessInfo.getDeviceModel());
        } else {
            setDeviceModel(Build.MODEL);
            Log.i(TAG, "setDeviceModel: android.os.Build.MODEL ="
                + Build.MODEL);
        }
        if (!TextUtils.isEmpty(accessInfo.getAppName())) {
            setAppName(accessInfo.getAppName());
        }
    }

    /**
     * Set the name of the application.
     *
     * @param appName Name of the application set by an external user.
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * Set Device Category.
     *
     * @param deviceCategory Device category set by an external user.
     */
    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    /**
     * Set the device id.
     *
     * @param deviceId Device id set by an external user.
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Set the device model.
     *
     * @param deviceModel Device model set by an external user.
     */
    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    /**
     * * Sets the type of the device.
     *
     * @param deviceType Device type set by an external user.
     */
    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * * Sets the language.
     *
     * @param language Language set by an external user.
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    /**
     * * Set the message name.
     *
     * @param messageName Message name set by an external user.
     */
    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    /**
     * * Sets the model ID.
     *
     * @param modelId Model ID set by an external user.
     */
    public void setModelId(String modelId) {
        this.mModelId = modelId;
    }

    /**
     * * Set the person.
     *
     * @param person Person set by an external user.
     */
    public void setPerson(int person) {
        this.mPerson = person;
    }

    /**
     * Setting the Recipient
     *
     * @param receiver Recipient
     */
    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    /**
     * Set the Sender
     *
     * @param sender Sender
     */
    public void setSender(String sender) {
        this.mSender = sender;
    }

    /**
     * Appends the Token to the current value
     *
     * @param token Token
     */
    public void setToken(String token) {
        // Each call appends to the current value. From the default, setToken("abc") gives "Bearer
        // abc", and a further setToken("def") gives "Bearer abcdef". Null appends the text "null".
        this.mToken = mToken + token;
    }

    /**
     * ConnectionHeader converted to Map
     *
     * @return Map
     */
    public Map<String, String> toMap() {
        // A HashMap, so key order is not kept.
        Map<String, String> headerMap = new HashMap<>();
        putIntoMap(headerMap, "messageName", mMessageName);
        putIntoMap(headerMap, "sender", mSender);
        putIntoMap(headerMap, "receiver", mReceiver);
        putIntoMap(headerMap, "deviceId", mDeviceId);
        putIntoMap(headerMap, "deviceModel", mDeviceModel);
        putIntoMap(headerMap, "token", mToken);
        putIntoMap(headerMap, "sessionId", mSessionId);
        putIntoMap(headerMap, "interactionId", mInteractionId);
        putIntoMap(headerMap, "messageId", mMessageId);
        putIntoMap(headerMap, "locate", mLocate);
        putIntoMap(headerMap, "app-version", mAppVersion);
        // A separate key from "app-version": both are sent, with values from different sources.
        putIntoMap(headerMap, "appVersion", TtsCloudModelExcuteProcess.mAppVersion);
        putIntoMap(headerMap, "content-type", mContentType);
        putIntoMap(headerMap, "appName", mAppName);
        putIntoMap(headerMap, "modelId", mModelId);
        // mDeviceType and mPerson have no default, so setDeviceType and setPerson (or
        // setAccessHeaderParameter) must run before toMap.
        putIntoMap(headerMap, "deviceType", mDeviceType.toString());
        putIntoMap(headerMap, "language", mLanguage);
        putIntoMap(headerMap, "person", mPerson.toString());
        putIntoMap(headerMap, "deviceCategory", mDeviceCategory);
        return headerMap;
    }

    @Override
    public String toString() {
        // mToken, mMessageId and mAppVersion are not included here.
        return "AccessHeader{" + "mMessageName='" + mMessageName + '\'' + ", mSender='" + mSender + '\''
            + ", mReceiver='" + mReceiver + '\'' + ", mDeviceId='" + mDeviceId + '\'' + ", mDeviceModel='"
            + mDeviceModel + '\'' + ", mSessionId='" + mSessionId + '\'' + ", mInteractionId='" + mInteractionId
            + '\'' + ", mLocate='" + mLocate + '\'' + ", TtsCloudModelExcuteProcess.mAppVersion='"
            + TtsCloudModelExcuteProcess.mAppVersion + '\'' + ", mEmuiVersion='" + mEmuiVersion + '\''
            + ", mContentType='" + mContentType + '\'' + ", mDeviceType=" + mDeviceType + ", mLanguage='"
            + mLanguage + '\'' + ", mPerson=" + mPerson + '\'' + ", mAppName=" + mAppName + '\''
            + ", deviceCategory=" + mDeviceCategory + '\'' + ", mModelId=" + mModelId + '}';
    }
}
