/*
 * Holds a style string and an integer tone code for a third-party model; @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.huawei.vassistant.sondclone.ui.bean;

import androidx.annotation.Keep;

/**
 * 音色View(三方模型)
 *
 */
@Keep
public class ToneBeanThirdPart {
    private String style;
    private int tone;

    public String getStyle() {
        return style;
    }

    public int getTone() {
        return tone;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }
}
