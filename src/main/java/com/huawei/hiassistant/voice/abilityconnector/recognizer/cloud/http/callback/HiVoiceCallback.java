/*
 * Callback contract for HTTP results: subclasses parse the network response and handle errors, and
 * each method gets the request id and event name. The default onResponse only logs the status code
 * when a response is present.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public abstract class HiVoiceCallback {
    /**
     * Shared instance for callers that need a callback but ignore results. All three methods do
     * nothing, so its onResponse also skips the status-code log.
     */
    public static final HiVoiceCallback BACK_DEFAULT_CALLBACK = new HiVoiceCallback() {
        public void parseNetworkResponse(Response response, int id, String event) throws IOException {

        }

        public void onError(Submit call, Exception e, int id, String event) {

        }

        public void onResponse(Response response, int id, String event) {

        }

    };
    private static final String TAG = "HiVoiceCallback";

    public abstract void parseNetworkResponse(Response response, int id, String event) throws IOException;


    public abstract void onError(Submit call, Exception e, int id, String event);

    public void onResponse(Response response, int id, String event) {
        if (response != null) {
            KitLog.debug(TAG, "onResponse:{}", response.getCode());
        }
    }
}
