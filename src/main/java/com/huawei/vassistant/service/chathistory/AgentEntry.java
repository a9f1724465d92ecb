/*
 * A Room entity that maps to table agent_data, with one row per string id and a composite index on
 * updateTime and isTop. Most accessors simply read or write one column field. The four flag-like
 * columns (isPreset, inputType, liveScreenEnable, isTop) are boxed Integers whose default of 0
 * lives in the table schema, while the Java fields themselves start as null. The one setter with
 * logic, setIsTop, reads id, so the order of calls matters: set id first, or the override below
 * cannot apply.
 */
package com.huawei.vassistant.service.chathistory;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * AgentData
 */
@Keep
@Entity(tableName = "agent_data", indices = {@Index(value = {"updateTime", "isTop"})})
public class AgentEntry {
    // Primary key; @NonNull makes Room declare the column NOT NULL, so id must be set before an
    // entry is stored.
    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    private String id;
    @ColumnInfo(name = "icon")
    private String icon;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "summary")
    private String summary;
    @ColumnInfo(name = "category")
    private String category;
    @ColumnInfo(name = "timbre")
    private String timbre;
    // Boxed so it can be null in memory; the "0" default is part of the column definition, not a
    // Java initializer.
    @ColumnInfo(defaultValue = "0", name = "isPreset")
    private Integer isPreset;
    @ColumnInfo(defaultValue = "0", name = "inputType")
    private Integer inputType;
    @ColumnInfo(defaultValue = "0", name = "liveScreenEnable")
    private Integer liveScreenEnable;
    // Second column of the (updateTime, isTop) index; setIsTop may replace the caller's value with
    // 100.
    @ColumnInfo(defaultValue = "0", name = "isTop")
    private Integer isTop;
    // Primitive long, so an unset time reads as 0; it is the leading column of the composite
    // index.
    @ColumnInfo(name = "updateTime")
    private long updateTime;
    @ColumnInfo(name = "extendInfo")
    private String extendInfo;
    @ColumnInfo(name = "creatorId")
    private String creatorId;
    @ColumnInfo(name = "creatorName")
    private String creatorName;
    @ColumnInfo(name = "latestInfo")
    private String latestInfo;
    @ColumnInfo(name = "activities")
    private String activities;
    @ColumnInfo(name = "background")
    private String background;
    @ColumnInfo(name = "version")
    private String version;
    @ColumnInfo(name = "agentVerState")
    private String agentVerState;
    @ColumnInfo(name = "supportInputModes")
    private String supportInputModes;

    /**
     * 获取活动
     *
     * @return 活动
     */
    public String getActivities() {
        return activities;
    }

    /**
     * agent版本状态
     *
     * @return 版本状态
     */
    public String getAgentVerState() {
        return agentVerState;
    }

    /**
     * 获取背景
     *
     * @return 背景
     */
    public String getBackground() {
        return background;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getIcon() {
        return icon;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public Integer getInputType() {
        return inputType;
    }

    public Integer getIsPreset() {
        return isPreset;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public String getLatestInfo() {
        return latestInfo;
    }

    public Integer getLiveScreenEnable() {
        return liveScreenEnable;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getSupportInputModes() {
        return supportInputModes;
    }

    public String getTimbre() {
        return timbre;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 设置活动
     *
     * @param activities 活动
     */
    public void setActivities(String activities) {
        this.activities = activities;
    }

    /**
     * agent版本状态
     *
     * @param agentVerState 版本状态
     */
    public void setAgentVerState(String agentVerState) {
        this.agentVerState = agentVerState;
    }

    /**
     * 设置背景
     *
     * @param background 背景
     */
    public void setBackground(String background) {
        this.background = background;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // Call this before setIsTop, because setIsTop decides its result from the current id.
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setInputType(Integer inputType) {
        this.inputType = inputType;
    }

    public void setIsPreset(Integer isPreset) {
        this.isPreset = isPreset;
    }

    public void setIsTop(Integer isTop) {
        // An entry whose id equals "1" always gets isTop 100, whatever the argument: with id "1",
        // setIsTop(0) stores 100. A null id fails this check, since "1".equals(null) is false.
        if ("1".equals(id)) {
            this.isTop = 100;
        } else {
            // Every other id stores the argument unchanged, including null: with id "2",
            // setIsTop(0) stores 0.
            this.isTop = isTop;
        }
    }

    public void setLatestInfo(String latestInfo) {
        this.latestInfo = latestInfo;
    }

    public void setLiveScreenEnable(Integer liveScreenEnable) {
        this.liveScreenEnable = liveScreenEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSupportInputModes(String supportInputModes) {
        this.supportInputModes = supportInputModes;
    }

    public void setTimbre(String timbre) {
        this.timbre = timbre;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
