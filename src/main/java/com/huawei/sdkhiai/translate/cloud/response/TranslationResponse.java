/*
 * Carries one translation reply back to callers: an error code, the translated texts, the
 * originating request, timing values and a type string, on top of whatever TextBeanBase holds.
 * Instances come either from the public constructor, which records the success code 200, or from
 * createError with another code, and are then filled through setters.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.TextBeanBase;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;

import java.util.ArrayList;
import java.util.List;

public class TranslationResponse extends TextBeanBase {

    public static final String TYPE_FINAL = "final";

    public static final String TYPE_PARTIAL = "partial";

    private static final int SUCCESS_CODE = 200;

    private long mAudiotimesize;

    private long duration;

    private String mFinalType;

    private int errorCode;

    /**
     * Starts as an empty mutable list, so getDesTexts returns a list on a new response, though
     * setDesTexts may replace it with any list, null included.
     */
    private List<IDesTextBean> mDesTexts = new ArrayList<>();

    private TranslationRequest mRequest;

    private boolean isHivoice;




    /**
     * generate fail response
     *
     * @param errorCode errorCode
     * @return TranslationResponse instance
     */
    public static final TranslationResponse createError(final int errorCode) {
        return new TranslationResponse(errorCode);
    }

    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    public List<IDesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public long getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFinalType() {
        return mFinalType;
    }

    public boolean getIsHivoice(){
        return isHivoice;
    }

    public TranslationRequest getRequest() {
        return mRequest;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setAudiotimesize(Long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }

    public void setDesTexts(List<IDesTextBean> desTexts) {
        this.mDesTexts = desTexts;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFinalType(String finalType) {
        this.mFinalType = finalType;
    }

    public void setIsHivioce(boolean hivoice){
        this.isHivoice = hivoice;
    }

    public void setRequest(TranslationRequest request) {
        this.mRequest = request;
    }

    /**
     * generate fail response
     *
     * @param errorCode errorCode
     */
    private TranslationResponse(final int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * generate sucess response
     */
    public TranslationResponse() {
        // Delegates to the private constructor, so a plain new response reports errorCode 200;
        // createError uses the same constructor with the caller's code.
        this(SUCCESS_CODE);
    }
}
