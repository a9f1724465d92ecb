/*
 * Keeps the assistant's chip lists and builds the chip request sent to the voice SDK. requestChips
 * builds a ClientContext context plus a ClientStartUp event through getChipsRequest and passes the
 * JSON to AppManager.SDK. It skips the request when VoiceSession.getRefQaMode() is non-zero or
 * when chips from a suggest link are waiting. Cloud chips go through buildOperateChipsMap, which
 * merges in chips stashed by setPendingCloudChips, groups them by display index as OperateChips,
 * and rebuilds displayChips from the commercial chips. filterChipsByOperate and
 * removeChipsByTraceId then prune displayChips by promotion trace id. A few flags persist in
 * key-value storage (privacy chip count, boot event) or in MemoryCache (chip clicked).
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.bean.common.ForegroundApp;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * chips工具类
 *
 */
public class ChipsUtil {
    /**
     * Set when displayChipsFromSuggest stores chips. The next scene-0 requestChips clears it and
     * skips one cloud request.
     */
    public static boolean hasSuggestChips = false;

    private static final String TAG = "ChipsUtil";

    /**
     * Chips currently shown. Copy-on-write, so iteration sees a stable snapshot while other code
     * clears or filters. filterChipsByOperate swaps in a new list object, so hold no reference to
     * this list across calls.
     */
    public static List<Chip> displayChips = new CopyOnWriteArrayList<>();

    /**
     * Chips stashed for a single merge into the next non-empty buildOperateChipsMap call. It is a
     * plain ArrayList, so access to it is not synchronized.
     */
    public static List<Chip> pendingCloudChips = new ArrayList<>();

    /**
     * Chips parsed from a suggest link, consumed by takeSuggestOperateChips.
     */
    public static List<Chip> suggestChips = new CopyOnWriteArrayList<>();

    /**
     * 暂时缓存chips，构建运营chips时合并使用
     *
     * @param cached cached
     */
    public static void setPendingCloudChips(List<Chip> cached) {
        // Replaces the stash instead of appending to it.
        pendingCloudChips.clear();
        pendingCloudChips.addAll(cached);
    }

    /**
     * 根据traceId清除应该清除的displayChips
     *
     * @param reversedTraceId reversedTraceId
     */
    public static void removeChipsByTraceId(String reversedTraceId) {
        if (displayChips.isEmpty()) {
            return;
        }
        // A null or empty trace id clears every displayed chip; otherwise only chips whose
        // promotion trace id equals it are kept.
        if (TextUtils.isEmpty(reversedTraceId)) {
            displayChips.clear();
        } else {
            displayChips.removeIf(chip -> isDifferentTraceId(reversedTraceId, chip));
        }
    }

    public static Set<String> identitySet(Set<String> identities) {
        return identities;
    }

    /**
     * 根据运营chips的traceId筛选displayChips
     *
     * @param reversedChips reversedChips
     */
    public static void filterChipsByOperate(List<OperateChips> reversedChips) {
        if (displayChips.isEmpty() || reversedChips == null || reversedChips.isEmpty()) {
            return;
        }
        // A chip survives when any operate chip shares its promotion trace id, compared with
        // TextUtils.equals, so two null ids also match. For example, displayed ids A, B, C against
        // operate ids B, C keep B and C in displayed order.
        List<Chip> filteredChips = new ArrayList<>(reversedChips.size());
        // 遍历displayChips，如果traceId相同，就保留，否则去掉
        displayChips.forEach(chip -> collectMatchingChips(reversedChips, filteredChips, chip));
        // Replaces the list object instead of editing it in place.
        displayChips = new CopyOnWriteArrayList<>(filteredChips);
    }

    /**
     * 处理链接参数中带的chips
     *
     * @param url url
     */
    public static void displayChipsFromSuggest(String url) {
        VaLog.d(TAG, "displayedChipsFromSuggest");
        final String chipsListKey = "chipsList";
        Uri link = Uri.parse(url);
        // The chips arrive as a JSON array in the chipsList query parameter, read through SafeUri.
        String chipsList = SafeUri.getQueryParameter(link, chipsListKey);
        if (!TextUtils.isEmpty(chipsList)) {
            VaLog.info(TAG, "chipsList {}", chipsList);
            Type chipsType = new TypeToken<List<Chip>>() {
            }.getType();
            List<Chip> chipsFromSuggestion = (List<Chip>) GsonUtils.fromJsonSanitizedWithType(chipsList, chipsType);
            // A parse that yields null leaves the previous suggest chips and the flag as they
            // were.
            if (chipsFromSuggestion == null) {
                return;
            }
            suggestChips.clear();
            suggestChips.addAll(chipsFromSuggestion);
            hasSuggestChips = true;
        }
    }

    /**
     * 将展示的chips转换成jsonArray返回
     *
     * @return JsonElement
     */
    public static JsonElement getDisplayedChipsJson() {
        // Serialises a copy of the list taken at this moment; an empty list gives an empty JSON
        // array.
        return displayChips.isEmpty() ? new JsonArray() : GsonUtils
                .toJsonElement(new ArrayList<>(displayChips));
    }

    /**
     * 获取chips请求的event
     *
     * @return 返回请求体的json字符串
     */
    public static String getChipsRequest() {
        VaLog.d(TAG, "getChipsRequest");
        // The request carries one context and one event. The context is System.ClientContext with
        // foreground app, location, requested activity types, lock state, app flag, an optional
        // privacy option and split-screen support. The event is System.ClientStartUp with the two
        // master switch values.
        HeaderPayload chipsEvent = new HeaderPayload();
        Header clientContextHeader = new Header();
        clientContextHeader.setNamespace("System");
        clientContextHeader.setName("ClientContext");
        chipsEvent.setHeader(clientContextHeader);
        Payload chipsPayload = new Payload();
        final String jForegroundApp = "foregroundApp";
        ForegroundApp chipsFg = getForegroundApp();
        chipsPayload.getJsonObject().add(jForegroundApp, GsonUtils.toJsonElement(chipsFg));
        final String jLoc = "location";
        JsonObject chipsLoc = getLocationJson();
        chipsPayload.getJsonObject().add(jLoc, chipsLoc);

        // Asks for both CHIPS and AWAKEN_CARD, nested as activityType.typeList.
        JsonArray chipsGetType = new JsonArray();
        chipsGetType.add("CHIPS");
        chipsGetType.add("AWAKEN_CARD");
        final String jChipsGetType = "typeList";
        JsonObject chipsGetTypeList = new JsonObject();
        chipsGetTypeList.add(jChipsGetType, chipsGetType);
        final String jActivityType = "activityType";
        chipsPayload.getJsonObject().add(jActivityType, chipsGetTypeList);
        final String jScreenLockerStatus = "screenLockerStatus";
        chipsPayload.getJsonObject().add(jScreenLockerStatus, GsonUtils
                .toJsonElement(KeyguardUtil.checkKeyguardLocked()));

        final String jIsXiaoyiApp = "isXiaoyiAPP";
        JsonPrimitive isXiaoyiAppPrimitive = new JsonPrimitive(FeatureCustUtil.isXiaoyiApp);
        chipsPayload.getJsonObject().add(jIsXiaoyiApp, isXiaoyiAppPrimitive);

        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        // privacyOption is added only when the user decision service returns a non-empty rule id.
        if (!TextUtils.isEmpty(ruleId)) {
            final String jPrivacyOption = "privacyOption";
            chipsPayload.getJsonObject().add(jPrivacyOption, BaseDialogContextUtil.createPrivacyOption(ruleId));
        }

        String topApp = PackageUtil.getTopOtherAppPackage(AppConfig.getAppContext());
        boolean isSupportScreenSplit = false;
        // Split-screen support for the top app is looked up only on a foldable in display mode 1
        // or 7, or on a tablet; otherwise false is sent.
        if (PhoneScreenUtil.isFoldableDevice()
                && (PhoneScreenUtil.getDisplayMode() == 1
                        || PhoneScreenUtil.getDisplayMode() == 7)) {
            isSupportScreenSplit = ScreenUtil.isAppSupportScreenSplit(topApp);
        }
        if (IaUtils.isTabletDevice()) {
            isSupportScreenSplit = ScreenUtil.isAppSupportScreenSplit(topApp);
        }
        chipsPayload.getJsonObject().add("isSupportSplitScreen",
            new JsonPrimitive(isSupportScreenSplit));

        chipsEvent.setPayload(chipsPayload);
        VoiceEvent event = new VoiceEvent();
        event.getContexts().add(chipsEvent);

        HeaderPayload clientStartUpEvent = new HeaderPayload();
        Header headerStartUp = new Header();
        headerStartUp.setNamespace("System");
        headerStartUp.setName("ClientStartUp");
        clientStartUpEvent.setHeader(headerStartUp);
        Payload payloadStartUp = new Payload();
        final String userCharacteristics = "userCharacteristics";
        final String adRecommend = "adRecommend";
        payloadStartUp.getJsonObject().add(userCharacteristics,
            new JsonPrimitive(MasterSwitchesUtil.isUserCharacteristicsEnabled()));
        payloadStartUp.getJsonObject().add(adRecommend,
            new JsonPrimitive(MasterSwitchesUtil.isAdRecommendEnabled()));
        clientStartUpEvent.setPayload(payloadStartUp);
        event.getEvents().add(clientStartUpEvent);

        return GsonUtils.toJson(event);
    }

    /**
     * 获取在同意隐私后的chips出现次数
     *
     * @return chips出现次数
     */
    public static int getAgreePrivacyChipsCount() {
        // Stored count, 0 when never set. shouldShowAgreePrivacyChips is true only while this is
        // below 1.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt("after_agree_privacy_chips_count", 0);
    }

    /**
     * 获取应用信息
     *
     * @return ForegroundApp应用信息
     */
    public static ForegroundApp getForegroundApp() {
        final Context context = AppConfig.getAppContext();
        ForegroundApp app = new ForegroundApp();
        // The package comes from DmVaUtils, and the app name and version are looked up for that
        // same package.
        String pkpName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        app.setPackageName(pkpName);
        String topAppName = PackageUtil.getApplicationName(context, pkpName);
        app.setName(topAppName);
        String appVersionName = PackageUtil.getAppVersionName(context, pkpName);
        app.setVersion(appVersionName);
        return app;
    }

    /**
     * 获取推荐配置文件路径
     *
     * @return 推荐配置路径
     */
    public static String getRecommendationPath() {
        String path = "recommendation/recommendation.json";
        // The manufacturer check takes precedence over the isXiaoyiApp flag; when neither holds,
        // the default path is returned.
        if (PropertyUtil.isHonorManufacturer()) {
            path = "recommendation/recommendation_honor.json";
        } else if (FeatureCustUtil.isXiaoyiApp) {
            path = "recommendation/recommendation_xyiapp.json";
        }
        return path;
    }

    /**
     * 获取位置信息
     *
     * @return JsonObject
     */
    public static JsonObject getLocationJson() {
        JsonObject location = new JsonObject();
        Optional<LocationInfoBean> locationInfoBean = AppMgr.State.LOCATION.getLocationAsync();
        // Reports 1 when a location is present and 0 when it is not. On a miss the location object
        // is sent empty.
        if (locationInfoBean.isPresent()) {
            CommonOperationReport.reportResult("1");
            final String province = "province";
            location.addProperty(province, locationInfoBean.get().getProvince());
            final String city = "city";
            location.addProperty(city, locationInfoBean.get().getCity());
            final String district = "district";
            location.addProperty(district, locationInfoBean.get().getDistrict());
        } else {
            CommonOperationReport.reportResult("0");
        }
        return location;
    }

    /**
     * 取推荐chips的运营输出
     *
     * @return 推荐chips
     */
    public static List<OperateChips> takeSuggestOperateChips() {
        // Passes the suggestChips list itself, so buildOperateChipsMap appends any pending cloud
        // chips into it and rebuilds displayChips from it. Only the group at display index 0 is
        // returned, and suggestChips is cleared only in that case.
        Map<String, List<OperateChips>> suggestChips = buildOperateChipsMap(ChipsUtil.suggestChips);
        if (suggestChips.containsKey(String.valueOf(0))) {
            ChipsUtil.suggestChips.clear();
            return suggestChips.get(String.valueOf(0));
        }
        return Collections.emptyList();
    }

    /**
     * 判断是否展示隐私协议chips
     *
     * @return true表示可以展示,false表示不展示
     */
    public static Boolean shouldShowAgreePrivacyChips() {
        return getAgreePrivacyChipsCount() < 1;
    }

    /**
     * isBootEvent
     *
     * @return boolean
     */
    public static boolean isBootEvent() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("boot_event", false);
    }

    /**
     * 是否点击了chips
     *
     * @return boolean
     */
    public static boolean consumeChipsClicked() {
        boolean isChipsClicked;
        // Read and reset: a click marked by markChipsClicked is reported once, after which the
        // flag is back to false.
        isChipsClicked = MemoryCache.get("isChipsClicked", false);
        MemoryCache.put("isChipsClicked", false);
        return isChipsClicked;
    }

    public static boolean isDifferentTraceId(String reversedTraceId, Chip chip) {
        // A chip with a null promotion trace id counts as different. reversedTraceId must be
        // non-null, which removeChipsByTraceId checks before calling.
        return !reversedTraceId.equals(chip.getPromotionTraceId());
    }

    public static void collectMatchingChips(List reversedChips, List filteredChips, Chip chip) {
        for (OperateChips reversedChip : (List<OperateChips>) reversedChips) {
            if (TextUtils.equals(reversedChip.getPromotionTraceId(), chip.getPromotionTraceId())) {
                // 如果相同，则保留在displayChips中
                filteredChips.add(chip);
                break;
            }
        }
    }

    public static void addCommercialChip(Chip chip) {
        // Keeps chips with a non-empty commercialType other than pps, compared after trimming and
        // lower-casing, so " PPS " is dropped too. Chips without a commercialType are never
        // displayed.
        if (!TextUtils.isEmpty(chip.getCommercialType())
            && !chip.getCommercialType().trim().toLowerCase(Locale.ROOT).equals("pps")) {
            displayChips.add(chip);
        }
    }

    public static Map<String, List<OperateChips>> buildOperateChipsMap(List<Chip> cloudChips) {
        Map<String, List<OperateChips>> chipsMap = new ArrayMap<>();
        // A null or empty input returns an empty map without touching pendingCloudChips,
        // displayChips or the MemoryCache flag.
        if (cloudChips == null || cloudChips.isEmpty()) {
            return chipsMap;
        }
        // 加上缓存下来的数据
        cloudChips.addAll(pendingCloudChips);
        // 清除缓存chips，只应用一次
        pendingCloudChips.clear();
        for (Chip chip : cloudChips) {
            String chipsContent = chip.getContent();
            // The display index becomes the map key as a string; index 0 becomes "0", the key
            // takeSuggestOperateChips looks for.
            String displayIndex = String.valueOf(chip.getDisplayIndex());
            String adResponse = chip.getAdResponse();
            // Chips with neither content nor adResponse are left out of the map but stay in
            // cloudChips, so they still reach refreshDisplayChips.
            if (TextUtils.isEmpty(chipsContent) && TextUtils.isEmpty(adResponse)) {
                VaLog.i(TAG, "cloudChips is null");
                continue;
            }
            OperateChips operateChips = new OperateChips();
            operateChips.setReceiptType(chip.getType());
            operateChips.setPromotionTraceId(chip.getPromotionTraceId());
            operateChips.setOperateTask(chip.getPublishTaskId());
            operateChips.setExposureMonitorLink(chip.getExposureMonitorLink());
            operateChips.setClickMonitorLink(chip.getClickMonitorLink());
            // The object returned by applyChipToOperate is the one that gets grouped.
            operateChips = CommonChipsUtil.applyChipToOperate(operateChips, chip);
            List<OperateChips> chipsList;
            // Chips sharing a display index are appended in input order to one list under that
            // key.
            if (chipsMap.containsKey(displayIndex) && chipsMap.get(displayIndex) != null) {
                chipsList = chipsMap.get(displayIndex);
            } else {
                chipsList = new ArrayList<>();
            }
            chipsList.add(operateChips);
            chipsMap.put(displayIndex, chipsList);
        }
        // 记录已展示过云侧下发的卡片
        MemoryCache.put("hasDisplayCloudChips", true);
        refreshDisplayChips(cloudChips);
        VaLog.d(TAG, "chipsMap.size : {}", chipsMap.size());
        return chipsMap;
    }

    public static void refreshDisplayChips(List<Chip> cloudChips) {
        // Clears first, so an empty input leaves no chips displayed.
        displayChips.clear();
        if (cloudChips == null || cloudChips.isEmpty()) {
            return;
        }
        cloudChips.forEach(chip -> addCommercialChip(chip));
    }

    /**
     * 请求chips
     *
     * @param requestScene 请求场景，0时可使用suggest带来的chips
     */
    public static void requestChips(int requestScene) {
        VaLog.info(TAG, "requestChips");
        int refQaRootState = VoiceSession.getRefQaMode();
        // A non-zero VoiceSession.getRefQaMode() skips the request entirely.
        if (refQaRootState != 0) {
            VaLog.info(TAG, "chips in refMode");
            return;
        }
        // In scene 0, with the half screen inactive and suggest chips waiting, the flag is
        // consumed and this request skipped; the next scene-0 call requests normally.
        if (requestScene == 0 && !VoiceSession.isHalfScreenActive() && hasSuggestChips) {
            VaLog.info(TAG, "has chips from suggest");
            hasSuggestChips = false;
            return;
        }
        // Records the request time in milliseconds, then hands the event JSON to the SDK.
        CommonOperationReport.reportRequestTime(String.valueOf(System.currentTimeMillis()));
        AppManager.SDK.updateVoiceEvent(getChipsRequest());
    }

    /**
     * 设置同意隐私后出现的chips次数
     *
     * @param num chips次数
     */
    public static void setAgreePrivacyChipsCount(int num) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("after_agree_privacy_chips_count", num);
    }

    /**
     * setBootEvent
     *
     * @param bootEvent bootEvent
     */
    public static void setBootEvent(boolean bootEvent) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("boot_event", bootEvent);
    }

    /**
     * markChipsClicked
     */
    public static void markChipsClicked() {
        MemoryCache.put("isChipsClicked", true);
    }
}
