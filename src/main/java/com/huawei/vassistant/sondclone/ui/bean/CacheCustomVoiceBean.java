/*
 * Plain holder that pairs a voice name with its list of ModelInfo entries. The fields are public
 * as well as exposed through getters and setters, so both ways of access read and write the same
 * values.
 */
package com.huawei.vassistant.sondclone.ui.bean;

import com.huawei.tts.voiceclone.bean.ModelInfo;

import java.util.List;

/**
 * CacheCustomVoiceBean
 *
 */

public class CacheCustomVoiceBean {
    public String voiceName;

    public List<ModelInfo> modelInfos;

    public List<ModelInfo> getModelInfos() {
        return modelInfos;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setModelInfos(List<ModelInfo> modelInfos) {
        this.modelInfos = modelInfos;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
