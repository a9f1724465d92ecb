package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import android.content.Context;

import com.huawei.tts.voiceclone.sdk.TtsCloudModelExcuteProcess;
import com.huawei.tts.voiceclone.utils.AppUtil;
import com.huawei.tts.voiceclone.utils.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Authentication Header
 */
public class AuthHeader {
    public static final String TAG = "AuthHeader";

    // Message Name
    public String mMessageName;

    // Sender Name
    public String mSender;

    // Recipient
    public String mReceiver;

    // Device ID
    public String mDeviceId;

    // Session Id
    public String mSessionId;

    // Interaction Id
    public String mInteractionId;

    public String mLocate;

    public String mAppVersion;

    // Content Type
    public String mContentType;

    // Application Name
    public String mAppName;

    // Device Category
    public String mDeviceCategory;

    /**
     * Must be set through setContext before getAppVersion is called.
     */
    public Context mContext = null;

    /**
     * Constructor
     */
    public AuthHeader() {
        // Defaults for a token request. mAppVersion starts empty and is not used by toMap.
        mMessageName = "generateToken";
        mSender = "APP";
        mSessionId = UUID.randomUUID().toString();
        mInteractionId = "1";
        mLocate = "CN";
        mAppVersion = "";
        mContentType = "multipart/form-data; boundary=hivoice-boundary";
        mAppName = "com.huawei.hiai";
        mDeviceCategory = "phone";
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
     * Obtain the Application version
     *
     * @return Application version
     */
    public String getAppVersion() {
        // The version code of the package named by mAppName, looked up through mContext. A missing
        // context is only logged in getContext, not stopped.
        return Integer.toString(AppUtil.getVersionCode(getContext(), getAppName()));
    }

    /**
     * Obtain the context.
     *
     * @return context set by an external user, or null if not set.
     */
    public Context getContext() {
        if (mContext == null) {
            TLog.e(TAG, "context is null");
        }
        return mContext;
    }

    /**
     * Obtain the Device Category
     *
     * @return Device Category
     */
    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Obtain the Deviceid
     *
     * @return deviceid
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Obtain the Receiver
     *
     * @return Receiver
     */
    public String getReceiver() {
        return mReceiver;
    }

    /**
     * Sets the name of the application.
     *
     * @param appName Name of the application set by an external user.
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * Set the context.
     *
     * @param context context of the application set by an external user.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Set Device Category
     *
     * @param deviceCategory Device Category
     */
    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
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
     * Set the receiver.
     *
     * @param receiver Receiver set by an external user.
     */
    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    /**
     * Set the session id.
     */
    public void setSessionId() {
        // Replaces the ID set in the constructor with a new random one on each call.
        this.mSessionId = UUID.randomUUID().toString();
    }

    /**
     * Example Encapsulate the data in the auth Header to map.
     *
     * @return header Map object.
     */
    public Map<String, String> toMap() {
        Map<String, String> mapValue = new HashMap<>();

        // Unlike AccessHeader, values are put directly. HashMap accepts null values, so unset
        // fields such as receiver or deviceId map to null.
        mapValue.put("messageName", mMessageName);
        mapValue.put("sender", mSender);
        mapValue.put("receiver", mReceiver);
        mapValue.put("deviceId", mDeviceId);
        mapValue.put("sessionId", mSessionId);
        mapValue.put("interactionId", mInteractionId);
        mapValue.put("locate", mLocate);
        mapValue.put("appVersion", TtsCloudModelExcuteProcess.mAppVersion);
        mapValue.put("content-type", mContentType);
        mapValue.put("appName", mAppName);
        // Same key and value as the earlier put, so the map still has one appVersion entry. It
        // comes from TtsCloudModelExcuteProcess, not from getAppVersion.
        mapValue.put("appVersion", TtsCloudModelExcuteProcess.mAppVersion);
        // deviceCategory is left out rather than mapped to null.
        if (mDeviceCategory != null) {
            mapValue.put("deviceCategory", mDeviceCategory);
        }

        return mapValue;
    }

    @Override
    public String toString() {
        // Only the session ID and app name are included.
        return "AuthHeader{" + "mSessionId='" + mSessionId + '\'' + ", mAppName= " + mAppName + '}';
    }
}
