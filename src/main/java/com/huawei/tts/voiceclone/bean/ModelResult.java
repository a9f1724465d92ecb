/*
 * Holds one result record. It has a numeric result code and message, plus a separate string error
 * code and message. It also has request, task and model ids, an estimated remaining time, an
 * invite title, description and URL, a corpus data string and a list of model entries. Each field
 * is set and read back independently, and nothing links the result code to the error fields. There
 * is no toString, so printing it shows only the default object form.
 */
package com.huawei.tts.voiceclone.bean;

import java.util.List;

public class ModelResult {
    /**
     * A plain string, not the CorpusData type, so any parsing of it is up to the caller.
     */
    private String corpusData;
    private String errorCode;
    private String errorMsg;
    /**
     * Same raw long as ModelInfo's estimateLeftTime, with no unit applied.
     */
    private long estimateLeftTime;
    private String inviteDescription;
    private String inviteTitle;
    private String inviteUrl;
    private String modelId;
    /**
     * ModelInfo entries, kept by reference and null until set.
     */
    private List<ModelInfo> models;
    private String reqId;
    /**
     * Defaults to 0, so an unset code reads the same as a 0 that was set; the string errorCode is
     * a separate field.
     */
    private int resultCode;
    private String resultMsg;
    private String taskId;

    public String getCorpusData() {
        return corpusData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getEstimateLeftTime() {
        return estimateLeftTime;
    }

    public String getInviteDescription() {
        return inviteDescription;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getModelId() {
        return modelId;
    }

    public List<ModelInfo> getModels() {
        return models;
    }

    public String getReqId() {
        return reqId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setCorpusData(String corpusData) {
        this.corpusData = corpusData;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setEstimateLeftTime(long estimateLeftTime) {
        this.estimateLeftTime = estimateLeftTime;
    }

    public void setInviteDescription(String inviteDescription) {
        this.inviteDescription = inviteDescription;
    }

    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModels(List<ModelInfo> models) {
        this.models = models;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
