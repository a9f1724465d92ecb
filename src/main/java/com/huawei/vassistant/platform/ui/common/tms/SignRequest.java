/*
 * Gson data holders for a sign-up request: the outer object keeps the access token and service
 * tag, and RequestInfo keeps the signature list, device information and client version. In
 * TmsNetUtil.buildSignRequestBody only RequestInfo is serialized to JSON, while the token and tag
 * are read back through the getters and sent as separate form fields.
 */
package com.huawei.vassistant.platform.ui.common.tms;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class SignRequest {
    /**
     * 用户态TOKEN
     */
    @SerializedName("access_token")
    private String accessToken;
    /**
     * 接口标签
     */
    @SerializedName("nsp_svc")
    private String nspSvc;
    /**
     * 签约请求消息体,对象序列化json
     */
    @SerializedName("request")
    private RequestInfo request;

    public SignRequest() {}

    public String getAccessToken() {
        return accessToken;
    }

    public String getNspSvc() {
        return nspSvc;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setNspSvc(String nspSvc) {
        this.nspSvc = nspSvc;
    }

    public void setRequest(RequestInfo request) {
        this.request = request;
    }

    /**
     * Serialized whole by Gson and URL-encoded into the request form field.
     */
    public static class RequestInfo {
        @SerializedName("signInfo")
        private List<SignatureInfo> signInfo;

        @SerializedName("aaid")
        private String aaid;

        @SerializedName("deviceInfo")
        private DeviceInformation deviceInfo;

        @SerializedName("clientVersion")
        private String clientVersion;

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public void setDeviceInfo(DeviceInformation deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setSignInfo(List<SignatureInfo> signInfo) {
            this.signInfo = signInfo;
        }

    }
}
