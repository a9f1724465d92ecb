/*
 * Holds one tip setting, a guide text plus tts and show ints, and a toString listing all three.
 */
package com.huawei.vassistant.phonebase.bean.tips;

import com.google.gson.annotations.SerializedName;

public class TipSettingInfo {
    /**
     * Gson reads JSON key "t" into tipGuide; tts and show use their own field names as keys.
     */
    @SerializedName("t")
    private String tipGuide;

    private int tts;

    private int show;

    public int getShow() {
        return show;
    }

    public String getTipGuide() {
        return tipGuide;
    }

    public int getTts() {
        return tts;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setTipGuide(String tipGuide) {
        this.tipGuide = tipGuide;
    }

    public void setTts(int tts) {
        this.tts = tts;
    }

    @Override
    public String toString() {
        // A null tipGuide prints inside the quotes as tipGuide='null'.
        return "TipSettingInfo{" +
                "tipGuide='" + tipGuide + '\'' +
                ", tts=" + tts +
                ", show=" + show +
                '}';
    }
}
