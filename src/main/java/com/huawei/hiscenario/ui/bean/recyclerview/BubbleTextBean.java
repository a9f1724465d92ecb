package com.huawei.hiscenario.ui.bean.recyclerview;

import lombok.Data;

/**
 * One run of text that ui.view.BubbleTextView draws: its text, position, colour and, for a run
 * inside a bubble, the bubble's type and character range.
 */
@Data
public class BubbleTextBean {
    /**
     * The position of the run in the view's text list.
     */
    private final int index;

    private String text;

    private float textX;

    private float textY;

    private int color;

    private float charWidth;

    /**
     * True when the run belongs to a bubble.
     */
    private boolean bubble;

    private String bubbleType;

    /**
     * True when a colour dot is drawn in front of the run.
     */
    private boolean colorCircle;

    private int bubStartIndex;

    /**
     * Exclusive end of the bubble's characters.
     */
    private int bubEndIndex;

    public BubbleTextBean(int index) {
        this.index = index;
    }
}
