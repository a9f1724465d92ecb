/*
 * Holds a speech translation result for callers, with no Gson annotations on any field. It carries
 * two separate error codes. errCode is set by the public constructors, while mErrorCode is set
 * only by createError or setErrorCode. A default instance has errCode 103, no result, isFinish
 * false and mErrorCode 0. An instance from createError has the given mErrorCode, errCode 0, and
 * null requestId and result. Code reading an error must therefore pick the field that matches how
 * the object was built.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;

import java.util.List;

public class SpeechTranslationResponse {
    /**
     * Set by the public constructors and setErrCode, and read by getErrCode and toString.
     */
    private int errCode;

    private String requestId;

    private Result result;

    private long mDuration;

    private long mAudiotimesize;

    private String mDesLanguage;

    private boolean isFinish;

    private boolean isHivoice;

    private String mFinalType;

    private String mOriLanguage;

    private List<IDesTextBean> mDesTexts;

    private SpeechTranslationRequest mRequest;

    /**
     * Set only by createError, the private constructor and setErrorCode. Public constructors leave
     * it at 0.
     */
    private int mErrorCode;

    public SpeechTranslationResponse() {
        // Delegates to the four-argument constructor with errCode 103 and finish false.
        this(103, "", null, false);
    }

    /**
     * Uses the private constructor, so only mErrorCode is set, and every other field keeps its
     * Java default.
     */
    public static final SpeechTranslationResponse createError(int errorCode) {
        return new SpeechTranslationResponse(errorCode);
    }

    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public List<IDesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFinalType() {
        return mFinalType;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public SpeechTranslationRequest getRequest() {
        return mRequest;
    }

    public String getRequestId() {
        return requestId;
    }

    public Result getResult() {
        return result;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isIsHivoice() {
        return isHivoice;
    }

    public void setAudiotimesize(long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }

    public void setDesLanguage(String mDesLanguage) {
        this.mDesLanguage = mDesLanguage;
    }

    public void setDesTexts(List<IDesTextBean> mDesTexts) {
        this.mDesTexts = mDesTexts;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setFinalType(String finalType) {
        this.mFinalType = finalType;
    }

    public void setFinish(boolean finish) {
        this.isFinish = finish;
    }

    public void setIsHivoice(boolean isHivoice) {
        this.isHivoice = isHivoice;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public void setRequest(SpeechTranslationRequest request) {
        this.mRequest = request;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Prints only errCode, result and isFinish. The languages, texts, durations, request and
     * mErrorCode do not appear in the output.
     */
    @Override
    public String toString() {
        return "SpeechTranslationResponse{" +
                "errCode=" + errCode +
                ", result=" + result +
                ", isFinish=" + isFinish +
                '}';
    }

    public SpeechTranslationResponse(int errCode, String requestId, Result result, boolean isFinish) {
        this.errCode = errCode;
        this.requestId = requestId;
        this.result = result;
        this.isFinish = isFinish;
    }

    private SpeechTranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Adds the language pair and wordsSeg to the sentence fields it inherits from
     * SpeechTranslationResultBase.
     */
    public static class Result extends SpeechTranslationResultBase {
        private String srcLang;
        private String dstLang;
        private String wordsSeg;

        public String getDstLang() {
            return dstLang;
        }

        public String getSrcLang() {
            return srcLang;
        }

        public String getWordsSeg() {
            return wordsSeg;
        }

        public void setDstLang(String dstLang) {
            this.dstLang = dstLang;
        }

        public void setSrcLang(String srcLang) {
            this.srcLang = srcLang;
        }

        public void setWordsSeg(String wordsSeg) {
            this.wordsSeg = wordsSeg;
        }

        /**
         * Reads the inherited sentence id, final flag and audio bounds through their getters, but
         * leaves out the inherited src and dst texts.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "sentenceId=" + getSentenceId() +
                    ", srcLang='" + srcLang + '\'' +
                    ", dstLang='" + dstLang + '\'' +
                    ", isFinal=" + isFinal() +
                    ", audioBegin=" + getAudioBegin() +
                    ", audioEnd=" + getAudioEnd() +
                    ", wordsSeg=" + wordsSeg +
                    '}';
        }
    }
}
