/*
 * A title and body text pair, set by the constructor or by direct field writes.
 */
package com.huawei.vassistant.readersdk.bean.content;

/**
 * 播报的文本內容
 *
 */
public class BodyInfo {
    public String title;
    public String body;

    public BodyInfo(String t, String b) {
        this.title = t;
        this.body = b;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }
}
