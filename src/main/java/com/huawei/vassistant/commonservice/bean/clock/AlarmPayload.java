/*
 * Payload for alarm-setting requests: scalar fields describe the request, and four lists carry
 * indexes, replies, time parameters and number conditions, three of them under JSON keys that
 * differ from their field names. The lists start empty, so a freshly built object returns empty
 * lists rather than null, but each setter stores whatever list it is given, null included.
 * isNeedReplaceResponse reports whether responseTextProvider is exactly "APP".
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.common.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟设置Payload
 */
public class AlarmPayload extends Payload {
    private String rangeType;

    private String responseTextProvider;

    private int condition;

    private int alarmSwitchState;

    private int uploadFlag;

    private boolean isOldInterface;

    @SerializedName("index")
    private List<Integer> indexs = new ArrayList<>();

    @SerializedName("response")
    private List<Response> responses = new ArrayList<>();

    private List<TimeParam> timeParams = new ArrayList<>();

    @SerializedName("alarmNumberCondition")
    private List<String> alarmNumberConditions = new ArrayList<>();

    /**
     * There is no setter, so this stays false unless JSON parsing sets it.
     */
    private boolean isFollow = false;

    private String action;

    public String getAction() {
        return action;
    }

    public List<String> getAlarmNumberCondition() {
        return alarmNumberConditions;
    }

    public int getAlarmSwitchState() {
        return alarmSwitchState;
    }

    public int getCondition() {
        return condition;
    }

    public List<Integer> getIndex() {
        return indexs;
    }

    public String getRangeType() {
        return rangeType;
    }

    public String getResponseTextProvider() {
        return responseTextProvider;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public List<TimeParam> getTimeParams() {
        return timeParams;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Same exact match on "APP" as the other alarm payloads; a null provider gives false.
     */
    public boolean isNeedReplaceResponse() {
        return "APP".equals(responseTextProvider);
    }

    public boolean isOldInterface() {
        return isOldInterface;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlarmNumberConditions(List<String> alarmNumberConditions) {
        this.alarmNumberConditions = alarmNumberConditions;
    }

    public void setAlarmSwitchState(int alarmSwitchState) {
        this.alarmSwitchState = alarmSwitchState;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    /**
     * Stores the given list itself, not a copy, so later edits through the caller's reference or
     * through getIndex change the same list.
     */
    public void setIndexList(List<Integer> index) {
        this.indexs = index;
    }

    public void setOldInterface(boolean oldInterface) {
        isOldInterface = oldInterface;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setTimeParams(List<TimeParam> timeParams) {
        this.timeParams = timeParams;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, e.g. index=[1, 2].
        return "AlarmPayload{"
                + "rangeType='" + rangeType + '\''
                + ", responseTextProvider='" + responseTextProvider + '\''
                + ", condition=" + condition
                + ", alarmSwitchState=" + alarmSwitchState
                + ", uploadFlag=" + uploadFlag
                + ", isOldInterface=" + isOldInterface
                + ", index=" + indexs
                + ", response=" + responses
                + ", timeParams=" + timeParams
                + ", alarmNumberCondition=" + alarmNumberConditions
                + ", isFollow=" + isFollow
                + ", action=" + action + '}';
    }
}
