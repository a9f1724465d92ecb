package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

/**
 * audioFormat of a speech recognition request: source language and sound distance, sent only when
 * set.
 */
public class HiVoiceAudioFormat {
    private String sourceLang;

    private String soundDistance;

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public void setSoundDistance(String soundDistance) {
        this.soundDistance = soundDistance;
    }
}
