package com.huawei.vassistant.voiceui.setting.instruction.hiskill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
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
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.util.HiSkillRequestUtils;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.util.HiSkillUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construct a service class for the request hiSkill service.
 *
 */
public class HiSkillService {
    public static final String logTag = HiSkillService.class.getSimpleName();
    public static HiSkillRequestUtils requestUtils = new HiSkillRequestUtils();
    public static HttpConfig httpConfig;
    public HttpRequestInterface httpRequest;

    /**
     * Keyed by requestType, so a second call for the same type replaces the stored parameters of
     * the first. An entry stays until it is replaced.
     */
    public Map<Integer, Map<String, String>> requestParams = new ConcurrentHashMap<>(1);

    public Map<Integer, MySkillBean> skillBeans = new ConcurrentHashMap<>(1);

    @SuppressLint("UseSparseArrays")
    public Map<Integer, Integer> retryTimes = new ConcurrentHashMap<>(1);

    public Context context = AppConfig.getAppContext();

    public Bundle sessionBundle;

    /**
     * Construct a service class for the request hiSkill service.
     */
    public HiSkillService() {
        // httpConfig is static and shared by every instance, so only the first instance sets its
        // address and token. Later instances reuse them, and checkHttpConfig and generateToken
        // update the shared object for all of them.
        if (httpConfig == null) {
            httpConfig = new HttpConfig();
            String trsAddress = getTrsAddress(AppConfig.getAppContext());
            httpConfig.setConnectAddress(trsAddress);
            httpConfig.setAccessToken(requestUtils.getUserInfo().getHuaweiAt());
        }
        sessionBundle = new Bundle();
        // The sessionId and interactionId are created once per instance and sent with every
        // request from it. They change only when checkHttpConfig sees a new address.
        String sessionId = UUID.randomUUID().toString();
        sessionBundle.putString("sessionId", sessionId);
        sessionBundle.putString("interactionId", UUID.randomUUID().toString());

        httpRequest = new HttpRequestImpl(context, httpConfig);
    }

    public static String getLogTag() {
        return logTag;
    }

    public static HiSkillRequestUtils getRequestUtils() {
        return requestUtils;
    }

    public static HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public final void checkHttpConfig() {
        if (httpConfig == null || requestUtils == null) {
            VaLog.i(logTag, "checkHttpConfigSetting error");
            return;
        }
        String address = getTrsAddress(AppConfig.getAppContext());
        // Nothing is reset while the address is unchanged. On a change, the cached request state
        // is cleared and a new session and a new httpRequest on the same shared config are built.
        if (!TextUtils.equals(httpConfig.getConnectAddress(), address)) {
            VaLog.d(logTag, "httpConfig change");
            httpConfig.setConnectAddress(address);
            requestUtils.clear();
            sessionBundle = new Bundle();
            String sessionId = UUID.randomUUID().toString();
            sessionBundle.putString("sessionId", sessionId);
            sessionBundle.putString("interactionId", UUID.randomUUID().toString());
            httpRequest = new HttpRequestImpl(context, httpConfig);// build httpRequest
        }
    }

    /**
     * Assembly Auth JSON.
     *
     * @param accessToken HUAWEI ID access token
     * @param uid user id
     * @return auth request JSON
     */
    public final JSONObject buildAuthJson(String accessToken, String uid) {
        String key1 = AuthUtils.authKeyOne;
        String key2 = AuthUtils.authKeyTwo;
        // With either key empty, an empty JSON object is returned, and generateToken still posts
        // it.
        if (TextUtils.isEmpty(key1) || TextUtils.isEmpty(key2)) {
            VaLog.error(logTag, "generate ak and sk failed");
            return new JSONObject();
        }
        JSONObject assemblyJson = new JSONObject();
        try {
            assemblyJson.put("ak", key1);//ak
            assemblyJson.put("sk", key2);//sk
            assemblyJson.put("hwAt", accessToken);
            assemblyJson.put("uid", uid);
            String cert = AuthUtils.getInstance().getPkiCert();
            if (!TextUtils.isEmpty(cert)) {
                assemblyJson.put("cert", cert);
            }
        } catch (JSONException e) {
            VaLog.d(logTag, "startAuth JSONException");
            return new JSONObject();
        }
        return assemblyJson;
    }

    /**
     * The http request is sended.
     *
     * @param callback Return the hiSkillService callback
     * @param requestType Return the request type
     */
    public final void sendRequest(HiSkillCallback callback, int requestType) {
        // 根据传入参数skillID、requestType等构建requestJsonObject
        JSONObject requestBody = requestUtils.createRequest(requestType, requestParams.get(requestType),
                skillBeans.get(requestType));
        VaLog.debug(logTag, "send request {}", requestBody);

        // send http post
        httpRequest.doPostEventStringAsync(context, "HISKILL", requestBody.toString(),
                new HiVoiceCallback() {
            @Override
            public void onResponse(Response response, int statusCode, String reason) {
                // This only logs. The result is handled in parseNetworkResponse.
                VaLog.debug(logTag, String.format(Locale.ROOT,
                        "onResponse requestType=%s, response=%s", requestType, response));
            }

            @Override
            public void onError(Submit exception, Exception error, int statusCode, String reason) {
                VaLog.error(logTag, "onError");
                callback.onError(statusCode, reason);
            }

            @Override
            public void parseNetworkResponse(Response response, int statusCode, String eventId) {
                VaLog.debug(logTag, String.format(Locale.ENGLISH,
                        "parseNetworkResponse requestType=%s, response=%s, event=%s",
                        requestType, response, eventId));
                // For a null response, neither onSuccess nor onError of the callback is called.
                if (response != null) {
                    parseResponse(requestType, callback, response, eventId);
                }
            }
        }, sessionBundle);
    }

    public final String getTrsAddress(Context context) {
        VaLog.d(logTag, "[trs feature]getTrs");
        String trsAddress = IaUtils.getTrsAddress2(context);
        return trsAddress;
    }

    /**
     * Used to handle network Response errors.
     *
     * @param requestType application type
     * @param callback client callback
     * @param jsonObject responses to the client
     * @param response server returns response
     */
    public final void handleResponseCode(int requestType, HiSkillCallback callback, JSONObject jsonObject,
                                         Response response) {
        // A body without errorCode reads as -1 and goes to the default branch, which retries.
        int errorCode = jsonObject.optInt("errorCode", -1);
        VaLog.d(logTag, String.format(Locale.ROOT, "hiskill code=%d, requestType=%d", errorCode, requestType));
        switch (errorCode) {
            // 10405, 10401 and 10402 only reset the retry count. The callback gets neither
            // onSuccess nor onError for them.
            case 10405:
                resetRetryTimes(requestType);
                break;
            case 0:
            case 10116:
            case 10414:
            case 10417:
            case 10507:
            case 10511:
            case 10409:
                callback.onSuccess(requestType, jsonObject);
                resetRetryTimes(requestType);
                break;
            case 10516:
                // 10516 is the only body code sent to onError at once, together with the full
                // body.
                callback.onError(requestType, errorCode, jsonObject);
                resetRetryTimes(requestType);
                break;
            case 10401:
            case 10402:
                resetRetryTimes(requestType);
                break;
            case 10408:
                // The cached user info is cleared first, so the retry through checkAuthAndRequest
                // finds an empty local uid and generates a new token.
                getRequestUtils().getUserInfo().clear();
                retryRequest(requestType, callback, response, jsonObject);
                break;
            default:
                retryRequest(requestType, callback, response, jsonObject);
        }
    }

    /**
     * Used to handle callback types and build responses to client models.
     *
     * @param requestType application type
     * @param callback client callback
     * @param response server returns response
     * @param eventId request eventId
     */
    public final void parseResponse(int requestType, HiSkillCallback callback, Response response, String eventId) {
        VaLog.d(logTag, "network code={}", response.getCode());
        // Only the first multipart part is used. If no part is parsed, or parsing throws, the
        // callback gets onError with the HTTP code and message.
        switch (response.getCode()) {
            case 200:
                List<JSONObject> responseBodys = new ArrayList<>(1);
                try {
                    HttpResponse httpResponse = new HttpResponse();
                    httpResponse.setResponseBodyResponse(response);
                    MultipartParser multipartParser = new MultipartParser(new MultipartParserImpl(responseBodys));
                    multipartParser.parseResponse(httpResponse, eventId);
                    if (!responseBodys.isEmpty()) {
                        JSONObject jsonObject = responseBodys.get(0);
                        handleResponseCode(requestType, callback, jsonObject, response);
                    } else {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                } catch (Exception e) {
                    VaLog.error(logTag, "responseBodys unkown error");
                    callback.onError(response.getCode(), response.getMessage());
                }
                break;
            // A 500 is reported at once and never retried.
            case 500:
                VaLog.error(logTag, "response: bad request");
                callback.onError(response.getCode(), response.getMessage());
                break;
            default:
                // Adjust the accessToken and uid, and try again.
                requestUtils.clear();
                retryRequest(requestType, callback, response, null);
        }
    }

    /**
     * The user requests data and authorizes the transfer of certain services to the network.
     *
     * @param callback Used to obtain callback results
     * @param requestType Data obtained to account requestType
     * @param mySkillBean MySkillBean
     */
    public void requestWithBean(HiSkillCallback callback, int requestType, MySkillBean mySkillBean) {
        // 传入参数skillID
        if (mySkillBean != null) {
            skillBeans.put(requestType, mySkillBean);
        }

        // send http post
        resetRetryTimes(requestType);
        checkAuthAndRequest(callback, requestType, null);
    }

    /**
     * The user requests data and authorizes the transfer of certain services to the network.
     *
     * @param callback Used to obtain callback results
     * @param requestType Data obtained to account requestType
     * @param requestParams requestParams
     * @param mySkillBean MySkillBean
     */
    public void requestWithParamsAndBean(HiSkillCallback callback, int requestType, Map<String, String> requestParams,
                                         MySkillBean mySkillBean) {

        // 传入参数skillID and appID
        if (requestParams != null && mySkillBean != null) {
            skillBeans.put(requestType, mySkillBean);
            this.requestParams.put(requestType, requestParams);
        }

        // send http post
        resetRetryTimes(requestType);
        checkAuthAndRequest(callback, requestType, null);
    }

    public final void checkAuthAndRequest(HiSkillCallback callback, int requestType, Activity activity) {
        VaLog.debug(logTag, "at isEmpty? {}", requestUtils.getUserInfo().isEmpty());
        // request type 8 may go on without network
        if (!NetworkUtil.isNetworkAvailable(context) && requestType != 8) {
            callback.onError(801009, "NETWORK_NOT_AVAILABLE");
            return;
        }
        // This runs before the account lookup, so an address change resets the session and clears
        // the cached user info before the uid comparison below.
        checkHttpConfig();
        HmsListener hmsListener = new HmsListener() {
            @Override
            public void onFail() {
                VaLog.error(logTag, "requestAccessInfoAsynchronous onFail, maybe not login ");
                // When no account info is available, a token is still requested, using an empty
                // access token and uid.
                generateToken("", "", callback, requestType);
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> optional) {
                VaLog.debug(logTag, "requestAccessInfoAsynchronous onSuccess: {}", optional);
                String localUid = Optional.ofNullable(getRequestUtils().getUserInfo())
                        .map(HiSkillUserInfo::getUid).orElse("");
                String tempUid = optional.map(AuthHuaweiIdConversion::getUid).orElse("");
                String accessToken = optional.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                // A new token is requested only when no uid is cached or the account uid differs.
                // Otherwise the token already in httpConfig is reused.
                if (TextUtils.isEmpty(localUid) || !localUid.equals(tempUid)) {
                    // if uid not matched, reset accessToken and refresh token invoked
                    generateToken(accessToken, tempUid, callback, requestType);
                    return;
                }
                // has the same uid and auth before, just send request
                sendRequest(callback, requestType);
            }
        };
        // When an activity is given, the lookup goes through AuthUtils with that activity.
        // Otherwise it uses the application context.
        if (activity != null) {
            AuthUtils.requestAccessInfoAsync(activity, hmsListener);
        } else {
            InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(context, hmsListener);
        }
    }

    /**
     * The user requests data and authorizes the transfer of certain services to the network.
     *
     * @param callback Used to obtain callback results
     * @param requestType Data obtained to account requestType
     * @param requestParams requestParams
     */
    public void requestWithParams(HiSkillCallback callback, int requestType, Map<String, String> requestParams) {
        // 传入参数skillID and appID
        if (requestParams != null) {
            this.requestParams.put(requestType, requestParams);
        }

        // send http post
        resetRetryTimes(requestType);
        checkAuthAndRequest(callback, requestType, null);
    }

    /**
     * The user requests data and authorizes the transfer of certain services to the network.
     *
     * @param requestParams requestParams
     * @param callback Used to obtain callback results
     * @param requestType Data obtained to account requestType
     */
    public void requestWithParamsOnly(HiSkillCallback callback, int requestType, Map<String, String> requestParams) {
        // 传入参数skillID and appID
        if (requestParams != null) {
            this.requestParams.put(requestType, requestParams);
        }

        // send http post
        resetRetryTimes(requestType);
        checkAuthAndRequest(callback, requestType, null);
    }

    /**
     * RequestWithActivity.
     *
     * @param callback callback.
     * @param requestType requestType.
     * @param activity activity
     */
    public void requestWithActivity(HiSkillCallback callback, int requestType, Activity activity) {
        // send http post
        resetRetryTimes(requestType);
        checkAuthAndRequest(callback, requestType, activity);
    }

    /**
     * Reset retransmission count.
     *
     * @param requestType dimension request
     */
    public final void resetRetryTimes(int requestType) {
        retryTimes.put(requestType, 0);
    }

    /**
     * Retransmission request.
     *
     * @param requestType dimension request
     * @param callback callback
     * @param response response
     * @param jsonObject responses to the client
     */
    public final void retryRequest(int requestType, HiSkillCallback callback, Response response,
                                   JSONObject jsonObject) {
        // With no count stored for this type, nothing is retried and the callback is not told.
        if (retryTimes.get(requestType) == null) {
            VaLog.i(logTag, "requestTimes is empty");
            return;
        }
        int retryTimesValue = retryTimes.get(requestType);
        VaLog.debug(logTag, String.format(Locale.ROOT,
                "retryRequest, retryTimes=%s, errorCode=%s", retryTimesValue, response.getCode()));
        // at most 3 retries; request type 5 is never retried
        if (retryTimesValue >= 3 || requestType == 5) {
            resetRetryTimes(requestType);
            if (jsonObject == null) {
                // Without a body, the HTTP code and message are reported. Otherwise the body's
                // errorCode and errorMsg are used, with -1 and "" as defaults.
                callback.onError(response.getCode(), response.getMessage());
            } else {
                callback.onError(jsonObject.optInt("errorCode", -1),
                        jsonObject.optString("errorMsg", ""));
            }
            return;
        }
        // Counts 0, 1 and 2 allow a retry and count 3 stops. So a request that keeps failing is
        // sent 4 times, 1 first attempt plus 3 retries, before onError.
        retryTimesValue++;
        setRetryTimes(requestType, retryTimesValue);
        // Each retry runs the whole account check again, so it may create a new token before it
        // resends.
        checkAuthAndRequest(callback, requestType, null);
    }

    /**
     * Request server to generate access token.
     *
     * @param accessToken HUAWEI ID access token
     * @param uid user id
     * @param callback Used to obtain callback results
     * @param requestType Data obtained to account requestType
     */
    public final void generateToken(String accessToken, String uid, HiSkillCallback callback, int requestType) {
        // The body holds the keys, the account token and uid, and the certificate when there is
        // one.
        JSONObject requestBody = buildAuthJson(accessToken, uid);
        httpRequest.doRegAsync(context, "generateToken", requestBody.toString(),
                new HiVoiceCallback() {
                    @Override
                    public void onError(Submit exception, Exception error, int statusCode, String reason) {
                        VaLog.d(logTag, "startAuth onError");
                        // The failure is cancelled, reported as a fault event and passed to the
                        // caller's callback.
                        httpRequest.cancelRequest(context, "generateToken");// cancel
                        FaultEventReportAbility.getInstance().reportErrorInfo(statusCode, reason);
                        callback.onError(statusCode, reason);
                    }

                    @Override
                    public void onResponse(Response response, int statusCode, String eventId) {
                        VaLog.d(logTag, "startAuth onResponse");
                    }

                    @Override
                    public void parseNetworkResponse(Response response, int statusCode, String eventId)
                            throws IOException {
                        VaLog.d(logTag, String.format(Locale.ROOT, "startAuth code=%d", response.getCode()));
                        List<JSONObject> responseBodys = new ArrayList<>(1);
                        HttpResponse httpResponse = new HttpResponse();
                        httpResponse.setResponseBodyResponse(response);
                        MultipartParser multipartParser = new MultipartParser(new MultipartParserImpl(responseBodys));
                        multipartParser.parseResponse(httpResponse, eventId);
                        // If no part is parsed, the request is cancelled and the callback gets
                        // onError with the HTTP code and message.
                        if (responseBodys.size() == 0 || responseBodys.get(0) == null) {
                            httpRequest.cancelRequest(context, "generateToken");// cancel
                            callback.onError(response.getCode(), response.getMessage());
                            return;
                        }
                        JSONObject auth = responseBodys.get(0);
                        // optInt returns 0 when errorCode is missing, so a body without it takes
                        // the success branch.
                        Object errorCode = auth.optInt("errorCode");
                        String newAccessToken = auth.optString("accessToken");
                        VaLog.d(logTag, "parse response code={}, accessToken empty?:{}", errorCode,
                                TextUtils.isEmpty(newAccessToken));
                        if ((int) errorCode == 0) {
                            // The account token and uid passed in are cached, so the next uid
                            // comparison matches and token generation is skipped. The token issued
                            // by the server goes into the shared httpConfig.
                            getRequestUtils().setAuthInfo(accessToken, uid);
                            Optional.ofNullable(getHttpConfig())
                                    .ifPresent(config -> setAccessToken(newAccessToken, config));
                            sendRequest(callback, requestType);
                        } else {
                            // Clearing the cached user info makes the next checkAuthAndRequest
                            // generate a new token.
                            getRequestUtils().getUserInfo().clear();
                            String error = auth.optString("errorMsg");
                            FaultEventReportAbility.getInstance().reportErrorDetail((int) errorCode, error);
                            // Only 40001 and 40002 use the retry counter. Every other nonzero code
                            // goes straight to onError.
                            if ((int) errorCode == 40001 || (int) errorCode == 40002) {
                                retryRequest(requestType, callback, response, null);
                                return;
                            }
                            callback.onError((int) errorCode, error);
                        }
                    }

                    private void setAccessToken(String accessToken, HttpConfig config) {
                        config.setAccessToken(accessToken);
                    }
                }, sessionBundle);
    }

    public final void setRetryTimes(int requestType, int retryTimes) {
        this.retryTimes.put(requestType, retryTimes);
    }

    /**
     * Adds each parsed part to the given list, in order. A parse failure is only logged, which
     * leaves the list empty.
     */
    public static class MultipartParserImpl implements MultipartParser.MultipartParserListener {
        public List<JSONObject> results;

        /**
         * MultipartParserImpl.
         *
         * @param results results
         */
        public MultipartParserImpl(List<JSONObject> results) {
            this.results = results;
        }

        @Override
        public void onParseData(Map headers, JSONObject bodyData, String boundary) {
            VaLog.debug(logTag, "onResponse");
            results.add(bodyData);
        }

        @Override
        public void onParseFailed(HttpResponse httpResponse, String reason) {
            VaLog.error(logTag, "parse response error");
        }

        @Override
        public void onParseCompleted(String closeBoundary) {
            VaLog.debug(logTag, "onClose");
        }
    }
}
