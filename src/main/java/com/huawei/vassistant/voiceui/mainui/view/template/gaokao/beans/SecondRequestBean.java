/*
 * Mutable input for GaoKaoSecondRequestManager's request builders. Every field is public and also
 * has a plain getter and setter, so either access path reads and writes the same value.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

public class SecondRequestBean {
    /**
     * Sent as session.boxSearchRound and stays 0 when never set.
     */
    public int boxSearchRound;
    public String cardId;
    public String province;
    /**
     * Must be non-null before the bean reaches buildBoxInfo, which reads its names without a
     * check.
     */
    public QueryParams queryParams;
    public String text;
    /**
     * May be null or empty, in which case buildBoxInfo sends an empty type array.
     */
    public String[] types;
    public String year;

    public int getBoxSearchRound() {
        return boxSearchRound;
    }

    public String getCardId() {
        return cardId;
    }

    public String getProvince() {
        return province;
    }

    public String getText() {
        return text;
    }

    public QueryParams getQueryParams() {
        return queryParams;
    }

    public String[] getTypes() {
        return types;
    }

    public String getYear() {
        return year;
    }

    public void setBoxSearchRound(int boxSearchRound) {
        this.boxSearchRound = boxSearchRound;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setQueryParams(QueryParams queryParams) {
        this.queryParams = queryParams;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
