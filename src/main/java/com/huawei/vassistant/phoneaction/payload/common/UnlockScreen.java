/*
 * Holds an unlock-screen request read from JSON: a risk level, two flags saying whether a failure
 * or a success reply is wanted, the package name under control, text to speak, and a list of
 * CommonResponse entries. Gson's SerializedName ties the keys needFailResponse and
 * needSuccessResponse to fields whose names start with is. The accessors only read and write
 * fields, with no checks.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * UnlockScreen
 *
 */
public class UnlockScreen extends Payload {
    /**
     * Has no initializer, so it reads 0 when the key is absent.
     */
    @SerializedName("riskLevel")
    private int riskLevel;

    @SerializedName("needFailResponse")
    private boolean isNeedFailResponse = false;

    @SerializedName("needSuccessResponse")
    private boolean isNeedSuccessResponse = false;

    @SerializedName("controlledPackageName")
    private String controlledPackageName = "";

    private String unlockSpeak = "";

    /**
     * Starts as an empty list when built with new; getResponses returns this same list, not a
     * copy, and setResponses stores whatever it is given, null included.
     */
    private List<CommonResponse> responses = new ArrayList<>();

    public String getControlledPackageName() {
        return controlledPackageName;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public String getUnlockSpeak() {
        return unlockSpeak;
    }

    public boolean isNeedFailResponse() {
        return isNeedFailResponse;
    }

    public boolean isNeedSuccessResponse() {
        return isNeedSuccessResponse;
    }

    public void setControlledPackageName(String controlledPackageName) {
        this.controlledPackageName = controlledPackageName;
    }

    public void setNeedFailResponse(boolean needFailResponse) {
        isNeedFailResponse = needFailResponse;
    }

    public void setNeedSuccessResponse(boolean needSuccessResponse) {
        isNeedSuccessResponse = needSuccessResponse;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setUnlockSpeak(String unlockSpeak) {
        this.unlockSpeak = unlockSpeak;
    }
}
