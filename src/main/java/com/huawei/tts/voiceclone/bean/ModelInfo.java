/*
 * Describes one voice model together with its training task. It carries identity and naming,
 * numeric gender, state and type codes, progress counts, training times, audio paths, wakeup audio
 * entries and an avatar. Getters return exactly what the setters stored, with no checks and no
 * derived values. Numbers start at 0 and references at null until set. The nested wakeupAudios
 * list and avatarInfo object are kept by reference.
 */
package com.huawei.tts.voiceclone.bean;

import java.util.List;

public class ModelInfo {
    /**
     * These int codes are stored as given; their allowed values aren't defined or checked here.
     */
    private int gender;//性别
    private int taskState;//状态
    private int modelType;//类型
    /**
     * An int, not a boolean, so any value can be stored and callers compare it themselves.
     */
    private int isEnhanced;
    /**
     * Nothing ties finishedCount to totalCount. A ratio built from them must handle totalCount 0,
     * e.g. 3 of 0, because int division by zero throws.
     */
    private int finishedCount;
    private int totalCount;
    private String modelId;
    private String modelName;
    private String iconUrl;
    private String corpusGroupName;
    private String taskId;
    /**
     * Raw longs stored with no unit conversion. Nothing checks that the end time follows the start
     * time.
     */
    private long trainStartTime;
    private long trainEndTime;
    private long estimateLeftTime;
    private long createTime;
    /**
     * Two separate path strings next to the wakeupAudios list; neither is derived from the other
     * or from the list.
     */
    private String exampleAudioPath;
    private String wakeAudioPath;
    /**
     * Each element holds a wakeup content text, an id and a URL.
     */
    private List<WakeupAudios> wakeupAudios;
    private AvatarInfo avatarInfo;

    public AvatarInfo getAvatarInfo() {
        return avatarInfo;
    }

    public String getCorpusGroupName() {
        return corpusGroupName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEstimateLeftTime() {
        return estimateLeftTime;
    }

    public String getExampleAudioPath() {
        return exampleAudioPath;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getGender() {
        return gender;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIsEnhanced() {
        return isEnhanced;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public int getModelType() {
        return modelType;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskState() {
        return taskState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public long getTrainEndTime() {
        return trainEndTime;
    }

    public long getTrainStartTime() {
        return trainStartTime;
    }

    public String getWakeAudioPath() {
        return wakeAudioPath;
    }

    public List<WakeupAudios> getWakeupAudios() {
        return wakeupAudios;
    }

    /**
     * Stores the reference, so later changes to that avatar object show through getAvatarInfo.
     */
    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public void setCorpusGroupName(String corpusGroupName) {
        this.corpusGroupName = corpusGroupName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEstimateLeftTime(long estimateLeftTime) {
        this.estimateLeftTime = estimateLeftTime;
    }

    public void setExampleAudioPath(String exampleAudioPath) {
        this.exampleAudioPath = exampleAudioPath;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsEnhanced(int isEnhanced) {
        this.isEnhanced = isEnhanced;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTrainEndTime(long trainEndTime) {
        this.trainEndTime = trainEndTime;
    }

    public void setTrainStartTime(long trainStartTime) {
        this.trainStartTime = trainStartTime;
    }

    public void setWakeAudioPath(String wakeAudioPath) {
        this.wakeAudioPath = wakeAudioPath;
    }

    /**
     * Keeps the caller's list itself, so adding to it afterwards changes what getWakeupAudios
     * returns.
     */
    public void setWakeupAudios(List<WakeupAudios> wakeupAudios) {
        this.wakeupAudios = wakeupAudios;
    }

    /**
     * Prints every field and nests each wakeup entry's and the avatar's own toString. Strings are
     * single-quoted and an unset reference prints as null, e.g. avatarInfo=null.
     */
    @Override
    public String toString() {
        return "ModelInfo{" +
                "gender=" + gender +
                ", taskState=" + taskState +
                ", modelType=" + modelType +
                ", isEnhanced=" + isEnhanced +
                ", finishedCount=" + finishedCount +
                ", totalCount=" + totalCount +
                ", trainStartTime=" + trainStartTime +
                ", trainEndTime=" + trainEndTime +
                ", estimateLeftTime=" + estimateLeftTime +
                ", createTime=" + createTime +
                ", exampleAudioPath='" + exampleAudioPath + '\'' +
                ", wakeAudioPath='" + wakeAudioPath + '\'' +
                ", modelId='" + modelId + '\'' +
                ", modelName='" + modelName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", corpusGroupName='" + corpusGroupName + '\'' +
                ", taskId='" + taskId + '\'' +
                ", wakeupAudios=" + wakeupAudios +
                ", avatarInfo=" + avatarInfo +
                '}';
    }
}
