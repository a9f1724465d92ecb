/*
 * Fetches remote operation configuration and caches its values in the shared secondary key-value
 * store. requestConfig checks privacy consent, the isXiaoyiApp flag and a once-per-day timestamp,
 * then calls requestChipConfig, which builds a query intent from device details (buildQueryIntent
 * over buildTerminalInfo) and posts it across components. The reply arrives in onVoiceKitResponse,
 * which hands a non-empty operationResponse string to the callback. For requestConfig that
 * callback is handleConfigResponse: it finds the CONFIGURATION root and its COMMON_ITEM column,
 * and saveOperationConfig copies each known item into the store. The store also holds
 * last_request_time, which is what throttles requestConfig.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import org.json.JSONObject;

/**
 * 底座请求运营数据
 *
 */
public class OperationRequestUtil {
    private static final String TAG = "OperationRequestUtil";

    /**
     * operation callback
     *
     */
    public interface OperationCallback {
        /**
         * operation callback
         *
         * @param result operation result
         */
        void onResult(String result);
    }

    /**
     * Wraps the query body as a JSON string in the OperationMsg extra, next to fixed routing
     * extras naming the message, sender and receiver; the intent is built fresh on each call, so
     * its timestamp is the time of this call.
     */
    public static Intent buildQueryIntent() {
        Intent messageIntent = new Intent();
        messageIntent.putExtra("messageName", "queryHiVoicePage");
        messageIntent.putExtra("sender", "hiVoiceApp");
        messageIntent.putExtra("receiver", "hag");
        messageIntent.putExtra("OperationMsg", GsonUtils.toJson(buildTerminalInfo()));
        return messageIntent;
    }

    /**
     * Returns the outer query body, not only the terminal block: pageType CONFIGURATION plus a
     * nested terminalInfo object holding device, OS, locale and app version fields. Country,
     * roaming code and OS type are fixed literals, and locale and language both take the current
     * voice language.
     */
    public static JsonObject buildTerminalInfo() {
        JsonObject terminalInfo = new JsonObject();
        terminalInfo.addProperty("brand", Build.BRAND);
        terminalInfo.addProperty("countryCode", "CN");
        terminalInfo.addProperty("osType", "Android");
        terminalInfo.addProperty("roamingcountrycode", "86");
        terminalInfo.addProperty("manufacturer", Build.MANUFACTURER);
        terminalInfo.addProperty("sysVer", IaUtils.getRomVersionName());
        terminalInfo.addProperty("timestamp", System.currentTimeMillis());
        terminalInfo.addProperty("deviceType", IaUtils.isTabletDevice() ? "PAD" : "PHONE");
        terminalInfo.addProperty("locale", RegionVassistantConfig.getCurrentVoiceLang());
        terminalInfo.addProperty("language", RegionVassistantConfig.getCurrentVoiceLang());
        // Falls back to Build.PRODUCT when Build.MODEL is null or empty, so phoneType always holds
        // some model identifier.
        String phoneType = Build.MODEL;
        if (phoneType == null || phoneType.isEmpty()) {
            phoneType = Build.PRODUCT;
        }
        terminalInfo.addProperty("phoneType", phoneType);
        terminalInfo.addProperty("prdVer", PackageUtil.getAppVersionName(AppConfig.getAppContext(), "com.huawei.vassistant"));
        // The location and city sub-objects are sent with their keys present but their values left
        // blank.
        JsonObject locationInfo = new JsonObject();
        locationInfo.addProperty("latitude", "");
        locationInfo.addProperty("longitude", "");
        locationInfo.addProperty("locationSystem", "");
        terminalInfo.add("locationInfo", locationInfo);
        JsonObject city = new JsonObject();
        city.addProperty("city", "");
        city.addProperty("district", "");
        city.addProperty("province", "");
        terminalInfo.add("city", city);
        JsonObject queryBody = new JsonObject();
        queryBody.addProperty("pageType", "CONFIGURATION");
        queryBody.add("terminalInfo", terminalInfo);
        return queryBody;
    }

    /**
     * Each Optional step can end the chain: if no CONFIGURATION root is found, or
     * extractCommonItem returns null (Optional.map turns a null result into an empty Optional),
     * saveOperationConfig is never called and the stored values are left unchanged.
     */
    public static void handleConfigResponse(String response) {
        OperationDataUtil.findConfigurationRoot(response, "CONFIGURATION")
            .map(OperationRequestUtil::extractCommonItem)
            .ifPresent(OperationRequestUtil::saveOperationConfig);
    }

    /**
     * Picks the column of type COMMON_ITEM out of the configuration root found by
     * handleConfigResponse; the result may be null when no such column exists.
     */
    public static JSONObject extractCommonItem(JSONObject cloudResponse) {
        return OperationDataUtil.findColumnOfType(cloudResponse, "COMMON_ITEM");
    }

    /**
     * Copies each known item from the COMMON_ITEM column into the secondary store, overwriting
     * whatever the previous response left there. Most items keep the same key they had in the
     * response.
     */
    public static void saveOperationConfig(JSONObject commonItem) {
        String chipQrCodeUrl = OperationDataUtil.findItemValue(commonItem, "DIALOG_SHARE_QR_URL");
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvSecondary;
        kv.set("DIALOG_SHARE_QR_URL", chipQrCodeUrl);
        String exitTime = OperationDataUtil.findItemValue(commonItem, "SUMMARY_MODE_EXIT_TIMEOUT");
        kv.set("SUMMARY_MODE_EXIT_TIMEOUT", exitTime);
        String supportFile = OperationDataUtil.findItemValue(commonItem, "UPLOAD_FILE_TYPE_AND_SIZE");
        kv.set("UPLOAD_FILE_TYPE_AND_SIZE", supportFile);
        // This value is the exception to the naming rule: the response key
        // xiaoyi_shortcut_display_time is stored under shortcut_display_time_key.
        String shortcutShowTime = OperationDataUtil.findItemValue(commonItem, "xiaoyi_shortcut_display_time");
        kv.set("shortcut_display_time_key", shortcutShowTime);
        String supportPreview = OperationDataUtil.findItemValue(commonItem, "isSupportPreview");
        kv.set("isSupportPreview", supportPreview);
        // Boolean.parseBoolean is true only for the text "true" in any case; a missing item (null)
        // or any other text stores false.
        boolean isNeedWaterMark = Boolean.parseBoolean(OperationDataUtil.findItemValue(commonItem, "isNeedWaterMark"));
        kv.set("isNeedWaterMark", isNeedWaterMark);
        String preInformationQaWhiteList = OperationDataUtil.findItemValue(commonItem, "INFORMATION_QA_WHITE_LIST");
        kv.set("INFORMATION_QA_WHITE_LIST", preInformationQaWhiteList);
        VaLog.debug(TAG, "INFORMATION_QA_WHITE_LIST {}", preInformationQaWhiteList);
        boolean isShowFileSummaryReference = Boolean.parseBoolean(OperationDataUtil.findItemValue(commonItem, "CONTRAST_QA_STATUS"));
        kv.set("CONTRAST_QA_STATUS", isShowFileSummaryReference);
        VaLog.debug(TAG, "isShowFileSummaryReference {}", isShowFileSummaryReference);

        // The numeric items are parsed to int with a fallback passed in: 10000 for
        // INFORMATION_QA_LENGTH and 3000 for CONTRAST_QA_FOOLPROOF_TIME. The last argument is the
        // tag used when the parse is reported.
        int informationQaLength = NumberUtil.parseIntWithTag(OperationDataUtil.findItemValue(
                commonItem, "INFORMATION_QA_LENGTH"), 10000, "INFORMATION_QA_LENGTH");
        kv.set("INFORMATION_QA_LENGTH", informationQaLength);
        VaLog.debug(TAG, "INFORMATION_QA_LENGTH {}", informationQaLength);
        int contrastQaLength = NumberUtil.parseIntWithTag(OperationDataUtil.findItemValue(
                commonItem, "CONTRAST_QA_FOOLPROOF_TIME"), 3000, "CONTRAST_QA_FOOLPROOF_TIME");
        kv.set("CONTRAST_QA_FOOLPROOF_TIME", contrastQaLength);
        VaLog.debug(TAG, "CONTRAST_QA_FOOLPROOF_TIME {}", contrastQaLength);
        // These two items are stored without parsing or logging.
        kv.set("waterMarkText", OperationDataUtil.findItemValue(commonItem, "waterMarkText"));
        kv.set("supportTextList", OperationDataUtil.findItemValue(commonItem, "supportTextList"));

        String preDeepSeekConfig = OperationDataUtil.findItemValue(commonItem, "deepseek-switch");
        kv.set("deepseek-switch", preDeepSeekConfig);
        VaLog.debug(TAG, "deepSeekConfig {}", preDeepSeekConfig);
        String preStaticChips = OperationDataUtil.findItemValue(commonItem, "staticChips");
        kv.set("staticChips", preStaticChips);
        VaLog.debug(TAG, "staticChips {}", preStaticChips);

        String preWebViewWhiteList = OperationDataUtil.findItemValue(commonItem, "webview_whitelist");
        kv.set("webview_whitelist", preWebViewWhiteList);
        VaLog.debug(TAG, "webViewWhiteList {}", preWebViewWhiteList);
    }

    /**
     * Drops the reply without calling the callback when info is null, the result code is non-zero,
     * the content bundle is null, or the bundle has no non-empty operationResponse. So the
     * callback only ever sees a non-empty response string.
     */
    public static void onVoiceKitResponse(OperationCallback callback, VoicekitCallbackInfo info) {
        if (info == null || info.getResultCode() != 0
            || info.getContent() == null) {
            VaLog.d(TAG, "invalid info");
            return;
        }
        // The string is read through SecureIntentUtil, not straight from the bundle.
        String response = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        if (TextUtils.isEmpty(response)) {
            VaLog.i(TAG, "doVoiceKitRequest fail:operationResponse is empty");
            return;
        }
        callback.onResult(response);
    }

    /**
     * request config
     */
    public static void requestConfig() {
        // Checked in this order: privacy consent first, then the isXiaoyiApp flag, then the time
        // throttle. Each failed check returns without touching the store.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error(TAG, "requestConfig return, reason: hasPrivacyAgreed false");
            return;
        }
        if (!FeatureCustUtil.isXiaoyiApp) {
            VaLog.error(TAG, "requestConfig return, reason: old celia");
            return;
        }
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvSecondary;
        long lastRequestTime = kv.getLong("last_request_time", 0L);
        VaLog.d(TAG, "requestOperationCfg result lastRequestTime :{}",
            lastRequestTime);
        // 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. Example: stored time 1,000,000,000 and
        // now 1,050,000,000 gives 50,000,000, which is under a day, so the request is skipped. A
        // first run reads 0 and passes. A clock set back below the stored time gives a negative
        // difference, which also skips.
        if (System.currentTimeMillis() - lastRequestTime < 1 * 24 * 60 * 60 * 1000) {
            return;
        }
        // The time is stored before the request is sent. So a call that requestChipConfig ends
        // early for lack of network, or that gets no valid reply, still counts toward the one-day
        // wait.
        kv.set("last_request_time", System.currentTimeMillis());
        requestChipConfig(OperationRequestUtil::handleConfigResponse);
    }

    /**
     * requestChipConfig
     *
     * @param callback callback
     */
    public static void requestChipConfig(OperationCallback callback) {
        // Returns silently with no network, so the callback is not called at all on this path.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            return;
        }
        VaLog.d(TAG, "requestChipCfg");
        Intent operationRequestIntent = buildQueryIntent();
        // The reply is routed through onVoiceKitResponse, so the caller's callback gets only the
        // extracted operationResponse string.
        AppManager.SDK.postCrossComponent(operationRequestIntent, info ->
            onVoiceKitResponse(callback, info));
    }
}
