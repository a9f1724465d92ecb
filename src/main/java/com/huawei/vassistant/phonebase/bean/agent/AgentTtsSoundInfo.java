/*
 * Serializable record of one TTS voice: its identity, display data, sample audio, training
 * progress and per-voice playback settings. Each field has a plain getter and setter with no
 * validation, so callers keep the fields consistent with each other. Several fields start with
 * non-zero defaults instead of Java's zero values, and toString prints only part of the state.
 */
package com.huawei.vassistant.phonebase.bean.agent;

import java.io.Serializable;
import java.util.List;

public class AgentTtsSoundInfo implements Serializable {
    /**
     * A fixed serial version keeps stored instances readable while the field layout stays
     * compatible; changing the fields carelessly can break deserialization of data that is already
     * saved.
     */
    private static final long serialVersionUID = 5356707766622178L;
    private int appType;
    private String avatar;
    private String description;
    private String displayName;
    private long estimateLeftTime;
    private String exampleAudio;
    private String exampleText;
    private int finishedCount;
    private String gender;
    private int isEnhanced;
    private String label;
    private String modelId;
    private String modelName;
    private int modelType;
    private String name;
    private int person;
    private String sampleRate;
    private String status;
    /**
     * styleList and wakeupAudios are kept by reference: the setters store the caller's list and
     * the getters hand back that same list, so edits made outside change this object too.
     */
    private List<String> styleList;
    private String taskId;
    private long trainStartTime;
    /**
     * The elements are AgentWakeupAudio, which is Serializable, but the list itself must also be a
     * serializable implementation or serializing this object fails.
     */
    private List<AgentWakeupAudio> wakeupAudios;
    /**
     * These initializers run on every construction, so a new instance already has language "zh",
     * agentId "1", speed and pitch 5, playStatus 1, taskState 4 and is unselected.
     */
    private String language = "zh";
    /**
     * Accessed through isSelect() and setSelect(), so bean-style introspection sees a property
     * named "select", not "isSelect".
     */
    private boolean isSelect = false;
    private int playStatus = 1;
    private String agentId = "1";
    private int speed = 5;
    private int pitch = 5;
    private int taskState = 4;

    public String getAgentId() {
        return this.agentId;
    }

    public int getAppType() {
        return this.appType;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public long getEstimateLeftTime() {
        return this.estimateLeftTime;
    }

    public String getExampleAudio() {
        return this.exampleAudio;
    }

    public String getExampleText() {
        return this.exampleText;
    }

    public int getFinishedCount() {
        return this.finishedCount;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * Returns the raw int flag; nothing here converts it to a boolean, so callers decide which
     * values count as enhanced.
     */
    public int getIsEnhanced() {
        return this.isEnhanced;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getModelId() {
        return this.modelId;
    }

    public String getModelName() {
        return this.modelName;
    }

    public int getModelType() {
        return this.modelType;
    }

    public String getName() {
        return this.name;
    }

    public int getPerson() {
        return this.person;
    }

    public int getPitch() {
        return this.pitch;
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    public String getSampleRate() {
        return this.sampleRate;
    }

    public int getSpeed() {
        return this.speed;
    }

    public String getStatus() {
        return this.status;
    }

    public List<String> getStyleList() {
        return this.styleList;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public int getTaskState() {
        return this.taskState;
    }

    /**
     * Both time fields are longs stored exactly as the setters receive them; no unit conversion
     * happens here.
     */
    public long getTrainStartTime() {
        return this.trainStartTime;
    }

    public List<AgentWakeupAudio> getWakeupAudios() {
        return this.wakeupAudios;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEstimateLeftTime(long estimateLeftTime) {
        this.estimateLeftTime = estimateLeftTime;
    }

    public void setExampleAudio(String exampleAudio) {
        this.exampleAudio = exampleAudio;
    }

    public void setExampleText(String exampleText) {
        this.exampleText = exampleText;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsEnhanced(int isEnhanced) {
        this.isEnhanced = isEnhanced;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStyleList(List<String> styleList) {
        this.styleList = styleList;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setTrainStartTime(long trainStartTime) {
        this.trainStartTime = trainStartTime;
    }

    public void setWakeupAudios(List<AgentWakeupAudio> wakeupAudios) {
        this.wakeupAudios = wakeupAudios;
    }

    @Override
    public String toString() {
        // Prints fifteen fields only. agentId, modelId, modelName, modelType, taskId, taskState,
        // trainStartTime, estimateLeftTime, finishedCount, isEnhanced, isSelect, playStatus, speed
        // and pitch are left out, so two objects that print the same can still differ. The lists
        // print through their own toString, and each wakeup entry uses the WakeupAudio{...} form.
        return "AgentTtsSoundInfo{name='" + this.name + "', displayName='" + this.displayName + "', language='" + this.language + "', person=" + this.person + ", appType=" + this.appType + ", gender='" + this.gender + "', avatar='" + this.avatar + "', styleList=" + this.styleList + ", sampleRate='" + this.sampleRate + "', status='" + this.status + "', label='" + this.label + "', exampleAudio='" + this.exampleAudio + "', exampleText='" + this.exampleText + "', wakeupAudios=" + this.wakeupAudios + ", description='" + this.description + "'}";
    }
}
