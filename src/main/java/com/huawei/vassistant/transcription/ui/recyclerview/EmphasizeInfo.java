/*
 * Describes an emphasized range by a fixed start index, a changeable end index, and changeable
 * start and end offsets.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

public class EmphasizeInfo {
    public final int startIndex;
    public int startOffset;
    public int endOffset;
    public int endIndex;

    public EmphasizeInfo(int startIndex, int startOffset, int endOffset, int endIndex) {
        this.startIndex = startIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Compares offsets only and ignores indices; a null argument gives false.
     */
    public boolean matchesOffsets(EmphasizeInfo info) {
        if (info == null) {
            return false;
        }
        return startOffset == info.startOffset && this.endOffset == info.endOffset;
    }

    /**
     * Checks indices and ignores offsets, so two infos can match by one method and not the other.
     */
    public boolean matchesIndices(EmphasizeInfo info) {
        if (info == null) {
            return false;
        }
        return startIndex == info.startIndex && endIndex == info.endIndex;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}
