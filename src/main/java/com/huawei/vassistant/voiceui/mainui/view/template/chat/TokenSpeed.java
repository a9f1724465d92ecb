/*
 * Holds one chunk's inclusive character range and its speed value, which
 * StreamTextLayout.getSpeedAtIndex turns into a per-character delay, subtracting 10 from values of
 * 10 or more.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

public class TokenSpeed {
    public int start;
    public int end;
    public float speed;

    public int getEnd() {
        return end;
    }

    public float getSpeed() {
        return speed;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
