package com.huawei.hiassistant.platform.base.module;

/**
 * 会话状态：用户是否语音输入、隐私同意、体验计划、语言与驾驶模式
 */
public class SessionState {
    private volatile boolean isUserVoiceInput;

    private volatile boolean isPrivacyAgreement;

    private volatile boolean isUserExperiencePlanSwitch;

    private volatile boolean isInDriveMode;

    private volatile String voiceLanguage;

    public boolean isUserVoiceInput() {
        return isUserVoiceInput;
    }

    public void setUserVoiceInput(boolean isUserVoiceInput) {
        this.isUserVoiceInput = isUserVoiceInput;
    }

    public boolean isPrivacyAgreement() {
        return isPrivacyAgreement;
    }

    public void setPrivacyAgreement(boolean isPrivacyAgreement) {
        this.isPrivacyAgreement = isPrivacyAgreement;
    }

    public void setUserExperiencePlanSwitch(boolean isUserExperiencePlanSwitch) {
        this.isUserExperiencePlanSwitch = isUserExperiencePlanSwitch;
    }

    public void setInDriveMode(boolean isInDriveMode) {
        this.isInDriveMode = isInDriveMode;
    }

    public void setVoiceLanguage(String voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }
}
