/*
 * Mutable holder for one guide-list entry: two ints named as image and background resources, plus
 * title and summary text. The constructor sets all four and the setters can replace any of them.
 */
package com.huawei.vassistant.drivemode.common.data;

/**
 * Guide list data
 */
public class GuideListData {
    private int imageRes;
    private int imageBackgroundRes;
    private String titles;
    private String summary;

    /**
     * Arguments are stored as given, with no null or range check.
     */
    public GuideListData(int imageRes, int imageBackgroundRes, String titles, String summary) {
        this.imageRes = imageRes;
        this.imageBackgroundRes = imageBackgroundRes;
        this.titles = titles;
        this.summary = summary;
    }

    public int getImageBackgroundRes() {
        return imageBackgroundRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitles() {
        return titles;
    }

    public void setImageBackgroundRes(int imageBackgroundRes) {
        this.imageBackgroundRes = imageBackgroundRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }
}
