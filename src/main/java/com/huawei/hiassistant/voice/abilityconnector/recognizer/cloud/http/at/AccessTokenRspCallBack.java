package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * Answer of the token service to one request: the token with its expiry (epoch milliseconds), or
 * the error.
 */
public interface AccessTokenRspCallBack {
    void onResultOk(String accessToken, long expireTime);

    void onResultError(ErrorInfo errorInfo);
}
