/*
 * Mutable description of one speech translation request: source and target language, whether
 * synthesized audio is wanted, the request kind, an id, and optional audio parameters and domain.
 * The fields are public, so setting them through setters and assigning them directly are
 * interchangeable.
 */
package com.huawei.hiai.translation2;

import com.huawei.sdkhiai.translate2.AudioParameters;

import java.util.UUID;

public class SpeechTranslationRequest {
    /**
     * Values for requestType; the no-argument constructor picks SHORT_VOICE_REQUEST_TYPE, and
     * setRequestType accepts any int without checking.
     */
    public static final int LONG_VOICE_REQUEST_TYPE = 1;
    public static final int SHORT_VOICE_REQUEST_TYPE = 0;
    public AudioParameters audioParameters;
    public String domain;
    public String dstLang;
    public boolean isNeedAudio;
    public String requestId;
    public int requestType;
    public String srcLang;

    /**
     * Gives each request a fresh random UUID string as its id, empty languages, no audio and the
     * short voice type. audioParameters and domain stay null until they are set.
     */
    public SpeechTranslationRequest() {
        this(UUID.randomUUID().toString(), "", "", false, 0);
    }

    public AudioParameters getAudioParameters() {
        return this.audioParameters;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getDstLang() {
        return this.dstLang;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public String getSrcLang() {
        return this.srcLang;
    }

    public boolean isNeedAudio() {
        return this.isNeedAudio;
    }

    public void setAudioParameters(AudioParameters audioParameters) {
        this.audioParameters = audioParameters;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public void setNeedAudio(boolean needAudio) {
        this.isNeedAudio = needAudio;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    /**
     * Omits requestId and audioParameters, so two requests can print the same text.
     */
    public String toString() {
        return "SpeechTranslationRequest{srcLang='" + this.srcLang + '\'' + ", dstLang='" + this.dstLang + '\'' + ", requestType=" + this.requestType + ", isNeedAudio=" + this.isNeedAudio + ", domain='" + this.domain + '\'' + '}';
    }

    /**
     * Stores each argument as given; empty or null languages are not rejected here.
     */
    public SpeechTranslationRequest(String requestId, String srcLang, String dstLang, boolean isNeedAudio, int requestType) {
        this.requestId = requestId;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.isNeedAudio = isNeedAudio;
        this.requestType = requestType;
    }
}
