package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.ResponseDispatcher;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.OkHttpRequest;

import localserver.LocalCloud;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Job: a recognition request goes to the cloud and each JSON part of its multipart answer reaches the
 * recognizer's callback; a call that fails reaches it as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsHttpRequestTaskTest {
    private final List<String> seen = new ArrayList<>();

    private final HttpRspCallback callback = new HttpRspCallback() {
        @Override
        public void onError(Submit submit, Exception e, int reqId, String event, Bundle initData) {
            seen.add("error " + reqId + " " + event);
        }

        @Override
        public void onParseData(Map headers, JSONObject responseBody, String event, Bundle initData) {
            seen.add(event + " " + responseBody);
        }

        @Override
        public void onParseCompleted(String event, Bundle initData) {
            seen.add(event + " done");
        }
    };

    private void recognize(String url) {
        OkHttpRequest request = new OkHttpRequest(url, "asr", null, 7, "asr") {
            @Override
            public RequestBody buildRequestBody() {
                return RequestBodyProviders.create("application/json", "{\"text\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public Request buildRequest(RequestBody requestBody) {
                return builder.method("POST").requestBody(requestBody).build();
            }
        };
        new AbsHttpRequestTask() {
            @Override
            public boolean doExecute(Bundle bundle, ResponseDispatcher dispatcher, HttpRspCallback rspCallback) {
                doHttpRequest(request.build(), dispatcher, rspCallback, bundle, null);
                return true;
            }
        }.execute(new Bundle(), new ResponseDispatcher(), callback);
    }

    @Test
    public void multipartAnswerReachesTheCallbackPartByPart() throws Exception {
        String base = LocalCloud.start();
        LocalCloud.put("/asr", "--b1\r\nContent-Type: application/json\r\n\r\n{\"asr\":\"hi\"}\r\n"
            + "--b1\r\nContent-Type: audio/pcm\r\n\r\nPCM\r\n--b1\r\nContent-Type: application/json\r\n\r\n{\"dm\":1}\r\n"
            + "--b1--\r\n", "multipart/form-data; boundary=b1");

        LocalCloud.put("/cut", "--b1\r\nContent-Type: application/json\r\n\r\n{\"asr\":\"h\"}\r\n--b1",
            "multipart/form-data; boundary=b1");

        recognize(base + "/asr");
        recognize(base + "/cut");
        recognize("http://127.0.0.1:1/asr");

        // Only an answer cut before its closing boundary reports completion (the cloud closed it midway).
        assertEquals(List.of("asr {\"asr\":\"hi\"}", "asr {\"dm\":1}", "asr {\"asr\":\"h\"}", "asr done",
            "error 7 asr"), seen);
        assertEquals(List.of("{\"text\":\"hi\"}"), LocalCloud.received("/asr"));
    }
}
