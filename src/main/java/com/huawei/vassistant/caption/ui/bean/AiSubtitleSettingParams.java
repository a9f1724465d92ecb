/*
 * Holds the values of the caption settings page: three selection indexes, a transparency size and
 * four call-mode flags. Every field starts at the Java default of 0 or false until a setter runs.
 * copy() gives an editor a working snapshot that can be changed without touching the instance it
 * came from.
 */
package com.huawei.vassistant.caption.ui.bean;

/**
 * 设置页面的参数
 *
 */
public class AiSubtitleSettingParams {
    /**
     * The index fields hold positions chosen on the settings page, not the chosen values
     * themselves. The code that reads them maps each one to an option list.
     */
    private int voiceSourceIndex;
    private int languageSourceIndex;
    private int textSizeIndex;
    private boolean isAllowCallingMode;
    private boolean isInCallingMode;
    private boolean isCallingEntrance;
    private boolean isCallingAutoEnter;
    private int pelluciditySize;

    /**
     * 复制参数
     *
     * @return 对象
     */
    public AiSubtitleSettingParams copy() {
        // Each of the eight fields is copied one by one. All of them are primitives, so the new
        // object shares no state with this one. A field added to the class must also be copied
        // here, or the copy keeps that field's default.
        AiSubtitleSettingParams copySetting = new AiSubtitleSettingParams();
        copySetting.voiceSourceIndex = this.voiceSourceIndex;
        copySetting.languageSourceIndex = this.languageSourceIndex;
        copySetting.textSizeIndex = this.textSizeIndex;
        copySetting.isAllowCallingMode = this.isAllowCallingMode;
        copySetting.isInCallingMode = this.isInCallingMode;
        copySetting.isCallingEntrance = this.isCallingEntrance;
        copySetting.isCallingAutoEnter = this.isCallingAutoEnter;
        copySetting.pelluciditySize = this.pelluciditySize;
        return copySetting;
    }

    public int getLanguageSourceIndex() {
        return languageSourceIndex;
    }

    public int getPelluciditySize() {
        return pelluciditySize;
    }

    public int getTextSizeIndex() {
        return textSizeIndex;
    }

    public int getVoiceSourceIndex() {
        return voiceSourceIndex;
    }

    public boolean isAllowCallingMode() {
        return isAllowCallingMode;
    }

    public boolean isCallingAutoEnter() {
        return isCallingAutoEnter;
    }

    public boolean isCallingEntrance() {
        return isCallingEntrance;
    }

    public boolean isInCallingMode() {
        return isInCallingMode;
    }

    public void setAllowCallingMode(boolean allowCallingMode) {
        isAllowCallingMode = allowCallingMode;
    }

    public void setCallingAutoEnter(boolean callingAutoEnter) {
        isCallingAutoEnter = callingAutoEnter;
    }

    public void setCallingEntrance(boolean callingEntrance) {
        isCallingEntrance = callingEntrance;
    }

    public void setInCallingMode(boolean inCallingMode) {
        isInCallingMode = inCallingMode;
    }

    public void setLanguageSourceIndex(int languageSourceIndex) {
        this.languageSourceIndex = languageSourceIndex;
    }

    public void setPelluciditySize(int pelluciditySize) {
        this.pelluciditySize = pelluciditySize;
    }

    public void setTextSizeIndex(int textSizeIndex) {
        this.textSizeIndex = textSizeIndex;
    }

    public void setVoiceSourceIndex(int voiceSourceIndex) {
        this.voiceSourceIndex = voiceSourceIndex;
    }
}
