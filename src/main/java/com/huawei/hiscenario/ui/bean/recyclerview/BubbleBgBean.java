package com.huawei.hiscenario.ui.bean.recyclerview;

import lombok.Data;

/**
 * The background of one row piece of a bubble that ui.view.BubbleTextView draws: its rectangle,
 * colour and the bubble it belongs to.
 */
@Data
public class BubbleBgBean {
    private float left;

    private float top;

    private float right;

    private float bottom;

    private int bubbleTag;

    private int startIndex;

    /**
     * Inclusive end of the bubble's characters.
     */
    private int endIndex;

    private int color;

    private int bubbleIndex;

    private BubbleBean bubbleBean;

    /**
     * Builds a background piece with chained setters.
     */
    public static class Builder {
        private final BubbleBgBean bean = new BubbleBgBean();

        public Builder setLeft(float left) {
            bean.left = left;
            return this;
        }

        public Builder setTop(float top) {
            bean.top = top;
            return this;
        }

        public Builder setRight(float right) {
            bean.right = right;
            return this;
        }

        public Builder setBottom(float bottom) {
            bean.bottom = bottom;
            return this;
        }

        public Builder setBubbleTag(int bubbleTag) {
            bean.bubbleTag = bubbleTag;
            return this;
        }

        public Builder setStartIndex(int startIndex) {
            bean.startIndex = startIndex;
            return this;
        }

        public Builder setEndIndex(int endIndex) {
            bean.endIndex = endIndex;
            return this;
        }

        public Builder setColor(int color) {
            bean.color = color;
            return this;
        }

        public Builder setBubbleIndex(int bubbleIndex) {
            bean.bubbleIndex = bubbleIndex;
            return this;
        }

        public Builder setBubbleBean(BubbleBean bubbleBean) {
            bean.bubbleBean = bubbleBean;
            return this;
        }

        public BubbleBgBean build() {
            return bean;
        }
    }
}
