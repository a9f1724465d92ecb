/*
 * Holds the result of language detection: the detected language, the text, a duration and an error
 * code. The public constructor yields a response marked ERROR_OK. createError builds one carrying
 * a given failure code through the private constructor. In both cases the other fields stay null
 * or 0 until they are set.
 */
package com.huawei.sdkhiai.translate2;

/**
 * detect response
 */
public class DetectResponse {

    private long duration;

    private int errorCode;

    private String mLanguage;

    private String mText;

    /**
     * Chains to the private constructor with 200 (ERROR_OK), so a new response counts as success
     * until setErrorCode changes it.
     */
    public DetectResponse() {
        this(ErrorCode.ERROR_OK);
    }

    /**
     * create a error response entity.
     * @param errorCode : error code
     * @return detect response entity
     */
    public static final DetectResponse createError(int errorCode) {
        return new DetectResponse(errorCode);
    }

    public long getDuration(){
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getText(){
        return mText;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Sets only errorCode, so language and text remain null and duration remains 0.
     */
    private DetectResponse(int errorCode) {
        this.errorCode = errorCode;
    }
}
