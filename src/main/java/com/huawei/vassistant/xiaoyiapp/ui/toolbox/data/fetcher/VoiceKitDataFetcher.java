/*
 * Builds a toolbox page query, sends it across components through the assistant service, and turns
 * the reply into a JSON array of pages for a callback. fetchData calls buildIntent, which
 * serializes buildOperationMsg; that message nests buildTerminalInfo (device, locale, location,
 * city, timestamp, privacy rule) and buildExtendInfo. All of these are gathered on the calling
 * thread before sendRequest posts the intent. The reply comes back through the lambda given to
 * postCrossComponent and goes to handleResponse, which reports either the "pages" array or null.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.fetcher;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.location.LocationService;
import com.huawei.vassistant.commonservice.api.location.MixLocationService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.PhoneAiAssistant;
import com.huawei.vassistant.service.api.privacy.PrivacyService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;
import com.huawei.vassistant.xiaoyiapp.util.SystemUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoiceKit请求获取数据
 *
 */
public class VoiceKitDataFetcher {
    /**
     * Shared empty location that getLocation returns when permission is missing, no location is
     * present or NoSuchElementException is thrown. Its coordinates feed buildLocationInfo and its
     * province, city and district feed buildCityInfo, so whatever the no-argument constructor
     * leaves in it is what gets sent.
     */
    public static final LocationInfoBean DEFAULT_LOCATION = new LocationInfoBean();

    /**
     * Each path ends in one onDataObtained call. It passes null for a missing callback info, a
     * non-zero result code, a missing bundle, an empty operationResponse or any JSON error, and
     * passes the "pages" array otherwise. The method is static and keeps no state between
     * responses.
     */
    public static void handleResponse(VoiceKitDataCallBack callBack,VoicekitCallbackInfo callbackInfo) {
        if (callbackInfo == null) {
            VaLog.i("VoiceKitDataFetcher", "doVoiceKitRequest fail: CallbackInfo is null");
            callBack.onDataObtained(null);
            return;
        }
        if (callbackInfo.getResultCode() != 0) {
            VaLog.i("VoiceKitDataFetcher", "doVoiceKitRequest fail: resultCode is {}", callbackInfo.getResultCode());
            callBack.onDataObtained(null);
            return;
        }
        BaseBundle content = callbackInfo.getContent();
        if (content == null) {
            VaLog.i("VoiceKitDataFetcher", "doVoiceKitRequest fail: content is null");
            callBack.onDataObtained(null);
            return;
        }
        // The payload is nested JSON: operationResponse holds an object whose "operationResult"
        // field is itself a JSON string, which must be parsed a second time to reach "pages".
        String operationResponse = content.getString("operationResponse");
        if (operationResponse == null || operationResponse.isEmpty()) {
            VaLog.i("VoiceKitDataFetcher", "doVoiceKitRequest fail: operationResponse is empty");
            callBack.onDataObtained(null);
            return;
        }
        VaLog.verbose("VoiceKitDataFetcher", "operationResponse: {}", operationResponse);
        try {
            JSONObject operationResponseJson = new JSONObject(operationResponse);
            // optString yields an empty string when "operationResult" is missing, so this second
            // parse throws JSONException and the catch reports null. A missing or non-array
            // "pages" fails the same way.
            JSONObject operationResponseData = new JSONObject(operationResponseJson.optString("operationResult"));
            JSONArray pagesJson = operationResponseData.getJSONArray("pages");
            callBack.onDataObtained(pagesJson);
        } catch (JSONException e) {
            VaLog.error("VoiceKitDataFetcher", "doVoiceKitRequest error: JSONException");
            callBack.onDataObtained(null);
        }
    }

    /**
     * 请求获取数据
     *
     * @param callBack 回调
     */
    public void fetchData(VoiceKitDataCallBack callBack) {
        // The whole request, including the location lookup, is assembled here on the caller's
        // thread; only the reply is delivered later, through the callback.
        Intent intent = buildIntent();
        PhoneAiAssistant phoneAiAssistant = VoiceRouter.getService(PhoneAiAssistant.class);
        sendRequest(phoneAiAssistant, intent, callBack);
    }

    /**
     * 构造地址信息bean
     *
     * @return 地址信息bean
     */
    public final JsonObject buildCityInfo(LocationInfoBean locationInfo) {
        // Receives the same bean that buildLocationInfo gets, so the city block is still filled
        // when the coordinates are missing and the locationInfo block is left out.
        JsonObject cityInfo = new JsonObject();
        cityInfo.addProperty("province", locationInfo.getProvince());
        cityInfo.addProperty("city", locationInfo.getCity());
        cityInfo.addProperty("district", locationInfo.getDistrict());
        return cityInfo;
    }

    /**
     * 构造扩展信息bean
     *
     * @return 扩展信息bean
     */
    public final JsonObject buildExtendInfo() {
        // The API levels and ROM version are queried at call time, while gmsSupport is always sent
        // as the fixed string "0".
        JsonObject extendInfo = new JsonObject();
        extendInfo.addProperty("androidApiLevel", SystemUtil.getSdkVersion());
        extendInfo.addProperty("harmonyApiLevel", SystemUtil.getOhosApiVersion());
        extendInfo.addProperty("emuiApiLevel", SystemUtil.getEmuiApiLevel());
        extendInfo.addProperty("emuiVersion", RomVersionUtil.getEmuiVersion());
        extendInfo.addProperty("gmsSupport", "0");
        return extendInfo;
    }

    /**
     * 获取device当前位置信息
     *
     * @return 当前device位置信息
     */
    public final LocationInfoBean getLocation() {
        // Every handled failure returns DEFAULT_LOCATION instead of null, so buildTerminalInfo can
        // call getters on the result without a check. On success the returned bean itself is
        // changed: its latitude and longitude are replaced by the strings from
        // getPrecisionConversion. Only NoSuchElementException is caught; other exceptions from the
        // location service propagate to the caller.
        try {
            LocationService locationService = VoiceRouter.getService(MixLocationService.class);
            if (!locationService.hasPermission()) {
                VaLog.i("VoiceKitDataFetcher", "no permission");
                return DEFAULT_LOCATION;
            }
            Optional<LocationInfoBean> location = locationService.getLocationAsync();
            if (!location.isPresent()) {
                VaLog.error("VoiceKitDataFetcher", "location message is null, return default location!");
                return DEFAULT_LOCATION;
            }
            // Both coordinates go through the same conversion with the same argument and are
            // written back onto the bean before it is returned.
            String latitude = locationService.getPrecisionConversion(location.get().getLatitude(), 3);
            String longitude = locationService.getPrecisionConversion(location.get().getLongitude(), 3);
            location.get().setLatitude(latitude);
            location.get().setLongitude(longitude);
            return location.get();
        } catch (NoSuchElementException e) {
            VaLog.error("VoiceKitDataFetcher", "get location fail {}", e.getMessage());
            return DEFAULT_LOCATION;
        }
    }

    /**
     * 构造设备位置信息bean
     *
     * @return 设备位置信息bean
     */
    public final JsonObject buildLocationInfo(LocationInfoBean locationInfoBean) {
        // Returns null unless both coordinates are non-empty; for example, a bean with a latitude
        // but an empty longitude yields null. buildTerminalInfo passes that null straight to
        // Gson's add, which stores it as a JSON null under locationInfo.
        String longitude = locationInfoBean.getLongitude();
        String latitude = locationInfoBean.getLatitude();
        if (longitude == null || longitude.isEmpty() || latitude == null || latitude.isEmpty()) {
            VaLog.i("VoiceKitDataFetcher", "no locationInfo");
            return null;
        }
        JsonObject locationInfo = new JsonObject();
        locationInfo.addProperty("longitude", longitude);
        locationInfo.addProperty("latitude", latitude);
        return locationInfo;
    }

    /**
     * 构建operationMsg
     *
     * @return operationMsg
     */
    public final JsonObject buildOperationMsg() {
        // pageType and recommendFlag are fixed values. recommendAdFlag is read from PrivacyService
        // on every call, so a change to the ad setting shows up in the next request.
        JsonObject operationMsg = new JsonObject();
        operationMsg.addProperty("pageType", "TOOLBOX_PAGE");
        operationMsg.add("terminalInfo", buildTerminalInfo());
        operationMsg.add("extendInfo", buildExtendInfo());
        operationMsg.addProperty("recommendFlag", true);
        operationMsg.addProperty("recommendAdFlag", VoiceRouter.getService(PrivacyService.class).isAdRecommendEnabled());
        VaLog.verbose("VoiceKitDataFetcher", "operationMsg: {}", operationMsg);
        return operationMsg;
    }

    /**
     * 构建privacyOption
     *
     * @return privacyOption
     */
    public final JsonObject buildPrivacyOption() {
        // With no rule id, this returns null, and privacyOption becomes a JSON null in
        // terminalInfo. Otherwise it wraps one entry, with result "1" and that rule id, in a
        // one-element audienceIdList.
        String ruleId = VoiceRouter.getService(UserDecisionService.class).getRuleId();
        if (ruleId == null || ruleId.isEmpty()) {
            return null;
        }
        //audienceJson
        JsonObject audienceJson = new JsonObject();
        audienceJson.addProperty("result", "1");
        audienceJson.addProperty("ruleId", ruleId);
        //audienceIDList
        JsonArray audienceIDList=new JsonArray();
        audienceIDList.add(audienceJson);
        //privacyOption
        JsonObject privacyOption=new JsonObject();
        privacyOption.add("audienceIdList", audienceIDList);
        return privacyOption;
    }

    /**
     * 构建terminalInfo
     *
     * @return terminalInfo
     */
    public final JsonObject buildTerminalInfo() {
        JsonObject terminalInfo = new JsonObject();
        terminalInfo.addProperty("prdVer", AppUtil.getVassistantVersionName());

        // Language and country are joined by a hyphen; for example, "zh" and "CN" give "zh-CN",
        // and an empty country gives "zh-". The same string fills both the language and locale
        // fields.
        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        terminalInfo.addProperty("language", locale);
        terminalInfo.addProperty("locale", locale);
        terminalInfo.addProperty("countryCode", Locale.getDefault().getCountry());

        String phoneType = Build.MODEL;
        // Falls back to Build.PRODUCT when Build.MODEL is null or empty. The device type name is
        // upper-cased using the default locale.
        terminalInfo.addProperty("phoneType", TextUtils.isEmpty(phoneType) ? Build.PRODUCT : phoneType);
        terminalInfo.addProperty("deviceType", IaUtils.getDeviceTypeName().toUpperCase());

        terminalInfo.addProperty("brand", Build.BRAND);
        terminalInfo.addProperty("manufacturer", Build.MANUFACTURER);
        terminalInfo.addProperty("sysVer", IaUtils.getRomVersionName());

        // getLocation is called once and its result is shared by both location blocks, so the
        // coordinates and the city describe the same fix.
        LocationInfoBean locationInfo = getLocation();
        terminalInfo.add("locationInfo", buildLocationInfo(locationInfo));
        terminalInfo.add("city", buildCityInfo(locationInfo));

        terminalInfo.addProperty("timestamp", currentTimestamp());
        terminalInfo.addProperty("osType", "Android");

        terminalInfo.add("privacyOption",buildPrivacyOption());
        return terminalInfo;
    }

    /**
     * 获取当前时间戳
     *
     * @return 当前时间戳
     */
    public final String currentTimestamp() {
        // A new formatter on each call means no SimpleDateFormat is shared between threads.
        // Locale.US keeps the digits ASCII whatever the device language is, and the default time
        // zone gives local wall-clock time with no offset in the string.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String formattedDate = dateFormat.format(new Date());
        VaLog.d("VoiceKitDataFetcher", "makeTimestamp: {}", formattedDate);
        return formattedDate;
    }

    /**
     * 构造Intent
     *
     * @return intent
     */
    public final Intent buildIntent() {
        // The four extras make up the cross-component message. OperationMsg is rebuilt on every
        // fetch, so location, timestamp and privacy data are recomputed each time.
        Intent intent = new Intent();
        intent.putExtra("messageName", "queryHiVoicePage");
        intent.putExtra("sender", "assistantApp");
        intent.putExtra("receiver", "hag");
        intent.putExtra("OperationMsg", buildOperationMsg().toString());
        return intent;
    }

    public final void sendRequest(PhoneAiAssistant phoneAiAssistant, Intent intent,VoiceKitDataCallBack callBack) {
        // The lambda captures callBack, so each reply is routed to handleResponse together with
        // the caller's own callback. postCrossComponent decides which thread it runs on.
        phoneAiAssistant.postCrossComponent(intent, callbackInfo -> handleResponse(callBack,callbackInfo));
    }

}
