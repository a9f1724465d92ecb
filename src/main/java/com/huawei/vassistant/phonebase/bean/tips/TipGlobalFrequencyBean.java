/*
 * Holds per-day counts and two X/Y pairs of ints, one pair named for App and one for Global, plus
 * a delay, all as plain fields.
 */
package com.huawei.vassistant.phonebase.bean.tips;

public class TipGlobalFrequencyBean {
    /**
     * Every field is an int that defaults to 0 when never set; no setter checks range or sign, and
     * the unit of delay is not fixed here.
     */
    private int freqAppPerDay;
    private int freqGlobalPerDay;
    private int xFreqAppXPerY;
    private int yFreqAppXPerY;
    private int xFreqGlobalXPerY;
    private int yFreqGlobalXPerY;
    private int delay;

    public int getDelay() {
        return delay;
    }

    public int getFreqAppPerDay() {
        return freqAppPerDay;
    }

    public int getFreqGlobalPerDay() {
        return freqGlobalPerDay;
    }

    /**
     * Accessor names keep the field's lowercase first letter (getxFreqAppXPerY, not
     * getXFreqAppXPerY), so anything locating them by name must use this spelling.
     */
    public int getxFreqAppXPerY() {
        return xFreqAppXPerY;
    }

    public int getxFreqGlobalXPerY() {
        return xFreqGlobalXPerY;
    }

    public int getyFreqAppXPerY() {
        return yFreqAppXPerY;
    }

    public int getyFreqGlobalXPerY() {
        return yFreqGlobalXPerY;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFreqAppPerDay(int freqAppPerDay) {
        this.freqAppPerDay = freqAppPerDay;
    }

    public void setFreqGlobalPerDay(int freqGlobalPerDay) {
        this.freqGlobalPerDay = freqGlobalPerDay;
    }

    public void setxFreqAppXPerY(int xFreqAppXPerY) {
        this.xFreqAppXPerY = xFreqAppXPerY;
    }

    public void setxFreqGlobalXPerY(int xFreqGlobalXPerY) {
        this.xFreqGlobalXPerY = xFreqGlobalXPerY;
    }

    public void setyFreqAppXPerY(int yFreqAppXPerY) {
        this.yFreqAppXPerY = yFreqAppXPerY;
    }

    public void setyFreqGlobalXPerY(int yFreqGlobalXPerY) {
        this.yFreqGlobalXPerY = yFreqGlobalXPerY;
    }
}
