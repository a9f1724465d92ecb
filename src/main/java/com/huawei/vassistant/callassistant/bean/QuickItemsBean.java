/*
 * Holds one quick-answer entry as a type code and its text; the fields are public, so they can
 * also be changed without the setters.
 */
package com.huawei.vassistant.callassistant.bean;

/**
 * 快速接听内容
 *
 */
public class QuickItemsBean {
    public int type;
    public String content;

    public String getContent() {
        return this.content;
    }

    public int getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}
