/*
 * A piece of text to read plus a highlighted flag; unset, they are null and false.
 */
package com.huawei.vassistant.readersdk.bean.content;

/**
 * 播报的文本信息
 *
 */
public class TextInfo {
    public String text;
    public boolean highlighted;

    public String getText() {
        return text;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
