package com.huawei.vassistant.common.bean;

/**
 * A translation direction: the source and target language indexes (see TranslationLanguage).
 */
public class TranslationModel {
    public int oriIndex;

    public int desIndex;

    public TranslationModel(int oriIndex, int desIndex) {
        this.oriIndex = oriIndex;
        this.desIndex = desIndex;
    }
}
