/*
 * A payload bean for a loading-state display. It carries progress text, a total time, a task id,
 * an llmLabel value and a loading type. Each field is a plain mutable property with no checks:
 * totalTime starts at 0 and the strings start at null until they are set.
 */
package com.huawei.vassistant.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 展示界面loading状态的描述信息
 *
 */
public class ProgressInfo extends Payload {
    private String progressText;

    private long totalTime;

    private String taskId;
    private String llmLabel;

    private String loadingType;
    public String getLlmLabel() {
        return llmLabel;
    }

    public String getLoadingType() {
        return loadingType;
    }

    public String getProgressText() {
        return progressText;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns 0 when setTotalTime was never called.
     */
    public long getTotalTime() {
        return totalTime;
    }

    public void setLlmLabel(String llmLabel) {
        this.llmLabel = llmLabel;
    }

    public void setLoadingType(String loadingType) {
        this.loadingType = loadingType;
    }
    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
