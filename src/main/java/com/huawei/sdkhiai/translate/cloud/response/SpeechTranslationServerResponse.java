/*
 * Models the speech translation message as the server sends it, for Gson: an int error code, an
 * error message, a message id, a finish flag and a nested Result. Result carries the same sentence
 * fields as SpeechTranslationResultBase plus the language pair and wordsSeg, but it does not
 * extend that class, so moving data into SpeechTranslationResponse.Result means copying field by
 * field.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

public class SpeechTranslationServerResponse {

    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("result")
    private Result result;
    /**
     * Filled from the JSON key "finish". A message that omits the key leaves it false.
     */
    @SerializedName("finish")
    private boolean isFinish;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessageId() {
        return messageId;
    }

    public Result getResult() {
        return result;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Holds one sentence of the server result under the keys named in its annotations.
     */
    public static class Result{
        @SerializedName("src")
        private String src;
        @SerializedName("dst")
        private String dst;
        @SerializedName("srcLanguage")
        private String srcLanguage;
        @SerializedName("dstLanguage")
        private String dstLanguage;
        /**
         * The JSON key is "final", which is a Java keyword and so cannot be a field name, hence
         * the field isFinal with the annotation supplying the key.
         */
        @SerializedName("final")
        private boolean isFinal;
        /**
         * A long, so ids beyond the int range still parse.
         */
        @SerializedName("sentenceId")
        private long sentenceId;
        @SerializedName("wordsSeg")
        private String wordsSeg;
        @SerializedName("audioBegin")
        private long audioBegin;
        @SerializedName("audioEnd")
        private long audioEnd;

        public long getAudioBegin() {
            return audioBegin;
        }

        public long getAudioEnd() {
            return audioEnd;
        }

        public String getDst() {
            return dst;
        }

        public String getDstLanguage() {
            return dstLanguage;
        }

        public long getSentenceId() {
            return sentenceId;
        }

        public String getSrc() {
            return src;
        }

        public String getSrcLanguage() {
            return srcLanguage;
        }

        public String getWordsSeg() {
            return wordsSeg;
        }

        public boolean isFinal() {
            return isFinal;
        }

        public void setAudioBegin(long audioBegin) {
            this.audioBegin = audioBegin;
        }

        public void setAudioEnd(long audioEnd) {
            this.audioEnd = audioEnd;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public void setDstLanguage(String dstLanguage) {
            this.dstLanguage = dstLanguage;
        }

        public void setFinal(boolean aFinal) {
            isFinal = aFinal;
        }

        public void setSentenceId(long sentenceId) {
            this.sentenceId = sentenceId;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.srcLanguage = srcLanguage;
        }

        public void setWordsSeg(String wordsSeg) {
            this.wordsSeg = wordsSeg;
        }
    }

}
