package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.httpclient.Submit;

import org.json.JSONObject;

import java.util.Map;

/**
 * Receives what ResponseDispatcher makes of one cloud call: the response, then its parsing (begin,
 * each JSON part, completion or failure), or the error of a failed call. initData is the bundle the
 * request was made with.
 */
public abstract class HttpRspCallback {
    private static final String TAG = "HttpRspCallback";

    public abstract void onError(Submit submit, Exception e, int reqId, String event, Bundle initData);

    public abstract void onParseData(Map headers, JSONObject responseBody, String event, Bundle initData);

    public void onResponse(HttpResponse response, int reqId, String event, Bundle initData) {
        if (response != null && response.get() != null) {
            KitLog.debug(TAG, "onResponse {} code {}", event, response.get().getCode());
        }
    }

    public void onParseBegin(HttpResponse response, Bundle initData) {
    }

    public void onParseFailed(HttpResponse response, String event, Bundle initData) {
    }

    public void onParseCompleted(String event, Bundle initData) {
    }

    public void onWebsocketParseFailed(String event, Bundle initData) {
    }
}
