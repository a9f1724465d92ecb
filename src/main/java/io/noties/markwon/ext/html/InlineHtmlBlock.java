package io.noties.markwon.ext.html;

import org.commonmark.node.CustomBlock;

/**
 * A block of inline HTML, from the "<html>" line through the "</html>" line, as collected by
 * InlineHtmlParser.
 */
public class InlineHtmlBlock extends CustomBlock {
    public String info;

    public int fenceLength;

    public int getFenceLength() {
        return fenceLength;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
