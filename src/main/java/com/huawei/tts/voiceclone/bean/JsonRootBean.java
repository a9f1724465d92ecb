/*
 * Top-level holder for corpus settings: a version, a clone version, default icons, an effective
 * audio count and two lists of named corpus groups, base and enhanced. Each group holds its own
 * entries, so the data nests as root, group, entry. Fields start as null or 0, change only through
 * setters, and lists are kept by reference.
 */
package com.huawei.tts.voiceclone.bean;

import java.util.List;

public class JsonRootBean {
    private String version;//版本号
    private String cloneVersion;
    private List<String> defaultIcon;
    private int effectiveAudioNum;
    /**
     * Typed as the base group class, while enhancedCorpus uses the subclass; both carry the same
     * fields.
     */
    private List<BaseCorpusGroup> baseCorpusGroup;
    private List<EnhancedCorpus> enhancedCorpus;

    public List<BaseCorpusGroup> getBaseCorpusGroup() {
        return baseCorpusGroup;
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

    public List<EnhancedCorpus> getEnhancedCorpus() {
        return enhancedCorpus;
    }

    public String getVersion() {
        return version;
    }

    public void setBaseCorpusGroup(List<BaseCorpusGroup> baseCorpusGroup) {
        this.baseCorpusGroup = baseCorpusGroup;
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

    public void setEnhancedCorpus(List<EnhancedCorpus> enhancedCorpus) {
        this.enhancedCorpus = enhancedCorpus;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints only the version, the clone version and both group lists; default icons and the audio
     * count are left out.
     */
    @Override
    public String toString() {
        return "JsonRootBean{" +
                "version='" + version + '\'' +
                "CloneVersion='" + cloneVersion + '\'' +
                ", baseCorpusGroup=" + baseCorpusGroup +
                ", enhancedCorpus=" + enhancedCorpus +
                '}';
    }
}
