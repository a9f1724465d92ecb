/*
 * Plain holder of four ints named left, top, width and height, with no serialization annotations.
 * Either constructor fills all four, and the setters change them one at a time.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

/**
 * 贺卡预测的结果
 *
 */
public class GreetingCardPretestResult {
    private int left;

    private int top;

    private int rectWidth;

    private int rectHeight;

    /**
     * Stores the values exactly as given, with no range check on any of them.
     */
    public GreetingCardPretestResult(int left, int top, int rectWidth, int rectHeight) {
        this.left = left;
        this.top = top;
        this.rectWidth = rectWidth;
        this.rectHeight = rectHeight;
    }

    public int getLeft() {
        return left;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getTop() {
        return top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Sets all four to zero, the same value the int defaults would give.
     */
    public GreetingCardPretestResult() {
        left = 0;
        top = 0;
        rectWidth = 0;
        rectHeight = 0;
    }
}
