package com.huawei.vassistant.transcription.common;

import com.google.gson.annotations.SerializedName;

/**
 * 调用鉴权服务获取token
 *
 */
public class AuthRequestBean extends BaseRequestBean {
    /**
     * Gson writes these fields under the short JSON keys ak, sk and cert, so renaming the Java
     * fields does not change the request body.
     */
    @SerializedName("ak")
    private String accessKey;

    @SerializedName("sk")
    private String secretKey;

    /**
     * Set only when a non-empty certificate is available; otherwise it stays null.
     */
    @SerializedName("cert")
    private String certificate;

    /**
     * set access key
     *
     * @param accessKey accessKey
     */
    public void setAccessKey(final String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * set cert
     *
     * @param certificate cert
     */
    public void setCertificate(final String certificate) {
        this.certificate = certificate;
    }

    /**
     *  set secret key
     *
     * @param secretKey  secret key
     */
    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
    }
}
