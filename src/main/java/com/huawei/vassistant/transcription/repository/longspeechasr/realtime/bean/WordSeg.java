/*
 * One word segment of a result: the word text plus the int values bg, ed, vadBg and index, of
 * which index has no getter. Missing numbers parse as 0, and a value that does not fit an int
 * makes Gson's parse fail.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 实时识别结果分词数组
 *
 */
public class WordSeg {
    @SerializedName("bg")
    private int bg;

    @SerializedName("ed")
    private int ed;

    @SerializedName("index")
    private int index;

    @SerializedName("vadBg")
    private int vadBg;

    @SerializedName("word")
    private String word;

    public int getBg() {
        return bg;
    }

    public int getEd() {
        return ed;
    }

    public int getVadBg() {
        return vadBg;
    }

    public String getWord() {
        return word;
    }
}
