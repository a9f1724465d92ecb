/*
 * Groups eight int status fields for noise-control switching, each starting at -1, so a field that
 * was never set keeps -1 and prints as -1. Fields are filled one at a time through setters and
 * read directly, since initiativeState is the only field with a getter. toString puts all eight on
 * a single line.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean;

/**
 * ANC 的状态设置
 */
public class ANCSwitchStatusInfo {

    public int initiativeState = -1;

    public int flyMode = -1;

    public int intelligentMode = -1;

    public int smartBrainSwitch = -1;

    public int ancCsResult = -1;

    public int modeScene = -1;

    public int modeVoice = -1;

    public int modeNoise = -1;

    public int getInitiativeState() {
        return initiativeState;
    }

    public void setAncCsResult(int ancCsResult) {
        this.ancCsResult = ancCsResult;
    }

    public void setInitiativeState(int initiativeState) {
        this.initiativeState = initiativeState;
    }

    public void setFlyMode(int flyMode) {
        this.flyMode = flyMode;
    }

    public void setIntelligentMode(int intelligentMode) {
        this.intelligentMode = intelligentMode;
    }

    public void setModeNoise(int modeNoise) {
        this.modeNoise = modeNoise;
    }

    public void setModeScene(int modeScene) {
        this.modeScene = modeScene;
    }

    public void setModeVoice(int modeVoice) {
        this.modeVoice = modeVoice;
    }

    public void setSmartBrainSwitch(int smartBrainSwitch) {
        this.smartBrainSwitch = smartBrainSwitch;
    }

    @Override
    public String toString() {
        // The first label is written initiative_state with two leading spaces rather than as the
        // field name; any code that parses this text must use that spelling.
        return "ANCSwitchStatusInfo{" +
                "  initiative_state=" + initiativeState +
                ", flyMode=" + flyMode +
                ", intelligentMode=" + intelligentMode +
                ", smartBrainSwitch=" + smartBrainSwitch +
                ", ancCsResult=" + ancCsResult +
                ", modeScene=" + modeScene +
                ", modeVoice=" + modeVoice +
                ", modeNoise=" + modeNoise +
                '}';
    }

}
