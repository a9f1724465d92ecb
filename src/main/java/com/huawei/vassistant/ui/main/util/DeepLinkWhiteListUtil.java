/*
 * Decides whether a calling package may use deep links and keeps the stored allow-list current.
 * System apps pass outright. Other packages are checked, with their signature, against the list
 * from app shared preferences, or from the bundled deeplink/whitelist.json when nothing is stored.
 * Each load also sends a cross-component request for the current list, provided privacy is agreed.
 * The reply handler overwrites the stored JSON only when isWhiteListChanged reports a difference.
 * The check in progress uses the list loaded before the request.
 */
package com.huawei.vassistant.ui.main.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.ui.main.bean.DeepLinkWhiteApp;

import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 深链接工具类
 *
 */
public class DeepLinkWhiteListUtil {
    private static final String TAG = "DeepLinkWhiteListUtil";

    private static final String EXT_KEY_DEEPLINK_WHITE_LIST = "DeeplinkWhiteList";

    private static final String MESSAGE_NAME = "getDeeplinkWhiteList";

    private static final String DEEP_LINK_WHITE_JSON = "deeplink/whitelist.json";

    /**
     * 判断activity是否是信任的
     *
     * @param activity activity
     * @return 是否信任
     */
    public static boolean isActivityInWhiteList(Activity activity) {
        // Resolves the activity's caller package via SignatureUtils, then applies the package
        // check.
        return isPackageInWhiteList(SignatureUtils.getActivityCallerPackage(activity));
    }

    /**
     * 判断pkgName是否是信任的
     *
     * @param pkgName pkg名称
     * @return 是否信任
     */
    public static boolean isPackageInWhiteList(String pkgName) {
        if (PackageUtil.isSystemApp(AppConfig.getAppContext(), pkgName)) {
            return true;
        }

        DeepLinkWhiteApp app = loadWhiteList();
        if (app == null || app.getOperationResult() == null) {
            VaLog.debug(TAG, "not get deeplink list");
            return false;
        }
        // Package names key the map, so when a package appears twice only its last signature is
        // kept.
        Map<String, String> whiteList = new ArrayMap<>();
        for (DeepLinkWhiteApp.SignatureBean radio : app.getOperationResult()) {
            whiteList.put(radio.getPackageName(), radio.getSignature());
        }
        return SignatureUtils.isPkgAndSignatureTrusted(pkgName, whiteList);
    }

    public static void requestWhiteListUpdate(DeepLinkWhiteApp app) {
        // Without privacy consent no request is sent, and the stored list stays as it is.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.i(TAG, "Privacy is not agreed");
            return;
        }
        AppManager.SDK.postCrossComponent(buildWhiteListIntent(),
            voicekitCallbackInfo -> onWhiteListCallback(app, voicekitCallbackInfo));
    }

    public static void onWhiteListCallback(DeepLinkWhiteApp app, VoicekitCallbackInfo voicekitCallbackInfo) {
        if (voicekitCallbackInfo == null) {
            VaLog.error(TAG, "getListFromVoiceKit voicekitCallbackInfo is null");
            return;
        }

        // A missing content bundle or operationResponse key becomes an empty string; parsing it
        // throws JSONException, which is only logged.
        String operationResponse = Optional.ofNullable(voicekitCallbackInfo.getContent())
                .map(bundle -> bundle.getString("operationResponse")).orElse("");
        VaLog.debug(TAG, "operationResponse:{}", operationResponse);

        parseWhiteListResponse(operationResponse, app);
    }

    /**
     * 接口数据解析
     *
     * @param operationResponse 接口返回的数据
     * @param app 当前的白名单
     */
    public static void parseWhiteListResponse(String operationResponse, DeepLinkWhiteApp app) {
        // The reply must carry code "200" and a data string whose JSON holds operationResponse,
        // the allow-list JSON itself. An errorMsg key, another code, a missing key or any parse
        // failure leaves the stored list untouched.
        try {
            JSONObject responseJson = new JSONObject(operationResponse);
            //表示查询出错
            if (responseJson.has("errorMsg")) {
                VaLog.debug(TAG, "get error {}", responseJson.getString("errorMsg"));
                return;
            }
            //对应http返回码,判断是不是200，200是查询成功，其他为失败
            String code = responseJson.getString("code");
            if (!TextUtils.equals("200", code)) {
                VaLog.error(TAG, "http code is {}", code);
                return;
            }

            // 获取operationResult信息
            String operationResp = responseJson.getString("data");
            String operationResult = new JSONObject(operationResp).getString("operationResponse");
            // The freshly parsed list goes first and the current one second. The raw
            // operationResponse string is what gets stored, and loadWhiteList parses it again
            // later.
            if (isWhiteListChanged(GsonUtils.fromJsonSanitized(operationResult,
                DeepLinkWhiteApp.class), app)) {
                VaLog.d(TAG, "update deepLinkWhiteList");
                AppManager.BaseStorage.appSharePrefsKv.set(EXT_KEY_DEEPLINK_WHITE_LIST, operationResult);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "operation response parse error, JSONException");
        }
    }

    /**
     * Cross-component message getDeeplinkWhiteList from hiVoiceApp to HIADMIN, carrying the
     * request JSON as the OperationMsg string extra.
     */
    public static Intent buildWhiteListIntent() {
        Intent intent = new Intent();
        intent.putExtra("messageName", MESSAGE_NAME);
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "HIADMIN");
        String operationMsg = buildWhiteListRequest().toString();
        VaLog.debug(TAG, operationMsg);
        intent.putExtra("OperationMsg", operationMsg);
        return intent;
    }

    /**
     * Builds
     * {"operationInfo":{"events":[{"header":{"name":"getDeeplinkWhiteList","namespace":"operation"},"payload":{}}]}},
     * with an empty payload.
     */
    public static JsonObject buildWhiteListRequest() {
        JsonObject header = new JsonObject();
        header.addProperty("name", MESSAGE_NAME);
        header.addProperty("namespace", "operation");

        JsonObject payload = new JsonObject();

        JsonObject event = new JsonObject();
        event.add("header", header);
        event.add("payload", payload);

        JsonArray eventArray = new JsonArray();
        eventArray.add(event);

        JsonObject events = new JsonObject();
        events.add("events", eventArray);

        JsonObject operationInfo = new JsonObject();
        operationInfo.add("operationInfo", events);
        return operationInfo;
    }

    /**
     * Returns false whenever the first list is null or invalid, so an invalid reply never replaces
     * the stored list. Otherwise it returns true if the second is null or invalid, or if either
     * list has an entry the other lacks. Order and duplicates are ignored: [a,b] against [b,a,a]
     * counts as unchanged.
     */
    public static boolean isWhiteListChanged(DeepLinkWhiteApp oldApp, DeepLinkWhiteApp app) {
        if (oldApp == null || !oldApp.isValid()) {
            return false;
        }

        return app == null || !app.isValid()
                || !oldApp.getOperationResult().containsAll(app.getOperationResult())
                || !app.getOperationResult().containsAll(oldApp.getOperationResult());
    }

    /**
     * 读取数据
     *
     * @return 白名单数据
     */
    public static DeepLinkWhiteApp loadWhiteList() {
        // Stored preferences take priority. Only when nothing is stored is the bundled asset read
        // through CmdConfigParser with an empty Bundle, and a null asset gives a null result.
        String whiteListJson = AppManager.BaseStorage.appSharePrefsKv.getString(EXT_KEY_DEEPLINK_WHITE_LIST);
        if (TextUtils.isEmpty(whiteListJson)) {
            JSONObject json = CmdConfigParser.getJson(DEEP_LINK_WHITE_JSON, new Bundle());
            if (json == null) {
                VaLog.debug(TAG, "json is null");
                return null;
            }
            whiteListJson = json.toString();
        }
        DeepLinkWhiteApp app = GsonUtils.fromJsonSanitized(whiteListJson, DeepLinkWhiteApp.class);
        VaLog.debug(TAG, "getDeepLinkWhiteList: {}", whiteListJson);
        // Every load, including each trust check, sends an update request that uses the list just
        // read as its comparison base.
        requestWhiteListUpdate(app);
        return app;
    }
}
