/*
 * One pinyin reading with its display text, an mp3 value and a tts value. isPlay is an observable
 * flag that data binding can watch, and it stays null until something sets it.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.beans;

import androidx.annotation.Keep;
import androidx.databinding.ObservableField;

@Keep
public class Pinyin {
    private String mp3;
    public final ObservableField<Boolean> isPlay = new ObservableField<>();
    private String text;
    private String tts;

    public String getMp3() {
        return this.mp3;
    }

    public String getText() {
        return this.text;
    }

    public String getTts() {
        return this.tts;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }
}
