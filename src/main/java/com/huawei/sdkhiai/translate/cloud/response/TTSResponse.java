/*
 * Holds a text-to-speech result for callers: a URI string, the input text, the destination
 * language, a duration and an error code. The public constructor sets the code to 200 and
 * createError sets it to the given value. Unlike SupportResponse, a public setter can change the
 * code afterwards.
 */
package com.huawei.sdkhiai.translate.cloud.response;

public class TTSResponse {

    private String mUri;

    private String mInput;

    private String mDesLanguage;

    private long duration;

    private int errorCode;

    public TTSResponse() {
        this(200);
    }

    /**
     * Private, so outside code builds an error instance only through createError, which leaves the
     * URI, input and language null and the duration 0.
     */
    private TTSResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    public static final TTSResponse createError(int errorCode) {
        return new TTSResponse(errorCode);
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public long getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getInput() {
        return mInput;
    }

    public String getUri() {
        return mUri;
    }

    public void setDesLanguage(String mDesLanguage) {
        this.mDesLanguage = mDesLanguage;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setInput(String mInput) {
        this.mInput = mInput;
    }

    public void setUri(String mUri) {
        this.mUri = mUri;
    }
}
