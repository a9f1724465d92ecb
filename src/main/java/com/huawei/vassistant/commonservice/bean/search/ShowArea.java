/*
 * Mutable holder for four list positions: the first and last shown positions and the first and
 * last completely shown ones. It does no checks, so all four start at 0. Nothing enforces first <=
 * last or keeps the completely shown range inside the shown one.
 */
package com.huawei.vassistant.commonservice.bean.search;

public class ShowArea {
    /**
     * 开始位置
     */
    private int firstPosition;
    /**
     * 结束位置
     */
    private int lastPosition;

    /**
     * 完全显示开始位置
     */
    private int firstCompletelyPosition;
    /**
     * 完全显示结束位置
     */
    private int lastCompletelyPosition;

    public int getFirstCompletelyPosition() {
        return firstCompletelyPosition;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public int getLastCompletelyPosition() {
        return lastCompletelyPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setFirstCompletelyPosition(int firstCompletelyPosition) {
        this.firstCompletelyPosition = firstCompletelyPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public void setLastCompletelyPosition(int lastCompletelyPosition) {
        this.lastCompletelyPosition = lastCompletelyPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public String toString() {
        // Appends the four values in declaration order into one line, e.g.
        // ShowArea{firstPosition=2, lastPosition=9, firstCompletelyPosition=3,
        // lastCompletelyPosition=8}.
        final StringBuffer buffer = new StringBuffer("ShowArea{");
        buffer.append("firstPosition=").append(firstPosition);
        buffer.append(", lastPosition=").append(lastPosition);
        buffer.append(", firstCompletelyPosition=").append(firstCompletelyPosition);
        buffer.append(", lastCompletelyPosition=").append(lastCompletelyPosition);
        buffer.append('}');
        return buffer.toString();
    }
}
