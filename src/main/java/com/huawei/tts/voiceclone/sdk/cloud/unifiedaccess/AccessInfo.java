/*
 * Mutable holder for the parameters of one cloud access request, filled through setters and read
 * through getters. checkRequiredParameter decides whether the object is usable.
 * AccessHeader.setAccessHeaderParameter copies receiver, message name, device id and type,
 * language, person, token and model id as they are. It copies sender, device category, device
 * model and app name only when they are non-empty, and uses Build.MODEL when the device model is
 * empty.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

import com.huawei.tts.voiceclone.utils.TLog;

/**
 * Access Information
 */
public class AccessInfo {
    public static final String TAG = "AccessInfo";

    /**
     * URL
     */
    public String mUrl;

    /**
     * Access Token
     */
    public String mToken;

    /**
     * Language
     */
    public String mLanguage;

    /**
     * Request-Id
     */
    public String mReqId;

    /**
     * Tts Task-Id
     */
    public String mTaskId;

    /**
     * Push Token
     */
    public String mPushToken;

    /**
     * Check Id
     */
    public String mCheckId;

    /**
     * icon
     */
    public String mIcon;

    /**
     * name
     */
    public String mName;

    /**
     * Gender
     */
    public int mGender;

    /**
     * JSON Body
     */
    public String mJsonBody;

    /**
     * If Websocket
     */
    public boolean mIsWebSocket;

    /**
     * Environment
     */
    public String mEnvironment;

    /**
     * Application Name
     */
    public String mAppName;

    /**
     * Receiver
     */
    public String mReceiver;

    /**
     * Message Name
     */
    public String mMessageName;

    /**
     * Sender
     */
    public String mSender;

    /**
     * End Command
     */
    public String mEndCommand;

    /**
     * Device ID
     */
    public String mDeviceId;

    /**
     * Device Type
     */
    public int mDeviceType;

    /**
     * model id
     */
    public String mModelId;

    /**
     * Person
     */
    public int mPerson;

    /**
     * Device Category
     */
    public String mDeviceCategory;

    /**
     * User Id
     */
    public String mUid;

    /**
     * Device Model
     */
    public String mDeviceModel;

    /**
     * Noise Buffer
     */
    public byte[] mNoiseBuffer;

    /**
     * Noise Buffer Length
     */
    public int mNoiseBufferLength;

    /**
     * The Message Info Must Need
     *
     * @return true or false
     */
    public boolean checkRequiredParameter() {
        // Checks run in a fixed order and stop at the first failure, so only one problem is
        // logged. Receiver, message name, device id and URL fail only when null, so an empty
        // string passes; the token fails when null or empty. Example: with the receiver set and
        // the message name null, the message-name error is logged and false is returned without
        // checking device id, URL or token.
        if (getReceiver() == null) {
            TLog.e(TAG, "receiver parameter is empty");
            return false;
        } else if (getMessageName() == null) {
            TLog.e(TAG, "message name parameter is empty");
            return false;
        } else if (getDeviceId() == null) {
            TLog.e(TAG, "device ID parameter is empty");
            return false;
        } else if (getUrl() == null) {
            TLog.e(TAG, "URL parameter is empty");
            return false;
        } else if (TextUtils.isEmpty(getToken())) {
            TLog.e(TAG, "AccessToken is empty");
            return false;
        }
        return true;
    }

    /**
     * If this is null or empty, AccessHeader keeps its own app name.
     */
    public String getAppName() {
        return mAppName;
    }

    public String getCheckId() {
        return mCheckId;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * If this is null or empty, AccessHeader uses Build.MODEL instead.
     */
    public String getDeviceModel() {
        return mDeviceModel;
    }

    /**
     * Primitive, so it reads 0 until set; AccessHeader copies it either way.
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    public String getEndCommand() {
        return mEndCommand;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public int getGender() {
        return mGender;
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * Filled by setBody; no setter carries this field's name.
     */
    public String getJsonBody() {
        return mJsonBody;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public String getModelId() {
        return mModelId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the stored array itself, so changes made through the returned reference show up
     * here.
     */
    public byte[] getNoiseBuffer() {
        return mNoiseBuffer;
    }

    /**
     * Stored separately from the array and never derived from it, so it matches
     * getNoiseBuffer().length only if the caller sets both together.
     */
    public int getNoiseBufferLength() {
        return mNoiseBufferLength;
    }

    /**
     * Primitive int, 0 until set, and copied into AccessHeader either way.
     */
    public int getPerson() {
        return mPerson;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public String getReqId() {
        return mReqId;
    }

    public String getSender() {
        return mSender;
    }

    public String getTaskId() {
        return mTaskId;
    }

    /**
     * AccessHeader appends this value to its own "Bearer " prefix.
     */
    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isIsWebSocket() {
        return mIsWebSocket;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * Stores into mJsonBody, which getJsonBody returns.
     */
    public void setBody(String jsonBody) {
        this.mJsonBody = jsonBody;
    }

    public void setCheckId(String checkId) {
        this.mCheckId = checkId;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setEndCommand(String endCommand) {
        this.mEndCommand = endCommand;
    }

    public void setEnvironment(String environment) {
        this.mEnvironment = environment;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setIsWebSocket(boolean isWebSocket) {
        this.mIsWebSocket = isWebSocket;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public void setModelId(String modelId) {
        this.mModelId = modelId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Keeps the caller's array reference, not a copy.
     */
    public void setNoiseBuffer(byte[] noiseBuffer) {
        this.mNoiseBuffer = noiseBuffer;
    }

    public void setNoiseBufferLength(int noiseBufferLength) {
        this.mNoiseBufferLength = noiseBufferLength;
    }

    public void setPerson(int person) {
        this.mPerson = person;
    }

    public void setPushToken(String pushToken) {
        this.mPushToken = pushToken;
    }

    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    public void setReqId(String reqId) {
        this.mReqId = reqId;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    /**
     * A null or empty token makes checkRequiredParameter return false.
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    /**
     * A null URL fails checkRequiredParameter; an empty one passes.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }
}
