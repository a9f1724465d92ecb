/*
 * Holds the result of a text translation, each field bound by SerializedName to a JSON key for
 * Gson. It carries the translated texts as DesTextBean entries, the target language, an error
 * code, a final type, two long timing values and the TextTranslationRequest it answers. The only
 * constructor takes the error code, and every other field is filled by its setter or by
 * deserialization.
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * ??????????????????
 */
public class TextTranslationResponse
{
    /**
     * ??????????????????
     */
    public static final String TYPE_FINAL = "final";

    /**
     * ??????????????????
     */
    public static final String TYPE_PARTIAL = "partial";

    @SerializedName("audiotimesize")
    private long mAudiotimesize;

    @SerializedName("desLanguage")
    private String mDesLanguage;

    /**
     * Starts as an empty list in a constructed response; setDesTexts replaces it with the given
     * list itself.
     */
    @SerializedName("desTexts")
    private List<DesTextBean> mDesTexts = new ArrayList<DesTextBean>();

    @SerializedName("duration")
    private long mDuration;

    @SerializedName("errorCode")
    private int mErrorCode;

    /**
     * A plain string; TYPE_FINAL and TYPE_PARTIAL name the values "final" and "partial", but
     * setFinalType accepts any string.
     */
    @SerializedName("finalType")
    private String mFinalType;

    /**
     * Serialized under "request", so the request's own SerializedName keys nest inside this
     * object's JSON.
     */
    @SerializedName("request")
    private TextTranslationRequest mRequest;

    /**
     * The other fields keep Java defaults: zero for the longs and null for the strings and the
     * request.
     */
    public TextTranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public long getAudiotimesize()
    {
        return mAudiotimesize;
    }

    public String getDesLanguage()
    {
        return mDesLanguage;
    }

    public List<DesTextBean> getDesTexts()
    {
        return mDesTexts;
    }

    public long getDuration()
    {
        return mDuration;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getFinalType()
    {
        return mFinalType;
    }

    public TextTranslationRequest getRequest() {
        return mRequest;
    }

    public void setAudiotimesize(long audiotimesize)
    {
        mAudiotimesize = audiotimesize;
    }

    public void setDesLanguage(String desLanguage)
    {
        mDesLanguage = desLanguage;
    }

    public void setDesTexts(List<DesTextBean> desTexts)
    {
        mDesTexts = desTexts;
    }

    public void setDuration(long duration)
    {
        mDuration = duration;
    }

    public void setErrorCode(int errorCode)
    {
        mErrorCode = errorCode;
    }

    public void setFinalType(String finalType)
    {
        mFinalType = finalType;
    }

    public void setRequest(TextTranslationRequest request) {
        mRequest = request;
    }

}
