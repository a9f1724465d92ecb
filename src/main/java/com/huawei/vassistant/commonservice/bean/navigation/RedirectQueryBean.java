/*
 * Adds a RedirectData field, null until set, to the inherited reply fields.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

public class RedirectQueryBean extends PreResponseBean {

    private RedirectData data;

    public RedirectData getData() {
        return data;
    }

    public void setData(RedirectData data) {
        this.data = data;
    }
}
