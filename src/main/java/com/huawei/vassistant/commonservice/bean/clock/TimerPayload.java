/*
 * A Gson-mapped timer command payload extending Payload. Only isForce has an explicit key
 * ("force"); the other fields bind by their own names. Duration and delayTimeMilli are strings
 * here, unlike the int duration in TimerCallParams, so a caller has to convert them before
 * building a timer request. The two lists are initialised as empty ArrayLists, and setters replace
 * them wholesale.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.common.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 计时器的对象
 */
public class TimerPayload extends Payload {
    /**
     * The JSON key is "force", while the accessors are isForce() and setForce().
     */
    @SerializedName("force")
    private boolean isForce;

    private String duration;

    private String delayTimeMilli;

    private String resetType;
    private int uploadFlag;
    /**
     * Response entries come from the common bean package; this class only stores and returns the
     * list.
     */
    private List<Response> ttsResults = new ArrayList<>();
    private List<String> timerStateCondition = new ArrayList<>();

    public String getDelayTimeMilli() {
        return delayTimeMilli;
    }

    public String getDuration() {
        return duration;
    }

    public String getResetType() {
        return resetType;
    }

    public List<String> getTimerStateCondition() {
        return timerStateCondition;
    }

    public List<Response> getTtsResults() {
        return ttsResults;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setDelayTimeMilli(String delayTimeMilli) {
        this.delayTimeMilli = delayTimeMilli;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setResetType(String resetType) {
        this.resetType = resetType;
    }

    public void setTimerStateCondition(List<String> timerStateCondition) {
        this.timerStateCondition = timerStateCondition;
    }

    public void setTtsResults(List<Response> ttsResults) {
        this.ttsResults = ttsResults;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
