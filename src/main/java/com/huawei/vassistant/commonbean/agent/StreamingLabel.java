/*
 * Mutable value object for one streaming text label, made up of a label, a generating flag, a
 * stream id and a current index. equals and hashCode use the same four fields, so labels with
 * equal values match in hash-based collections.
 */
package com.huawei.vassistant.commonbean.agent;

import java.util.Objects;

/**
 * streamingLabel
 *
 */
public class StreamingLabel {
    /**
     * 流标签
     */
    private String llmLabel;

    /**
     * 是否流式输出
     */
    private boolean isGenerating;

    /**
     * 流式文本ID
     */
    private String streamId;

    /**
     * currentIndex
     */
    private int currentIndex;

    /**
     * Leaves llmLabel and streamId null and currentIndex at 0.
     */
    public StreamingLabel(boolean isGenerating) {
        this.isGenerating = isGenerating;
    }

    /**
     * 判断两个 StreamingLabel 是否相等
     *
     * @param o 对象
     * @return 是否相等：true-相等，false-不相等
     */
    @Override
    public boolean equals(Object o) {
        // The getClass comparison means an instance of a subclass never equals a StreamingLabel,
        // even when all fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StreamingLabel that = (StreamingLabel) o;
        return isGenerating == that.isGenerating
            && currentIndex == that.currentIndex
            && Objects.equals(llmLabel, that.llmLabel)
            && Objects.equals(streamId, that.streamId);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getLlmLabel() {
        return llmLabel;
    }

    public String getStreamId() {
        return streamId;
    }

    /**
     * 为对象生成哈希值，确保可以添加进哈希列表
     *
     * @return 返回hashcode
     */
    @Override
    public int hashCode() {
        // All four fields are mutable, so changing one after the object is placed in a HashSet or
        // used as a HashMap key changes its hash, and the entry can no longer be found.
        return Objects.hash(llmLabel, isGenerating, streamId, currentIndex);
    }

    public boolean isGenerating() {
        return isGenerating;
    }

    /**
     * Returns this so it can be chained; new StreamingLabel("a", true, "s1").setCurrentIndex(2) is
     * not equal to the same label left at index 0.
     */
    public StreamingLabel setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public void setGenerating(boolean generating) {
        isGenerating = generating;
    }

    public void setLlmLabel(String llmLabel) {
        this.llmLabel = llmLabel;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * currentIndex stays 0 until setCurrentIndex is called.
     */
    public StreamingLabel(String llmLabel, boolean isGenerating, String streamId) {
        this.llmLabel = llmLabel;
        this.isGenerating = isGenerating;
        this.streamId = streamId;
    }
}
