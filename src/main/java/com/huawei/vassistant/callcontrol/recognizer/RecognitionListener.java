package com.huawei.vassistant.callcontrol.recognizer;

import android.content.Intent;

/**
 * 本地识别引擎自带回调
 *
 */
public interface RecognitionListener {

    /**
     * 本地识别引擎初始化成功
     */
    void onInit();

    /**
     * 语音识别结果回调
     *
     * @param result 结果
     */
    void onResult(String result);

    /**
     * 识别会话结束的回调
     *
     * @param intent intent
     */
    void onEnd(Intent intent);

    /**
     * 识别错误
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * 识别错误
     *
     * @param errorCode 错误码
     * @param details details
     */
    void onError(int errorCode, String details);
}
