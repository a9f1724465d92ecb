/*
 * Requests an authentication token from the cloud and reports the outcome through a
 * CloudAuthCallback. requestToken builds the auth parameters and sends them asynchronously as a
 * "generateToken" request to the https address derived from the configured host. The response
 * reaches HiVoiceCallbackImpl, which runs it through a MultipartParser. That parser's listener,
 * MultipartParserImpl, collects each parsed JSON part into a list shared with the callback, and
 * the first part decides between onSuccess and onError. Transport errors and non-zero error codes
 * are also passed to the fault event reporter.
 */
package com.huawei.vassistant.caption.logic.ability.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.MultipartParser;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request Token Util
 */
public class WssAuthUtil {
    /**
     * 用来发送鉴权的请求
     *
     * @param callback 回调
     */
    public static void requestToken(final CloudAuthCallback callback) {
        // Each call creates its own HttpConfig and HttpRequestImpl, and the callback keeps that
        // request so it can cancel it later. The header bundle is sent empty.
        Context context = AppConfig.getAppContext();
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(getConnectAddress());
        HttpRequestInterface httpRequest = new HttpRequestImpl(context, httpConfig);
        Bundle headerParam = new Bundle();
        httpRequest.doRegAsync(context, "generateToken", buildAuthParams(),
                new HiVoiceCallbackImpl(httpRequest, callback), headerParam);
    }

    /**
     * 获取云端host信息
     *
     * @return url host
     */
    public static String getHost() {
        /* 删除https:// */
        String host = IaUtils.getTrsAddress2(AppConfig.getAppContext()).replace("https://", "");
        VaLog.debug("WssAuthUtil", "getHost called: {}", host);
        return host;
    }

    /**
     * 云端的完整地址
     *
     * @return 完整地址
     */
    public static String getConnectAddress() {
        return "https://" + getHost();
    }

    /**
     * 鉴权的参数
     *
     * @return 鉴权参数
     */
    public static String buildAuthParams() {
        // ak and sk come from AuthUtils fields, and cert is added only when it is non-empty. On
        // JSONException the method returns "{}" rather than the partly filled object.
        JSONObject json = new JSONObject();
        try {
            json.put("ak", AuthUtils.authKeyOne);
            json.put("sk", AuthUtils.authKeyTwo);
            String cert = AuthUtils.getInstance().getPkiCert();
            if (!TextUtils.isEmpty(cert)) {
                json.put("cert", cert);
            }
        } catch (JSONException e) {
            VaLog.info("WssAuthUtil", "startAuth JSONException");
            return new JSONObject().toString();
        }
        return json.toString();
    }

    /**
     * Bridges the HTTP layer's callbacks to the CloudAuthCallback. It keeps the request object so
     * the "generateToken" request can be cancelled when the parse yields nothing.
     */
    private static class HiVoiceCallbackImpl extends HiVoiceCallback {
        public HttpRequestInterface httpRequest;
        public CloudAuthCallback callback;

        public HiVoiceCallbackImpl(HttpRequestInterface httpRequest, CloudAuthCallback callback) {
            this.httpRequest = httpRequest;
            this.callback = callback;
        }

        @Override
        public void onResponse(Response response, int errorCode, String errorMessage) {
            // Only logs here; results reach the caller through parseNetworkResponse or onError.
            VaLog.info("WssAuthUtil", "onResponse");
        }

        @Override
        public void onError(Submit submit, Exception exception, int errorCode, String message) {
            VaLog.info("WssAuthUtil", "parse response code=" + errorCode);
            // The caller is notified first, then the same code and message go to the fault report.
            callback.onError(errorCode, message);
            FaultEventReportAbility.getInstance().reportErrorInfo(errorCode, message);
        }

        @Override
        public void parseNetworkResponse(Response response, int type, String serversdkAddr)
                throws IOException {
            VaLog.info("WssAuthUtil", String.format(
                    Locale.ROOT, "parseNetworkResponse event=%s, code=%d",
                    serversdkAddr, response.getCode()));
            // The list is read right after parseResponse returns. Only its first element is used,
            // even if the listener added several data parts.
            List<JSONObject> parseResult = new ArrayList<>(1);
            HttpResponse httpResponse = new HttpResponse();
            httpResponse.setResponseBodyResponse(response);
            MultipartParser multipartParse = new MultipartParser(
                    new MultipartParserImpl(parseResult));
            multipartParse.parseResponse(httpResponse, serversdkAddr);
            // When no part was parsed, the pending "generateToken" request is cancelled and the
            // caller gets the HTTP status code with an empty reason.
            if (parseResult.size() == 0 || parseResult.get(0) == null) {
                httpRequest.cancelRequest(AppConfig.getAppContext(), "generateToken");
                callback.onError(response.getCode(), "");
                return;
            }
            JSONObject json = parseResult.get(0);
            if (json == null) {
                VaLog.error("WssAuthUtil", "empty result");
                callback.onError(response.getCode(), "");
                return;
            }
            // optInt returns 0 when errorCode is absent or not numeric, so a part without it
            // counts as success. For example, {"errorCode":401} leads to onError(401, "") and then
            // a detail report whose message is errorMsg, or "" if that key is absent.
            int errorCode = json.optInt("errorCode");
            VaLog.info("WssAuthUtil", "parse response code=" + errorCode);
            if (errorCode == 0) {
                callback.onSuccess(0, json);
            } else {
                callback.onError(errorCode, "");
                String errorMsg = json.optString("errorMsg");
                FaultEventReportAbility.getInstance().reportErrorDetail(errorCode, errorMsg);
            }
        }
    }

    /**
     * Appends every parsed data part to the shared list. Failure and completion only log, so a
     * failed parse leaves the list empty and leads to the cancel path in parseNetworkResponse.
     */
    private static class MultipartParserImpl implements MultipartParser.MultipartParserListener {
        public List<JSONObject> results;

        public MultipartParserImpl(List<JSONObject> results) {
            this.results = results;
        }

        @Override
        public void onParseFailed(HttpResponse response, String serverSdkAddress) {
            VaLog.error("WssAuthUtil", "parse response error");
        }

        @Override
        public void onParseCompleted(String serversdkAddr) {
            VaLog.debug("WssAuthUtil", "onClose");
        }

        @Override
        public void onParseData(Map headers, JSONObject jsonResponse, String serversdkAddr) {
            VaLog.debug("WssAuthUtil", "onResponse");
            results.add(jsonResponse);
        }
    }
}
