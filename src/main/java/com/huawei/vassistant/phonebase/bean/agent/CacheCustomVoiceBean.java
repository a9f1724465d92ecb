/*
 * Pairs a uid with a list of ModelInfo entries from the voice clone library; both are stored and
 * returned as given, with no copying or null checks.
 */
package com.huawei.vassistant.phonebase.bean.agent;

import com.huawei.tts.voiceclone.bean.ModelInfo;

import java.util.List;

public class CacheCustomVoiceBean {
    private List<ModelInfo> newToneBeans;
    private String uid;

    public List<ModelInfo> getNewToneBeans() {
        return this.newToneBeans;
    }

    public String getUid() {
        return this.uid;
    }

    public void setNewToneBeans(List<ModelInfo> newToneBeans) {
        this.newToneBeans = newToneBeans;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
