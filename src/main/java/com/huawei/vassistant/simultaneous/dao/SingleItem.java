/*
 * Holds one entry of a translation record as a desText and oriText pair; lists of these are
 * serialized into SimultaneousItem's item_list column.
 */
package com.huawei.vassistant.simultaneous.dao;

import androidx.annotation.Keep;

/**
 * 同传详情列表中的单个数据item
 *
 */
@Keep
public class SingleItem {
    private String desText;
    private String oriText;

    public String getDesText() {
        return desText;
    }

    public String getOriText() {
        return oriText;
    }

    public void setDesText(String desText) {
        this.desText = desText;
    }

    public void setOriText(String oriText) {
        this.oriText = oriText;
    }
}
