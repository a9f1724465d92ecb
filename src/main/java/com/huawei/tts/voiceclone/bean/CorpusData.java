/*
 * Holds one corpus entry: its index, its text and its sound URL, each set independently.
 */
package com.huawei.tts.voiceclone.bean;

public class CorpusData {
    private int index;//语料下标
    private String text;//语料文本
    private String soundUrl;//正常音频语句

    public int getIndex() {
        return index;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getText() {
        return text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The int index is printed in quotes like the strings, e.g. index 3 with nothing else set
     * gives CorpusData{index='3', text='null', soundUrl='null'}.
     */
    @Override
    public String toString() {
        return "CorpusData{" +
                "index='" + index + '\'' +
                ", text='" + text + '\'' +
                ", soundUrl='" + soundUrl + '\'' +
                '}';
    }
}
