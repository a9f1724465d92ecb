/*
 * Mutable holder for five sound settings: audio format, pitch, speed, tone color and style. Values
 * pass through the setters unchecked and unconverted, so the int fields read zero and style reads
 * null until they are set. Any range rules are left to whoever fills or reads the object.
 */
package com.huawei.vassistant.phonebase.bean.agent;

public class AgentSoundToKitInfo {
    private int audioFormat;
    private int pitch;
    private int speed;
    private String style;
    private int toneColor;

    public int getAudioFormat() {
        return this.audioFormat;
    }

    public int getPitch() {
        return this.pitch;
    }

    public int getSpeed() {
        return this.speed;
    }

    public String getStyle() {
        return this.style;
    }

    public int getToneColor() {
        return this.toneColor;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setToneColor(int toneColor) {
        this.toneColor = toneColor;
    }
}
