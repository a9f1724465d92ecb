/*
 * Holds the result of a text translation, with field names mapped for Gson. The result carries an
 * error code, the target language, a list of DesTextBean results, two duration values, a finalType
 * string and the request it answers. The constructor sets only the error code. The other fields
 * are filled by setters or by Gson.
 */
package com.huawei.hiai.translation2;

import com.google.gson.annotations.SerializedName;

import com.huawei.sdkhiai.translate2.DesTextBean;

import java.util.ArrayList;
import java.util.List;

public class TxtTranslationResponse {
    /**
     * These are the two finalType string constants declared here. setFinalType itself accepts any
     * string.
     */
    public static final String TYPE_FINAL = "final";
    public static final String TYPE_PARTIAL = "partial";
    @SerializedName("audiotimesize")
    public long mAudiotimesize;
    @SerializedName("desLanguage")
    public String mDesLanguage;
    @SerializedName("desTexts")
    public List<DesTextBean> mDesTexts = new ArrayList();
    @SerializedName("duration")
    public long mDuration;
    @SerializedName("errorCode")
    public int mErrorCode;
    @SerializedName("finalType")
    public String mFinalType;
    @SerializedName("request")
    public TxtTranslationRequest mRequest;

    /**
     * No field other than the error code is set here, so a response built this way has a null
     * language and finalType, zero durations and an empty result list.
     */
    public TxtTranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public long getAudiotimesize() {
        return this.mAudiotimesize;
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public List<DesTextBean> getDesTexts() {
        return this.mDesTexts;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getFinalType() {
        return this.mFinalType;
    }

    public TxtTranslationRequest getRequest() {
        return this.mRequest;
    }

    public void setAudiotimesize(long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setDesTexts(List<DesTextBean> desTexts) {
        this.mDesTexts = desTexts;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setFinalType(String finalType) {
        this.mFinalType = finalType;
    }

    public void setRequest(TxtTranslationRequest request) {
        this.mRequest = request;
    }
}
