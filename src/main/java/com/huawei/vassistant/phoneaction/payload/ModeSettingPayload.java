/*
 * Describes a scene-mode command: an action string, the target mode name, its ModeParams, a list
 * of CommonResponse entries and a welcome text. The responses list starts out empty rather than
 * null.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景模式设置命令结构体
 *
 */
public class ModeSettingPayload extends Payload {
    private String action;
    private String modeName;
    /**
     * May be null when no parameters were supplied. Callers must check it before reading colour or
     * sound values.
     */
    private ModeParams modeParams;
    /**
     * Because of this initializer, getResponses returns an empty list rather than null, unless
     * setResponses(null) is called.
     */
    @SerializedName("responses")
    private List<CommonResponse> responses = new ArrayList<>();
    private String welcomeText;

    public String getAction() {
        return action;
    }

    public String getModeName() {
        return modeName;
    }

    public ModeParams getModeParams() {
        return modeParams;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setModeParams(ModeParams modeParams) {
        this.modeParams = modeParams;
    }

    /**
     * Replaces the list reference outright. A null argument here makes later getResponses calls
     * return null.
     */
    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }
}
