/*
 * Holds a number, a URL and a list of logo strings as plain fields; the setters store what they
 * get with no checks, and logoList stays null until set.
 */
package com.huawei.vassistant.phonebase.bean.stream;

import java.util.List;

public class OnlineAnalysis {
    private int num;
    private String url;
    /**
     * The getter hands back the same list object, so changes made by a caller appear here too.
     */
    private List<String> logoList;
    /**
     * 获取 num
     *
     */
    public int getNum() {
        return num;
    }

    /**
     * 获取 url
     *
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取 logoList
     *
     */
    public List<String> getLogoList() {
        return logoList;
    }

    /**
     * 设置 num
     *
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 设置 url
     *
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置 logoList
     *
     */
    public void setLogoList(List<String> logoList) {
        this.logoList = logoList;
    }

}
