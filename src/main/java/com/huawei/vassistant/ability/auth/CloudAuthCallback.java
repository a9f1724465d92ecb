/*
 * Reports a cloud auth result: a code plus JSON body, or an error code plus message.
 */
package com.huawei.vassistant.ability.auth;

import org.json.JSONObject;

/**
 * 用于云端鉴权结果回调
 */
public interface CloudAuthCallback {
    void onSuccess(int statusCode, JSONObject body);
    void onError(int errorCode, String errorMsg);
}
