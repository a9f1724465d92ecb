/*
 * Payload named Recognize in the SpeechRecognizer namespace. It holds fixed recognition defaults:
 * mode ASR_NLP, scene caption and foreground app "app". It also holds a business type and a nested
 * AudioFormat, and both stay null until their setters run.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

/**
 * Recognize context
 *
 */
public class RecognizeContext implements Payload {
    @SerializedName("recognizeMode")
    private String recognizeMode = "ASR_NLP";

    @SerializedName("recognizeScene")
    private String recognizeScene = "caption";

    /**
     * This field has no default; buildContexts sets it to asr_long_v2_next before the context is
     * wrapped.
     */
    @SerializedName("businessType")
    private String businessType;

    @SerializedName("audioFormat")
    private AudioFormat audioFormat;

    @SerializedName("foregroundApp")
    private String foregroundApp = "app";

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @Override
    public String getName() {
        return "Recognize";
    }

    @Override
    public String getNameSpace() {
        return "SpeechRecognizer";
    }
}
