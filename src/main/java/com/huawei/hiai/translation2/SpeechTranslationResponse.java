/*
 * Plain holder for one speech translation reply: an error code, the id of the request it answers,
 * an optional Result, and whether the exchange is finished. A Result carries one sentence's source
 * and translated text with their languages, a sentence id, a final flag, and the audio begin and
 * end positions. Nothing is validated, so any combination of values can be stored.
 */
package com.huawei.hiai.translation2;

public class SpeechTranslationResponse {
    public int errCode;
    public boolean isFinish;
    public String requestId;
    public Result result;

    /**
     * One translated sentence; sentenceId ties partial results for a sentence to its final one,
     * which has isFinal set.
     */
    public static class Result {
        public long audioBegin;
        public long audioEnd;
        public String dst;
        public String dstLang;
        public boolean isFinal;
        public long sentenceId;
        public String src;
        public String srcLang;

        public long getAudioBegin() {
            return this.audioBegin;
        }

        public long getAudioEnd() {
            return this.audioEnd;
        }

        public String getDst() {
            return this.dst;
        }

        public String getDstLang() {
            return this.dstLang;
        }

        public long getSentenceId() {
            return this.sentenceId;
        }

        public String getSrc() {
            return this.src;
        }

        public String getSrcLang() {
            return this.srcLang;
        }

        public boolean isFinal() {
            return this.isFinal;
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

        public void setDstLang(String dstLang) {
            this.dstLang = dstLang;
        }

        public void setFinal(boolean aFinal) {
            this.isFinal = aFinal;
        }

        public void setSentenceId(long sentenceId) {
            this.sentenceId = sentenceId;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setSrcLang(String srcLang) {
            this.srcLang = srcLang;
        }

        /**
         * Leaves out src and dst, so logging a Result prints no text content, only ids, languages,
         * flags and audio bounds.
         */
        public String toString() {
            return "Result{sentenceId=" + this.sentenceId + ", srcLang='" + this.srcLang + '\'' + ", dstLang='" + this.dstLang + '\'' + ", isFinal=" + this.isFinal + ", audioBegin=" + this.audioBegin + ", audioEnd=" + this.audioEnd + '}';
        }
    }

    /**
     * Starts with error code 103, an empty request id, no result and isFinish false; to report
     * anything else, errCode must be overwritten.
     */
    public SpeechTranslationResponse() {
        this(103, "", null, false);
    }

    public int getErrCode() {
        return this.errCode;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public Result getResult() {
        return this.result;
    }

    public boolean isFinish() {
        return this.isFinish;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setFinish(boolean finish) {
        this.isFinish = finish;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Omits requestId; the result is printed through Result.toString, or as null when it is
     * absent.
     */
    public String toString() {
        return "SpeechTranslationResponse{errCode=" + this.errCode + ", result=" + this.result + ", isFinish=" + this.isFinish + '}';
    }

    /**
     * Stores every argument unchanged, including a null result.
     */
    public SpeechTranslationResponse(int errCode, String requestId, Result result, boolean isFinish) {
        this.errCode = errCode;
        this.requestId = requestId;
        this.result = result;
        this.isFinish = isFinish;
    }
}
