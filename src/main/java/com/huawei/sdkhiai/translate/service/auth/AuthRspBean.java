/*
 * Response bean holding an access token, an error code and message, a list of per-vendor
 * credential entries, a compress list and a voice translation flag. Fields map to JSON keys of the
 * same name, except for the renamed boolean. The nested AuthInfoBean carries user, password,
 * vendor and a validity period for each entry.
 */
package com.huawei.sdkhiai.translate.service.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthRspBean {
    private String accessToken;
    private String errorCode;
    private String errorMsg;
    /**
     * authInfo and compress have no initial value, so they stay null when the keys are absent.
     */
    private List<AuthInfoBean> authInfo;
    private List<String> compress;
    /**
     * The key has no "is" prefix; without this annotation Gson would look for a key named after
     * the field.
     */
    @SerializedName("voiceTranslationSupport")
    private boolean isVoiceTranslationSupport;

    /**
     * 获取accessToken
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 获取authInfo
     * @return authInfo
     */
    public List<AuthInfoBean> getAuthInfo() {
        return authInfo;
    }

    /**
     * 获取compress
     * @return compress
     */
    public List<String> getCompress() {
        return compress;
    }

    /**
     * 获取errorCode
     * @return errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 获取errorMsg
     * @return errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 获取isVoiceTranslationSupport
     * @return isVoiceTranslationSupport
     */
    public boolean isVoiceTranslationSupport() {
        return isVoiceTranslationSupport;
    }

    /**
     * 设置accessToken
     * @param accessToken accessToken
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 设置authInfo
     * @param authInfo authInfo
     */
    public void setAuthInfo(List<AuthInfoBean> authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * 设置compress
     * @param compress compress
     */
    public void setCompress(List<String> compress) {
        this.compress = compress;
    }

    /**
     * 设置isVoiceTranslationSupport
     * @param isVoiceTranslationSupport isVoiceTranslationSupport
     */
    public void setVoiceTranslationSupport(Boolean isVoiceTranslationSupport) {
        // Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
        // NullPointerException.
        this.isVoiceTranslationSupport = isVoiceTranslationSupport;
    }

    public static class AuthInfoBean {
        private String password;
        private String user;
        /**
         * A primitive that is 0 when the key is absent. It has no setter, so only reflective
         * mapping such as Gson's can fill it.
         */
        private long validPeriod;
        private String vendor;

        /**
         * 获取password
         * @return password
         */
        public String getPassword() {
            return password;
        }

        /**
         * 获取user
         * @return user
         */
        public String getUser() {
            return user;
        }

        /**
         * 获取validPeriod
         * @return validPeriod
         */
        public long getValidPeriod() {
            return validPeriod;
        }

        /**
         * 获取vendor
         * @return vendor
         */
        public String getVendor() {
            return vendor;
        }

        /**
         * 设置password
         * @param password password
         */
        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * 设置user
         * @param user user
         */
        public void setUser(String user) {
            this.user = user;
        }

        /**
         * 设置vendor
         * @param vendor vendor
         */
        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }
}
