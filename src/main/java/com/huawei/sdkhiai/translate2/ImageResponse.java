/*
 * Returns the outcome of an image translation: an error code, an optional result Bitmap and a list
 * of TextResult entries. Each entry pairs recognized text with its translation, a line count and a
 * bounding box. It extends ImageReqBase so a response can echo the languages and request id. Only
 * the error code is set at construction; the image and the list stay null until their setters run.
 */
package com.huawei.sdkhiai.translate2;

import android.graphics.Bitmap;

import java.util.List;

public class ImageResponse extends ImageReqBase {
    private int mErrorCode;

    private Bitmap mImageResult;

    private List<TextResult> mResult;

    /**
     * There is no no-argument constructor, so every response starts with an explicit code such as
     * ErrorCode.ERROR_OK or a failure value.
     */
    public ImageResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Bitmap getImageResult() {
        return mImageResult;
    }

    public List<TextResult> getResult() {
        return mResult;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setImageResult(Bitmap imageResult) {
        mImageResult = imageResult;
    }

    public void setResult(List<TextResult> result) {
        mResult = result;
    }

    /**
     * A static nested class, so entries can be built without an ImageResponse instance.
     */
    public static class TextResult {
        /**
         * Holds the integers as given; this class fixes neither their order nor their count.
         */
        private List<Integer> boundingBox;

        private int lineCount;

        private String ocrContent;

        private String transContent;

        public List<Integer> getBoundingBox() {
            return boundingBox;
        }

        public int getLineCount() {
            return lineCount;
        }

        public String getOcrContent() {
            return ocrContent;
        }

        public String getTransContent() {
            return transContent;
        }

        public void setBoundingBox(List<Integer> boundingBox) {
            this.boundingBox = boundingBox;
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }

        public void setOcrContent(String ocrContent) {
            this.ocrContent = ocrContent;
        }

        public void setTransContent(String transContent) {
            this.transContent = transContent;
        }
    }
}
