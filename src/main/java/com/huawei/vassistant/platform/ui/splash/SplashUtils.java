/*
 * Builds the operation messages and intents sent to the HAG receiver, opens the targets of splash
 * ad clicks, and reports operation events and receipts. Every request shares one layout, built by
 * buildHeader, buildDeviceEndpoint and buildOperationMessage, and is then wrapped by
 * buildOperationIntent or buildReceiptIntent for postCrossComponent. Static fields carry state
 * between calls: handleClickAction records linkType, setExposureStartTime records when exposure
 * began, and createReceipt reads both. A receipt therefore reflects the last click and the last
 * recorded start. handleHagAdClick ties the pieces together: it opens the promotion link, then
 * sends a USE receipt and an operate event.
 */
package com.huawei.vassistant.platform.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.common.DeepLink;
import com.huawei.vassistant.phonebase.bean.common.BannerImage;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.phonebase.report.hag.chips.Receipt;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class SplashUtils {

    private static final String TAG = "SplashUtils";

    public static boolean isSplashShown = false;

    /**
     * Last link kind chosen by handleClickAction (DEEPLINK, H5, QUICKAPP or FA). COMMAND and
     * unsupported actions leave the previous value in place, and createReceipt copies it into each
     * receipt.
     */
    public static String linkType = "";

    /**
     * Epoch milliseconds set by setExposureStartTime. createReceipt subtracts it from the current
     * time, so while it is still 0 the reported duration equals the current time.
     */
    public static long exposureStartTime = 0;

    /**
     * Reports with empty name and title extras.
     */
    public static void reportOperateEvent(OperateCardBean operateCardBean, String actionId) {
        reportOperateEvent(operateCardBean, actionId, "", "");
    }

    public static void reportOperateEvent(OperateCardBean operateCardBean, String actionId, String actionType, String abilityId) {
        if (operateCardBean == null) {
            return;
        }
        // The intent only carries the values to SplashReportUtils.reportSplashEvent, which reads
        // back the same extra keys; it is not started here. An empty commercial type is reported
        // as DEFAULT.
        Intent intent = new Intent();
        intent.putExtra("action", actionId);
        intent.putExtra("name", actionType);
        intent.putExtra("title", abilityId);
        intent.putExtra("operateActivity", operateCardBean.getActivityId());
        intent.putExtra("publishTaskId", operateCardBean.getPublishTaskId());
        // Promotion cards are reported as HAG.
        String commercialType = TextUtils.isEmpty(operateCardBean.getCommercialType()) ? "DEFAULT" :
                TextUtils.equals(operateCardBean.getCommercialType(), "Promotion") ? "HAG" : operateCardBean.getCommercialType();
        intent.putExtra("src", commercialType);
        SplashReportUtils.reportSplashEvent(intent);
    }

    @NotNull
    public static JsonObject buildDeviceEndpoint() {
        Context context = AppConfig.getAppContext();
        JsonObject deviceObj = new JsonObject();
        deviceObj.addProperty("brand", PropertyUtil.getBrand());
        deviceObj.addProperty("phoneType", TextUtils.isEmpty(Build.MODEL) ? Build.PRODUCT : Build.MODEL);
        deviceObj.addProperty("deviceId", IaUtils.getUdid());
        deviceObj.addProperty("sysVer", IaUtils.getRomVersionName());
        deviceObj.addProperty("deviceType", IaUtils.isTabletDevice() ? 2 : 0);
        deviceObj.addProperty("prdVer", PackageUtil.getAppVersionName(context, context.getPackageName()));

        JsonObject endpoint = new JsonObject();
        endpoint.add("device", deviceObj);
        endpoint.addProperty("locale", "zh_CN");
        String ruleId = VoiceRouter.createService(UserDecisionService.class)
                .getRuleId();
        if (!TextUtils.isEmpty(ruleId)) {
            endpoint.add("privacyOption", BaseDialogContextUtil.createPrivacyOption(ruleId));
        }
        return endpoint;
    }

    @NotNull
    public static JsonObject buildHeader(String messageName) {
        JsonObject header = new JsonObject();
        header.addProperty("name", messageName);
        header.addProperty("namespace", "operation");
        return header;
    }

    @NotNull
    public static JsonObject buildOperationMessage(JsonObject header, JsonObject payload) {
        JsonObject root = new JsonObject();
        root.add("header", header);
        root.add("payload", payload);
        JsonArray events = new JsonArray();
        events.add(root);

        JsonObject eventInfo = new JsonObject();
        eventInfo.add("events", events);

        JsonObject body = new JsonObject();
        body.add("operationInfo", eventInfo);
        return body;
    }

    /**
     * Same extras as buildOperationIntent, but the message comes from a Receipt; a null receipt
     * gives the string {}.
     */
    public static Intent buildReceiptIntent(String messageName, Receipt receipt) {
        Intent operationIntent = new Intent();
        operationIntent.putExtra("messageName", messageName);
        operationIntent.putExtra("sender", "hiVoiceApp");
        operationIntent.putExtra("receiver", "hag");
        String operationMsg = buildReceiptMessage(receipt).toString();
        VaLog.verbose(TAG, "operationMsg:{}", operationMsg);
        operationIntent.putExtra("OperationMsg", operationMsg);
        return operationIntent;
    }

    public static Intent buildOperationIntent(String messageName, SplashOperateBean splashOperateBean) {
        Intent operationIntent = new Intent();
        operationIntent.putExtra("messageName", messageName);
        operationIntent.putExtra("sender", "hiVoiceApp");
        operationIntent.putExtra("receiver", "hag");
        // Any message name other than getActivityList is treated as a receipt. A null bean then
        // yields an empty JSON object, so OperationMsg is {}.
        String operationMsg = TextUtils.equals(messageName, "getActivityList") ? buildActivityListMessage().toString() : buildBeanReceiptMessage(splashOperateBean).toString();
        VaLog.verbose(TAG, "operationMsg:{}", operationMsg);
        operationIntent.putExtra("OperationMsg", operationMsg);
        return operationIntent;
    }

    /**
     * Asks only for activities of type LAUNCH_SCREEN_CARD.
     */
    public static JsonObject buildActivityListMessage() {
        JsonArray typeArray = new JsonArray();
        typeArray.add("LAUNCH_SCREEN_CARD");
        JsonObject inquiry = new JsonObject();
        inquiry.add("activityTypeList", typeArray);

        JsonObject payload = new JsonObject();
        payload.add("endpoint", buildDeviceEndpoint());
        payload.add("inquiry", inquiry);
        return buildOperationMessage(buildHeader("getActivityList"), payload);
    }

    /**
     * Wraps the single bean in a one-element list so receiptList serialises as an array.
     */
    public static JsonObject buildBeanReceiptMessage(SplashOperateBean splashOperateBean) {
        if (splashOperateBean == null) {
            return new JsonObject();
        }
        JsonObject header = buildHeader("putActivityReceipt");
        JsonObject payload = new JsonObject();
        payload.add("endpoint", buildDeviceEndpoint());

        List<SplashOperateBean> receipts = new ArrayList<>();
        receipts.add(splashOperateBean);
        payload.add("receiptList", GsonUtils.toJsonElement(receipts));
        return buildOperationMessage(header, payload);
    }

    /**
     * Same layout as buildBeanReceiptMessage, with a Receipt as the only list element.
     */
    public static JsonObject buildReceiptMessage(Receipt receipt) {
        if (receipt == null) {
            return new JsonObject();
        }
        JsonObject header = buildHeader("putActivityReceipt");
        JsonObject payload = new JsonObject();
        payload.add("endpoint", buildDeviceEndpoint());

        List<Receipt> receipts = new ArrayList<>();
        receipts.add(receipt);
        payload.add("receiptList", GsonUtils.toJsonElement(receipts));
        return buildOperationMessage(header, payload);
    }

    /**
     * The arguments map across fields: imageIndex becomes the action type and extrActionType the
     * receipt type. reportReceipt's call therefore puts the action, such as USE, in actionType and
     * LAUNCH_SCREEN_CARD in receiptType. Exposure duration is the current time minus
     * exposureStartTime; for example, a start of 1000 and a current time of 4500 give 3500 ms. The
     * exposure area is fixed at 1.0.
     */
    public static Receipt createReceipt(FloatBannerCard.CardCommand hagAd,
                                        String imageIndex, String extrActionType) {
        Receipt receipt = new Receipt();
        receipt.setActivityId(hagAd.getActivityId());
        receipt.setReceiptType(extrActionType);
        receipt.setActionType(imageIndex);
        receipt.setLinkType(linkType);
        receipt.setAbilityId("");
        receipt.setActionId("");
        receipt.setPromotionTraceId(hagAd.getPromotionTraceId());
        receipt.setExposureArea(1.0f);
        receipt.setExposureDuration(System.currentTimeMillis() - exposureStartTime);
        receipt.setTs(System.currentTimeMillis());
        return receipt;
    }

    /**
     * A null at any step (ad, body, image or URL) yields an empty string, so callers only need to
     * test for emptiness.
     */
    public static String getImageUrl(FloatBannerCard.CardCommand hagAd) {
        return Optional.ofNullable(hagAd)
                .map(FloatBannerCard.CardCommand::getBody)
                .map(FloatBannerCard.Body::getImage)
                .map(BannerImage::getUrl)
                .map(SplashUtils::nullToEmpty)
                .orElse("");
    }

    /**
     * When IaUtils.isRapidClick() reports true, the tap is dropped before the ad is even checked.
     * The click is built from the ad's promotion link and commercial type. It is opened before the
     * USE receipt is sent, so the receipt carries the linkType just chosen.
     */
    public static void handleHagAdClick(OperateCardBean operateCardBean) {
        if (operateCardBean == null) {
            return;
        }

        FloatBannerCard.CardCommand hagAd = operateCardBean.getHagAd();
        if (IaUtils.isRapidClick()) {
            return;
        }

        if (hagAd == null) {
            return;
        }

        FloatBannerCard.ClickAction clickAction = new FloatBannerCard.ClickAction();
        clickAction.setAction(hagAd.getBody().getPromotionLink());
        clickAction.setType(hagAd.getCommercialType());
        handleClickAction(clickAction, AppConfig.getAppContext());
        reportReceipt(operateCardBean, "USE");
        reportOperateEvent(operateCardBean, "1", "textButton", "");
    }

    public static void setExposureStartTime(long startTime) {
        SplashUtils.exposureStartTime = startTime;
    }

    /**
     * setPackage limits resolution of the VIEW intent to components of that one package.
     */
    public static void openUrlWithPackage(String url, String packageName, Context mContext) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));
        mIntent.setPackage(packageName);
        ActivityUtil.startActivityWithAnimation(mContext, mIntent);
    }

    /**
     * Both URL and package must be non-empty; otherwise it logs and opens nothing.
     */
    public static void openDeepLink(DeepLink deepLink, Context mContext) {
        String url = deepLink.getUrl();
        String packageName = deepLink.getPackageName();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            VaLog.warn(TAG, "deepLink is null");
            return;
        }

        openUrlWithPackage(url, packageName, mContext);
    }

    /**
     * Opens the URL in an in-app activity addressed by class name, passing it as the operate_url
     * extra.
     */
    public static void openWebPage(String url, Context mContext) {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.putExtra("operate_url", url);
        ActivityUtil.startActivityWithAnimation(mContext, intent);
    }

    /**
     * Only the types MULTIPLE, Promotion and COMMAND do anything. For the first two, targets are
     * tried in order: a deep link whose package is installed, then a web URL, a quick app and an
     * FA link, and the first one present wins. For example, a deep link to an uninstalled app plus
     * a web URL opens the web page with linkType H5. An FA link only sets linkType and opens
     * nothing.
     */
    public static void handleClickAction(FloatBannerCard.ClickAction clickAction, Context mContext) {
        if (clickAction == null || mContext == null) {
            VaLog.i(TAG, "click action or context is null!");
            return;
        }
        FloatBannerCard.Action action = clickAction.getAction();
        String type = clickAction.getType();
        if (TextUtils.isEmpty(type) || action == null) {
            VaLog.i(TAG, "click action or type is null!");
            return;
        }
        if (TextUtils.equals(type, "MULTIPLE") || TextUtils.equals(type, "Promotion")) {
            if (action.getDeepLink() != null && IaUtils.isPackageInstalledStrict(action.getDeepLink().getPackageName())) {
                linkType = "DEEPLINK";
                openDeepLink(action.getDeepLink(), mContext);
            } else if (!TextUtils.isEmpty(action.getWebURL())) {
                linkType = "H5";
                openWebPage(action.getWebURL(), mContext);
            } else if (action.getQuickApp() != null) {
                linkType = "QUICKAPP";
                openQuickApp(action.getQuickApp(), mContext);
            } else if (action.getFaLink() != null) {
                linkType = "FA";
                VaLog.d(TAG, "fa is not supported!");
            } else {
                VaLog.d(TAG, "action is not supported!");
            }
        } else if (TextUtils.equals(type, "COMMAND")) {
            String command = action.getCommandValue();
            if (TextUtils.isEmpty(command)) {
                VaLog.warn(TAG, "commandValue is null");
                return;
            }
            // A COMMAND sends its value as text to recognise into the half-screen mode, tagged
            // with calledType cardText; linkType is left unchanged.
            Intent recognizeTextIntent = new Intent().putExtra("TEXT_RECOGNIZE", command).putExtra("calledType",
                    "cardText");
            ModeUtils.startHalfScreen(recognizeTextIntent);
        } else {
            VaLog.i(TAG, "clickAction type error");
        }
    }

    /**
     * True only for the exact type COMMAND; a null action or an empty type gives false.
     */
    public static boolean isCommandAction(FloatBannerCard.ClickAction clickAction) {
        if (clickAction == null) {
            VaLog.i(TAG, "click action is null!");
            return false;
        }
        String type = clickAction.getType();
        if (TextUtils.isEmpty(type)) {
            VaLog.i(TAG, " type is null!");
            return false;
        }
        if (TextUtils.equals(type, "COMMAND")) {
            return true;
        }
        return false;
    }

    /**
     * Maps null and empty to the empty string and returns other strings unchanged.
     */
    public static String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Does nothing unless the bean asks for a receipt. With a HAG ad it sends a full Receipt
     * carrying link type and exposure times. Otherwise it sends a SplashOperateBean with just the
     * activity id, the action and LAUNCH_SCREEN_CARD. Both go out as putActivityReceipt.
     */
    public static void reportReceipt(OperateCardBean operateCardBean, String extralAction) {
        if (operateCardBean == null || !operateCardBean.isNeedReceipt()) {
            return;
        }

        FloatBannerCard.CardCommand hagAd = operateCardBean.getHagAd();
        FloatBannerCard.CardCommand cardCommand = operateCardBean.getHagAd();
        Receipt receipt = null;
        SplashOperateBean splashOperateBean = null;

        if (cardCommand != null) {
            receipt = createReceipt(hagAd, extralAction, "LAUNCH_SCREEN_CARD");
        } else {
            splashOperateBean = new SplashOperateBean(operateCardBean.getActivityId(), extralAction, "LAUNCH_SCREEN_CARD");
        }

        Intent intent = receipt != null ? SplashUtils.buildReceiptIntent("putActivityReceipt", receipt)
                : SplashUtils.buildOperationIntent("putActivityReceipt", splashOperateBean);
        // The callback only logs; a failed receipt is neither retried nor reported.
        AppManager.SDK.postCrossComponent(intent, new VoicekitCallback() {
            @Override
            public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                VaLog.verbose(TAG, " receipt voicekitCallbackInfo:{}", voicekitCallbackInfo);
            }
        });
    }

    /**
     * Opens the quick app URL through a fixed quick-app package; an empty URL is logged and
     * skipped.
     */
    public static void openQuickApp(FloatBannerCard.QuickApp quickApp, Context mContext) {
        String url = quickApp.getUrl();
        if (TextUtils.isEmpty(url)) {
            VaLog.warn(TAG, "url is null");
            return;
        }

        openUrlWithPackage(url, "com.huawei.fastapp", mContext);
    }
}
