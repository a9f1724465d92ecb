/*
 * Drives an external map app for voice-assistant navigation commands through DataProtocolManager's
 * service binding, falling back to launching the app with URI intents. Most public entry points
 * first launch the app if its process is not running, then pass a lambda to getAmapStatusFromAmap,
 * which runs it once the app reports the success status code, retrying on a private background
 * handler until the shared retry budget runs out. Each command hands a reply to ttsCallBack,
 * ttsCallBackV2 or debugCallBack; these turn the return code into handleTts calls and feedback
 * reports, then usually call destroy. destroy only queues an unbind 3000 ms later, and init
 * cancels that queued unbind, resets the retry budget and reconnects, so init must run before a
 * command. The flags statusReady, navigating and voiceQueryPending are shared between the
 * callbacks, the handler thread and the command methods.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.data.service.api.IProtocolCallBack;
import com.autonavi.data.service.api.IProtocolMessageCallback;
import com.autonavi.data.service.connector.IServiceListener;
import com.autonavi.data.service.manager.DataProtocolManager;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NavigationReportUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德地图业务
 */
@Router(path = "com.autonavi.minimap", saveType = "SAVE_SINGLETON")
public class GaodeMapServiceImpl extends ChinaBaseMapServiceImpl {
    private static final String TAG = "GaodeMapHandle";
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    /**
     * Return code that counts as success in status replies and command replies; getReturnCode
     * files a fault report for every other code.
     */
    private static final String GAODE_SUCCESS_CODE = "10000";
    /**
     * busSearch sends a bus-line search for searchType 1 and a subway-line search for 0; any other
     * value fails with a prompt.
     */
    private static final int MAX_BUS_SEARCH_TYPE = 1;
    private static final int MIN_BUS_SEARCH_TYPE = 0;

    /**
     * Handler message that re-runs the status query with whatever action is stored in
     * statusCallBack.
     */
    private static final int REQUEST_STATUS = 1;

    /**
     * Wait between status retries; it is also doubled (2 * 500 = 1000 ms) for the first status
     * query after an availability push and for queries sent to a freshly launched app.
     */
    private static final int DELAY_MILLIS = 500;

    /**
     * Handler message that unbinds the service; destroy posts it and init removes it.
     */
    private static final int DESTROY_MAP = 2;

    /**
     * Delay before a queued unbind runs, and the wait between the route request and startNavi in
     * way-point navigation.
     */
    private static final int STATRUS_DELAY = 3000;

    /**
     * String codes used both as traffic types and, parsed by poiModelFactory, as PoiModel.poiType
     * values; startRoute and startRoutePlan give a departure type 3 and every other point type 0.
     */
    private static final String NPI_SUB_TYPE_0 = "0";

    private static final String NPI_SUB_TYPE_1 = "1";

    private static final String NPI_SUB_TYPE_2 = "2";

    private static final String NPI_SUB_TYPE_3 = "3";

    private static final String NPI_SUB_TYPE_4 = "4";

    /**
     * Route request mode that startRoute always answers through debugCallBack, so no result prompt
     * is played.
     */
    private static final int REQUEST_MODE_NO_WAY = 1;

    /**
     * Request types passed to handleTts; preResponse and redirectQuery also compare a bean's
     * condition against values 1 and 2.
     */
    private static final int REQUEST_TYPE_ONLY_TTS = 1;

    private static final int REQUEST_TYPE_ONLY_VOICE_QUERY = 2;

    private static final int REQUEST_TYPE_ONLY_REPORT_FOR_TTS = 3;

    /**
     * Status-reply failures allowed per init: failures 1 to 29 each schedule a retry 500 ms later,
     * and the 30th gives up, so about 14.5 s of retry delays at most.
     */
    private static final int MAX_RETRY_COUNT = 30;

    /**
     * Result states passed to NavigationReportUtils.reportCallInterface by gaodeReportFeedbackV2.
     */
    private static final String GAODE_REPORT_STATE_SUCCESS = "1";

    private static final String GAODE_REPORT_STATE_FAILED = "2";

    /**
     * Retry budget shared by every status query; only init restores it, so several commands issued
     * without a new init draw on the same count.
     */
    private AtomicInteger maxRetryCount = new AtomicInteger(MAX_RETRY_COUNT);
    /**
     * Set after the first successful status reply; while true, availability pushes no longer
     * trigger a status query. connectGaode clears it only when it has to open a new binding.
     */
    private volatile boolean statusReady = false;
    /**
     * True while way-point navigation waits for its delayed startNavi call; the command callbacks
     * skip destroy meanwhile and startRoute picks debugCallBack.
     */
    private volatile boolean navigating = false;
    /**
     * The single pending action; each getAmapStatusFromAmap call replaces it, so only the latest
     * action runs when status turns good, and it is cleared before it runs.
     */
    private AmapStatusCallBack statusCallBack;
    /**
     * Set just before a voice query is sent; the next reply through debugCallBack or ttsCallBackV2
     * clears it and files one feedback report.
     */
    private boolean voiceQueryPending = false;
    /**
     * All delayed work (status retries, unbinds, route requests after exitNavi) runs in order on
     * this one background looper.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Sends a prepared route request to the bound service; startRoute posts it 1000 ms after
     * exitNavi.
     */
    private static void requestRoute(RequestRouteModel request, IProtocolCallBack iProtocolCallBack) {
        DataProtocolManager.getInstance().getServiceAPI().requestRoute(request, iProtocolCallBack);
    }

    /**
     * 初始化变量
     *
     */
    public GaodeMapServiceImpl() {
        // Starts the background thread and binds the handler to its looper, so handleMessage runs
        // off the main thread; REQUEST_STATUS repeats the status query and DESTROY_MAP unbinds.
        VaLog.debug(TAG, "GaodeMapServiceImpl {}", this);
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                VaLog.info(TAG, "msg.what = {}", message.what);
                switch (message.what) {
                    case REQUEST_STATUS:
                        // Passes the stored action back in, so a retry keeps the action the last
                        // caller registered.
                        getAmapStatusFromAmap(statusCallBack);
                        break;
                    case DESTROY_MAP:
                        // The inherited executeTtsCallBack is cleared together with the binding,
                        // so a later reply after unbinding finds no callback to use.
                        executeTtsCallBack = null;
                        unBindGaodeService();
                        break;
                    default:
                        VaLog.debug(TAG, "default");
                }
            }
        };
    }

    private Context getContext() {
        // Application context, used for strings, version lookups, binding and starting activities.
        return AppConfig.getAppContext();
    }

    /**
     * Binds to the map app's service once; when it is already bound, it only registers
     * protocolCallback again, since unBindGaodeService removes it and an init arriving before the
     * unbind must restore it.
     */
    private void connectGaode() {
        VaLog.info(TAG, "connectGaode");
        if (DataProtocolManager.getInstance().isServiceConnected()) {
            VaLog.info(TAG, " Already isServiceConnected: true");
            DataProtocolManager.getInstance().setProtocolMessageCallback(protocolCallback);
            return;
        }
        // A new binding starts, so status must be confirmed again and no way-point navigation can
        // be pending.
        statusReady = false;
        navigating = false;
        // The listener and message callback are set before init, so connection events and
        // availability pushes reach this object from the start.
        DataProtocolManager.getInstance().setIServiceListener(serviceListener);
        DataProtocolManager.getInstance().setProtocolMessageCallback(protocolCallback);
        DataProtocolManager.getInstance().init(getContext());
    }

    private void unBindGaodeService() {
        // The message callback is detached before the service is destroyed, so availability pushes
        // arriving after the unbind are not handled.
        DataProtocolManager.getInstance().setProtocolMessageCallback(null);
        DataProtocolManager.getInstance().destory(getContext());
    }

    /**
     * Builds a route request: the departure is marked type 3 when its type is 1 or it has no name,
     * otherwise type 0; the destination and way points are type 0. departure must be non-null
     * here. Example: a departure of type 2 named "Home" becomes poi type 0.
     */
    private void startRoute(int type, PoiInfoBean departure, PoiInfoBean destination,
                            List<PoiInfoBean> midPoi) {
        VaLog.info(TAG, "startRoute requestMode: {}", type);
        RequestRouteModel request = new RequestRouteModel();
        request.requestMode = type;
        String strartPoiType = NPI_SUB_TYPE_3;
        if (departure.getType() != 1 && !TextUtils.isEmpty(departure.getName())) {
            strartPoiType = NPI_SUB_TYPE_0;
        }
        request.startPoi = poiModelFactory(strartPoiType, departure);
        request.endPoi = poiModelFactory(NPI_SUB_TYPE_0, destination);
        request.midPoi = wayLocationModel(midPoi);
        // Mode 1, or a way-point navigation in progress, uses debugCallBack and plays no result
        // prompt; otherwise ttsCallBack plays it. Example: startNaviInner sets navigating before
        // calling with mode 0, so debugCallBack is chosen.
        IProtocolCallBack tmpCallBack = type == REQUEST_MODE_NO_WAY || navigating ? debugCallBack : ttsCallBack;
        // Any running navigation is ended first, and the new route request is posted 1000 ms later
        // on the handler, after the exit call has gone out.
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        handler.postDelayed(() -> requestRoute(request, tmpCallBack), 1000);
    }

    /**
     * Converts way points to PoiModels of type 0; null or empty input yields an empty list, and
     * entries lacking latitude or longitude are skipped. Example: three points, one without
     * latitude, give two models.
     */
    private List<PoiModel> wayLocationModel(List<PoiInfoBean> wayLocationInfoBeans) {
        if (wayLocationInfoBeans == null || wayLocationInfoBeans.isEmpty()) {
            return Collections.emptyList();
        }
        List<PoiModel> wayLocationModels = new ArrayList<>();
        for (PoiInfoBean wayLocation : wayLocationInfoBeans) {
            if (TextUtils.isEmpty(wayLocation.getLatitude()) || TextUtils.isEmpty(wayLocation.getLongitude())) {
                continue;
            }
            wayLocationModels.add(poiModelFactory(NPI_SUB_TYPE_0, wayLocation));
        }
        return wayLocationModels;
    }

    /**
     * Stores the action, then asks the service for the app's status. A success reply cancels
     * queued retries, runs the stored action once and sets statusReady; a failure reply spends one
     * unit of the retry budget and either posts REQUEST_STATUS after 500 ms or, at zero, plays a
     * failure prompt, schedules an unbind and files a fault report. A reply that is not JSON is
     * only logged and schedules nothing.
     */
    private void getAmapStatusFromAmap(final AmapStatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
        DataProtocolManager.getInstance().getServiceAPI().getAmapStatus(new IProtocolCallBack() {
            @Override
            public void onJSONResult(int id, String success) {
                try {
                    JSONObject successResultObject = new JSONObject(success);
                    String code = successResultObject.optString("code", "");
                    VaLog.info(TAG, "getAmapStatusFromAmap code {} keyCode {}", id, code);
                    if (VaLog.isDebug()) {
                        VaLog.debug(TAG, "getAmapStatusFromAmap {}", successResultObject);
                    }
                    if (GAODE_SUCCESS_CODE.equals(code)) {
                        VaLog.info(TAG, "GetAmapStatusFromAmap successful, begin to execute command");
                        if (handler != null) {
                            // Drops queued retries so the status is not asked again once it is
                            // known to be good.
                            handler.removeMessages(REQUEST_STATUS);
                        }
                        if (GaodeMapServiceImpl.this.statusCallBack != null) {
                            // Copy and clear before the call, so the action runs only once even if
                            // more success replies arrive, and an action that registers a new
                            // callback is not wiped afterwards.
                            AmapStatusCallBack callBack = GaodeMapServiceImpl.this.statusCallBack;
                            GaodeMapServiceImpl.this.statusCallBack = null;
                            callBack.statusOk();
                        }
                        statusReady = true;
                    } else {
                        VaLog.debug(TAG, "maxRetryCount.get(): {}", maxRetryCount.get());
                        // Example: with 2 units left, a failure leaves 1 and retries; the next
                        // failure leaves 0 and gives up.
                        if (maxRetryCount.decrementAndGet() > 0) {
                            handler.sendMessageDelayed(handler.obtainMessage(REQUEST_STATUS), DELAY_MILLIS);
                        } else {
                            handleTts(REQUEST_TYPE_ONLY_TTS, "");
                            destroy();
                            FaultEventReportAbility.getInstance()
                                    .reportAmapError(successResultObject.optString("code", ""));
                        }
                        VaLog.info(TAG, "getAmapStatus not ok, maxRetryCount:{}", maxRetryCount.get());
                    }
                } catch (JSONException e) {
                    VaLog.error(TAG, "getAmapStatusFromAmap, JSONException");
                }
            }
        });
    }

    /**
     * Handles pushes from the map app. An "amap_available" message with status 1 queues a status
     * query 1000 ms later unless status is already known to be good; status 0 detaches this
     * callback; any other value is only logged. Messages with other function names, or without a
     * data object, are ignored.
     */
    private IProtocolMessageCallback protocolCallback = new IProtocolMessageCallback() {
        @Override
        public void onProtocolMessageCallback(String funName) {
            try {
                JSONObject result = new JSONObject(funName);
                if ("amap_available".equalsIgnoreCase(result.optString("function"))) {
                    if (result.optJSONObject("data") == null) {
                        return;
                    }
                    int status = result.optJSONObject("data").optInt("status", -1);
                    VaLog.info(TAG, "status : {}", status);
                    if (status == 1) {
                        if (!statusReady) {
                            VaLog.debug(TAG, "Gaode status is ok, start to query map status");
                            // The queued REQUEST_STATUS runs with the stored action; if none is
                            // stored, a success only sets statusReady.
                            handler.sendMessageDelayed(handler.obtainMessage(REQUEST_STATUS), DESTROY_MAP * DELAY_MILLIS);
                        }
                    } else if (status == 0) {
                        DataProtocolManager.getInstance().setProtocolMessageCallback(null);
                        VaLog.debug(TAG, "gaode service out");
                    } else {
                        VaLog.error(TAG, "gaode service failed");
                    }
                }
            } catch (JSONException exception) {
                VaLog.debug(TAG, "onProtocolMessageCallback exception: {}", exception.getClass());
            }
        }
    };

    /**
     * Reply handler for commands whose result is spoken: code 10000 plays handleTts(0), codes
     * 10003 to 10005 play type 11001 with a location failure prompt, and any other code, including
     * the empty code of an unreadable reply, plays type 1.
     */
    private IProtocolCallBack ttsCallBack = (dataProtocol, data) -> {
        String returnCode = getReturnCode(data);
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        VaLog.info(TAG, "CallBackWithTts returnCode: {}", returnCode);
        switch (returnCode) {
            case GAODE_SUCCESS_CODE:
                handleTts(0, "");
                break;
            case "10003":
                handleTts(11001, getContext().getString(R.string.get_location_failed));
                break;
            case "10004":
                handleTts(11001, getContext().getString(R.string.get_deplocation_failed));
                break;
            case "10005":
                handleTts(11001, getContext().getString(R.string.get_deslocation_failed));
                break;
            default:
                handleTts(REQUEST_TYPE_ONLY_TTS, "");
                break;
        }
        // During way-point navigation the binding is kept, since the delayed startNavi still needs
        // it.
        if (!navigating) {
            destroy();
        }
    };

    /**
     * Request type played when the installed app version is too old for voice queries.
     */
    private static final int REQUEST_TYPE_NEED_FEEDBACKS = 4;

    /**
     * Reply handler for redirected voice queries: codes 9000 to 9007 play a type 1 prompt and
     * other codes play nothing here; it files the pending feedback report and always schedules an
     * unbind, even during navigation.
     */
    private IProtocolCallBack ttsCallBackV2 = (dataProtocol, data) -> {
        String returnCode = getReturnCode(data);
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        VaLog.info(TAG, "CallBackWithTtsV2 returnCode: {}", returnCode);
        switch (returnCode) {
            case "9000":
            case "9001":
            case "9002":
            case "9003":
            case "9004":
            case "9005":
            case "9006":
            case "9007":
                handleTts(REQUEST_TYPE_ONLY_TTS, "");
                break;
            default:
                break;
        }
        if (voiceQueryPending) {
            voiceQueryPending = false;
            gaodeReportFeedbackV2(returnCode);
        }
        destroy();
    };

    /**
     * Counts codes 10000 and 9008 as success; example: "9003" is reported with the failed state
     * "2".
     */
    private void gaodeReportFeedbackV2(String returnCode) {
        boolean isSuccess = GAODE_SUCCESS_CODE.equals(returnCode) || "9008".equals(returnCode);
        NavigationReportUtils.reportCallInterface(GAODE_PACKAGE_NAME, "1",
                isSuccess ? GAODE_REPORT_STATE_SUCCESS : GAODE_REPORT_STATE_FAILED);
    }

    /**
     * Reply handler that plays no prompt: it files a pending voice-query feedback report and
     * schedules an unbind unless way-point navigation is in progress.
     */
    private IProtocolCallBack debugCallBack = (dataProtocol, data) -> {
        String returnCode = getReturnCode(data);
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        VaLog.info(TAG, "CallBackForDebug returnCode: {}", returnCode);
        if (voiceQueryPending) {
            voiceQueryPending = false;
            gaodeReportFeedbackV2(returnCode);
        }
        if (!navigating) {
            destroy();
        }
    };

    /**
     * Reads the "code" field of a reply. An empty reply gives "" with no fault report; a reply
     * without a code field, or not JSON, gives "" and a fault report with "". Example:
     * {"code":"10004"} returns "10004" and reports it as a fault.
     */
    private String getReturnCode(String returnCode) {
        if (TextUtils.isEmpty(returnCode)) {
            VaLog.warn(TAG, "getReturnCode: jsonStr is null");
            return "";
        }
        String code = "";
        try {
            JSONObject jsonObject = new JSONObject(returnCode);
            code = jsonObject.getString("code");
        } catch (JSONException e) {
            VaLog.error(TAG, "getReturnCode, JSONException");
        }
        if (!GAODE_SUCCESS_CODE.equals(code)) {
            FaultEventReportAbility.getInstance().reportAmapError(code);
        }
        return code;
    }

    /**
     * Versions that amapCheck accepts get the text as a voice query; older ones get a type 4
     * prompt and a web search for the app by its display name.
     */
    private void execQuery(String content) {
        if (amapCheck()) {
            executeVoiceQuery(content);
        } else {
            VaLog.info(TAG, "low version, jump app market");
            handleTts(REQUEST_TYPE_NEED_FEEDBACKS, "");
            com.huawei.vassistant.phonebase.util.PackageUtil.searchAppFromWeb(getContext(),
                PackageUtil.getAppName(getContext(), GAODE_PACKAGE_NAME));
        }
    }

    /**
     * 延迟断开高德服务
     *
     */
    @Override
    public void destroy() {
        // Only queues the unbind 3000 ms later on the handler; an init within that window removes
        // every queued unbind, including several queued by repeated destroy calls.
        VaLog.info(TAG, "destroy Gaode");
        handler.sendEmptyMessageDelayed(DESTROY_MAP, STATRUS_DELAY);
    }

    @Override
    public MapService init(String mapName) {
        // Prepares the singleton for a new command and returns it for chaining.
        VaLog.debug(TAG, "init");
        // Cancels a queued unbind left by the previous command, so the binding about to be reused
        // is not torn down in the middle of this one.
        handler.removeMessages(DESTROY_MAP);
        maxRetryCount.set(MAX_RETRY_COUNT);
        connectGaode();
        return this;
    }

    /**
     * A lost connection schedules the same delayed unbind as any finished command.
     */
    private IServiceListener serviceListener = new IServiceListener() {
        @Override
        public void onServiceConnected() {
            VaLog.info(TAG, "onServiceConnected: gaode");
        }

        @Override
        public void onServiceDisconnected() {
            destroy();
            VaLog.info(TAG, "onServiceDisconnected: ");
        }
    };

    @Override
    public void exitNavigation() {
        // The app is launched first if needed, then exitNavi closes it by package name and replies
        // with handleTts(0).
        startGaode();
        exitNavi();
    }

    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        // Reports app state "3", launches the app if needed and starts navigation only after the
        // status check succeeds.
        PoiInfoBean departure = navigationToBean.getDepLocation();
        PoiInfoBean destination = navigationToBean.getDestination();
        List<PoiInfoBean> midPoi = navigationToBean.getMidPoi();
        String trafficType = navigationToBean.getTrafficType();
        NavigationReportUtils.reportAppState(GAODE_PACKAGE_NAME, "3");
        //尝试拉起后台高德
        startGaode();
        //查询高德状态后开始导航
        getAmapStatusFromAmap(() -> startNaviInner(midPoi, departure, destination, trafficType));
    }

    /**
     * 路况查询
     *
     */
    @Override
    public void navigationRoadInfoQuery() {
        // Road-condition query, run as a voice query once the status check succeeds.
        startGaode();
        getAmapStatusFromAmap(() -> queryRoadInfo());
    }

    private void queryRoadInfo() {
        VaLog.info(TAG, "navigationRoadInfoQuery");
        execQuery(getContext().getString(R.string.navi_query_road_info));
    }

    /**
     * After closing the app it plays handleTts(0); in drive mode it also stores the
     * "needEnterToHome" flag in MemoryCache and returns to drive mode.
     */
    private void exitNavi() {
        VaLog.info(TAG, "exitNavi");
        DmVaUtils.closeAppByPackageName(getContext(), GAODE_PACKAGE_NAME);
        handleTts(0, "");
        if (IaUtils.isDriveModeOn()) {
            MemoryCache.put("needEnterToHome", Boolean.TRUE);
            NavigationUtil.backToDriveMode();
        }
    }

    @Override
    public void alongWayQuery(int openType) {
        // Along-route search, run once the status check succeeds.
        startGaode();
        getAmapStatusFromAmap(() -> searchAlong(openType));
    }

    /**
     * Maps the assistant's open type to the search type the service expects: 0 to 2, 2 to 1, 8 to
     * 4, 9 to 3. Any other value plays a type 2 prompt and schedules an unbind. Example: openType
     * 8 calls searchAlong(4, ttsCallBack).
     */
    private void searchAlong(int openType) {
        VaLog.info(TAG, "searchAlong: location={}", openType);
        int type = 0;
        switch (openType) {
            case 0:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
            case 8:
                type = 4;
                break;
            case 9:
                type = 3;
                break;
            default:
                handleTts(2, "");
                destroy();
                return;
        }
        DataProtocolManager.getInstance().getServiceAPI().searchAlong(type, ttsCallBack);
    }

    @Override
    public void routeQuery(RouteQueryBean routeQueryBean) {
        // Route or distance/time query; whether the process was running is read before the launch
        // so operate knows if the app was just started.
        PoiInfoBean departure = routeQueryBean.getDepLocation();
        PoiInfoBean destination = routeQueryBean.getDestination();
        String trafficType = routeQueryBean.getTrafficType();
        int queryType = routeQueryBean.getQueryType();
        NavigationReportUtils.reportAppState(GAODE_PACKAGE_NAME, "3");
        boolean isRunning = AmsUtil.isProcessRunning(GAODE_PACKAGE_NAME);
        if (!isRunning) {
            startGaode();
        }
        // isRunning is the value from before startGaode, so a freshly launched app is given 1000
        // ms more before the voice query.
        getAmapStatusFromAmap(() -> operate(trafficType, queryType, destination, isRunning, departure));
    }

    /**
     * Query types 2 and 3 become a voice query with text from howFarRoLongQueryVoice, and empty
     * text sends nothing. Other types plan a route: traffic type "0" goes through startRoute with
     * mode 0, and any other traffic type goes through startRoutePlan with a spoken result.
     */
    private void operate(String trafficType, int queryType, PoiInfoBean destination, boolean isRunning,
                         PoiInfoBean departure) {
        VaLog.info(TAG, "routeQuery statusOk() trafficType:{} queryType:{}", trafficType, queryType);
        if (queryType == 2 || queryType == 3) {
            VaLog.info(TAG, "routeQuery, queryVoice");
            String operated = howFarRoLongQueryVoice(queryType, trafficType, destination);
            if (!TextUtils.isEmpty(operated)) {
                if (isRunning) {
                    execQuery(operated);
                } else {
                    handler.postDelayed(() -> execQuery(operated), 1000);
                }
            }
        } else {
            if (TextUtils.equals(NPI_SUB_TYPE_0, trafficType)) {
                VaLog.info(TAG, "routeQuery, startRoute");
                startRoute(0, departure, destination, null);
            } else {
                //启动高德地图规划路径
                startRoutePlan(trafficType, departure, destination, true);
            }
        }
    }

    /**
     * Accepts versions from 10.30 upward by comparing the first two dot-separated numbers.
     * Examples: "10.30.1" and "11.0" pass; "10.29", "10" and "10.x" fail.
     */
    private boolean amapCheck() {
        //验证高德版本
        String currentVersion = PackageUtil.getVersionName(getContext(), GAODE_PACKAGE_NAME);
        VaLog.info(TAG, "currentVersion :{}", currentVersion);
        //按"."分割
        String[] versionCode = currentVersion.split("\\.");
        //至少两段，防止数组越界
        if (versionCode.length >= 2) {
            int firstCode = 0;
            int secondCode = 0;
            try {
                //版本号第一位，第二位转int
                firstCode = Integer.parseInt(versionCode[0]);
                secondCode = Integer.parseInt(versionCode[1]);
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "NumberFormatException");
                return false;
            }
            //主线版本大于10直接返回true
            if (firstCode > 10) {
                return true;
            } else if (firstCode == 10 && secondCode >= 30) {
                //主线版本号为10.30或者大于10.30
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Launches the app to its root map with an ACTION_VIEW intent on its own URI scheme, limited
     * to its package; NEW_TASK is required when starting an activity from the application context.
     * If no activity matches, the failure is only logged and callers still go on to the status
     * query.
     */
    private void startGaode() {
        //如果正在运行，则直接返回
        if (AmsUtil.isProcessRunning(GAODE_PACKAGE_NAME)) {
            return;
        }
        Intent intent = new Intent();
        VaLog.debug(TAG, "gaode is not running");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //sourceApplication：调用来源应用的名字
        String url = "androidamap://rootmap?sourceApplication=com.huawei.vassistant&dispatchWithoutDelay=1";
        intent.setData(Uri.parse(url));
        intent.setPackage(GAODE_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        }
    }

    /**
     * With way points and the keyguard locked, only a mode-1 route is requested. Unlocked, it sets
     * navigating, requests a mode-0 route and starts navigation through debugCallBack 3000 ms
     * later: exitNavi at 0 ms, the route at 1000 ms, startNavi at 3000 ms. Without way points,
     * traffic types "3" and "4" plan a route, "2" starts riding, "1" starts walking, and any other
     * type requests a mode-1 route.
     */
    private void startNaviInner(List<PoiInfoBean> wayLocationInfoBeans, PoiInfoBean departure,
                                PoiInfoBean destination, String trafficType) {
        if (wayLocationInfoBeans != null && !wayLocationInfoBeans.isEmpty()) {
            VaLog.info(TAG, "wayLocation mode startNavi");
            if (KeyguardUtil.checkKeyguardLocked()) {
                VaLog.info(TAG, "isKeyguardLocked");
                startRoute(1, departure, destination, wayLocationInfoBeans);
            } else {
                navigating = true;
                startRoute(0, departure, destination, wayLocationInfoBeans);
                //3秒后开启导航
                handler.postDelayed(() -> {
                    // navigating is cleared only after startNavi is sent, so replies that come
                    // before it do not schedule an unbind.
                    DataProtocolManager.getInstance().getServiceAPI().startNavi(debugCallBack);
                    navigating = false;
                }, STATRUS_DELAY);
            }
        } else {
            //点对点导航，通过路线规划引导
            VaLog.info(TAG, "startNavi trafficType : {}", trafficType);
            if (TextUtils.equals(trafficType, NPI_SUB_TYPE_3) || TextUtils.equals(trafficType, NPI_SUB_TYPE_4)) {
                //启动高德地图规划路径
                startRoutePlan(trafficType, departure, destination, false);
            } else if (TextUtils.equals(trafficType, NPI_SUB_TYPE_2)) {
                startRideNavi(destination);
            } else if (TextUtils.equals(trafficType, NPI_SUB_TYPE_1)) {
                startWalkNavi(destination);
            } else {
                startRoute(REQUEST_MODE_NO_WAY, departure, destination, wayLocationInfoBeans);
            }
        }
    }

    @Override
    public void transpotationQuery(String city, String busLine, int searchType) {
        // Bus or subway line search, run once the status check succeeds.
        VaLog.info(TAG, "searchType : {}", searchType);
        startGaode();
        getAmapStatusFromAmap(() -> busSearch(searchType, busLine, city));
    }

    /**
     * Bus-line searches pass the line and city; subway searches pass null as the line, and the
     * city is not sent.
     */
    private void busSearch(int searchType, String busLine, String city) {
        if (searchType == MAX_BUS_SEARCH_TYPE) {
            VaLog.debug(TAG, "busSearch: {} cityName:{}", busLine, city);
            DataProtocolManager.getInstance().getServiceAPI().searchBusLine(busLine, city, ttsCallBack);
        } else if (searchType == MIN_BUS_SEARCH_TYPE) {
            DataProtocolManager.getInstance().getServiceAPI().searchSubwayLine(null, ttsCallBack);
        } else {
            handleTts(REQUEST_TYPE_ONLY_TTS, "");
            destroy();
        }
    }

    @Override
    public void operateMapZoom(int opereteType) {
        // The operation type goes to the service's operateMap unchanged.
        startGaode();
        getAmapStatusFromAmap(() -> operateMap(opereteType));
    }

    private void operateMap(int map) {
        VaLog.info(TAG, "operateMapZoom: {}", map);
        DataProtocolManager.getInstance().getServiceAPI().operateMap(map, ttsCallBack);
    }

    @Override
    public void operateBroadCastMode(int mode) {
        startGaode();
        getAmapStatusFromAmap(() -> operateBroadCast(mode));
    }

    /**
     * 0 asks for concise broadcasting by voice query; any other value asks for detailed
     * broadcasting.
     */
    private void operateBroadCast(int broadCastMode) {
        VaLog.info(TAG, "operateBroadCastMode, type : {}", broadCastMode);
        execQuery(broadCastMode == 0 ? getContext().getString(
                R.string.navi_concise_broadcast) : getContext().getString(
                R.string.navi_detail_broadcast));
    }

    @Override
    public void volumeMute(int mode) {
        startGaode();
        getAmapStatusFromAmap(() -> operateVolumeMute(mode));
    }

    /**
     * 1 turns navigation sound on; any other value turns it off, both by voice query.
     */
    private void operateVolumeMute(int naviSoundCtrol) {
        VaLog.info(TAG, "volumeMute, naviSoundCtrol : {}", naviSoundCtrol);
        execQuery(naviSoundCtrol == 1 ? getContext().getString(R.string.navi_volume_open) :
                getContext().getString(R.string.navi_volume_close));
    }

    @Override
    public void operateVolumeAdjust(int type) {
        startGaode();
        getAmapStatusFromAmap(() -> voiceAdjustType(type));
    }

    /**
     * 0 lowers the volume, 1 raises it, 2 sets it to minimum, 3 to maximum; other values play a
     * type 2 prompt and send no query.
     */
    private void voiceAdjustType(int type) {
        VaLog.info(TAG, "operateVolumeAdjust, type : {}", type);
        String msg = "";
        switch (type) {
            case 0:
                msg = getContext().getString(R.string.navi_volume_down);
                break;
            case 1:
                msg = getContext().getString(R.string.navi_volume_up);
                break;
            case 2:
                msg = getContext().getString(R.string.navi_volume_min);
                break;
            case 3:
                msg = getContext().getString(R.string.navi_volume_max);
                break;
            default:
                handleTts(2, "");
                return;
        }
        execQuery(msg);
    }

    @Override
    public void operateRadarDetector(int type) {
        startGaode();
        getAmapStatusFromAmap(() -> operateRadar(type));
    }

    /**
     * 0 turns the speed-camera alert off; any other value turns it on.
     */
    private void operateRadar(int type) {
        VaLog.info(TAG, "operateRadarDetector, type : {}", type);
        execQuery(type == 0 ? getContext().getString(
                R.string.navi_close_edog) : getContext().getString(R.string.navi_open_edog));
    }

    @Override
    public void operateTrafficStatus(int type) {
        startGaode();
        getAmapStatusFromAmap(() -> operateTraffic(type));
    }

    /**
     * Only 1 enables the traffic layer; every other value disables it.
     */
    private void operateTraffic(int type) {
        boolean isOpen = type == 1;
        VaLog.info(TAG, "setTraffic: {}", isOpen);
        DataProtocolManager.getInstance().getServiceAPI().setTraffic(isOpen, ttsCallBack);
    }

    @Override
    public void operateFullRoute(int type) {
        startGaode();
        getAmapStatusFromAmap(() -> previewMap(type));
    }

    /**
     * Only 1 opens the full-route preview; every other value closes it.
     */
    private void previewMap(int type) {
        boolean isOpen = type == 1;
        VaLog.info(TAG, "previewMap : {}", isOpen);
        DataProtocolManager.getInstance().getServiceAPI().previewMap(isOpen, ttsCallBack);
    }

    @Override
    public void preferenceUpdate(int preferenceType) {
        startGaode();
        getAmapStatusFromAmap(() -> operatePreference(preferenceType));
    }

    /**
     * Maps the preference type to the service's route parameter: 2 to 2, 3 to 1, 4 to 8, 5 to 4,
     * anything else to 0. Example: preferenceType 4 sends setRouteParams(8).
     */
    private void operatePreference(int preferenceType) {
        int type = 2;
        switch (preferenceType) {
            case 2:
                type = 2;
                break;
            case 3:
                type = 1;
                break;
            case 4:
                type = 8;
                break;
            case 5:
                type = 4;
                break;
            default:
                type = 0;
        }
        VaLog.info(TAG, "naviRouteSwitch: {}", type);
        DataProtocolManager.getInstance().getServiceAPI().setRouteParams(type, ttsCallBack);
    }

    @Override
    public void locationQuery(String keyName, String center) {
        // Nulls become "" and the centre is prefixed to the keyword, e.g. center "A" and keyName
        // "B" give "AB". With both empty it plays a type 1 prompt and schedules an unbind;
        // otherwise new enough versions search by voice query and older ones through a URI intent.
        NavigationReportUtils.reportAppState(GAODE_PACKAGE_NAME, "3");
        VaLog.debug(TAG, "locationQuery center{} keyname: {}", center, keyName);
        if (TextUtils.isEmpty(center)) {
            center = "";
        }
        if (TextUtils.isEmpty(keyName)) {
            keyName = "";
        }
        String keyword = center + keyName;
        if (TextUtils.isEmpty(keyword)) {
            VaLog.info(TAG, "center and keyname all null");
            handleTts(REQUEST_TYPE_ONLY_TTS, "");
            destroy();
            return;
        }
        if (amapCheck()) {
            startGaodeV2(keyword);
        } else {
            stratGaodeString(keyword);
        }
    }

    /**
     * 高德v2
     *
     */
    private void startGaodeV2(String keyword) {
        // Same pattern as routeQuery: if the app had to be launched, the voice query waits another
        // 1000 ms after the status check succeeds.
        boolean isRunning = AmsUtil.isProcessRunning(GAODE_PACKAGE_NAME);
        if (!isRunning) {
            startGaode();
        }
        getAmapStatusFromAmap(() -> {
            if (isRunning) {
                execQuery(keyword);
            } else {
                handler.postDelayed(() -> execQuery(keyword), DESTROY_MAP * DELAY_MILLIS);
            }
        });
    }

    private void stratGaodeString(String keyword) {
        // Builds a POI search URI with the URI-encoded keyword. If a synchronous location is
        // available, it is added as both lat1/lon1 and lat2/lon2. A successful launch plays
        // handleTts(0), a missing activity a type 1 prompt, and both paths schedule an unbind.
        StringBuffer url = new StringBuffer();
        url.append("androidamap://poi?sourceApplication=softname");
        url.append("&keywords=").append(Uri.encode(keyword));
        AppMgr.State.LOCATION.getLocationSync().ifPresent((LocationInfoBean location) -> {
            url.append("&lat1=").append(location.getLatitude()).append("&lon1=").append(location.getLongitude())
                .append("&lat2=").append(location.getLatitude()).append("&lon2=").append(location.getLongitude());
        });

        url.append("&dev=").append("0");
        url.append("&pkg=").append(GAODE_PACKAGE_NAME);
        VaLog.info(TAG, "searchLocation");
        Intent intent = new Intent();
        intent.setData(Uri.parse(url.toString()));
        intent.setPackage(GAODE_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            handleTts(0, "");
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
            handleTts(REQUEST_TYPE_ONLY_TTS, "");
        }
        destroy();
    }

    @Override
    public boolean preResponse(PreResponseBean responseBean) {
        // Returns false when the condition check fails. Otherwise the first call overall, as
        // marked in NavigationUtil, plays type 100 with the character prompt and sets the mark;
        // later calls play handleTts(0).
        if (!preResponseConditionCheck(responseBean)) {
            VaLog.warn(TAG, "condition check fail!");
            return false;
        }
        if (NavigationUtil.isGaodeRedirectQueryUsed()) {
            handleTts(0, "");
        } else {
            NavigationUtil.markGaodeRedirectQueryUsed();
            handleTts(100, getContext().
                    getString(R.string.navi_character_gaode));
        }
        return true;
    }

    /**
     * Conditions 1 and 2 pass only if the bean's package is a navigation app that NavigationUtil
     * reports as running; every other condition passes.
     */
    private boolean preResponseConditionCheck(PreResponseBean bean) {
        int condition = bean.getCondition();
        if (condition == REQUEST_TYPE_ONLY_TTS || condition == REQUEST_TYPE_ONLY_VOICE_QUERY) {
            String pkgName = bean.getPackageName();
            return NavigationUtil.isRunningNaviApp(pkgName);
        }
        return true;
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        // A missing bean, data or query text plays a type 1 prompt and stops. The query is
        // forwarded when the condition is neither 1 nor 2 or the named navigation app is running;
        // otherwise it plays type 3. If the map app is already on top the status check runs at
        // once; otherwise the app is launched and the check waits 500 ms.
        VaLog.info(TAG, "redirectQuery");
        if (redirectQueryBean == null || redirectQueryBean.getData() == null) {
            VaLog.error(TAG, "redirectQueryBean empty!");
            handleTts(REQUEST_TYPE_ONLY_TTS, "");
            return;
        }
        if (TextUtils.isEmpty(redirectQueryBean.getData().getQuery())) {
            VaLog.error(TAG, "query string is null!");
            handleTts(REQUEST_TYPE_ONLY_TTS, "");
            return;
        }
        boolean con1 = redirectQueryBean.getCondition() != REQUEST_TYPE_ONLY_VOICE_QUERY &&
                redirectQueryBean.getCondition() != REQUEST_TYPE_ONLY_TTS;
        if (con1 || NavigationUtil.isRunningNaviApp(redirectQueryBean.getPackageName())) {
            String query = redirectQueryBean.getData().getQuery();
            if (GAODE_PACKAGE_NAME.equals(DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
                VaLog.info(TAG, "gaode foreground");
                getAmapStatusFromAmap(() -> redirectVoiceQuery(query));
                return;
            }
            VaLog.info(TAG, "push gaode to foreground");
            startGaode();
            handler.postDelayed(() -> {
                getAmapStatusFromAmap(() -> redirectVoiceQuery(query));
            }, DELAY_MILLIS);
        } else {
            handleTts(REQUEST_TYPE_ONLY_REPORT_FOR_TTS, "");
        }
    }

    /**
     * Uses ttsCallBackV2, so redirected queries always end with a scheduled unbind.
     */
    private void redirectVoiceQuery(String query) {
        VaLog.info(TAG, "redirectQuery executeVoiceQuery");
        executeVoiceQueryV2(query, ttsCallBackV2);
    }

    /**
     * Shows the map-app hint toast with the duration argument 1; it runs through AppExecutors from
     * executeVoiceQuery.
     */
    private static void showGaodeToast() {
        ToastUtil.showToast(R.string.navi_toast_for_gaode, 1);
    }

    /**
     * Same toast, used by executeVoiceQueryV2.
     */
    private static void showGaodeToastV2() {
        int res = R.string.navi_toast_for_gaode;
        ToastUtil.showToast(res, 1);
    }

    /**
     * Sets voiceQueryPending before sending, so debugCallBack files the feedback report for this
     * query; it plays type 11001 and shows the toast on an executor thread before handing the
     * keyword to the service.
     */
    private void executeVoiceQuery(String voiceQuery) {
        VaLog.info(TAG, "executeVoiceQuery for gaode");
        voiceQueryPending = true;
        handleTts(11001, "");
        // 弹窗提示
        AppExecutors.execute(GaodeMapServiceImpl::showGaodeToast, "showToast");
        VoiceQueryModel voiceQueryModel = new VoiceQueryModel();
        voiceQueryModel.keyword = voiceQuery;
        DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(voiceQueryModel, debugCallBack);
    }

    /**
     * Same steps as executeVoiceQuery, but the caller chooses which reply handler gets the result.
     */
    private void executeVoiceQueryV2(String voiceQuery, IProtocolCallBack callBack) {
        VaLog.info(TAG, "executeVoiceQueryV2 for gaode");
        voiceQueryPending = true;
        handleTts(11001, "");
        // 弹窗提示
        AppExecutors.execute(GaodeMapServiceImpl::showGaodeToastV2, "showToast");
        VoiceQueryModel voiceQueryModel = new VoiceQueryModel();
        voiceQueryModel.keyword = voiceQuery;
        DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(voiceQueryModel, callBack);
    }

    @Override
    public void howFarQuery(int queryType) {
        // Distance query, run once the status check succeeds.
        startGaode();
        getAmapStatusFromAmap(() -> getHowFarQuery(queryType));
    }

    /**
     * -1 asks distance to the destination, 2 to a petrol station, 6 to a service area; other
     * values play a type 2 prompt and send nothing.
     */
    private void getHowFarQuery(int queryType) {
        VaLog.info(TAG, "howFarQuery, locationType : {}", queryType);
        String commandStr = "";
        switch (queryType) {
            case -1:
                commandStr = getContext().getString(R.string.destination_how_far);
                break;
            case 2:
                commandStr = getContext().getString(R.string.petrol_how_far);
                break;
            case 6:
                commandStr = getContext().getString(R.string.service_how_far);
                break;
            default:
                handleTts(2, "");
                return;
        }
        execQuery(commandStr);
    }

    @Override
    public void howLongQuery(int queryType) {
        // Remaining-time query, run once the status check succeeds.
        startGaode();
        getAmapStatusFromAmap(() -> getHowLongQuery(queryType));
    }

    /**
     * Same type mapping as getHowFarQuery, asking for remaining time instead of distance.
     */
    private void getHowLongQuery(int queryType) {
        VaLog.info(TAG, "howLongQuery, locationType : {}", queryType);
        String commandStr = "";
        switch (queryType) {
            case -1:
                commandStr = getContext().getString(R.string.destination_how_long);
                break;
            case 2:
                commandStr = getContext().getString(R.string.petrol_how_long);
                break;
            case 6:
                commandStr = getContext().getString(R.string.service_how_long);
                break;
            default:
                handleTts(2, "");
                return;
        }
        execQuery(commandStr);
    }

    /**
     * Maps the traffic type to the plan type: "3" or "4" to 1, "1" to 2, "2" to 3, anything else
     * to 0. The departure gets poi type 3 when its type is 1 or it has no name. Like startRoute,
     * it ends navigation, then posts the request 1000 ms later; needTts picks ttsCallBack,
     * otherwise debugCallBack.
     */
    private void startRoutePlan(String pathSelection, PoiInfoBean departure, PoiInfoBean destination,
                                boolean needTts) {
        int gaodeType = 0;
        if (TextUtils.equals(NPI_SUB_TYPE_3, pathSelection)
                || TextUtils.equals(NPI_SUB_TYPE_4, pathSelection)) {
            gaodeType = 1;
        }
        if (TextUtils.equals(NPI_SUB_TYPE_1, pathSelection)) {
            gaodeType = 2;
        }
        if (TextUtils.equals(NPI_SUB_TYPE_2, pathSelection)) {
            gaodeType = 3;
        }
        VaLog.info(TAG, "requestRoutePlan: gaodeType={}", gaodeType);
        String strartPoiType = NPI_SUB_TYPE_3;
        if (departure.getType() != 1 && !TextUtils.isEmpty(departure.getName())) {
            strartPoiType = NPI_SUB_TYPE_0;
        }
        RoutePlanModel routePlanModel = new RoutePlanModel();
        routePlanModel.startPoi = poiModelFactory(strartPoiType, departure);
        routePlanModel.endPoi = poiModelFactory(NPI_SUB_TYPE_0, destination);
        routePlanModel.t = gaodeType;
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        IProtocolCallBack tmpCallBack = needTts ? ttsCallBack : debugCallBack;
        handler.postDelayed(() -> requestRoutePlan(routePlanModel, tmpCallBack), 1000);
    }


    /**
     * Riding navigation needs only the destination, which is sent 1000 ms after exitNavi and
     * answered through debugCallBack.
     */
    private void startRideNavi(PoiInfoBean destination) {
        VaLog.info(TAG, "startRideNavi");
        RouteRideNaviModel routeRideNaviModel = new RouteRideNaviModel();
        routeRideNaviModel.endPoi = poiModelFactory(NPI_SUB_TYPE_0, destination);
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        handler.postDelayed(() -> requestRouteRideNavi(routeRideNaviModel), 1000);
    }

    /**
     * Walking navigation sends only the destination PoiModel, 1000 ms after exitNavi, with
     * debugCallBack.
     */
    private void startWalkNavi(PoiInfoBean destination) {
        VaLog.info(TAG, "startWalkNavi");
        PoiModel poiModel = poiModelFactory(NPI_SUB_TYPE_0, destination);
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        handler.postDelayed(() -> requestRouteFootNavi(poiModel), 1000);
    }

    /**
     * Runs on the handler thread after the delay set in startRoutePlan.
     */
    private static void requestRoutePlan(RoutePlanModel routeRequest, IProtocolCallBack iProtocolCallBack) {
        VaLog.info(TAG, "do requestRoutePlan");
        DataProtocolManager.getInstance().getServiceAPI().requestRoutePlan(routeRequest, iProtocolCallBack);
    }

    private void requestRouteRideNavi(RouteRideNaviModel request) {
        DataProtocolManager.getInstance().getServiceAPI().requestRouteRideNavi(request, debugCallBack);
    }

    private void requestRouteFootNavi(PoiModel poiModel) {
        DataProtocolManager.getInstance().getServiceAPI().requestRouteFootNavi(poiModel, debugCallBack);
    }

    /**
     * Builds a PoiModel of the given type; the type strings passed here are all single digits. A
     * null bean returns a model with only the type set. An empty name, latitude or longitude
     * leaves that field at the model's default, and text that does not parse as a number becomes
     * 0.0.
     */
    private PoiModel poiModelFactory(String poiType, PoiInfoBean poiInfoBean) {
        PoiModel poiModel = new PoiModel();
        try {
            poiModel.poiType = Integer.parseInt(poiType);
        }  catch (NumberFormatException e) {
            VaLog.error(TAG, "Error parsing poiType ");
        }
        if (poiInfoBean == null) {
            VaLog.error(TAG, "poiModelFactory address is null");
            return poiModel;
        }
        if (!TextUtils.isEmpty(poiInfoBean.getName())) {
            poiModel.poiName = poiInfoBean.getName();
        }
        if (!TextUtils.isEmpty(poiInfoBean.getLongitude())) {
            poiModel.lon = NumberUtil.parseDoubleOrDefault(poiInfoBean.getLongitude(), 0d);
        }
        if (!TextUtils.isEmpty(poiInfoBean.getLatitude())) {
            poiModel.lat = NumberUtil.parseDoubleOrDefault(poiInfoBean.getLatitude(), 0d);
        }
        // Only the anonymized name is logged.
        VaLog.info(TAG, "poiModelFactory poiType:{}  poiName:{}",
                poiType, AnonymizeUtils.anonymize(poiModel.poiName));
        return poiModel;
    }

    /**
     * Action that getAmapStatusFromAmap stores and runs once the status check succeeds; command
     * methods pass lambdas.
     */
    public interface AmapStatusCallBack {
        void statusOk();
    }
}
