package com.huawei.tts.voiceclone.interfaces;

import android.content.Intent;

import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;

import java.util.List;

/**
 * A callback interface that need to implements and register when establishing a connection.
 */
public interface IHwTTsModelCallback {
    /**
     * create task callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     * @param userId   user ID
     * @param taskID   task ID
     */
    void onTaskCreate(int errCode, String errorMsg, String userId, String taskID);

    /**
     * recording callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onRecording(int errCode, String errorMsg);

    /**
     * recording result callback
     *
     * @param errCode Error Code
     * @param errMsg  Error Message
     */
    void onRecordingResult(int errCode, String errMsg);

    /**
     * commit task callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     * @param data     data
     */
    void onTaskCommit(int errCode, String errorMsg, Intent data);

    /**
     * commit enhance task callback
     *
     * @param errCode   Error Code
     * @param errorMsg  Error Message
     * @param data      data
     */
    void onEnhanceTaskCommit(int errCode, String errorMsg, Intent data);

    /**
     * get model data callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     * @param userId   user ID
     * @param taskID   task ID
     * @param modelID  model ID
     */
    void onModelInvite(int errCode, String errorMsg, String userId, String taskID, String modelID);

    /**
     * delete model callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onModelDelete(int errCode, String errorMsg);

    /**
     * update model callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onModelUpdate(int errCode, String errorMsg);

    /**
     * query model callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     * @param infoList model list
     */
    void onModelQuery(int errCode, String errorMsg, List<ModelInfo> infoList);

    /**
     * load model data callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onModelLoad(int errCode, String errorMsg);

    /**
     * unload model data callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onModelUnload(int errCode, String errorMsg);

    /**
     * model error callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onModelError(int errCode, String errorMsg);

    /**
     * noise detect result callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onNoiseDetectResult(int errCode, String errorMsg);

    /**
     * model noise detect callback
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     */
    void onNoiseDetect(int errCode, String errorMsg);

    /**
     * get users corpus list
     *
     * @param errCode  Error Code
     * @param errorMsg Error Message
     * @param corpusList users corpus list
     */
     void onModelGetCorpus(int errCode, String errorMsg, List<JsonRootBean> corpusList);
}
