/*
 * Builds the JSON body and HTTP headers for a cloud speech recognition request. createLongAsrBody
 * assembles three parts: a session object from buildSessionContext, a contexts array from
 * buildContexts and an events array from buildEvents. Every context and event passes through
 * wrapHeaderPayload, which puts it under a header naming its namespace and name. Per-request
 * values come from a RequestBodyBean, while device, app, time and locale values are read from the
 * system at call time. createLongAsrHeaders builds the matching header set, including the bearer
 * token.
 */
package com.huawei.vassistant.ability.auth.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.ability.auth.RequestBodyBean;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    /**
     * A null bean yields a bare empty object with no header wrapper, unlike the normal path.
     * org.json drops a key whose value is null, so a null aiSubtitleCpName leaves that key out.
     */
    public static JSONObject buildClientContext(RequestBodyBean bodyBean) throws JSONException {
        JSONObject contextPayload = new JSONObject();
        if (bodyBean == null) {
            return contextPayload;
        }
        contextPayload.put("foregroundApp", AmsUtil.getTopActivityPackageName());
        contextPayload.put("aiSubtitleCpName",bodyBean.getAiSubtitleCpName());
        return wrapHeaderPayload("System", "ClientContext", contextPayload);
    }

    /**
     * Always returns two entries, recognize context first and client context second; with a null
     * bean both are empty objects.
     */
    public static JSONArray buildContexts(RequestBodyBean requestBodyBean) throws JSONException {
        final JSONArray array = new JSONArray();
        JSONObject jsonObject = buildRecognizeContext(requestBodyBean);
        array.put(jsonObject);
        jsonObject = buildClientContext(requestBodyBean);
        array.put(jsonObject);
        return array;
    }

    /**
     * Produces the SpeechRecognizer/Recognize context; all audioFormat values are strings, fixed
     * except sourceLang and soundDistance, which come from the bean and are omitted when null.
     */
    public static JSONObject buildRecognizeContext(RequestBodyBean requestBodyBean) throws JSONException {
        JSONObject recognizePayload = new JSONObject();
        if (requestBodyBean == null) {
            return recognizePayload;
        }
        recognizePayload.put("recognizeMode", "ASR_NLP");
        recognizePayload.put("recognizeScene", "caption");
        recognizePayload.put("businessType","ai_assistant");

        JSONObject jsonObject = new JSONObject();
        if (requestBodyBean.isMultiLanguage()) {
            jsonObject.put("languageMode","2");
        }

        // recognizeOptions is always present: an empty object unless multi-language mode set
        // languageMode.
        recognizePayload.put("recognizeOptions", jsonObject);

        jsonObject = new JSONObject();
        jsonObject.put("bitRate","16");
        jsonObject.put("channel","1");
        jsonObject.put("compress","opus");
        jsonObject.put("format","pcm");
        jsonObject.put("packageCycle","20");
        jsonObject.put("sampleRate","16000");
        jsonObject.put("asrType","long");
        jsonObject.put("sourceLang",requestBodyBean.getLanguage());
        VaLog.debug("RequestUtil", "sourceDistance:{}",requestBodyBean.getSoundDistance());
        jsonObject.put("soundDistance",requestBodyBean.getSoundDistance());
        recognizePayload.put("audioFormat",jsonObject);
        return wrapHeaderPayload("SpeechRecognizer", "Recognize", recognizePayload);
    }

    /**
     * Describes this app as the single entry of the apps array, with its display name, installed
     * version name and package name.
     */
    public static JSONObject buildApplicationContext() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", AppUtil.getVassistantAppName());
        Context context = AppConfig.getAppContext();
        jsonObject.put("version", PackageUtil.getVersionName(context, context.getPackageName()));
        jsonObject.put("packageName", context.getPackageName());
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);

        JSONObject contextPayload = new JSONObject();
        contextPayload.put("apps", jsonArray);
        return wrapHeaderPayload("System", "Application", contextPayload);
    }

    /**
     * Formats the current instant once with a zone suffix and splits it at GMT: for text ending in
     * ' GMT+08:00', time is everything before the space and timeZone is 'GMT+08:00'.
     */
    public static JSONObject buildDateAndTimeContext() throws JSONException {
        JSONObject contextPayload = new JSONObject();
        String timeFormat = "yyyy-MM-dd HH:mm:ss";
        String timezoneFormat = "yyyy-MM-dd HH:mm:ss ZZZZ";
        Date currDateTime = new Date();
        SimpleDateFormat tz = new SimpleDateFormat(timezoneFormat, Locale.US);
        String timeWithTz = tz.format(currDateTime);
        int index = timeWithTz.indexOf("GMT");
        // The check is index > 0 rather than >= 0, since index - 1 drops the separating space and
        // would be -1 at position 0.
        if (index > 0) {
            contextPayload.put("time", timeWithTz.substring(0, index - 1));
            contextPayload.put("timeZone", timeWithTz.substring(index));
        } else {
            VaLog.debug("RequestUtil", "timeFormat: {}", timeWithTz);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.US);
            String time = simpleDateFormat.format(currDateTime);
            contextPayload.put("time", time);
            contextPayload.put("timeZone", "GMT+8:00");
        }
        return wrapHeaderPayload("System", "DateAndTime", contextPayload);
    }

    /**
     * deviceName is pad or phone by the tablet check; deviceType uses Build.MODEL, falling back to
     * Build.PRODUCT when the model is empty; mccmnc and deltaPlatformVer are always empty strings.
     */
    public static JSONObject buildDeviceContext() throws JSONException {
        JSONObject contextPayload = new JSONObject();
        contextPayload.put("deviceName", IaUtils.isTabletDevice() ? "pad" : "phone");
        String model = Build.MODEL;
        contextPayload.put("deviceType", TextUtils.isEmpty(model) ? Build.PRODUCT : model);
        contextPayload.put("osType", "android");
        contextPayload.put("osVersion", Build.VERSION.RELEASE);
        contextPayload.put("sysVersion", IaUtils.getRomVersionName());
        contextPayload.put("romVersion", Build.DISPLAY);
        contextPayload.put("mccmnc", "");
        contextPayload.put("deviceBrand", SysPropUtil.getBrand());
        contextPayload.put("deltaPlatformVer", "");
        contextPayload.put("deviceManufacturer", Build.MANUFACTURER);
        return wrapHeaderPayload("System", "Device", contextPayload);
    }

    /**
     * Country is fixed at CN regardless of device settings; buildRoamingCountryContext does the
     * same.
     */
    public static JSONObject buildHomeCountryContext() throws JSONException {
        JSONObject contextPayload = new JSONObject();
        contextPayload.put("countryCode", "CN");
        return wrapHeaderPayload("System", "HomeCountry", contextPayload);
    }

    /**
     * Language is fixed at zh, as in buildOsLanguageContext, independent of the bean's language
     * field.
     */
    public static JSONObject buildLanguageContext() throws JSONException {
        JSONObject contextPayload = new JSONObject();
        contextPayload.put("language", "zh");
        return wrapHeaderPayload("System", "Language", contextPayload);
    }

    public static JSONObject buildOsLanguageContext() throws JSONException {
        JSONObject contextPayload = new JSONObject();
        contextPayload.put("language", "zh");
        return wrapHeaderPayload("System", "OsLanguage", contextPayload);
    }

    public static JSONObject buildRoamingCountryContext() throws JSONException {
        JSONObject contextPayload = new JSONObject();
        contextPayload.put("countryCode", "CN");
        return wrapHeaderPayload("System", "RoamingCountry", contextPayload);
    }

    /**
     * Seven events in a fixed order: application, device, date and time, language, home country,
     * roaming country, OS language; any JSONException propagates to the caller.
     */
    public static JSONArray buildEvents() throws JSONException {
        JSONArray events = new JSONArray();
        events.put(buildApplicationContext());
        events.put(buildDeviceContext());
        events.put(buildDateAndTimeContext());
        events.put(buildLanguageContext());
        events.put(buildHomeCountryContext());
        events.put(buildRoamingCountryContext());
        events.put(buildOsLanguageContext());
        return events;
    }

    /**
     * Returns {header:{namespace,name},payload}. A JSONException is logged and swallowed, so the
     * caller receives whatever keys were set before it.
     */
    public static JSONObject wrapHeaderPayload(String namespace, String name, JSONObject payload) {
        JSONObject result = new JSONObject();
        JSONObject header = new JSONObject();
        try {
            header.put("namespace", namespace);
            header.put("name", name);
            result.put("header", header);
            result.put("payload", payload);
        } catch (JSONException e) {
            VaLog.error("RequestUtil", "convertHeaderPayload JSONException");
        }
        return result;
    }

    /**
     * json_createLongAsrBody
     * @return String
     */
    public static String createLongAsrBody(RequestBodyBean requestBodyBean){
        // A null bean returns an empty string before any building. If a builder throws, the error
        // is logged and the partially filled body is still returned, e.g. only session when
        // contexts fail.
        JSONObject jsonBody = new JSONObject();
        if (requestBodyBean == null) {
            return "";
        }
        try {
            jsonBody.put("session", buildSessionContext(requestBodyBean));
            jsonBody.put("contexts", buildContexts(requestBodyBean));
            jsonBody.put("events", buildEvents());
        } catch (JSONException e) {
            VaLog.error("RequestUtil", "createLongAsrBody error");
        }
        VaLog.debug("RequestUtil","createLongAsrBody: {}", jsonBody.toString());
        return jsonBody.toString();
    }

    /**
     * createLongAsrHeaders
     * @return Headers
     */
    public static Headers createLongAsrHeaders(String token, String sessionId,boolean isLongAsr) {
        // isLongAsr picks the messageName/receiver pair: startRecognizeForOemLong with
        // ASR-OEM-LONG, or getSubtitles with ASR.
        Headers.Builder builder = new Headers.Builder();
        builder.add("messageName", isLongAsr? "startRecognizeForOemLong" : "getSubtitles");
        builder.add("sender", "APP");
        builder.add("receiver", isLongAsr? "ASR-OEM-LONG" : "ASR");
        Context context = AppConfig.getAppContext();
        builder.add("appVersion", PackageUtil.getVersionName(context, context.getPackageName()));
        builder.add("appName", "com.huawei.vassistant");
        builder.add("deviceCategory", IaUtils.isTabletDevice()? "pad" : "phone");
        builder.add("deviceBrand", SysPropUtil.getBrand());
        builder.add("locate", "CN");
        // The token is sent with a Bearer prefix; dialogId and interactionId are fixed at 1 here,
        // unlike the body's interactionId, which comes from the bean.
        builder.add("token", "Bearer "+ token);
        String uid = VoiceRouter.getService(EmuiService.class).getUdidCompatible();
        // OkHttp's Headers.Builder rejects null values, so deviceId and sessionId must be non-null
        // here.
        builder.add("deviceId", uid);
        builder.add("sessionId", sessionId);
        builder.add("dialogId", "1");
        builder.add("interactionId", "1");
        Headers headers = builder.build();
        // only header names are logged, the values carry the token
        VaLog.debug("RequestUtil","createLongAsrHeaders: {}", headers.names());
        return headers;
    }

    /**
     * Returns an empty object for a null bean. Otherwise deviceId comes from the EMUI service,
     * while sessionId, reportSessionId and isExperiencePlan come from the bean. interactionId is
     * the bean's int as a string, e.g. 3 becomes "3". Null bean strings are left out as keys.
     */
    public static JSONObject buildSessionContext(RequestBodyBean bean) throws JSONException {
        JSONObject sessionPayload = new JSONObject();
        if (bean == null) {
            return sessionPayload;
        }
        sessionPayload.put("messageName", "startRecoginze");
        sessionPayload.put("sender", "APP");
        String uid = VoiceRouter.getService(EmuiService.class).getUdidCompatible();
        sessionPayload.put("deviceId", uid);
        sessionPayload.put("sessionId", bean.getSessionId());
        sessionPayload.put("interactionId", String.valueOf(bean.getInteractionId()));
        sessionPayload.put("dialogId", "1");
        sessionPayload.put("locate", "CN");
        sessionPayload.put("appId", IaUtils.getUserUuid());
        String devF = DeviceUtil.getDevF(AppConfig.getAppContext());
        sessionPayload.put("devF", devF);
        sessionPayload.put("reportSessionId", bean.getReportSessionId());
        VaLog.info("RequestUtil", "isExperiencePlan:{}", bean.isExperiencePlan());
        sessionPayload.put("isExperiencePlan", bean.isExperiencePlan());
        return sessionPayload;
    }

}
