/*
 * A commonmark block node that carries the raw text found between <ds> and </ds>, plus a fence
 * length the factory adds to the start index when the block begins.
 */
package io.noties.markwon.ext.deepseek;

import androidx.annotation.Keep;

import org.commonmark.node.CustomBlock;

/**
 * DeepSeek 块节点，用于存储 <ds></ds> 内容
 */
@Keep
public class DeepSeekBlockNode extends CustomBlock {
    /**
     * Expand states; the holder opens the view only for EXPANDED, and any other value, UNSET
     * included, gives height zero.
     */
    public static final int UNSET = -1;
    public static final int COLLAPSED = 0;
    public static final int EXPANDED = 1;

    private int fenceLength;    //围栏长度
    private String reasoningText;

    public int getFenceLength() {
        return fenceLength;
    }

    public String getReasoningText() {
        return reasoningText;
    }

    public void setFenceLength(int fenceLength) {
        this.fenceLength = fenceLength;
    }

    public void setReasoningText(String reasoningText) {
        this.reasoningText = reasoningText;
    }
}
