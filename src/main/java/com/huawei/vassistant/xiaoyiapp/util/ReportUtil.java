/*
 * Builds attribute maps for UI analytics events and passes each one to ReportUtils.reportWithMap
 * under a numeric event id. Most methods look up the current account through VoiceRouter's
 * HmsService and add its uid hash. They also add a page name, a session or page status from
 * OperationPageReportUtils, and timestamps taken from the system clock. Start and end reports are
 * paired only through the caller, which must keep the start time and pass it to reportPageEnd or
 * reportPageEndDetail so a duration can be computed. reportRetry reads the retryRequest flag in a
 * card's template data and then clears it, so a flagged retry is reported once.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.ui.guide.util.GuideUtils;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.util.Map;
import java.util.Optional;

/**
 * Report util
 */
public class ReportUtil {
    /**
     * Log tag, used only by the debug logs in reportSceneMotion and reportRetry.
     */
    private static final String TAG = "ReportUtil";

    /**
     * Page start event without network or guide flags. UIDLoginflag is "0" when the account
     * reports logged in and "1" otherwise. uid and the login flag come from two separate
     * getAccount calls.
     */
    public static void reportPageStart(int pageName, int startType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("pageName", String.valueOf(pageName));
        map.put("startType", String.valueOf(startType));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("UIDLoginflag",
                VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        ReportUtils.reportWithMap(73536, map);
    }

    /**
     * Sends to the same event id as reportPageStart but adds two more flags. red_flag is "0" when
     * GuideUtils says the guide should show, and net is "0" when a network is available; this
     * follows the same 0-for-true convention as UIDLoginflag.
     */
    public static void reportPageStartDetail(int pageName, int startType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("startType", String.valueOf(startType));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("UIDLoginflag",
                VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        map.put("red_flag", GuideUtils.shouldShowGuide() ? "0" : "1");
        map.put("net", VaNetWorkUtil.queryNetworkAvailable() ? "0" : "1");
        ReportUtils.reportWithMap(73536, map);
    }

    /**
     * Delegates with no extras. As in the detail variant, nothing is sent when startTime is zero
     * or negative.
     */
    public static void reportPageEnd(int pageName, int endType, long startTime) {
        reportPageEndDetail(pageName, endType, startTime, null);
    }

    public static void reportPageEndDetail(int pageName, int endType, long startTime, Map<String, String> extras) {
        // A start time of 0 or less means no start was recorded. Returning here keeps the duration
        // from becoming the whole current epoch time.
        if (startTime <= 0) {
            return;
        }
        // Values keep their own types (int, long, String) because this map holds Objects, unlike
        // the String-only maps used by every other report.
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageName", pageName);
        map.put("endType", endType);
        map.put("endTime", System.currentTimeMillis());
        // Duration comes from a second clock read, so it can differ slightly from endTime minus
        // startTime. For example, startTime 1000 with a clock of 4500 gives a duration of 3500.
        map.put("duration", System.currentTimeMillis() - startTime);
        // The account is fetched once here and reused for both uid and login flag.
        HmsAccountBean accountInfo = VoiceRouter.createService(HmsService.class).getAccount();
        map.put("uid", accountInfo.getUidHash());
        map.put("UIDLoginflag", accountInfo.isLogin() ? "0" : "1");
        map.put("red_flag", GuideUtils.shouldShowGuide() ? "0" : "1");
        // Extras are added last, so an extra with a key such as duration or uid replaces the
        // computed value.
        if (extras != null) {
            map.putAll(extras);
        }
        ReportUtils.reportWithMap(73537, map);
    }

    /**
     * Click event that carries the login flag but no uid.
     */
    public static void reportPageClick(int pageName, int clickType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("clickType", String.valueOf(clickType));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("UIDLoginflag",
                VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        ReportUtils.reportWithMap(73538, map);
    }

    /**
     * Button interaction event with pageName fixed at 5, interactiveModel at 1 and cardType
     * "button". The action string is stored as the caller gives it.
     */
    public static void reportInteractive(String action) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("pageName", String.valueOf(5));
        map.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        map.put("interactiveModel", String.valueOf(1));
        map.put("action", action);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Report button
        map.put("cardType", "button");
        ReportUtils.reportWithMap(73540, map);
    }

    /**
     * Image click event. pictureUrl is stored under imageId, and duration goes through
     * String.valueOf, so 1.5 becomes "1.5". card_id is added only when cardId is non-empty.
     */
    public static void reportImageClick(String pictureUrl, double duration, String cardId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("pageName", String.valueOf(1));
        map.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        map.put("imageId", pictureUrl);
        map.put("duration", String.valueOf(duration));
        map.put("type", "AI\u8d3a\u5361");
        if (!TextUtils.isEmpty(cardId)) {
            map.put("card_id", cardId);
        }

        ReportUtils.reportWithMap(73543, map);
    }

    /**
     * Report duration of image tag display
     *
     * @param imageId  image id
     * @param duration duration
     */
    public static void reportImageDuration(int imageId, double duration) {
        // Uses the same event id as reportImageClick but sends a numeric imageId, with no uid,
        // type or card id.
        Map<String, String> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(1));
        map.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        map.put("imageId", String.valueOf(imageId));
        map.put("duration", String.valueOf(duration));
        ReportUtils.reportWithMap(73543, map);
    }

    /**
     * Report screen shot button permission
     *
     * @param buttonId button id
     */
    public static void reportButtonPermission(int buttonId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("buttonId", String.valueOf(buttonId));
        String[] permissions = null;
        // Only button ids 1 and 2 map to a permission set; any other id leaves permissions null.
        switch (buttonId) {
            case 1:
                permissions = ConstantValue.storagePermissions;
                break;
            case 2:
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            default:
                break;
        }
        // permissionStatus 3 marks a button with no known permission set. Otherwise the status is
        // 1 when PermissionAdapter.hasAllPermissions returns true and 2 when it returns false. For
        // example, buttonId 2 checks only CAMERA.
        if (permissions == null || permissions.length == 0) {
            map.put("permissionStatus", String.valueOf(3));
        } else {
            boolean grantedState = PermissionAdapter.hasAllPermissions(permissions, AppConfig.getAppContext());
            map.put("permissionStatus", String.valueOf(grantedState ? 1 : 2));
        }
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        ReportUtils.reportWithMap(73544, map);
    }

    /**
     * Report Summary scene motion
     *
     * @param scene scene
     */
    public static void reportSceneMotion(int scene, int motion, int result, int reason) {
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("scene", String.valueOf(scene));
        reportMap.put("motion", String.valueOf(motion));
        reportMap.put("result", String.valueOf(result));
        reportMap.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // reason is added only when positive, so a value of 0 or less leaves the attribute out.
        if (reason > 0) {
            reportMap.put("reason", String.valueOf(reason));
        }
        ReportUtils.reportWithMap(73554, reportMap);
        // The map is logged after it has been handed to ReportUtils.
        VaLog.debug(TAG, "reportMap: {}", reportMap);
    }

    /**
     * Report matter card motion
     *
     * @param motion motion
     */
    public static void reportMotion(String motion, String pageName, String type ,String cardId) {
        // Uses the snake_case key page_name and its own event id. card_id is optional here, as it
        // is in reportClick.
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        reportMap.put("page_name", pageName);
        reportMap.put("motion", motion);
        reportMap.put("type", type);
        if (!TextUtils.isEmpty(cardId)) {
            reportMap.put("card_id", cardId);
        }
        ReportUtils.reportWithMap(66054, reportMap);
    }

    /**
     * isInFullScreen is the inverse of whether the floating window is showing. All booleans are
     * written as "true" or "false".
     */
    public static void reportFullScreenJump(boolean isJumpToHwid, boolean isUidHasPhone) {
        Map<String, String> reportInfo = new ArrayMap<>();
        reportInfo.put("uid",
            VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        reportInfo.put("uidHasPhone", String.valueOf(isUidHasPhone));
        reportInfo.put("isInFullScreen", String.valueOf(!BaseFloatWindowManager.getInstance().isFloatShowing()));
        reportInfo.put("jumpToHwid", String.valueOf(isJumpToHwid));
        reportInfo.put("startTs", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(73564, reportInfo);
    }

    /**
     * Report summary slide times
     *
     * @param slideUpTimes   up times
     * @param slideDownTimes down times
     * @param duration       duration
     */
    public static void reportSlideTimes(int slideUpTimes, int slideDownTimes, long duration) {
        Map<String, String> map = new ArrayMap<>();
        // Unlike most reports here, this one carries no uid, only the page status.
        map.put("pageStatus", OperationPageReportUtils.getPageStatus());
        map.put("slideUpTimes", String.valueOf(slideUpTimes));
        map.put("slideDownTimes", String.valueOf(slideDownTimes));
        map.put("duration", String.valueOf(duration));
        // page_id is copied from MemoryCache only when the guide_banner_page_id key exists, so
        // otherwise the attribute is absent rather than empty.
        if (MemoryCache.contains("guide_banner_page_id")) {
            map.put("page_id",
                    (String) MemoryCache.get("guide_banner_page_id", ""));
        }

        ReportUtils.reportWithMap(73553, map);
    }

    /**
     * pageName is a caller-supplied String here, unlike the int page names of the page start and
     * end reports. FromType takes the caller's type string.
     */
    public static void reportClick(String pageName, int clickType, int viewName, String type, String cardId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pageName", pageName);
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("clickType", String.valueOf(clickType));
        map.put("FromType", type);
        map.put("status", OperationPageReportUtils.getVoiceSessionStatus());
        map.put("viewName", String.valueOf(viewName));
        if (!TextUtils.isEmpty(cardId)) {
            map.put("card_id", cardId);
        }

        ReportUtils.reportWithMap(73539, map);
    }

    /**
     * pageStatus is "full" or "partial" depending on the caller's flag, rather than coming from
     * OperationPageReportUtils. This event id is shared with reportAvatar.
     */
    public static void reportActionElement(String actionElement, boolean isFullScreen) {
        Map<String, String> map = new ArrayMap<>();
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("actionElement", actionElement);
        if (isFullScreen) {
            map.put("pageStatus", "full");
        } else {
            map.put("pageStatus", "partial");
        }
        ReportUtils.reportWithMap(73550, map);
    }

    /**
     * Input event that records the content, input type and size exactly as passed, along with the
     * current page status.
     */
    public static void reportInput(String content, String inputType, int size) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("pageStatus", OperationPageReportUtils.getPageStatus());
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("content", content);
        map.put("inputType", inputType);
        map.put("size", String.valueOf(size));
        ReportUtils.reportWithMap(73551, map);
    }

    /**
     * Shortcut for a vision card result: card name "vision", source "AI" and no extra attributes.
     */
    public static void reportVisionCard(Context context, long startTimeStamp, String scenes, String closeType) {
        reportCardResult(context, startTimeStamp, scenes, "vision", closeType, "AI", null);
    }

    /**
     * Reads the retryRequest value from the template data. reportRetry treats only "yes" as a
     * pending retry.
     */
    public static String getRetryRequest(UiConversationCard.TemplateData templateData) {
        return templateData.getValue("retryRequest");
    }

    /**
     * Sets the flag to an empty string instead of removing the key. A later reportRetry sees a
     * value other than "yes" and stops.
     */
    public static void clearRetryRequest(UiConversationCard.TemplateData templateData) {
        templateData.setKeyValue("retryRequest", "");
    }


    public static void reportResult(int closeType, int endType, String dataSource, String cardId, int reason) {
        // An endType of -1 means there is nothing to report, so no event is sent. Note that
        // closeType is stored under result and endType under object.
        if (endType == -1) {
            return;
        }
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        reportMap.put("result", String.valueOf(closeType));
        reportMap.put("object", String.valueOf(endType));
        reportMap.put("source", dataSource);
        if (!TextUtils.isEmpty(cardId)) {
            reportMap.put("card_id", cardId);
        }
        // reason is added only when positive. reportRetry passes -1 to leave it out.
        if (reason > 0) {
            reportMap.put("reason", String.valueOf(reason));
        }
        ReportUtils.reportWithMap(73545, reportMap);
    }

    public static void reportRetry(ViewEntry viewEntry, boolean isOnline) {
        // Each map step turns a null card or null template data into an empty Optional. A card
        // without template data therefore yields "" and ends at the early return.
        String retryFlag = Optional.of(viewEntry).map(ViewEntry::getCard).map(UiConversationCard::getTemplateData)
            .map(templateData -> getRetryRequest(templateData)).orElse("");

        if (!TextUtils.equals(retryFlag, "yes")) {
            VaLog.debug(TAG, "not retry");
            return;
        }

        // A pending retry is reported with result 1 when online or 2 when offline, object 5 and
        // source "AI".
        reportResult(isOnline ? 1 : 2, 5, "AI", viewEntry.getCardId(), -1);

        // The flag is cleared only after the report is sent, so the same card does not report the
        // retry again on a later call.
        Optional.of(viewEntry).map(ViewEntry::getCard).map(UiConversationCard::getTemplateData)
            .ifPresent(templateData -> clearRetryRequest(templateData));
    }

    /**
     * Card result event with device, OS and app metadata. exp_time is the time since
     * startTimeStamp; for example, a card shown at 10000 and reported at 12500 gives "2500".
     * page_name is fixed at 1 and exp_area at "100".
     */
    public static void reportCardResult(Context context, long startTimeStamp, String scenes, String cardName,
        String closeType, String dataSource, Map<String, String> extraMap) {
        Map<String, String> reportInfo = new ArrayMap<>();

        reportInfo.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        reportInfo.put("device_model", PropertyUtil.PRODUCT_MODEL);
        reportInfo.put("timestamp", String.valueOf(startTimeStamp));
        reportInfo.put("os_ver", IaUtils.getRomVersionName());
        reportInfo.put("rom_ver", PropertyUtil.getBuildVersion());
        reportInfo.put("package_name", context.getPackageName());
        reportInfo.put("app_ver", PackageUtil.getAppVersionName(context, context.getPackageName()));
        reportInfo.put("intent", BusinessSession.getIntentName());
        reportInfo.put("page_name", String.valueOf(1));
        reportInfo.put("page_status", OperationPageReportUtils.getPageStatus());
        reportInfo.put("card_type", scenes);
        reportInfo.put("card_name", cardName);
        reportInfo.put("exp_area", "100");
        reportInfo.put("exp_time", String.valueOf(System.currentTimeMillis() - startTimeStamp));
        reportInfo.put("source", dataSource);
        reportInfo.put("result", closeType);
        // extraMap entries are added last and can override any key set above.
        if (extraMap != null) {
            reportInfo.putAll(extraMap);
        }
        ReportUtils.reportWithMap(73552, reportInfo);
    }

    /**
     * Shares the card result event id with reportCardResult but uses page_name 5. It omits
     * rom_ver, card_type and source, and reports the result as "succ" or "fail".
     */
    public static void reportCardShowResult(Context context, long startTimeStamp, String cardName, boolean isSuccess) {
        Map<String, String> reportInfo = new ArrayMap<>();
        reportInfo.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        reportInfo.put("device_model", PropertyUtil.PRODUCT_MODEL);
        reportInfo.put("timestamp", String.valueOf(startTimeStamp));
        reportInfo.put("os_ver", IaUtils.getRomVersionName());
        reportInfo.put("package_name", context.getPackageName());
        reportInfo.put("app_ver", PackageUtil.getAppVersionName(context, context.getPackageName()));
        reportInfo.put("intent", BusinessSession.getIntentName());
        reportInfo.put("page_name", String.valueOf(5));
        reportInfo.put("page_status", OperationPageReportUtils.getPageStatus());
        reportInfo.put("card_name", cardName);
        reportInfo.put("exp_area", "100");
        reportInfo.put("exp_time", String.valueOf(System.currentTimeMillis() - startTimeStamp));
        reportInfo.put("result", isSuccess ? "succ" : "fail");
        ReportUtils.reportWithMap(73552, reportInfo);
    }

    /**
     * Card click event. isInFullScreen is the string inverse of the isOnline argument, and
     * extraInfo carries the caller's click type. touchType is always "click".
     */
    public static void reportCardClick(ViewEntry viewEntry, boolean isOnline, String clickType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", VoiceRouter.createService(HmsService.class)
            .getAccount().getUidHash());
        map.put("isInFullScreen", isOnline ? "false" : "true");
        map.put("touchType", "click");
        map.put("cardId", viewEntry.getCardId());
        map.put("cardName", viewEntry.getTemplateName());
        map.put("cardLabel", viewEntry.getCardLabel());
        map.put("extraInfo", clickType);
        ReportUtils.reportWithMap(73560, map);
    }

    /**
     * Avatar
     */
    public static void reportAvatar(int actionElement, String aiAvatarId) {
        Map<String, String> map = new ArrayMap<>();
        // Unlike the other reports, this one sends getUid instead of getUidHash.
        map.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        map.put("device_model", PropertyUtil.PRODUCT_MODEL);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("os_ver", IaUtils.getRomVersionName());
        map.put("pageName", "smartAvatar");
        map.put("pageStatus", OperationPageReportUtils.getPageStatus());
        // The int actionElement becomes a string by concatenation with an empty string.
        map.put("actionElement", "" + actionElement);
        map.put("aiAvatarId", aiAvatarId);
        ReportUtils.reportWithMap(73550, map);
    }
}
