package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * Gets the outcome of one access token request: the token (and the account uid when the answer
 * names one), or the error.
 */
public interface AccessTokenListener {
    void onSuccess(String token, String uid);

    void onFailed(ErrorInfo errorInfo);
}
