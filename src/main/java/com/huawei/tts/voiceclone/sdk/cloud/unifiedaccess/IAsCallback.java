/*
 * Receives the outcome of cloud requests in several shapes: raw JSON text, audio streams, raw
 * responses, result codes with messages, and structured voice-clone results. ParseResponse calls
 * onResult for text and audio and onResultCode for parsed codes. The clone-specific methods carry
 * fields such as task, model and invite data.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;

import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

public interface IAsCallback {
    void onResult(String result);

    /**
     * ParseResponse passes each audio part as a ByteArrayInputStream over bytes already read fully
     * into memory.
     */
    void onResult(InputStream inputStream);

    void onResponse(Response response);

    void onError(int resultCode, String result);

    /**
     * handleJsonData calls this before onResult(String) for the same part, with either errorCode
     * and errorMsg or retCode and description.
     */
    void onResultCode(int resultCode, String result);

    void onCloneResultCode(int resultCode, String result, String description);

    void onCloneResultCodeQuery(int resultCode, String inviteDescription, List<ModelInfo> modelIdList);

    void onCloneResultCodeCreate(
        int resultCode, String resultString, String taskId, String modelId);

    void onCloneResultCodeCorpus(
        int resultCode, String resultString, List<JsonRootBean> corpusDataList, String inviteDescription);

    void onCloneResultCodeInvite(
        int resultCode, String resultString, String inviteTitle,
        String inviteDescription, String inviteUrl, String modelId);
}
