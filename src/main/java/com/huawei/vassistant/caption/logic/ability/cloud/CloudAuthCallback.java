package com.huawei.vassistant.caption.logic.ability.cloud;

import org.json.JSONObject;

/**
 * Cloud Auth Callback
 */
public interface CloudAuthCallback {
    /**
     * onSuccess
     *
     * @param errorCode 鉴权结果
     * @param results 请求结果
     */
    void onSuccess(int errorCode, JSONObject results);

    /**
     * onError
     *
     * @param errorCode 鉴权结果
     * @param reason 失败原因
     */
    void onError(int errorCode, String reason);
}
