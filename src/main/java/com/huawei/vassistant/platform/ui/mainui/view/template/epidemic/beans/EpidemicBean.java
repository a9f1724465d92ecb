/*
 * Holds one epidemic information record that Gson fills from the first element of the card's items
 * array. Every figure is kept as a String as the JSON gives it, so no number parsing or formatting
 * happens here. Fields missing from the JSON stay null. The news list is read from the JSON key
 * timeLine instead of a key matching its field name. @Keep stops shrinking tools from renaming the
 * fields that Gson matches by name.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 疫情信息
 *
 */
@Keep
public class EpidemicBean {
    /**
     * Gson maps each JSON key to the field of the same name; a JSON number such as 120 is read
     * into these String fields as "120".
     */
    private String currentConfirmedCount;
    private String currentConfirmedIncr;
    private String localCurrentConfirmedCount;
    private String localProvinceName;
    /**
     * Maps the JSON key timeLine to this field; a missing key leaves the list null, so readers
     * must check before iterating.
     */
    @SerializedName("timeLine")
    private List<EpidemicNews> newsList;
    private String seriousCount;
    private String seriousIncr;
    private String statement;
    private String suspectedIncr;
    private String yesterdayLocalConfirmedCount;

    public String getCurrentConfirmedCount() {
        return currentConfirmedCount;
    }

    public String getCurrentConfirmedIncr() {
        return currentConfirmedIncr;
    }

    public String getLocalCurrentConfirmedCount() {
        return localCurrentConfirmedCount;
    }

    public String getLocalProvinceName() {
        return localProvinceName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public List<EpidemicNews> getNewsList() {
        return newsList;
    }

    public String getSeriousCount() {
        return seriousCount;
    }

    public String getSeriousIncr() {
        return seriousIncr;
    }

    public String getStatement() {
        return statement;
    }

    public String getSuspectedIncr() {
        return suspectedIncr;
    }

    public String getYesterdayLocalConfirmedCount() {
        return yesterdayLocalConfirmedCount;
    }

    public void setCurrentConfirmedCount(String currentConfirmedCount) {
        this.currentConfirmedCount = currentConfirmedCount;
    }

    public void setCurrentConfirmedIncr(String currentConfirmedIncr) {
        this.currentConfirmedIncr = currentConfirmedIncr;
    }

    public void setLocalCurrentConfirmedCount(String localCurrentConfirmedCount) {
        this.localCurrentConfirmedCount = localCurrentConfirmedCount;
    }

    public void setLocalProvinceName(String localProvinceName) {
        this.localProvinceName = localProvinceName;
    }

    public void setNewsList(List<EpidemicNews> newsList) {
        this.newsList = newsList;
    }

    public void setSeriousCount(String seriousCount) {
        this.seriousCount = seriousCount;
    }

    public void setSeriousIncr(String seriousIncr) {
        this.seriousIncr = seriousIncr;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setSuspectedIncr(String suspectedIncr) {
        this.suspectedIncr = suspectedIncr;
    }

    public void setYesterdayLocalConfirmedCount(String yesterdayLocalConfirmedCount) {
        this.yesterdayLocalConfirmedCount = yesterdayLocalConfirmedCount;
    }
}
