package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hms.network.httpclient.Submit;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands the outcome of a cloud call to its HttpRspCallback: the response, then its multipart body part
 * by part; or the error.
 */
public class ResponseDispatcher {
    public void dispatchResponse(HttpResponse response, HttpRspCallback callback, int reqId, String event,
        Bundle initData) {
        if (callback == null) {
            return;
        }
        callback.onResponse(response, reqId, event, initData);
        callback.onParseBegin(response, initData);
        new MultipartParser(new MultipartParser.MultipartParserListener() {
            @Override
            public void onParseData(Map headers, JSONObject body, String parsedEvent) {
                callback.onParseData(headers, body, parsedEvent, initData);
            }

            @Override
            public void onParseCompleted(String parsedEvent) {
                callback.onParseCompleted(parsedEvent, initData);
            }

            @Override
            public void onParseFailed(HttpResponse failed, String parsedEvent) {
                callback.onParseFailed(failed, parsedEvent, initData);
            }
        }).parseResponse(response, event);
    }

    /**
     * The event handed on is the request's tag when that is a String, else "".
     */
    public void dispatchError(Submit submit, Exception e, HttpRspCallback callback, int reqId, Bundle initData) {
        if (callback == null) {
            return;
        }
        callback.onError(submit, e, reqId, eventOf(submit), initData);
    }

    private static String eventOf(Submit submit) {
        try {
            Object tag = submit == null ? null : submit.request().getTag();
            return tag instanceof String ? (String) tag : "";
        } catch (Exception e) {
            // request() of the network kit may throw IOException
            return "";
        }
    }
}
