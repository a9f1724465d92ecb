package com.huawei.hiscenario.util.bubble;

/**
 * Places a bubble next to its anchor view: the arrow's gravity and offset go in, the bubble's
 * position comes out.
 */
public interface CalcBubblePosition {
    /**
     * Returns left, top, width and height of the bubble.
     */
    int[] apply();

    boolean isBubbleAboveAnchor();

    void setArrowGravity(int arrowGravity, int arrowOffset);
}
