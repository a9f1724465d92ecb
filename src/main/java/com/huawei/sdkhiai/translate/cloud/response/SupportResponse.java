/*
 * Holds a supported-languages answer for callers: an engine type, a language list and an error
 * code. The public constructor sets the code to 200, and createError sets it to the given value.
 * No setter exists for the error code, so it is fixed once the object is built.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import java.util.ArrayList;
import java.util.List;

public class SupportResponse {

    private int mEngineType;

    /**
     * Starts as an empty list, so getLanguages does not return null unless setLanguages is given
     * null.
     */
    private List<String> mLanguages = new ArrayList<>();

    private int mErrorCode;

    public SupportResponse() {
        this(200);
    }

    /**
     * Private, so outside code sets a non-200 code only through createError.
     */
    private SupportResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public static final SupportResponse createError(int errorCode) {
        return new SupportResponse(errorCode);
    }

    public int getEngineType() {
        return mEngineType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public List<String> getLanguages() {
        return mLanguages;
    }

    public void setEngineType(int mEngineType) {
        this.mEngineType = mEngineType;
    }

    public void setLanguages(List<String> mLanguages) {
        this.mLanguages = mLanguages;
    }
}
