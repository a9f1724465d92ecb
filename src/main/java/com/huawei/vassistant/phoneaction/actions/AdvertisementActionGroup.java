/*
 * Turns advertisement commands from the voice assistant into app-download cards and handles the
 * user's taps on those cards. When the payload provider is "ADS", the raw ad parameters go
 * straight to an appAdsCard template. Any other provider takes the AGD path: the payload's ad list
 * is parsed into AppCardsData, an AgdService is fetched through VoiceRouter, connected and asked
 * for app statuses, and its listener callbacks refresh the card, display it, or speak or toast an
 * error. actionStatus, isClicked, appCardsData, agdService and connectError are shared across
 * these calls. Card UI events come back as UiOperator actions that carry the item position and the
 * card's hash code.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.appdownload.AppCardsData;
import com.huawei.vassistant.phoneaction.payload.advertisement.AdDownloadPagePayload;
import com.huawei.vassistant.phoneaction.payload.advertisement.AgdAdInfo;
import com.huawei.vassistant.phoneaction.payload.advertisement.AgdAppInfo;
import com.huawei.vassistant.phoneaction.payload.advertisement.AgdResponse;
import com.huawei.vassistant.phoneaction.payload.advertisement.AppDownloadPayload;
import com.huawei.vassistant.phoneaction.payload.advertisement.AppMaterial;
import com.huawei.vassistant.phoneaction.payload.advertisement.DownloadCardPayload;
import com.huawei.vassistant.phoneaction.payload.advertisement.DownloadInfo;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.agd.AgdAppData;
import com.huawei.vassistant.service.api.agd.AgdAppStatus;
import com.huawei.vassistant.service.api.agd.AgdErrorCode;
import com.huawei.vassistant.service.api.agd.AgdService;
import com.huawei.vassistant.service.api.agd.AppDownloadListener;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Advertisement ActionGroup
 */
public class AdvertisementActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "AdvertisementActionGroup";

    /**
     * Only "ADS" selects the direct card path; "AGD" only picks the "agd" report label, and any
     * other provider is reported as "pps" while still taking the AGD path.
     */
    private static final String PROVIDER_ADS = "ADS";

    private static final String PROVIDER_AGD = "AGD";

    /**
     * Passed to IaUtils.waitForCondition as the poll interval and also used as the first delay
     * before polling, in the same unit as the 2000 toast delay.
     */
    private static final int CHECK_INTERVAL = 500;

    private static final int CHECK_MAX_COUNT = 10;

    /**
     * INITIAL at construction, WAIT_CONNECT when an AGD request starts, OPERATE once statuses are
     * queried, CONNECT_FAILED when a failure arrives while waiting to connect, WAIT_CLICK_RESULT
     * after a download-button tap or a voice-chosen item, CLOSE after clear.
     */
    private static final int STATE_INITIAL = 0; // 未初始化状态

    private static final int STATE_WAIT_CONNECT = 1; // 等待服务连接

    private static final int STATE_OPERATE = 2; // 操作状态

    private static final int STATE_CONNECT_FAILED = 3; // 连接异常状态

    private static final int STATE_WAIT_CLICK_RESULT = 4; // 用户点击后等待操作结果

    private static final int STATE_CLOSE = 5;

    private int actionStatus = STATE_INITIAL;

    /**
     * Set by any tap on an AGD card entry and reset by a new AGD request or a release;
     * processErrorCode uses it to choose a toast over speech.
     */
    private boolean isClicked = false;

    /**
     * Application context taken when the group is built; used to target and launch the web
     * activity in jumpAdDownloadPage.
     */
    private Context context = AppConfig.getAppContext();

    /**
     * Fetched from VoiceRouter on the first AGD request and then reused, even after release; it
     * stays null if the router returns nothing, so every use checks for null.
     */
    private AgdService agdService;

    /**
     * Data for the card currently shown; each new request replaces it. Its hashCode is placed in
     * the AGD card payload and compared again when that card is destroyed or disabled.
     */
    private AppCardsData appCardsData;

    /**
     * Saved when a failure arrives during WAIT_CONNECT; while the state stays CONNECT_FAILED,
     * later failures report this saved code instead of their own.
     */
    private AgdErrorCode connectError;

    /**
     * Button label for each status. Several statuses share a label; for example, DOWNLOADED and
     * WAIT_FOR_WIFI both show wait_download. A status not in the map falls back to start_download
     * in getDisplayAgdCardPayload.
     */
    private static final Map<AgdAppStatus, Integer> STATUS_TEXT_ID_MAP =
            new EnumMap<AgdAppStatus, Integer>(AgdAppStatus.class) {
                {
                    put(AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED, R.string.resume_download);
                    put(AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED, R.string.start_download);
                    put(AgdAppStatus.APP_STATUS_DOWNLOADED, R.string.wait_download);
                    put(AgdAppStatus.APP_STATUS_DOWNLOADING, R.string.downloading);
                    put(AgdAppStatus.APP_STATUS_INSTALL_FAILED, R.string.start_download);
                    put(AgdAppStatus.APP_STATUS_INSTALLING, R.string.installing);
                    put(AgdAppStatus.APP_STATUS_INSTALLED, R.string.open_app);
                    put(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD, R.string.start_download);
                    put(AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD, R.string.wait_download);
                    put(AgdAppStatus.APP_STATUS_WAIT_FOR_WIFI, R.string.wait_download);
                    put(AgdAppStatus.APP_STATUS_WAIT_INSTALL, R.string.wait_download);
                }
            };

    /**
     * Report state string for each status; getReportState and cacheClickAppDataReport use "0" for
     * any status not in the map.
     */
    private static final Map<AgdAppStatus, String> STATUS_REPORT_MAP =
            new EnumMap<AgdAppStatus, String>(AgdAppStatus.class) {
                {
                    put(AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED, "4");
                    put(AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED, "1");
                    put(AgdAppStatus.APP_STATUS_DOWNLOADED, "6");
                    put(AgdAppStatus.APP_STATUS_DOWNLOADING, "5");
                    put(AgdAppStatus.APP_STATUS_INSTALL_FAILED, "0");
                    put(AgdAppStatus.APP_STATUS_INSTALLING, "6");
                    put(AgdAppStatus.APP_STATUS_INSTALLED, "2");
                    put(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD, "1");
                    put(AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD, "0");
                    put(AgdAppStatus.APP_STATUS_WAIT_FOR_WIFI, "0");
                    put(AgdAppStatus.APP_STATUS_WAIT_INSTALL, "0");
                }
            };

    /**
     * Sends five custom fields under one event for the chosen app; callers pass the 1-based card
     * position, not the list index.
     */
    private void cacheClickAppDataReport(int index, AgdAppData cacheAgdAppData) {
        ReportUtils.reportCustom(66122, "state",
                STATUS_REPORT_MAP.getOrDefault(cacheAgdAppData.getAppStatus(), "0"));
        ReportUtils.reportCustom(66122, "application", cacheAgdAppData.getAppName());
        ReportUtils.reportCustom(66122, "adType", "agd");
        ReportUtils.reportCustom(66122, "position", String.valueOf(index));
        ReportUtils.reportCustom(66122, "type", "1");
    }

    /**
     * Routes service callbacks back into this instance through the static forward methods. Per-app
     * onUpdate calls are ignored, so status and progress changes reach the card only through
     * onUpdateList.
     */
    private final AppDownloadListener downloadListener = new AppDownloadListener() {
        @Override
        public void onAgdConnect() {
            forwardAgdConnect(AdvertisementActionGroup.this);
        }

        @Override
        public void onFailed(AgdErrorCode errorCode) {
            forwardOperateFailure(AdvertisementActionGroup.this, errorCode);
        }

        @Override
        public void onUpdate(String packageName, AgdAppStatus appStatus, int progress) {
        }

        @Override
        public void onUpdateList(List<AgdAppData> agdDataList) {
            forwardAppListUpdate(AdvertisementActionGroup.this, agdDataList);
        }
    };

    /**
     * displayAppAds
     *
     * @param payload AppDownloadPayload
     * @return int
     */
    @Action(name = "DisplayAppAds", nameSpace = "Command")
    public int displayAppAds(AppDownloadPayload payload) {
        // On the AGD path the 1 passed here is returned to the caller, while operateAppAds returns
        // 0; on the ADS path both return the 0 from sendAppAdsCard.
        return processDownloadApp(payload, 1);
    }

    /**
     * operateAppAds
     *
     * @param payload AppDownloadPayload
     * @return int
     */
    @Action(name = "OperateAppAds", nameSpace = "Command")
    public int operateAppAds(AppDownloadPayload payload) {
        return processDownloadApp(payload, 0);
    }

    /**
     * jumpAdDownloadPage
     *
     * @param payload AdDownloadPagePayload
     * @return int
     */
    @Action(name = "AdDownloadPage", nameSpace = "UserInteraction")
    public int jumpAdDownloadPage(AdDownloadPagePayload payload) {
        // An empty link returns 3 before any activity is started or anything is reported.
        String linkUrl = payload.getLinkUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            return 3;
        }
        Intent intent = new Intent();
        // The activity is named by class and started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is added.
        intent.setClassName(context, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("operate_url", linkUrl);

        DownloadInfo downloadInfo = payload.getDownloadInfo();
        String adResponse = "";
        // The ad response is attached only when download info exists and its response is
        // non-empty; otherwise the page opens with the URL alone.
        if (downloadInfo != null) {
            adResponse = downloadInfo.getAdResponse();
        }
        if (!TextUtils.isEmpty(adResponse)) {
            intent.putExtra("ad_content", adResponse);
        }
        IaUtils.startActivitySafely(context, intent);
        // The float view is removed right after the launch request, whether or not the start
        // succeeded.
        removeFloatView();

        String appPackage = "";
        if (downloadInfo != null) {
            appPackage = downloadInfo.getAppPackage();
        }
        // An empty package name is reported when the payload has no download info.
        ReportUtils.reportCustom(66110, "pkg", appPackage);

        CommonOperationReport.reportChipsMotionResult("1");
        return 0;
    }

    /**
     * getAdsRequestInfo
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "GetAdsRequestInfo", nameSpace = "Command")
    public int getAdsRequestInfo(Payload payload) {
        // The local VoiceContext hides the context field. It carries the built ads request info,
        // is serialized to JSON and pushed to the SDK; the result is always 0.
        VoiceContext context = new VoiceContext();
        context.getVoiceContexts().add(AdvertisementUtil.buildAdsRequestInfo());
        String contextJson = GsonUtils.toJson(context);
        AppManager.SDK.updateVoiceContext(contextJson);
        return 0;
    }

    /**
     * 卡片销毁
     *
     * @param cardPayload
     * @return int
     */
    @Action(name = "appAgdCard_appAgdCard_DESTROY", nameSpace = "UiOperator")
    public int handleAgdCardDestroy(DownloadCardPayload cardPayload) {
        // Destroy and disable events share one handler, so both release data only under the
        // hash-code rule in processAgdCardDisable.
        return processAgdCardDisable(cardPayload);
    }

    /**
     * 卡片消失
     *
     * @param cardPayload
     * @return int
     */
    @Action(name = "appAgdCard_appAgdCard_DISABLE", nameSpace = "UiOperator")
    public int handleAgdCardDisable(DownloadCardPayload cardPayload) {
        return processAgdCardDisable(cardPayload);
    }

    /**
     * handleAdsDownloadEvent
     *
     * @param cardPayload DownloadCardPayload
     * @return int
     */
    @Action(name = "appAdsCard_appAdsCard", nameSpace = "UiOperator")
    public int handleAdsDownloadEvent(DownloadCardPayload cardPayload) {
        // The click result is matched by substring: any result containing "error" is handled as a
        // generic failure, and "click" decides whether that failure is toasted or spoken. Every
        // other result just ends the session through stopBusiness.
        String result = cardPayload.getClickResult();
        boolean isClick = result.contains("click");
        if (result.contains("error")) {
            processErrorCode(AgdErrorCode.ERROR_CODE_OTHER_ERROR, isClick);
        } else {
            stopBusiness();
        }
        return 0;
    }

    /**
     * handleAgdDownloadCardEvent
     *
     * @param cardPayload DownloadCardPayload
     * @return int
     */
    @Action(name = "appAgdCard_appAgdCard", nameSpace = "UiOperator")
    public int handleAgdDownloadCardEvent(DownloadCardPayload cardPayload) {
        String clickEntry = cardPayload.getClickResult();
        // The card sends a 1-based position, so position 1 maps to list index 0; the unshifted
        // position is what gets reported.
        int position = NumberUtil.parseInt(cardPayload.getIndex());
        int index = position - 1;
        VaLog.d(TAG, "handleDownloadCardEvent:{}, index:{}", clickEntry, index);
        if (TextUtils.isEmpty(clickEntry)) {
            VaLog.error(TAG, "handleDownloadCardEvent, clickResult invalid");
            return 0;
        }
        if (appCardsData == null) {
            VaLog.error(TAG, "handleDownloadCardEvent, data error.");
            return 0;
        }
        // Rejects positions outside the current list, for example a tap on an older card after the
        // list was cleared or replaced.
        if (index < 0 || index >= appCardsData.getAgdAppDataList().size()) {
            VaLog.error(TAG, "handleDownloadCardEvent, index invalid");
            return 0;
        }
        AgdAppData cacheAgdAppData = appCardsData.getAgdAppDataList().get(index);
        cacheClickAppDataReport(position, cacheAgdAppData);
        VaLog.logDetail(TAG, "index: {}", index);
        // Set before dispatch so that any failure reported afterwards is shown as a toast instead
        // of spoken.
        isClicked = true;
        // Every entry except downloadButtonOperate cancels recognition and stops the business
        // first; downloadButtonOperate then gets the same handling as downloadButton.
        if (!TextUtils.equals(clickEntry, "downloadButtonOperate")) {
            stopBusiness();
        }
        switch (clickEntry) {
            case "downloadButtonOperate":
            case "downloadButton":
                processClickAgdButton(cacheAgdAppData);
                break;
            case "appDetail":
                processClickAppDetail(cacheAgdAppData);
                break;
            case "appPermission":
                processClickAppPermission(cacheAgdAppData);
                break;
            case "appPrivacy":
                processClickAppPrivacy(cacheAgdAppData);
                break;
            case "cardItem":
                processClickAgdCard(cacheAgdAppData);
                break;
            default:
                VaLog.d(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * The state moves to OPERATE even when no service exists. The query result comes back through
     * onUpdateList to handleUpdateAppList, which redraws the card.
     */
    private void refreshAppStatus() {
        if (appCardsData == null) {
            VaLog.i(TAG, "refreshAppStatus:appCardsData is null");
            return;
        }
        actionStatus = STATE_OPERATE;
        if (agdService != null) {
            agdService.queryAppStatus(appCardsData.getAgdAppDataList());
        }
    }

    /**
     * This and the two handlers below ask the service to open a page for the app, then remove the
     * float view even when the service is null.
     */
    private void processClickAppDetail(AgdAppData cacheAgdAppData) {
        if (agdService != null) {
            agdService.showAppDetailPage(cacheAgdAppData);
        }
        removeFloatView();
    }

    private void processClickAppPermission(AgdAppData cacheAgdAppData) {
        if (agdService != null) {
            agdService.showPermissionPage(cacheAgdAppData);
        }
        removeFloatView();
    }

    private void processClickAppPrivacy(AgdAppData cacheAgdAppData) {
        if (agdService != null) {
            agdService.showPrivacyPolicy(cacheAgdAppData);
        }
        removeFloatView();
    }

    /**
     * Enters WAIT_CLICK_RESULT, so the next reported failure records result "2" and returns to
     * OPERATE. For an app that is already installed, result "0" is reported and the view is
     * removed at once.
     */
    private void processClickAgdButton(AgdAppData cacheAgdAppData) {
        AdvertisementReport.reportClickAndTrigger("1", "manual");
        actionStatus = STATE_WAIT_CLICK_RESULT;
        AdvertisementReport.reportClickType(cacheAgdAppData.getClickUrl(), "install");
        if (cacheAgdAppData.getAppStatus() == AgdAppStatus.APP_STATUS_INSTALLED) {
            AdvertisementReport.reportResult("0");
            removeFloatView();
        }
    }

    /**
     * Opens the app's target through the service and reports result "0" unconditionally, even when
     * no service exists.
     */
    private void processClickAgdCard(AgdAppData cacheAgdAppData) {
        AdvertisementReport.reportClickAndTrigger("2", "manual");
        AdvertisementReport.reportClickType(cacheAgdAppData.getClickUrl(), "icon");
        if (agdService != null) {
            agdService.openTarget(cacheAgdAppData);
        }
        removeFloatView();
        AdvertisementReport.reportResult("0");
    }

    private static String getReportState(AgdAppStatus agdAppStatus) {
        return STATUS_REPORT_MAP.getOrDefault(agdAppStatus, "0");
    }

    /**
     * Returns empty when the ad info, its material, or the material's app info is null. The show
     * and click URLs are written into the new object before the app-info check and are dropped
     * along with it when app info is missing.
     */
    private static Optional<AgdAppData> getAgdAppDataFromAdInfo(AgdAdInfo agdAdInfo) {
        Optional<AppMaterial> materialOpt = Optional.ofNullable(agdAdInfo).map(AgdAdInfo::getMaterial);
        AgdAppData agdAppData = new AgdAppData();
        return materialOpt.map(material -> {
                    agdAppData.setShowUrl(material.getShowUrl());
                    agdAppData.setClickUrl(material.getClickUrl());
                    return material.getAppInfo();
                }).map(appInfo -> {
                    setAgdAppData(appInfo, agdAppData);
                    return agdAppData;
        });
    }

    /**
     * Every app starts as NOT_DOWNLOAD; the real status arrives later from the service query. The
     * download parameter is stored through toString only when present and is otherwise left unset.
     */
    private static void setAgdAppData(AgdAppInfo agdAppInfo, AgdAppData agdAppData) {
        agdAppData.setAppName(agdAppInfo.getAppName());
        agdAppData.setAppDescription(agdAppInfo.getDescription());
        agdAppData.setAppStatus(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD);
        agdAppData.setClickDeeplink(agdAppInfo.getClickDeepLink());
        agdAppData.setDownloadDeeplink(agdAppInfo.getDownloadLink());
        agdAppData.setIconUrl(agdAppInfo.getIcon());
        agdAppData.setOpenDeeplink(agdAppInfo.getAdDeeplink());
        agdAppData.setPackageName(agdAppInfo.getPackageName());
        agdAppData.setAppDeveloperName(agdAppInfo.getDeveloperName());
        agdAppData.setAppVersionName(agdAppInfo.getVersionName());
        if (agdAppInfo.getDownloadParam() != null) {
            agdAppData.setDownloadParam(agdAppInfo.getDownloadParam().toString());
        }
    }

    /**
     * The payload fields map to differently named card fields: displayIndexMax becomes the total
     * count, endIndex the page size, operateIndex the 1-based start item, and startIndex the
     * loaded count.
     */
    private void initAppCardsData(AppDownloadPayload payload) {
        appCardsData = new AppCardsData();
        appCardsData.setResponseText(payload.getRecAdsParas());
        appCardsData.setCardTotalCount(payload.getDisplayIndexMax());
        appCardsData.setCardPageSize(payload.getEndIndex());
        appCardsData.setCardStartIndex(payload.getOperateIndex());
        appCardsData.setAppResponses(payload.getResponses());
        appCardsData.setCardLoadedCount(payload.getStartIndex());
        appCardsData.setHasMore(payload.isSupportOthers());
        VaLog.d(TAG, "start:{}, end:{}, max:{}, operate:{}",
                appCardsData.getCardLoadedCount(), appCardsData.getCardPageSize(),
                appCardsData.getCardTotalCount(), appCardsData.getCardStartIndex());
        Optional.ofNullable(GsonUtils.fromJsonSanitized(payload.getAdsParas(), AgdResponse.class))
            .map(AgdResponse::getAdInfos).ifPresent(agdAdInfo -> {
                // Entries are copied from the loaded count up to and including the page size, and
                // the page-size < list-size guard keeps get(i) in range. For example, startIndex
                // 0, endIndex 2 and 5 ads read entries 0, 1 and 2. If the guard fails, the list
                // stays empty, and entries lacking material or app info are skipped.
                if (appCardsData.getCardLoadedCount() >= 0 &&
                        appCardsData.getCardPageSize() < agdAdInfo.size()) {
                    for (int i = appCardsData.getCardLoadedCount(); i <= appCardsData.getCardPageSize(); i++) {
                        getAgdAppDataFromAdInfo(agdAdInfo.get(i)).ifPresent(
                            data -> appCardsData.getAgdAppDataList().add(data));
                    }
                }
            });
        VaLog.d(TAG, "size: {}", appCardsData.getAgdAppDataList().size());
    }

    private int processDownloadApp(AppDownloadPayload payload, int actionCommand) {
        // An empty ads parameter returns 4 before anything is reported or any state changes.
        if (TextUtils.isEmpty(payload.getAdsParas())) {
            VaLog.d(TAG, "adsParas is empty.");
            return 4;
        }
        boolean isAds = PROVIDER_ADS.equals(payload.getParasProvider());
        AdvertisementReport.reportAdType(PROVIDER_AGD.equals(payload.getParasProvider()) ? "agd" : "pps");
        VaLog.d(TAG, "ParasProvider: {}", payload.getParasProvider());
        if (isAds) {
            // Before the direct card is sent, the previous AGD list is cleared and the service
            // released.
            releaseAgdData();
            return sendAppAdsCard(payload);
        } else {
            return processAgdDownloadApp(payload, actionCommand);
        }
    }

    /**
     * The fresh AppCardsData holds only the responses, so processErrorCode can still find a TTS
     * text, and its app list is empty. The raw parameters reach the appAdsCard template as
     * strings, and agdCache is set to true.
     */
    private int sendAppAdsCard(AppDownloadPayload payload) {
        appCardsData = new AppCardsData();
        appCardsData.setAppResponses(payload.getResponses());
        MemoryCache.put("agdCache", true);
        Map<String, String> listDataMap = new ArrayMap<>();
        listDataMap.put("advertisementData", payload.getAdsParas());
        listDataMap.put("operateIndex", String.valueOf(payload.getOperateIndex()));
        listDataMap.put("displayIndexMax", String.valueOf(payload.getDisplayIndexMax()));
        listDataMap.put("isSupportOthers", String.valueOf(payload.isSupportOthers()));
        listDataMap.put("startIndex", String.valueOf(payload.getStartIndex()));
        listDataMap.put("endIndex", String.valueOf(payload.getEndIndex()));
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.addListData(listDataMap);
        builder.setTemplateName("appAdsCard")
                .setCardTitleId("appAdsCard");
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
        return 0;
    }

    /**
     * Resets the click flag and waits for a connection. The listener is attached again and init
     * runs on every request. If the service was already connected, statuses are queried at once;
     * otherwise the refresh waits for onAgdConnect.
     */
    private int processAgdDownloadApp(AppDownloadPayload payload, int actionCommand) {
        initAppCardsData(payload);
        actionStatus = STATE_WAIT_CONNECT;
        isClicked = false;
        if (agdService == null) {
            VoiceRouter.navigate("HWVA.PATH.AGD_DOWNLOAD_TASK", AgdService.class)
                    .ifPresent(service -> agdService = service);
        }
        if (agdService != null) {
            agdService.setDownloadListener(downloadListener);
            boolean isConnected = agdService.isConnected();
            VaLog.logDetail(TAG, "[processAgdDownloadApp] isConnected = {}", isConnected);
            agdService.init(null, false);
            if (isConnected) {
                refreshAppStatus();
            }
        }
        return actionCommand;
    }

    /**
     * Releases only when the list is already empty or the event's hash code equals the current
     * appCardsData's. An event from an older card therefore cannot clear data that belongs to a
     * newer one.
     */
    private int processAgdCardDisable(DownloadCardPayload processAgdCardDisable) {
        VaLog.d(TAG, "processAgdCardDisable");
        if (appCardsData != null && appCardsData.getAgdAppDataList() != null) {
            String hashCode = processAgdCardDisable.getHashCode();
            VaLog.logDetail(TAG, "[processAgdCardDisable]hashCode = {}, currentHashCode = {}",
                    hashCode, appCardsData.hashCode());
            if (appCardsData.getAgdAppDataList().isEmpty() ||
                    TextUtils.equals(hashCode, String.valueOf(appCardsData.hashCode()))) {
                releaseAgdData();
            }
        }
        return 0;
    }

    /**
     * These static forwarders are the only way the listener reaches the private handlers.
     */
    public static void forwardAgdConnect(AdvertisementActionGroup actionGroup) {
        actionGroup.refreshAppStatus();
    }

    public static void forwardAppListUpdate(AdvertisementActionGroup actionGroup, List<AgdAppData> appDataList) {
        actionGroup.handleUpdateAppList(appDataList);
    }

    public static void forwardOperateFailure(AdvertisementActionGroup actionGroup, AgdErrorCode errorCode) {
        actionGroup.handleOperateFailed(errorCode);
    }

    /**
     * Replaces the list with the service's list. A positive start index inside the list marks a
     * voice-chosen item: with operateIndex 2 and three apps, item index 1 is reported, the state
     * becomes WAIT_CLICK_RESULT and agdCache returns to false. The executor callback then gets
     * true and the card is redrawn.
     */
    private void handleUpdateAppList(List<AgdAppData> updateAgdAppData) {
        if (appCardsData == null || updateAgdAppData == null) {
            return;
        }
        MemoryCache.put("agdCache", true);
        appCardsData.setAgdAppDataList(updateAgdAppData);
        int cardStartIndex = appCardsData.getCardStartIndex();
        if (cardStartIndex > 0 && appCardsData.getCardStartIndex() <= appCardsData.getAgdAppDataList().size()) {
            cacheClickAppDataReport(cardStartIndex, appCardsData.getAgdAppDataList().get(cardStartIndex - 1));
            actionStatus = STATE_WAIT_CLICK_RESULT;
            MemoryCache.put("agdCache", false);
            AdvertisementReport.reportClickAndTrigger("1", "voice");
        }
        Optional.ofNullable(this.intentionExecutorCallBack).ifPresent(execCallBack -> {
                        execCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
                });
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, getDisplayAgdCardPayload());
    }

    /**
     * Shows at most the total count of items and tags the item at the start index minus 1 with
     * operate=download. Each shown item's state is reported with its 1-based position.
     * installedNum counts over the whole list, including items beyond the shown count.
     */
    private DisplayCardPayload getDisplayAgdCardPayload() {
        DisplayCardBuilder listDataMapBuilder = DisplayCardBuilder.builder();
        List<AgdAppData> agdpList = appCardsData.getAgdAppDataList();
        int size = Math.min(agdpList.size(), appCardsData.getCardTotalCount());
        for (int i = 0; i < size; i++) {
            Map<String, String> listData = new ArrayMap<>();
            AgdAppData agdAppData = agdpList.get(i);
            listData.put("appName", agdAppData.getAppName());
            listData.put("appDesc", agdAppData.getAppDescription());
            listData.put("appDeveloper", agdAppData.getAppDeveloperName());
            listData.put("appVersion", agdAppData.getAppVersionName());
            listData.put("appPackageName", agdAppData.getPackageName());
            listData.put("appDownloadParam", agdAppData.getDownloadParam());
            int textId = STATUS_TEXT_ID_MAP.getOrDefault(agdAppData.getAppStatus(), R.string.start_download);
            listData.put("buttonText", VassistantConfig.getAppContext().getString(textId));
            listData.put("img1", agdAppData.getIconUrl());
            listData.put("isShowProgress",
                    String.valueOf(agdAppData.getAppStatus() == AgdAppStatus.APP_STATUS_DOWNLOADING));
            listData.put("progress", String.valueOf(agdAppData.getProgress()));
            listData.put("showUrl", agdAppData.getShowUrl());
            if (i == appCardsData.getCardStartIndex() - 1) {
                listData.put("operate", "download");
            }
            listDataMapBuilder.addListData(listData);
            AdvertisementReport.reportAgdState(i + 1, agdAppData.getAppName(),
                    getReportState(agdAppData.getAppStatus()));
        }
        listDataMapBuilder.getTemplateData().setKeyValue("isSupportOthers", String.valueOf(appCardsData.isHasMore()));
        int installedNum = (int) agdpList.stream().filter(agdAppData ->
                AgdAppStatus.APP_STATUS_INSTALLED.equals(agdAppData.getAppStatus())).count();
        listDataMapBuilder.getTemplateData().setKeyValue("installedNum", String.valueOf(installedNum));
        listDataMapBuilder.setTemplateName("appAgdCard")
                .setCardTitleId("appAgdCard")
                .addDataMapper("hashCode", String.valueOf(appCardsData.hashCode()));
        DisplayCardPayload cardPayload = listDataMapBuilder.build();
        VaLog.logDetail(TAG, "cardId:{}, actionStatus:{}", cardPayload.getCard().getId(), actionStatus);
        return cardPayload;
    }

    /**
     * Ignored when no data exists. During WAIT_CONNECT the error is saved and statuses are still
     * queried, so the card can still be drawn. In any other state a pending click is closed with
     * result "2" and back to OPERATE, and then the saved connect error or the new error is turned
     * into text.
     */
    private void handleOperateFailed(AgdErrorCode errorCode) {
        if (appCardsData == null) {
            return;
        }
        if (actionStatus == STATE_WAIT_CONNECT) {
            actionStatus = STATE_CONNECT_FAILED;
            connectError = errorCode;
            if (agdService != null) {
                agdService.queryAppStatus(appCardsData.getAgdAppDataList());
            }
        } else {
            if (actionStatus == STATE_WAIT_CLICK_RESULT) {
                actionStatus = STATE_OPERATE;
                AdvertisementReport.reportResult("2");
            }
            processErrorCode(actionStatus == STATE_CONNECT_FAILED ? connectError : errorCode, isClicked);
        }
    }

    /**
     * Needs stored responses; otherwise nothing happens. It sets cancelContiuousDialog and stops
     * the business even for RESOLUTION_REQUIRED, which then ends without any message.
     */
    private void processErrorCode(AgdErrorCode errorCode, boolean isClicked) {
        if (appCardsData == null || appCardsData.getAppResponses() == null) {
            return;
        }
        MemoryCache.put("cancelContiuousDialog", true);
        stopBusiness();
        if (errorCode == AgdErrorCode.ERROR_CODE_RESOLUTION_REQUIRED) {
            return;
        }
        // Uses the first response whose result code string equals the numeric error code, for
        // example code 7 matching "7"; with no match the text is empty.
        String ttsText = appCardsData.getAppResponses().stream()
                .filter(response -> TextUtils.equals(response.getResultCode(),
                        Integer.toString(errorCode.getErrorCode())))
                .findFirst().map(AppResponse::getTtsText).orElse("");
        // After a tap the text is shown as an overlay toast and the view is removed after a fixed
        // delay. Otherwise the executor callback gets false, the text is spoken, and removal waits
        // for speech to stop, polling up to CHECK_MAX_COUNT times.
        if (isClicked) {
            ToastUtils.showOverlayToast(ttsText);
            AppExecutors.executeDelayed(() -> removeFloatView(), 2000L, "removeFloatView");
        } else {
            Optional.ofNullable(this.intentionExecutorCallBack).ifPresent(execCallBack -> {
                execCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, false);
            });
            sendTextToSpeak(ttsText);
            // Wait until the spoken text has finished before removing the float view
            AppExecutors.executeDelayed(() -> {
                    IaUtils.waitForCondition(() -> !AppManager.SDK.isSpeaking(),
                            CHECK_INTERVAL, CHECK_MAX_COUNT);
                    removeFloatView();
            }, CHECK_INTERVAL, "removeFloatView");
        }
    }

    /**
     * Clears the list in place instead of replacing it and releases the service while keeping the
     * reference, so the next AGD request reuses it and calls init again.
     */
    private void releaseAgdData() {
        if (appCardsData != null) {
            appCardsData.getAgdAppDataList().clear();
        }
        if (agdService != null) {
            agdService.release();
        }
        isClicked = false;
    }

    /**
     * Recognition is cancelled before the business is stopped with an empty intent.
     */
    private void stopBusiness() {
        PhoneAiProvider provider = AppManager.SDK;
        provider.cancelRecognize();
        provider.stopBusiness(new Intent());
    }

    /**
     * Runs the parent clear first, then releases AGD data and marks the group CLOSE.
     */
    @Override
    public void clear() {
        VaLog.d(TAG, "clear");
        super.clear();
        releaseAgdData();
        actionStatus = STATE_CLOSE;
    }

    @Override
    public void stop() {
        VaLog.d(TAG, "stop");
        super.stop();
    }
}
