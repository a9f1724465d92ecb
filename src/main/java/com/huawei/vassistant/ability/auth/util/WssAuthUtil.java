/*
 * Obtains a cloud access token and parses recognizer replies. requestToken sends an asynchronous
 * generateToken request to the TRS host with credentials from buildAuthParams. The reply goes to
 * HiVoiceCallbackImpl, which runs it through a MultipartParser whose MultipartParserImpl listener
 * appends each parsed JSON body to a list shared with the callback. The first body in that list
 * decides whether the caller's CloudAuthCallback gets onSuccess or onError. The parse methods read
 * session ids, error codes and display text from the asrResult object of a recognition message.
 */
package com.huawei.vassistant.ability.auth.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRequestInterface;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.MultipartParser;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.vassistant.ability.auth.CloudAuthCallback;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WssAuthUtil {

    public static String getHost() {
        String url = IaUtils.getTrsAddress2(AppConfig.getAppContext());
        String host = url.replace("https://","");
        VaLog.debug("WssAuthUtil","getHost called: {}", host);
        return host;
    }
    public static String getHttpsUrl() {
        return "https://"+getHost();
    }

    /**
     * The WebSocket ASR endpoint shares the token host, reached over wss with a fixed path.
     */
    public static String getWssAsrUrl() {
        return "wss://"+getHost()+"/hivoice/v3/asr/ws";
    }
    /**
     * buildAuthParams
     *
     * @return String
     */
    public static String buildAuthParams(boolean isLongAsr) {
        // ak and sk are always sent; the HMS account uid and access token are sent only for long
        // ASR, and cert only when non-empty. A JSONException yields "{}" instead of partial
        // parameters.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("ak", AuthUtils.authKeyOne);
            paramsJson.put("sk", AuthUtils.authKeyTwo);
            if(isLongAsr){
                paramsJson.put("uid", VoiceRouter.getService(HmsService.class).getAccount().getUid());
                paramsJson.put("hwAt", VoiceRouter.getService(HmsService.class).getAccount().getAccessToken());
            }
            String cert = AuthUtils.getInstance().getPkiCert();
            if (!TextUtils.isEmpty(cert)) {
                paramsJson.put("cert", cert);
            }
        } catch (JSONException e) {
            VaLog.info("WssAuthUtil", "startAuth JSONException");
            return new JSONObject().toString();
        }
        return paramsJson.toString();
    }

    /**
     * requestToken
     */
    public static void requestToken(CloudAuthCallback cloudAuthCallback,boolean isLongAsr) {
        // Each call builds its own HttpConfig and HttpRequestImpl; the callback keeps that request
        // so it can cancel generateToken when the reply holds no body. The result arrives later
        // through CloudAuthCallback, not as a return value.
        final Context applicationContext = AppConfig.getAppContext();
        HttpConfig authHttpConfig = new HttpConfig();
        authHttpConfig.setConnectAddress(getHttpsUrl());
        HttpRequestInterface httpRequest = new HttpRequestImpl(applicationContext, authHttpConfig);
        HiVoiceCallback hivoiceCallback = new HiVoiceCallbackImpl(httpRequest, cloudAuthCallback);

        Bundle args = new Bundle();

        final String msgName = "generateToken";
        final String params = buildAuthParams(isLongAsr);
        httpRequest.doRegAsync(applicationContext, msgName, params, hivoiceCallback, args);

    }

    /**
     * Needs an asrResult object or getJSONObject throws JSONException. Without a session member it
     * returns an empty string, but a session lacking sessionId throws.
     */
    public static String parseSessionId(JSONObject jsonObject) throws JSONException {
        String sessionId = "";
        if (jsonObject == null) {
            VaLog.error("WssAuthUtil", "parseSessionId ERROR");
            return sessionId;
        }
        JSONObject asrResult = jsonObject.getJSONObject("asrResult");
        if (asrResult != null) {
            if (asrResult.has("session")) {
                JSONObject session = asrResult.getJSONObject("session");
                sessionId = session.getString("sessionId");
            }
        }
        return sessionId;
    }

    /**
     * Returns errorCode as text, so a numeric 0 comes back as "0"; an absent errorCode gives an
     * empty string, and a missing asrResult throws.
     */
    public static String parseErrorCode(JSONObject jsonObject) throws JSONException {
        String errorCode = "";
        if (jsonObject == null) {
            VaLog.error("WssAuthUtil", "parseSessionId ERROR");
            return errorCode;
        }
        JSONObject asrResult = jsonObject.getJSONObject("asrResult");
        if (asrResult.has("errorCode")) {
            errorCode = asrResult.optString("errorCode");
        }
        VaLog.info("WssAuthUtil", "ErrorCode: {}", errorCode);
        return errorCode;
    }

    /**
     * Only the first directive is used: its payload string is deserialized into DisplayAsr through
     * GsonUtils. Any missing level gives null, and a missing asrResult throws.
     */
    public static DisplayAsr parseDisplayAsr(JSONObject jsonObject) throws JSONException {
        DisplayAsr displayAsr = null;
        if (jsonObject == null) {
            VaLog.error("WssAuthUtil", "parseContent ERROR");
            return null;
        }
        JSONObject asrResult = jsonObject.getJSONObject("asrResult");
        if (asrResult != null) {
            if (asrResult.has("directives")) {
                JSONArray directives = asrResult.getJSONArray("directives");
                if (directives.length() > 0) {
                    JSONObject directive = directives.getJSONObject(0);
                    if (directive.has("payload")) {
                        displayAsr = GsonUtils.fromJsonSanitized(
                                directive.getString("payload"), DisplayAsr.class);
                    }
                }
            }
        }
        return displayAsr;
    }

    /**
     * Adapts the HTTP layer's callback to CloudAuthCallback; onResponse only logs, so the outcome
     * is decided in parseNetworkResponse and onError.
     */
    public static class HiVoiceCallbackImpl extends HiVoiceCallback {
        public CloudAuthCallback authCallback;
        public HttpRequestInterface httpRequest;

        public HiVoiceCallbackImpl(HttpRequestInterface httpRequest, CloudAuthCallback cloudAuthCallback) {
            this.httpRequest = httpRequest;
            this.authCallback = cloudAuthCallback;
        }

        @Override
        public void onResponse(Response response, int requestNum, String event) {
            VaLog.info("WssAuthUtil", "onResponse");
        }

        @Override
        public void parseNetworkResponse(Response response, int cmdType,
                                         String event) throws IOException{
            VaLog.info("WssAuthUtil",
                    String.format(Locale.ROOT, "parseNetworkResponse event=%s, code=%d", event, response.getCode()));

            // MultipartParserImpl appends to this same list, and the check below reads it right
            // after parseResponse returns.
            List<JSONObject> listResponses = new ArrayList<>(1);
            HttpResponse responseData = new HttpResponse();
            responseData.setResponseBodyResponse(response);

            MultipartParser responseParser = new MultipartParser(
                    new MultipartParserImpl(listResponses));

            responseParser.parseResponse(responseData, event);
            if (listResponses.size() != 0 && listResponses.get(0) != null) {
                JSONObject responseJson = listResponses.get(0);
                if (responseJson == null) {
                    VaLog.error("WssAuthUtil", "empty result");
                    authCallback.onError(response.getCode(), "");
                    return;
                }
                // 解析接口返回码
                int errorCode = responseJson.optInt("errorCode");
                VaLog.info("WssAuthUtil", "parse response code={}", errorCode);
                // optInt gives 0 when errorCode is absent, so a body without it counts as success.
                // For example, errorCode 0 calls onSuccess with code 0, while any other value
                // calls onError with that code and an empty message, then reports the code and
                // errorMsg as a fault event.
                if (errorCode == 0) {
                    authCallback.onSuccess(errorCode, responseJson);
                } else {
                    authCallback.onError(errorCode, "");
                    String errorMsg = responseJson.optString("errorMsg");
                    FaultEventReportAbility.getInstance().reportErrorDetail(errorCode, errorMsg);
                }
            } else {
                // With no parsed body, the generateToken request is cancelled and onError gets the
                // HTTP status code instead of a service error code.
                httpRequest.cancelRequest(AppConfig.getAppContext(), "generateToken");
                authCallback.onError(response.getCode(), "");
            }
        }

        @Override
        public void onError(Submit call, Exception throwable, int cmd, String event) {
            // On a transport failure, the cmd value is passed as the error code and the event as
            // the message, then reported as a fault.
            VaLog.info("WssAuthUtil", "parse response code={}", cmd);
            authCallback.onError(cmd, event);
            FaultEventReportAbility.getInstance().reportErrorInfo(cmd, event);
        }
    }

    /**
     * Collects each parsed body into the list passed in, which is the list the callback reads. A
     * parse failure is only logged, so the list stays empty and the callback takes its no-body
     * branch.
     */
    public static class MultipartParserImpl implements
            MultipartParser.MultipartParserListener {
        public List<JSONObject> parsedObjects;

        public MultipartParserImpl(List<JSONObject> parsedObjects) {
            this.parsedObjects = parsedObjects;
        }

        @Override
        public void onParseCompleted(String event) {
            VaLog.debug("WssAuthUtil", "onClose");
        }

        @Override
        public void onParseData(Map headers, JSONObject body, String event) {
            VaLog.debug("WssAuthUtil", "onResponse");
            this.parsedObjects.add(body);
        }

        @Override
        public void onParseFailed(HttpResponse response, String event) {
            VaLog.error("WssAuthUtil", "parse response error");
        }
    }
}
