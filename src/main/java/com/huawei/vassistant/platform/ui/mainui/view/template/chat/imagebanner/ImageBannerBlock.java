/*
 * Custom Markdown block that holds an info string, content, a fence length and an indent, and
 * compares by value. equals requires the exact same class and equal values in all four fields, and
 * hashCode hashes those same four fields, so equal blocks always have equal hashes. Only info and
 * fenceLength have getters, and only info has a setter.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chat.imagebanner;

import java.util.Objects;

import org.commonmark.node.CustomBlock;

public class ImageBannerBlock extends CustomBlock {
    public String info;
    public String content;
    public int fenceLength;
    public int indent;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ImageBannerBlock that = (ImageBannerBlock) obj;
        return fenceLength == that.fenceLength &&
                indent == that.indent &&
                Objects.equals(info, that.info) &&
                Objects.equals(content, that.content);
    }

    public int getFenceLength() {
        return fenceLength;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public int hashCode() {
        return Objects.hash(info, content, fenceLength, indent);
    }

    public void setInfo(String data) {
        info = data;
    }
}
