/*
 * Holds cloud-access credentials and device identity in public mutable fields with plain getters
 * and setters. checkParaIsValid decides whether the record can be used by testing only service
 * name, device id, Sk and Ak, so app name, certificate and device category may be left unset.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

public class AuthInfo {
    public String mAk;
    public String mAppName;
    public String mCert;
    public String mDeviceCategory;
    public String mDeviceId;
    public String mServiceName;
    public String mSk;

    /**
     * 校验授权信息是否有效
     *
     * @return 返回校验属性后的结果
     */
    public boolean checkParaIsValid() {
        // TextUtils.isEmpty treats null and "" the same, so a field that was never set fails the
        // check just like an empty one. A whitespace-only value such as " " passes.
        return !TextUtils.isEmpty(mServiceName) && !TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mSk) && !TextUtils
            .isEmpty(mAk);
    }

    public String getAk() {
        return mAk;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getCert() {
        return mCert;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getSk() {
        return mSk;
    }

    public void setAk(String ak) {
        this.mAk = ak;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setCert(String cert) {
        this.mCert = cert;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    public void setSk(String sk) {
        this.mSk = sk;
    }
}
