/*
 * Holds a clone version, default icon strings, an effective audio count and two flat lists of
 * corpus entries, one base and one enhanced. Unlike JsonRootBean, the entries are not split into
 * named groups. Lists are kept by reference and start as null, and the count starts at 0. There is
 * no toString, so printing it shows only the default object form.
 */
package com.huawei.tts.voiceclone.bean;

import java.util.List;

public class CorpusDataBean {
    private String cloneVersion;
    private int effectiveAudioNum;
    private List<String> defaultIcon;
    private List<CorpusData> baseCorpus;
    private List<CorpusData> enhancedCorpus;

    public List<CorpusData> getBaseCorpus() {
        return baseCorpus;
    }

    public String getCloneVersion() {
        return cloneVersion;
    }

    public List<String> getDefaultIcon() {
        return defaultIcon;
    }

    public int getEffectiveAudioNum() {
        return effectiveAudioNum;
    }

    public List<CorpusData> getEnhancedCorpus() {
        return enhancedCorpus;
    }

    public void setBaseCorpus(List<CorpusData> baseCorpus) {
        this.baseCorpus = baseCorpus;
    }

    public void setCloneVersion(String cloneVersion) {
        this.cloneVersion = cloneVersion;
    }

    public void setDefaultIcon(List<String> defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public void setEffectiveAudioNum(int effectiveAudioNum) {
        this.effectiveAudioNum = effectiveAudioNum;
    }

    public void setEnhancedCorpus(List<CorpusData> enhancedCorpus) {
        this.enhancedCorpus = enhancedCorpus;
    }
}
