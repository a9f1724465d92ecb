/*
 * Payload for launching or controlling music: an action, a target package, a command, an org.json
 * data object, common CallParams, the upload-result flag and a response list, each with plain
 * accessors.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CallParams;
import com.huawei.vassistant.phonebase.bean.audio.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 音乐启动/控制
 *
 */
public class MusicPayload extends Payload {
    private String action;

    private String packageName;

    /**
     * An org.json JSONObject, unlike the Gson JsonObject in MusicCardPayload, so code that reads
     * it uses the org.json API.
     */
    private JSONObject data;

    private String cmd;

    private CallParams callParams;

    /**
     * The field isNeedUploadResult maps to the JSON key needUploadResult through SerializedName,
     * and its accessors are isNeedUploadResult and setNeedUploadResult.
     */
    @SerializedName("needUploadResult")
    private boolean isNeedUploadResult;

    /**
     * Starts empty so getResponses returns a non-null list by default, but setResponses stores any
     * list it is given, including null, by reference.
     */
    private List<Response> responses = new ArrayList<>();

    public String getAction() {
        return action;
    }

    public CallParams getCallParams() {
        return callParams;
    }

    public String getCmd() {
        return cmd;
    }

    public JSONObject getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public boolean isNeedUploadResult() {
        return isNeedUploadResult;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallParams(CallParams callParams) {
        this.callParams = callParams;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setNeedUploadResult(boolean needUploadResult) {
        isNeedUploadResult = needUploadResult;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
