package com.huawei.tts.voiceclone.sdk.cloud.asrequest;

import com.google.gson.JsonObject;
import com.huawei.tts.voiceclone.bean.AsInitParams;
import com.huawei.tts.voiceclone.bean.AsSpeakParams;

/**
 * 声音复刻云侧请求体：合成请求与训练任务、模型管理请求
 */
public class AsReq {
    private final String utteranceId;

    private final AsInitParams initParams;

    private final AsSpeakParams speakParams;

    private final String text;

    public AsReq(AsInitParams initParams, AsSpeakParams speakParams) {
        this(speakParams == null ? null : speakParams.getUtteranceId(), initParams, speakParams,
            speakParams == null ? null : speakParams.getmText());
    }

    public AsReq(String utteranceId, AsInitParams initParams, AsSpeakParams speakParams, String text) {
        this.utteranceId = utteranceId;
        this.initParams = initParams;
        this.speakParams = speakParams;
        this.text = text;
    }

    /**
     * 合成请求：文本与播报参数
     *
     * @return json
     */
    public String toJson() {
        JsonObject body = new JsonObject();
        body.addProperty("utteranceId", utteranceId);
        body.addProperty("text", text);
        if (speakParams != null) {
            body.addProperty("textType", speakParams.getTextType());
            body.addProperty("language", speakParams.getLanguage());
            body.addProperty("modelId", speakParams.getModelId());
            body.addProperty("speaker", speakParams.getSpeaker());
            body.addProperty("speed", speakParams.getSpeed());
            body.addProperty("pitch", speakParams.getPitch());
            body.addProperty("volume", speakParams.getVolume());
            body.addProperty("compressRate", speakParams.getCompressRate());
            body.addProperty("synthesisMode", speakParams.getSynthesisMode());
        }
        if (initParams != null) {
            body.addProperty("defaultLanguage", initParams.getDefaultLanguage());
        }
        return body.toString();
    }

    /**
     * 模型加载、卸载、查询请求
     *
     * @param params 播报参数
     * @return json
     */
    public String toModelJson(AsSpeakParams params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            body.addProperty("reqId", params.getReqId());
            body.addProperty("uid", params.getUid());
            body.addProperty("modelId", params.getModelId());
        }
        return body.toString();
    }

    public String toModelUpdateJson(AsSpeakParams params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            body.addProperty("modelId", params.getModelId());
            body.addProperty("name", params.getmNewModelName());
        }
        return body.toString();
    }

    public String toModelInviteJson(AsSpeakParams params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            body.addProperty("modelId", params.getModelId());
            body.addProperty("random", params.getmRandom());
        }
        return body.toString();
    }

    public String toModelGetCorpusJson(AsSpeakParams params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            body.addProperty("language", params.getLanguage());
            body.addProperty("corpusGroupName", params.getmCorpusGroupName());
        }
        return body.toString();
    }

    public String toTaskCreateJson(AsSpeakParams params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            body.addProperty("reqId", params.getReqId());
            body.addProperty("uid", params.getUid());
            body.addProperty("language", params.getLanguage());
        }
        return body.toString();
    }

    public String toTaskCommitJson(AsInitParams init, AsSpeakParams params) {
        return taskJson(init, params);
    }

    public String toEnhancedTaskJson(AsInitParams init, AsSpeakParams params) {
        return taskJson(init, params);
    }

    private static String taskJson(AsInitParams init, AsSpeakParams params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            body.addProperty("taskId", params.getmTaskId());
            body.addProperty("name", params.getmName());
            body.addProperty("gender", params.getmGender());
            body.addProperty("icon", params.getmIcon());
            body.addProperty("pushToken", params.getmPushToken());
            body.addProperty("language", params.getLanguage());
        }
        if (init != null) {
            body.addProperty("deviceCategory", init.getDeviceCategory());
        }
        return body.toString();
    }
}
