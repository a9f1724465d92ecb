/*
 * Holds an AK, an SK and an optional certificate value, and toString renders them as a small JSON
 * object. The certificate field is written only when it is non-empty.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

/**
 * Authentication Body
 */
public class AuthBody {
    /**
     * Same literals as the default values of mAkName, mPkiName and mSkName below.
     */
    public static final String AUTHENTICATION_AK_NAME = "ak";

    public static final String AUTHENTICATION_PKI_NAME = "cert";

    public static final String AUTHENTICATION_SK_NAME = "sk";

    /**
     * AK value
     */
    public String mAkValue;

    /**
     * AK name
     */
    public String mAkName = "ak";

    /**
     * SK value
     */
    public String mSkValue;

    /**
     * SK name
     */
    public String mSkName = "sk";

    /**
     * PKI name
     */
    public String mPkiName = "cert";

    /**
     * PKI value
     */
    public String mPkiValue;

    /**
     * setAuthenticationAkValue
     *
     * @param akValue String
     */
    public void setAuthenticationAkValue(String akValue) {
        this.mAkValue = akValue;
    }

    /**
     * setAuthenticationPkiValue
     *
     * @param pkiValue String
     */
    public void setAuthenticationPkiValue(String pkiValue) {
        this.mPkiValue = pkiValue;
    }

    /**
     * setAuthenticationSkValue
     *
     * @param skValue String
     */
    public void setAuthenticationSkValue(String skValue) {
        this.mSkValue = skValue;
    }

    @Override
    public String toString() {
        // Example: ak "a", sk "s" and cert null give {"ak":"a","sk":"s"}; with cert "c" the result
        // adds ,"cert":"c". Values are concatenated as they are, so a null AK or SK appears as the
        // text null between the quotes.
        if (TextUtils.isEmpty(mPkiValue)) {
            return "{\"" + mAkName + "\":\"" + mAkValue + "\",\"" + mSkName + "\":\"" + mSkValue + "\"}";
        } else {
            return "{\"" + mAkName + "\":\"" + mAkValue + "\",\"" + mSkName + "\":\""
                + mSkValue + "\",\"" + mPkiName + "\":\"" + mPkiValue + "\"}";
        }
    }
}
