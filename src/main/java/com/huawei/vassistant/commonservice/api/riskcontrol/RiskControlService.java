package com.huawei.vassistant.commonservice.api.riskcontrol;

/**
 * risk control service
 *
 */
public interface RiskControlService {
    /**
     * time out error code
     */
    int ERROR_CODE_TIME_OUT = 1;

    /**
     * risk control result callback.
     */
    interface VerificationResultCallback {
        /**
         * risk control result
         *
         * @param riskVerificationRes risk control result
         */
        void onVerificationResult(String[] riskVerificationRes);

        /**
         * Error message
         *
         * @param errorCode Error code
         */
        void onError(int errorCode);
    }

    /**
     * text identification
     *
     * @param text text to be identified
     * @param resultCallback callback for identification result
     */
    void identifyText(String text, VerificationResultCallback resultCallback);

    /**
     * sensitive words in a text
     * Kws function to determine whether an sensitivewords exists in a content
     * @param text text
     * @param sensitiveWords sensitive words
     * @return exits a sensitive word is contained, return true, otherwise return false
     */
    boolean isContainSensitiveWords(String text, String[] sensitiveWords);
}
