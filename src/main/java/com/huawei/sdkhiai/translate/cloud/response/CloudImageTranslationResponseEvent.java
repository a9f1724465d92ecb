/*
 * Models the event inside an image translation reply for Gson: an int error code, a message id, an
 * image result string, the source and destination languages, and a list of per-region text
 * results. Every member is a plain accessor with no checks, so absent JSON keys leave objects null
 * and numbers at 0.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

/**
 * Suppresses PMD's variable naming rule for the class, whose setter parameters use underscores
 * such as error_code.
 */
@SuppressWarnings("PMD.VariableNamingConventions")
public class CloudImageTranslationResponseEvent extends EventBean {

    /**
     * An int here, whereas ResponseBase keeps its errorCode as a String, so the two codes cannot
     * be compared without converting one.
     */
    @SerializedName("errorCode")
    private int mErrorCode;

    /**
     * Filled from the JSON key "messageId", so getRequestId returns the message id from the reply.
     */
    @SerializedName("messageId")
    private String mRequestId;

    @SerializedName("imageResult")
    private String mImageResult;

    @SerializedName("textResult")
    private List<TextResult> mTextResult;

    @SerializedName("dstLanguage")
    private String mDstLang;

    @SerializedName("srcLanguage")
    private String mSrcLang;

    public String getDstLang() {
        return mDstLang;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getImageResult() {
        return mImageResult;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getSrcLang() {
        return mSrcLang;
    }

    /**
     * getTextResult and getTranslationResult return the same list, and setTextResult and
     * setTranslationResult both replace it, so either pair can be used.
     */
    public List<TextResult> getTextResult() {
        return mTextResult;
    }

    public List<TextResult> getTranslationResult(){
        return mTextResult;
    }

    public void setDstLang(String dstlang) {
        mDstLang = dstlang;
    }

    public void setErrorCode(int error_code) {
        mErrorCode = error_code;
    }

    public void setImageResult(String image_result) {
        mImageResult = image_result;
    }

    public void setRequestId(String request_id) {
        mRequestId = request_id;
    }

    public void setSrcLang(String srcLang) {
        mSrcLang = srcLang;
    }

    public void setTextResult(List<TextResult> text_result) {
        mTextResult = text_result;
    }

    public void setTranslationResult(List<TextResult> text_result){
        mTextResult = text_result;
    }

    /**
     * One text region of the image: the recognized text, its translation, a line count and a
     * bounding box, each taken as sent with no checks on ranges or list length.
     */
    public static class TextResult {

        @SerializedName("ocrResult")
        private String mOcrContent;

        @SerializedName("transResult")
        private String mTransContent;

        @SerializedName("lineCount")
        private int mLineCount;

        @SerializedName("boundingBox")
        private List<Integer> mBoundingBox;

        public List<Integer> getBoundingBox() {
            return mBoundingBox;
        }

        public int getLineCount() {
            return mLineCount;
        }

        public String getOcrContent() {
            return mOcrContent;
        }

        public String getTransContent() {
            return mTransContent;
        }

        public void setBoundingBox(List<Integer> bounding_box) {
            mBoundingBox = bounding_box;
        }

        public void setLineCount(int line_count) {
            mLineCount = line_count;
        }

        public void setOcrContent(String ocr_content) {
            mOcrContent = ocr_content;
        }

        public void setTransContent(String trans_content) {
            mTransContent = trans_content;
        }
    }

}
