package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;

import java.util.Objects;

/**
 * 鉴权请求：鉴权类型（"common"用ak/sk/cert，"authCode"用帐号uid）、帐号信息与服务地址，以json发往云侧
 */
public class AuthRequest {
    private String authType;
    private String uid;
    private String ak;
    private String sk;
    private String cert;
    private String hwAt;
    private boolean deviceIdMask;
    private String connectAddress;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getHwAt() {
        return hwAt;
    }

    public void setHwAt(String hwAt) {
        this.hwAt = hwAt;
    }

    public void setDeviceIdMask(boolean deviceIdMask) {
        this.deviceIdMask = deviceIdMask;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    public boolean isAuthCodeVerify() {
        return TextUtils.equals(authType, "authCode");
    }

    /**
     * The access-token request body: this request as json, like the other request bodies.
     *
     * @return json
     */
    public String createHttpParams() {
        return GsonUtils.toJson(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthRequest)) {
            return false;
        }
        AuthRequest that = (AuthRequest) other;
        return deviceIdMask == that.deviceIdMask && Objects.equals(authType, that.authType)
            && Objects.equals(uid, that.uid) && Objects.equals(ak, that.ak) && Objects.equals(sk, that.sk)
            && Objects.equals(cert, that.cert) && Objects.equals(hwAt, that.hwAt)
            && Objects.equals(connectAddress, that.connectAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authType, uid, ak, sk, cert, hwAt, deviceIdMask, connectAddress);
    }
}
