/*
 * Holds one tip's id with its click, close, per-day and total frequency counts and an X/Y pair, as
 * plain fields with no checks or derived values.
 */
package com.huawei.vassistant.phonebase.bean.tips;

public class TipSingleFrequencyBean {
    /**
     * tipId is null until set; nothing here ties it to a TipsInfoBean carrying the same id.
     */
    private String tipId;
    /**
     * Each int defaults to 0 when absent, and the setters accept any value, negatives included.
     */
    private int tipsFreqClick;
    private int tipsFreqClose;
    private int tipsFreqPerDay;
    private int tipsFreqTotal;
    private int xTipsFreqXPerY;
    private int yTipsFreqXPerY;

    public String getTipId() {
        return tipId;
    }

    public int getTipsFreqClick() {
        return tipsFreqClick;
    }

    public int getTipsFreqClose() {
        return tipsFreqClose;
    }

    public int getTipsFreqPerDay() {
        return tipsFreqPerDay;
    }

    public int getTipsFreqTotal() {
        return tipsFreqTotal;
    }

    /**
     * Accessors keep the lowercase x and y (getxTipsFreqXPerY), so reflection or name-based
     * lookups must match that spelling.
     */
    public int getxTipsFreqXPerY() {
        return xTipsFreqXPerY;
    }

    public int getyTipsFreqXPerY() {
        return yTipsFreqXPerY;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public void setTipsFreqClick(int tipsFreqClick) {
        this.tipsFreqClick = tipsFreqClick;
    }

    public void setTipsFreqClose(int tipsFreqClose) {
        this.tipsFreqClose = tipsFreqClose;
    }

    public void setTipsFreqPerDay(int tipsFreqPerDay) {
        this.tipsFreqPerDay = tipsFreqPerDay;
    }

    public void setTipsFreqTotal(int tipsFreqTotal) {
        this.tipsFreqTotal = tipsFreqTotal;
    }

    public void setxTipsFreqXPerY(int xTipsFreqXPerY) {
        this.xTipsFreqXPerY = xTipsFreqXPerY;
    }

    public void setyTipsFreqXPerY(int yTipsFreqXPerY) {
        this.yTipsFreqXPerY = yTipsFreqXPerY;
    }
}
