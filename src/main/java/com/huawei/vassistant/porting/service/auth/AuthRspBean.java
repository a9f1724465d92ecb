/*
 * Gson-mapped authentication response carrying an access token, per-vendor AuthInfoBean entries, a
 * voice translation support flag, a compress string list, and an error code and message. Its
 * toString hides the token value and prints only each entry's user and vendor.
 */
package com.huawei.vassistant.porting.service.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthRspBean {
    public String accessToken;
    public List<AuthInfoBean> authInfo;
    /**
     * The JSON key voiceTranslationSupport maps to this m-prefixed field, while the other fields
     * use their own names as keys.
     */
    @SerializedName("voiceTranslationSupport")
    public boolean mIsVoiceTranslationSupport;
    public List<String> compress;

    public String errorCode;
    public String errorMsg;

    public String getAccessToken() {
        return accessToken;
    }

    public List<AuthInfoBean> getAuthInfo() {
        return authInfo;
    }

    public List<String> getCompress() {
        return compress;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isVoiceTranslationSupport() {
        return mIsVoiceTranslationSupport;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthInfo(List<AuthInfoBean> authInfo) {
        this.authInfo = authInfo;
    }

    public void setCompress(List<String> compress) {
        this.compress = compress;
    }

    /**
     * The boxed Boolean is unboxed on assignment, so a null argument throws NullPointerException.
     */
    public void setVoiceTranslationSupport(Boolean mIsVoiceTranslationSupport) {
        this.mIsVoiceTranslationSupport = mIsVoiceTranslationSupport;
    }

    @Override
    public String toString() {
        // Each entry's text is followed by a space, and a null authInfo leaves the buffer empty.
        StringBuffer buffer = new StringBuffer();
        if (this.authInfo != null) {
            for (AuthInfoBean item : authInfo) {
                buffer.append(item.toString());
                buffer.append(" ");
            }
        }
        // A present token prints as ***, for example "accesstoken is  *** user :u1vendor :v1 ".
        return "accesstoken is  " + (accessToken == null ? "null" : "***") + " " + buffer.toString();
    }

    public static class AuthInfoBean {
        public String user;
        public String vendor;
        /**
         * There is no setter for validPeriod, so it is filled only by Gson or by a direct field
         * write.
         */
        public long validPeriod;
        public String password;

        public String getPassword() {
            return password;
        }

        public String getUser() {
            return user;
        }

        public long getValidPeriod() {
            return validPeriod;
        }

        public String getVendor() {
            return vendor;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        @Override
        public String toString() {
            // The labels are joined with no separator, and the password is left out.
            return "user :" + this.user + "vendor :" + this.vendor;
        }
    }

}
