/*
 * Holds the sentence fields that SpeechTranslationResponse.Result inherits: a sentence id, source
 * and destination texts, a final flag, and begin and end audio positions. Every member is a plain
 * accessor with no range checks.
 */
package com.huawei.sdkhiai.translate.cloud.response;

public class SpeechTranslationResultBase {
    private long sentenceId;
    private String src;
    private String dst;
    private boolean isFinal;
    /**
     * audioBegin and audioEnd are stored as given. Nothing checks that the begin is no greater
     * than the end.
     */
    private long audioBegin;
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

    public long getSentenceId() {
        return sentenceId;
    }

    public String getSrc() {
        return src;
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

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
