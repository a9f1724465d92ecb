package io.noties.markwon.ext.imagewall;

import org.commonmark.node.CustomBlock;

public class ImageWallBlock extends CustomBlock {
    /**
     * Raw block text from the opening ```images line through the closing ```, as collected by
     * ImageWallParser.
     */
    public String info;
    public int fenceLength;

    /**
     * Get fence length
     *
     * @return fence length
     */
    public int getFenceLength() {
        return fenceLength;
    }

    /**
     * Get info
     *
     * @return info
     */
    public String getInfo() {
        return info;
    }

    /**
     * set info
     *
     * @param info info
     */
    public void setInfo(String info) {
        this.info = info;
    }
}
