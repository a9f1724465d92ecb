/*
 * Mutable holder for one evaluation record: a query, its response and a card, each a string.
 * Fields stay null after the no-argument constructor until setters or the three-argument
 * constructor fill them.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.beans;

/**
 * evaluate data beans
 *
 */
public class EvaluateDataBean {
    private String query;
    private String response;
    private String card;

    public EvaluateDataBean() {

    }

    public String getCard() {
        return card;
    }

    public String getQuery() {
        return query;
    }

    public String getResponse() {
        return response;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public EvaluateDataBean(String query, String response, String card) {
        this.query = query;
        this.response = response;
        this.card = card;
    }
}
