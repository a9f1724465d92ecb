/*
 * Wraps one corpus data string, null until set, with a plain getter and setter.
 */
package com.huawei.tts.voiceclone.bean;

public class CorpusDataInfo {
    public String corpusData;

    public String getCorpusData() {
        return corpusData;
    }

    public void setCorpusData(String corpusData) {
        this.corpusData = corpusData;
    }
}
