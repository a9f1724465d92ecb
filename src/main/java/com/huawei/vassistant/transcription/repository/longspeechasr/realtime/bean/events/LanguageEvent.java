/*
 * Payload named Language in the System namespace, serialized as language and speechAccent.
 * buildEvents fixes these to zh and mandarin, so every request bean declares Mandarin Chinese.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

/**
 * LanguageEvent
 *
 */
public class LanguageEvent implements Payload {
    @SerializedName("language")
    private String language;

    @SerializedName("speechAccent")
    private String speechAccent;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }

    @Override
    public String getName() {
        return "Language";
    }

    @Override
    public String getNameSpace() {
        return "System";
    }
}
