/*
 * Builds and sends HAG operation reports: exposure and use receipts for activity chips, and like
 * or dislike feedback. Each report is built bottom-up. buildDevice feeds buildEndPoint, which goes
 * into a receipt or like payload converted to a Gson JSON element. buildOperationInfo then wraps
 * that payload in an operationInfo envelope holding one event, and the resulting string goes to
 * DauReportUtil. Exposure and like reports use reportCommonEvent, while reportActivityReceipt uses
 * sendOperationMsg together with the HMS account uid and access token.
 */
package com.huawei.vassistant.phonebase.report.hag;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.bean.common.Device;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.hag.chips.Receipt;
import com.huawei.vassistant.phonebase.report.hag.chips.ReceiptPayload;
import com.huawei.vassistant.phonebase.report.hag.guide.GuideReceipt;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * HAG上报工具
 *
 */

public class HagReportUtil {

    private static final String TAG = "HagReportUtil";
    private static final String EVENT_NAME_RECEIPT = "receipt";
    private static final String EVENT_NAME_LIKE = "like";
    private static final String SVC_ID_HAG = "hag";
    private static final String NAME_SPACE_CHIPS = "operation";
    private static final String DEVICE_PAD_TYPE = "2";

    /**
     * 构造设备
     *
     * @param appContext 应用上下文
     * @return Device
     */
    public static Device buildDevice(Context appContext) {
        Device device = new Device();
        // The device id is the UDID returned by EmuiService.
        device.setDeviceId(VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        device.setBrand(SysPropUtil.getBrand());
        // Upper-casing with the English locale keeps the result independent of the device's
        // default locale.
        device.setDeviceType(IaUtils.getDeviceTypeName().toUpperCase(Locale.ENGLISH));
        String model = Build.MODEL;
        // Falls back to the product name when Build.MODEL is empty.
        if(TextUtils.isEmpty(model)) {
            model = Build.PRODUCT;
        }
        device.setPhoneType(model);
        device.setOsVer(Build.VERSION.RELEASE);
        device.setRomVer(PropertyUtil.getBuildVersion());
        device.setSysVer(IaUtils.getRomVersionName());
        device.setPrdVer(PackageUtil.getAppVersionName(appContext, appContext.getPackageName()));
        return device;
    }

    /**
     * 构造设备
     *
     * @return EndPoint
     */
    public static EndPoint buildEndPoint() {
        EndPoint endPoint = new EndPoint();
        endPoint.setDevice(buildDevice(AppConfig.getAppContext()));
        // Language and locale are fixed Chinese values whatever the device setting. Only sysLocale
        // follows the default locale's language code, for example "en" on an English device.
        endPoint.setLanguage("zh_CN");
        endPoint.setSysLocale(Locale.getDefault().getLanguage());
        endPoint.setLocale("zh-CN");
        return endPoint;

    }

    /**
     * 构造ReceiptPayload
     */
    public static JsonElement buildReceiptPayload(List<OperateChips> chipsList,
        @NonNull ActionType actionType, String anchor) {
        // The two timestamps are read one after the other, so they are equal or nearly so. tsEnd
        // is used for the exposure duration and ts as the receipt time.
        long tsEnd = System.currentTimeMillis();
        long ts = System.currentTimeMillis();

        // 循环读取芯片集合，并构造返回集合
        List<Receipt> receiptList = new ArrayList<>();
        // chipsList must not be null; reportExposure filters its list first and passes only
        // non-empty results.
        chipsList.forEach(chip -> addReceipt(receiptList, tsEnd, ts, actionType, anchor, chip));

        EndPoint endPoint = buildEndPoint();
        // Replaces the upper-case type name set by buildDevice with a numeric code: "2" for
        // tablets and "0" otherwise.
        endPoint.getDevice().setDeviceType(IaUtils.isTabletDevice() ? DEVICE_PAD_TYPE : "0");

        ReceiptPayload<Receipt> receiptPayload = new ReceiptPayload<>();
        receiptPayload.setEndpoint(endPoint);
        receiptPayload.setReceiptList(receiptList);
        return GsonUtils.toJsonElement(receiptPayload);
    }

    public static void addReceipt(List<Receipt> receiptList, long tsEnd, long ts, ActionType actionType,
        String anchor, OperateChips chip) {
        receiptList.add(buildReceipt(tsEnd, ts, chip, actionType, anchor));
    }

    public static Receipt buildReceipt(long tsEnd, long ts, OperateChips chips, @NonNull ActionType actionType,
        String anchor) {
        Receipt receipt = new Receipt();
        receipt.setActivityId(chips.getActivityId());
        receipt.setReceiptType(chips.getReceiptType());
        receipt.setPromotionTraceId(chips.getPromotionTraceId());
        receipt.setLinkType(anchor);
        receipt.setActionType(actionType.name());
        // The exposure area is always reported as 100.
        receipt.setExposureArea(100f);
        // The duration is the time since the chip was displayed. For example, a chip shown at
        // 10000 and reported at 12500 gives 2500. reportExposure passes only chips whose display
        // time is not 0.
        receipt.setExposureDuration(tsEnd - chips.getDisplayTime());
        receipt.setTs(ts);
        return receipt;
    }

    /**
     * 构造operationInfo
     *
     * @param code 事件名称
     * @param namespace 消息服务器位置
     * @param payload 事件内容
     * @return JsonObject
     */
    public static JsonObject buildOperationInfo(String code, String namespace, JsonElement payload) {
        // Produces
        // {"operationInfo":{"events":[{"header":{"name":code,"namespace":namespace},"payload":payload}]}}.
        JsonObject header = new JsonObject();
        header.addProperty("name", code);
        header.addProperty("namespace", namespace);

        JsonObject event = new JsonObject();
        event.add("header", header);
        event.add("payload", payload);

        JsonArray events = new JsonArray();
        events.add(event);

        JsonObject operationInfo = new JsonObject();
        operationInfo.add("events", events);

        JsonObject result = new JsonObject();
        result.add("operationInfo", operationInfo);

        return result;
    }

    /**
     * 上报曝光消息
     *
     * @param chipsList 操作列表
     */
    public static void reportExposure(List<OperateChips> chipsList) {
        // A null or empty list sends nothing.
        if (chipsList == null || chipsList.isEmpty()) {
            return;
        }
        // 筛选需要上报且已展示的
        List<OperateChips> oldChipsList = new ArrayList<>();
        // Keeps only the chips that request a receipt and have been displayed; if none remain,
        // nothing is sent.
        chipsList.forEach(chip -> addReceiptIfNeeded(oldChipsList, chip));

        if (oldChipsList.isEmpty()) {
            return;
        }

        // 构造入参并上报
        String report =
            buildOperationInfo(EVENT_NAME_RECEIPT, NAME_SPACE_CHIPS, buildReceiptPayload(oldChipsList, ActionType.EXPOSURE, "DEEPLINK"))
                .toString();
        // The last argument is false here, while the like report passes true.
        DauReportUtil.reportCommonEvent(report, SVC_ID_HAG, "putActivityReceipt", false);
    }

    /**
     * 使用活动
     *
     * @param activityId 活动id
     * @param actionType 上报行为
     */
    public static void reportActivityReceipt(String activityId, ActionType actionType) {
        // Builds a single chip carrying only the activity id and receipt type CONTENT. The guide
        // receipt it becomes copies just the id, the type and the action, so no display time is
        // needed.
        OperateChips chips = new OperateChips();
        chips.setActivityId(activityId);
        chips.setReceiptType("CONTENT");

        JsonElement operationInfo = buildOperationInfo(EVENT_NAME_RECEIPT, NAME_SPACE_CHIPS,
            buildGuideReceiptPayload(Collections.singletonList(chips), actionType));

        HashMap<String, String> authInfo = new HashMap<>();
        // Each line fetches the HMS account separately; the uid and access token travel as
        // authInfo alongside the message.
        authInfo.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        authInfo.put("huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        DauReportUtil.sendOperationMsg(operationInfo.toString(), SVC_ID_HAG, "putActivityReceipt", false, authInfo);
    }

    /**
     * 构造收据
     *
     * @return 收据
     */
    public static GuideReceipt buildGuideReceipt(OperateChips chips, @NonNull ActionType actionType) {
        GuideReceipt receipt = new GuideReceipt();
        receipt.setActivityId(chips.getActivityId());
        receipt.setReceiptType(chips.getReceiptType());
        receipt.setActionType(actionType.name());
        return receipt;
    }

    /**
     * 构造收据
     *
     * @return 收据
     */
    public static JsonElement buildGuideReceiptPayload(List<OperateChips> chipsList, @NonNull ActionType actionType) {
        List<GuideReceipt> receipts = new ArrayList<>();
        chipsList.forEach(chip -> addGuideReceipt(receipts, actionType, chip));

        EndPoint endPoint = buildEndPoint();
        endPoint.getDevice().setDeviceType(IaUtils.isTabletDevice() ? DEVICE_PAD_TYPE : "0");

        ReceiptPayload<GuideReceipt> receiptPayload = new ReceiptPayload<>();
        receiptPayload.setEndpoint(endPoint);
        receiptPayload.setReceiptList(receipts);
        return GsonUtils.toJsonElement(receiptPayload);
    }

    public static void addGuideReceipt(List<GuideReceipt> receipts, ActionType actionType, OperateChips chip) {
        receipts.add(buildGuideReceipt(chip, actionType));
    }

    public static void addReceiptIfNeeded(List<OperateChips> chipsList, OperateChips chips) {
        // A display time of 0 means the chip was never shown, so no receipt is added for it.
        if (chips.isNeedReceipt() && chips.getDisplayTime() != 0) {
            chipsList.add(chips);
        }
    }

    /**
     * 点赞上报
     *
     * @param likeOrDislike 赞或踩
     */
    public static void reportLikeOrDislikeBrief(String likeOrDislike) {
        // Sends empty strings for both the extra info and the reason category.
        reportLikeOrDislike(likeOrDislike, "", "");
    }

    /**
     * 点赞上报
     *
     * @param likeOrDislike 赞或踩
     * @param extInfo 拓展信息
     * @param reasonInfo 原因一级类别
     */
    public static void reportLikeOrDislike(String likeOrDislike, String extInfo, String reasonInfo) {
        // A null or empty choice sends nothing.
        if (TextUtils.isEmpty(likeOrDislike)) {
            return;
        }
        VaLog.debug(TAG, "reportLikeOrDislikeMsg likeOrDislike={},extInfo={},reasonInfo={}", likeOrDislike, extInfo,
            reasonInfo);

        String report =
            buildOperationInfo(EVENT_NAME_LIKE, NAME_SPACE_CHIPS, GsonUtils.toJsonElement(buildLikeOpinionPayload(likeOrDislike, extInfo, reasonInfo))).toString();
        DauReportUtil.reportCommonEvent(report, SVC_ID_HAG, EVENT_NAME_LIKE, true);
    }

    /**
     * 构造点赞，点踩请求方法
     *
     * @return HagPayload
     */
    public static HagPayload buildLikeOpinionPayload(String likeOrDislike, String extInfo, String reasonInfo) {
        HagPayload hagPayload = new HagPayload();
        hagPayload.setEndpoint(buildEndPoint());
        hagPayload.setLikeOpinion(
            new HagPayload.LikeOpinion(BusinessSession.getIntentName(), likeOrDislike, extInfo, reasonInfo));
        return hagPayload;
    }

    /**
     * 活动行为类型
     *
     */
    public enum ActionType {
        /**
         * 上报曝光行为
         */
        EXPOSURE,
        /**
         * 上报使用行为
         */
        USE,
        /**
         * 上报关闭行为
         */
        CLOSE
    }
}
