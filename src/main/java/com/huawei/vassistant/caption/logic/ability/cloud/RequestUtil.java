/*
 * Builds the JSON body and the HTTP headers for a long-form caption speech-recognition request.
 * createLongAsrBody assembles a "session" object from a RequestBodyBean, a "contexts" array with a
 * recognize event and the client context, and an "events" array of seven system descriptors. Each
 * context and event goes through convertHeaderPayload, so all share the shape
 * {header:{namespace,name}, payload}. Device, app and token details come from shared utility
 * classes, while the locale, country and language values are fixed constants.
 */
package com.huawei.vassistant.caption.logic.ability.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportCachedInfo;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request body util
 */
public class RequestUtil {
    private static final String TAG = "RequestUtil";
    private static final String SENDER = "APP";
    private static final String DIALOG_ID = "1";
    private static final String ENCODER_MODE_OPUS = "opus";
    private static final String SAMPLE_RATE_16k = "16000";
    private static final String SAMPLE_RATE_BIT = "16";
    private static final String ASR_TYPE_LONG = "long";
    private static final String ENCODER_MODE_PCM = "pcm";
    private static final String DEVICE_CATEGORY_PHONE = "phone";
    private static final String DEVICE_CATEGORY_PAD = "pad";
    private static final String DEVICE_LOCATE = "CN";
    private static final String DEVICE_OS_LANGUAGE = "zh";
    private static final String TITLE_TOKEN = "Bearer ";
    private static final String CAPTION_MODE = "ASR_NLP";

    /**
     * bodyBean must be non-null. If any put throws JSONException, the error is logged and the
     * partly filled body is returned instead of an exception, so a key such as "events" can be
     * missing.
     */
    public static String createLongAsrBody(RequestBodyBean bodyBean) {
        JSONObject body = new JSONObject();
        try {
            body.put("session", buildStartRecognizeBody(bodyBean));
            body.put("contexts", buildContexts(bodyBean.getSourceLang(), bodyBean.getSourceDistance(),
                    bodyBean.isLanguageMode()));
            body.put("events", buildSystemEvents());
        } catch (JSONException e) {
            VaLog.error(TAG, "createLongAsrBody error");
        }
        String data = body.toString();
        VaLog.debug(TAG, "createLongAsrBody: {}", data);
        return data;
    }

    /**
     * interactionId is sent as a string, so the default 0 becomes "0". With the no-arg bean,
     * sessionId is null, and JSONObject.put with a null value removes the key, so no sessionId
     * entry is sent.
     */
    public static JSONObject buildStartRecognizeBody(RequestBodyBean body) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("messageName", "startRecoginze");
        json.put("sender", SENDER);
        json.put("deviceId", DeviceUtil.getUdid());
        json.put("sessionId", body.getSessionId());
        json.put("interactionId", String.valueOf(body.getInteractionId()));
        json.put("dialogId", DIALOG_ID);
        json.put("locate", DEVICE_LOCATE);
        json.put("appId", IaUtils.getUserUuid());
        json.put("devF", DeviceUtil.getDevF(AppConfig.getAppContext()));
        json.put("reportSessionId", AiSubtitleReportCachedInfo.getReportSession());
        VaLog.info(TAG, "isExperiencePlan:" + body.isExperiencePlan());
        json.put("isExperiencePlan", body.isExperiencePlan());
        return json;
    }

    /**
     * Returns a two-element array in fixed order: the Recognize event first, then the
     * ClientContext.
     */
    public static JSONArray buildContexts(String sourceLang, String sourceDistance,
            boolean languageMode) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(buildRecognizeEvent(sourceLang, sourceDistance, languageMode));
        jsonArray.put(buildClientContext());
        return jsonArray;
    }

    public static JSONObject buildClientContext() throws JSONException {
        JSONObject json = new JSONObject();
        // The foreground package is read at the moment the body is built, not when the session
        // starts.
        json.put("foregroundApp", AmsUtil.getTopActivityPackageName());
        return convertHeaderPayload("System", "ClientContext", json);
    }

    public static JSONObject buildRecognizeEvent(String sourceLang, String sourceDistance,
            boolean languageMode) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("recognizeMode", CAPTION_MODE);
        json.put("recognizeScene", "caption");
        JSONObject option = new JSONObject();
        // When languageMode is false, recognizeOptions is still sent, as an empty object.
        if (languageMode) {
            option.put("languageMode", "1");
        }
        json.put("recognizeOptions", option);
        // Every audio field is a fixed string except sourceLang and the distance value, which come
        // from the caller. A null for either drops that key from audioFormat.
        JSONObject audioFormat = new JSONObject();
        audioFormat.put("bitRate", SAMPLE_RATE_BIT);
        audioFormat.put("channel", "1");
        audioFormat.put("compress", ENCODER_MODE_OPUS);
        audioFormat.put("format", ENCODER_MODE_PCM);
        audioFormat.put("packageCycle", "20");
        audioFormat.put("sampleRate", SAMPLE_RATE_16k);
        audioFormat.put("asrType", ASR_TYPE_LONG);
        audioFormat.put("sourceLang", sourceLang);
        VaLog.debug(TAG, "sourceDistance:{}", sourceDistance);
        // The bean's sourceDistance is sent under the key "soundDistance".
        audioFormat.put("soundDistance", sourceDistance);
        json.put("audioFormat", audioFormat);
        return convertHeaderPayload("SpeechRecognizer", "Recognize", json);
    }

    /**
     * Builds seven system events in fixed order: Application, Device, DateAndTime, Language,
     * HomeCountry, RoamingCountry, OsLanguage.
     */
    public static JSONArray buildSystemEvents() throws JSONException {
        JSONArray events = new JSONArray();
        events.put(buildApplicationContext());
        events.put(buildDevice());
        events.put(buildDateAndTime());
        events.put(buildLanguage());
        events.put(buildHomeCountry());
        events.put(buildRoamingCountry());
        events.put(buildOsLanguage());
        return events;
    }

    /**
     * 获取header字段
     *
     * @return Headers
     */
    public static Headers createLongAsrHeaders(String token, String sessionId) {
        // The token gets the "Bearer " prefix. Both the dialogId and interactionId headers carry
        // the fixed DIALOG_ID value, not the bean's interactionId.
        Headers.Builder builder = new Headers.Builder();
        builder.add("messageName", "getSubtitles");
        builder.add("sender", SENDER);
        builder.add("receiver", "ASR");
        Context context = AppConfig.getAppContext();
        // The version name is read for the app's own package through the application context.
        builder.add("appVersion", PackageUtil.getVersionName(context, context.getPackageName()));
        builder.add("appName", "com.huawei.vassistant");
        builder.add("deviceCategory",
                IaUtils.isTabletDevice() ? DEVICE_CATEGORY_PAD : DEVICE_CATEGORY_PHONE);
        builder.add("deviceBrand", PropertyUtil.getBrand());
        builder.add("locate", DEVICE_LOCATE);
        builder.add("token", TITLE_TOKEN + token);
        builder.add("deviceId", DeviceUtil.getUdid());
        builder.add("sessionId", sessionId);
        builder.add("dialogId", DIALOG_ID);
        builder.add("interactionId", DIALOG_ID);
        Headers headers = builder.build();
        // 只打印header名称，避免token写入日志
        VaLog.debug(TAG, "createLongAsrHeaders: {}", headers.names());
        return headers;
    }

    public static JSONObject buildDevice() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceName", IaUtils.isTabletDevice() ? DEVICE_CATEGORY_PAD : DEVICE_CATEGORY_PHONE);
        // Uses Build.MODEL unless it is empty, and falls back to Build.PRODUCT.
        json.put("deviceType", !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        json.put("osType", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("sysVersion", IaUtils.getRomVersionName());
        json.put("romVersion", Build.DISPLAY);
        // mccmnc and deltaPlatformVer are always sent as empty strings.
        json.put("mccmnc", "");
        json.put("deviceBrand", PropertyUtil.getBrand());
        json.put("deltaPlatformVer", "");
        json.put("deviceManufacturer", Build.MANUFACTURER);
        return convertHeaderPayload("System", "Device", json);
    }

    public static JSONObject buildDateAndTime() throws JSONException {
        JSONObject json = new JSONObject();
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US);
        String dateString = formatter.format(currentTime);
        // Splits the formatted text at "GMT". For example, text ending in " GMT+08:00" gives time
        // as everything before the space and timeZone "GMT+08:00". The check is > 0 rather than >=
        // 0, so a match at index 0 goes to the fallback and the substring never starts at -1.
        int gmtIndex = dateString.indexOf("GMT");
        if (gmtIndex > 0) {
            // gmtIndex - 1 drops the single space that the pattern puts before the zone.
            json.put("time", dateString.substring(0, gmtIndex - 1));
            json.put("timeZone", dateString.substring(gmtIndex));
        } else {
            VaLog.debug(TAG, "timeFormat: {}", dateString);
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            json.put("time", spf.format(currentTime));
            // The fallback sends a fixed "GMT+8:00" whatever the device time zone is.
            json.put("timeZone", "GMT+8:00");
        }
        return convertHeaderPayload("System", "DateAndTime", json);
    }

    public static JSONObject buildLanguage() throws JSONException {
        JSONObject json = new JSONObject();
        // The language, home country and roaming country are fixed values, not read from device
        // settings.
        json.put("language", "zh");
        return convertHeaderPayload("System", "Language", json);
    }

    public static JSONObject buildHomeCountry() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("countryCode", "CN");
        return convertHeaderPayload("System", "HomeCountry", json);
    }

    public static JSONObject buildRoamingCountry() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("countryCode", "CN");
        return convertHeaderPayload("System", "RoamingCountry", json);
    }

    public static JSONObject buildOsLanguage() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("language", DEVICE_OS_LANGUAGE);
        return convertHeaderPayload("System", "OsLanguage", json);
    }

    /**
     * Wraps payload as {"header":{"namespace","name"},"payload"}. It declares no checked
     * exception: a JSONException is only logged, and the possibly incomplete wrapper is returned.
     */
    public static JSONObject convertHeaderPayload(String namespace, String name,
            JSONObject payload) {
        JSONObject json = new JSONObject();
        JSONObject header = new JSONObject();
        try {
            header.put("namespace", namespace);
            header.put("name", name);
            json.put("header", header);
            json.put("payload", payload);
        } catch (JSONException e) {
            VaLog.error(TAG, "convertHeaderPayload JSONException");
        }
        return json;
    }

    /**
     * Produces a payload of {"apps":[...]} with a single entry whose version is the fixed "1.0".
     */
    public static JSONObject buildApplicationContext() throws JSONException {
        JSONObject application = new JSONObject();
        application.put("name", AppUtil.getVassistantAppName());
        application.put("version", "1.0");
        application.put("packageName", "com.huawei.vassistant.phonebase");
        JSONArray apps = new JSONArray();
        apps.put(application);
        JSONObject app = new JSONObject();
        app.put("apps", apps);
        return convertHeaderPayload("System", "Application", app);
    }
}
