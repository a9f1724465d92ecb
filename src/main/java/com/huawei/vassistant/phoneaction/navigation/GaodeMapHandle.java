/*
 * Carries out voice-assistant navigation commands in the external map app named by
 * AMAP_PACKAGE_NAME, through the DataProtocolManager service API, and uses view intents when the
 * service path is not available. init connects to the service, and each public command brings the
 * app forward or launches it. queryAmapStatus then polls until the app reports code 10000 and runs
 * the command's lambda, which sends one request. The three IProtocolCallBack fields turn result
 * codes into statuses for ttsCallBack and call destroy. destroy schedules a service release after
 * 3 s, which the next init cancels. A private HandlerThread runs the retries, the delayed requests
 * and the release, and the fields amapReady, naviStarting, voiceQueryPending and maxRetryCount
 * carry state between these steps.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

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
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RedirectQueryBean;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航操作入口类(高德)
 */
public class GaodeMapHandle implements MapHandleInterface {
    private static final String TAG = "GaodeMapHandle";

    /**
     * Package name used for every foreground check, launch intent, close request, version lookup
     * and result report in this class.
     */
    private static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";

    private static final String KEY_CODE = "code";
    private static final String SCHEM_START = "androidamap://";
    private static final String HOST = "rootmap";

    /**
     * Message codes handled only by the handler built in the constructor: status polling reruns
     * queryAmapStatus, and release drops the TTS callback and disconnects the service.
     */
    private static final int MSG_CHECK_AMAP_STATUS = 1;
    private static final int MSG_RELEASE_SERVICE = 2;
    /**
     * Receiver of every status code sent by notifyStatus; it is cleared on the handler thread when
     * the delayed release runs, so statuses after a release are dropped until
     * setExecuteTtsCallBack is called again.
     */
    private CallBackContract.ExecuteTtsCallBack ttsCallBack;
    /**
     * Runs on handlerThread's looper, so status retries, delayed route requests and service
     * release all happen on that one background thread in posting order.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Budget of failed status replies shared by all commands until the next init resets it to 30.
     * Each non-success reply decrements it, and while the result stays above zero another check is
     * posted 500 ms later. The 30th consecutive failure brings it to 0, which reports status 1 and
     * schedules release.
     */
    private AtomicInteger maxRetryCount = new AtomicInteger(30);
    /**
     * Set after the first successful status reply and cleared only when connectGaode has to open a
     * fresh connection; while true, availability messages from the app no longer schedule extra
     * status checks.
     */
    private volatile boolean amapReady = false;
    /**
     * True only during the 3 s gap between the waypoint route request and the startNavi call.
     * While it is set, the callbacks skip destroy so the connection survives for the follow-up
     * call, and startRoute picks debugCallBack.
     */
    private volatile boolean naviStarting = false;
    /**
     * Marks that a voice query was sent and its result is not yet reported, so reportResult runs
     * at most once per query even though two different callbacks can consume the flag.
     */
    private boolean voiceQueryPending = false;

    /**
     * The one command waiting for a successful status reply; each queryAmapStatus call replaces
     * it, and status retries from the handler reuse whatever it holds at that moment.
     */
    private AmapStatusCallBack statusCallBack;

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    public static synchronized GaodeMapHandle getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Starts the dedicated HandlerThread once, as the singleton is created, and binds the handler
     * to its looper; the thread is never quit in this class.
     */
    private GaodeMapHandle() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                VaLog.info(TAG, "msg.what = " + msg.what);
                switch (msg.what) {
                    case MSG_RELEASE_SERVICE:
                        // The TTS callback is cleared before disconnecting, so any late result
                        // arriving after release produces no status.
                        ttsCallBack = null;
                        releaseService();
                        break;
                    case MSG_CHECK_AMAP_STATUS:
                        queryAmapStatus(statusCallBack);
                        break;
                    default:
                        VaLog.debug(TAG, "default");
                }
            }
        };
    }

    /**
     * get context
     *
     * @return application Context
     */
    private Context getContext() {
        return AppConfig.getAppContext();
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first touched, which happens on
     * the first getInstance call, and class initialisation guarantees a single construction.
     */
    private static class SingletonHolder {
        private static final GaodeMapHandle INSTANCE = new GaodeMapHandle();

        public static GaodeMapHandle getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void init() {
        VaLog.debug(TAG, "init");
        // Cancelling a release still pending from a previous destroy lets a command arriving
        // within 3 s reuse the existing connection instead of tearing it down right after
        // connecting.
        handler.removeMessages(MSG_RELEASE_SERVICE);
        maxRetryCount.set(30);
        connectGaode();
    }

    @Override
    public void destroy() {
        VaLog.info(TAG, "destroy Gaode");
        // Release is delayed rather than immediate, so a following init within 3 s can cancel it;
        // calling destroy several times queues several release messages, and all of them are
        // removed by the next init.
        handler.sendEmptyMessageDelayed(MSG_RELEASE_SERVICE, 3000);
    }

    @Override
    public void exitNavigation() {
        launchGaodeApp();
        closeGaode();
    }

    @Override
    public void startNavi(PoiInfoBean startLocation, PoiInfoBean endLocation, List<PoiInfoBean> midLocations, String trafficType) {
        NavigationReportUtils.reportOperation(AMAP_PACKAGE_NAME, "3");
        launchGaodeApp();
        // The lambda runs only after the app reports code 10000, so every request below is sent
        // only after the status check has succeeded.
        queryAmapStatus(() -> {
            if (midLocations != null && !midLocations.isEmpty()) {
                VaLog.info(TAG, "wayLocation mode startNavi");
                // With the keyguard locked, the route is requested in mode 1 with debugCallBack
                // and no follow-up startNavi. With it unlocked, mode 0 is used and startNavi is
                // sent 3 s later.
                if (KeyguardUtil.isKeyguardLocked()) {
                    VaLog.info(TAG, "isKeyguardLocked");
                    startRoute(1, startLocation, endLocation, midLocations);
                } else {
                    // Set before startRoute because startRoute reads the flag to choose
                    // debugCallBack; callbacks arriving during the delay then skip destroy.
                    naviStarting = true;
                    startRoute(0, startLocation, endLocation, midLocations);
                    // Posted 3 s after startRoute, which itself sends its request 1 s after
                    // exitNavi, so startNavi follows the route request by about 2 s; the flag is
                    // cleared right after startNavi is sent, so its own callback can call destroy.
                    handler.postDelayed(() -> {
                        DataProtocolManager.getInstance().getServiceAPI().startNavi(debugCallBack);
                        naviStarting = false;
                    }, 3000);
                }
            } else {
                VaLog.info(TAG, "startNavi trafficType : " + trafficType);
                // Without waypoints, the traffic type picks the path: "3" or "4" request a route
                // plan (type 1), "2" rides, "1" walks, and any other value, null included,
                // requests a route in mode 1.
                if (TextUtils.equals(trafficType, "3") || TextUtils.equals(trafficType, "4")) {
                    requestRoutePlan(trafficType, startLocation, endLocation, false);
                } else if (TextUtils.equals(trafficType, "2")) {
                    startRideNavi(endLocation);
                } else if (TextUtils.equals(trafficType, "1")) {
                    startWalkNavi(endLocation);
                } else {
                    startRoute(1, startLocation, endLocation, midLocations);
                }
            }
        });
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack callBack) {
        ttsCallBack = callBack;
    }

    @Override
    public void preferenceUpdate(int routeSwitch) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            int naviRouteSwitch;
            // Converts the assistant's preference code into the value passed to setRouteParams,
            // e.g. 3 becomes 1 and 4 becomes 8; any unlisted code, including 0 and 1, becomes 0.
            switch (routeSwitch) {
                case 2:
                    naviRouteSwitch = 2;
                    break;
                case 3:
                    naviRouteSwitch = 1;
                    break;
                case 4:
                    naviRouteSwitch = 8;
                    break;
                case 5:
                    naviRouteSwitch = 4;
                    break;
                default:
                    naviRouteSwitch = 0;
                    break;
            }
            VaLog.info(TAG, "naviRouteSwitch: " + naviRouteSwitch);
            DataProtocolManager.getInstance().getServiceAPI().setRouteParams(naviRouteSwitch, queryCallBack);
        });
    }

    @Override
    public void transpotationQuery(String busLineName, String city, int searchType) {
        VaLog.info(TAG, "searchType :" + searchType);
        launchGaodeApp();
        queryAmapStatus(() -> {
            // Type 1 searches the bus line in the given city, type 0 asks for subway lines with a
            // null argument, and any other type reports status 1 and schedules release without
            // calling the service.
            if (searchType == 1) {
                VaLog.debug(TAG, "busSearch: {} cityName:{}", city, busLineName);
                DataProtocolManager.getInstance().getServiceAPI().searchBusLine(city, busLineName, queryCallBack);
            } else if (searchType == 0) {
                DataProtocolManager.getInstance().getServiceAPI().searchSubwayLine(null, queryCallBack);
            } else {
                notifyStatus(1, "");
                destroy();
            }
        });
    }

    @Override
    public void alongWayQuery(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "searchAlong: location=" + type);
            // Maps the assistant's along-route type to the service's search type: 0 to 2, 2 to 1,
            // 8 to 4, 9 to 3. Other values report status 2, schedule release and skip the search.
            int searchType = 2;
            switch (type) {
                case 0:
                    searchType = 2;
                    break;
                case 2:
                    searchType = 1;
                    break;
                case 8:
                    searchType = 4;
                    break;
                case 9:
                    searchType = 3;
                    break;
                default:
                    notifyStatus(2, "");
                    destroy();
                    return;
            }
            DataProtocolManager.getInstance().getServiceAPI().searchAlong(searchType, queryCallBack);
        });
    }

    @Override
    public void operateMapZoom(int operate) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "operateMapZoom: " + operate);
            DataProtocolManager.getInstance().getServiceAPI().operateMap(operate, queryCallBack);
        });
    }

    @Override
    public void operateTrafficStatus(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            boolean showStatus = false;
            // Only type 1 turns traffic display on; every other value, not just 0, turns it off.
            if (type == 1) {
                showStatus = true;
            }
            VaLog.info(TAG, "setTraffic: " + showStatus);
            DataProtocolManager.getInstance().getServiceAPI().setTraffic(showStatus, queryCallBack);
        });
    }

    @Override
    public void operateFullRoute(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            boolean isAll = false;
            if (type == 1) {
                isAll = true;
            }
            VaLog.info(TAG, "previewMap : " + isAll);
            DataProtocolManager.getInstance().getServiceAPI().previewMap(isAll, queryCallBack);
        });
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.info(TAG, "redirectQuery");
        // Null bean, null data and empty query text all report status 1 and return without
        // launching the app or scheduling release.
        if (redirectQueryBean == null || redirectQueryBean.getData() == null) {
            VaLog.error(TAG, "redirectQueryBean empty!");
            notifyStatus(1, "");
            return;
        }
        if (TextUtils.isEmpty(redirectQueryBean.getData().getQuery())) {
            VaLog.error(TAG, "query string is null!");
            notifyStatus(1, "");
            return;
        }
        // Conditions 1 and 2 require the bean's own package to be installed; otherwise status 3 is
        // reported and nothing is sent.
        if ((redirectQueryBean.getCondition() == 2 || redirectQueryBean.getCondition() == 1) && !NavigationUtil.isAppInstalled(
                redirectQueryBean.getPackageName())) {
            notifyStatus(3, "");
            return;
        }
        String query = redirectQueryBean.getData().getQuery();
        // If the map app is already on top, the status check starts at once. Otherwise it is
        // launched and the check is posted 500 ms later on the handler thread.
        if (AMAP_PACKAGE_NAME.equals(DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
            VaLog.info(TAG, "gaode foreground");
            queryAmapStatus(() -> {
                VaLog.info(TAG, "redirectQuery executeVoiceQuery");
                // Uses voiceQueryCallBack, which maps codes 9000 to 9007 to status 1 and always
                // schedules release; this path skips the version check done by executeVoiceQuery.
                executeVoiceQueryWithCallBack(query, voiceQueryCallBack);
            });
        } else {
            VaLog.info(TAG, "push gaode to foreground");
            launchGaodeApp();
            handler.postDelayed(() -> queryAmapStatus(() -> {
                VaLog.info(TAG, "redirectQuery executeVoiceQuery");
                executeVoiceQueryWithCallBack(query, voiceQueryCallBack);
            }), 500);
        }
    }

    /**
     * 将高德地图拉到前台后执行VoiceQuery
     *
     * @param keyword 关键字
     */
    private void handleVoiceQueryAfterForeground(String keyword) {
        // pushRunningAppToFront returning true means the app was running and is now brought
        // forward; only when it returns false is the app launched.
        boolean alreadyForeground = DmVaUtils.pushRunningAppToFront(getContext(), AMAP_PACKAGE_NAME);
        if (!alreadyForeground) {
            launchGaodeApp();
        }
        queryAmapStatus(() -> {
            if (alreadyForeground) {
                executeVoiceQuery(keyword);
            } else {
                // A freshly launched app gets an extra 1 s after the status check passes before
                // the voice query is sent.
                handler.postDelayed(() -> executeVoiceQuery(keyword), 1000);
            }
        });
    }

    @Override
    public void locationQuery(String keyName, String centerStr) {
        NavigationReportUtils.reportOperation(AMAP_PACKAGE_NAME, "3");
        VaLog.debug(TAG, "locationQuery center{} keyname: {}", centerStr, keyName);
        // Null or empty parts become empty strings before joining, e.g. centre "A" and name "B"
        // give keyword "AB", while centre "A" and a null name give "A".
        String str = TextUtils.isEmpty(centerStr) ? "" : centerStr;
        String name = TextUtils.isEmpty(keyName) ? "" : keyName;
        String keyword = str + name;
        if (TextUtils.isEmpty(keyword)) {
            VaLog.info(TAG, "center and keyname all null");
            notifyStatus(1, "");
            destroy();
            return;
        }
        // Supported versions use the service voice query; older versions open a POI search through
        // a view intent, which needs no service connection.
        if (isGaodeVersionSupported()) {
            handleVoiceQueryAfterForeground(keyword);
        } else {
            searchLocationByIntent(keyword);
        }
    }

    @Override
    public void operateBroadCastMode(int modeType) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "operateBroadCastMode, type : " + modeType);
            final String query;
            if (modeType == 0) {
                query = getContext().getString(R.string.navi_concise_broadcast);
            } else {
                query = getContext().getString(R.string.navi_detail_broadcast);
            }
            executeVoiceQuery(query);
        });
    }

    @Override
    public void operateRadarDetector(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "operateRadarDetector, type : " + type);
            final String query;
            if (type == 0) {
                query = getContext().getString(R.string.navi_close_edog);
            } else {
                query = getContext().getString(R.string.navi_open_edog);
            }
            executeVoiceQuery(query);
        });
    }

    @Override
    public void operateVolumeAdjust(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "operateVolumeAdjust, type : " + type);
            final String query;
            switch (type) {
                case 0:
                    query = getContext().getString(R.string.navi_volume_down);
                    break;
                case 1:
                    query = getContext().getString(R.string.navi_volume_up);
                    break;
                case 2:
                    query = getContext().getString(R.string.navi_volume_min);
                    break;
                case 3:
                    query = getContext().getString(R.string.navi_volume_max);
                    break;
                // Unlisted volume types report status 2 and return without sending a query.
                default:
                    notifyStatus(2, "");
                    return;
            }
            executeVoiceQuery(query);
        });
    }

    @Override
    public void volumeMute(int naviSoundCtrol) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "volumeMute, naviSoundCtrol : " + naviSoundCtrol);
            final String query;
            if (naviSoundCtrol == 1) {
                query = getContext().getString(R.string.navi_volume_open);
            } else {
                query = getContext().getString(R.string.navi_volume_close);
            }
            executeVoiceQuery(query);
        });
    }

    @Override
    public void navigationRoadInfoQuery() {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "navigationRoadInfoQuery");
            String query = getContext().getString(R.string.navi_query_road_info);
            executeVoiceQuery(query);
        });
    }

    @Override
    public void howFarQuery(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "howFarQuery, locationType : " + type);
            final String query;
            // Type 2, 6 and -1 each choose a different distance question string; any other type
            // reports status 2 and sends nothing.
            switch (type) {
                case 2:
                    query = getContext().getString(R.string.petrol_how_far);
                    break;
                case 6:
                    query = getContext().getString(R.string.service_how_far);
                    break;
                case -1:
                    query = getContext().getString(R.string.destination_how_far);
                    break;
                default:
                    notifyStatus(2, "");
                    return;
            }
            executeVoiceQuery(query);
        });
    }

    @Override
    public void howLongQuery(int type) {
        launchGaodeApp();
        queryAmapStatus(() -> {
            VaLog.info(TAG, "howLongQuery, locationType : " + type);
            final String query;
            switch (type) {
                case 2:
                    query = getContext().getString(R.string.petrol_how_long);
                    break;
                case 6:
                    query = getContext().getString(R.string.service_how_long);
                    break;
                case -1:
                    query = getContext().getString(R.string.destination_how_long);
                    break;
                default:
                    notifyStatus(2, "");
                    return;
            }
            executeVoiceQuery(query);
        });
    }

    @Override
    public void routeQuery(PoiInfoBean startLocation, PoiInfoBean endLocation, String trafficType, int queryType) {
        NavigationReportUtils.reportOperation(AMAP_PACKAGE_NAME, "3");
        boolean isRunning = DmVaUtils.pushRunningAppToFront(getContext(), AMAP_PACKAGE_NAME);
        if (!isRunning) {
            launchGaodeApp();
        }
        queryAmapStatus(() -> {
            VaLog.info(TAG, "routeQuery statusOk() " + "trafficType: " + trafficType + "  queryType: " + queryType);
            // Query types 2 and 3 are asked as a spoken question built by MapCommManager; all
            // other types request a route directly.
            if (queryType == 2 || queryType == 3) {
                VaLog.info(TAG, "routeQuery, queryVoice");
                String query = MapCommManager.getInstance().buildRouteVoiceString(queryType, trafficType, endLocation);
                // An empty question returns without reporting a status and without scheduling
                // release.
                if (TextUtils.isEmpty(query)) {
                    return;
                }
                // isRunning was taken before the status check: an app that was just launched gets
                // a further 1 s before the query, as in handleVoiceQueryAfterForeground.
                if (isRunning) {
                    executeVoiceQuery(query);
                } else {
                    handler.postDelayed(() -> executeVoiceQuery(query), 1000);
                }
            } else {
                // Traffic type "0" asks for a route in mode 0; any other value goes through
                // requestRoutePlan with isQuery true, so queryCallBack reports the result.
                if (TextUtils.equals("0", trafficType)) {
                    VaLog.info(TAG, "routeQuery, startRoute");
                    startRoute(0, startLocation, endLocation, null);
                } else {
                    requestRoutePlan(trafficType, startLocation, endLocation, true);
                }
            }
        });
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        // Returns false only when a condition 1 or 2 bean names a package that is not installed.
        // Otherwise it returns true, sending status 100 with the introduction text the first time
        // and status 0 on later calls.
        if (!isConditionSatisfied(preResponseBean)) {
            VaLog.warn(TAG, "condition check fail!");
            return false;
        }
        if (!NavigationUtil.isCharacterTipShown()) {
            NavigationUtil.markCharacterTipShown();
            notifyStatus(100, getContext().getString(R.string.navi_character_gaode));
            return true;
        }
        notifyStatus(0, "");
        return true;
    }

    private void startWalkNavi(PoiInfoBean endLocation) {
        VaLog.info(TAG, "startWalkNavi");
        PoiModel endPoi = buildPoiModel("0", endLocation);
        // exitNavi is sent first with no callback, and the walk request is posted 1 s later on the
        // handler thread, so it always goes out after the exit call.
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        handler.postDelayed(
            () -> DataProtocolManager.getInstance().getServiceAPI().requestRouteFootNavi(endPoi, debugCallBack), 1000);
    }

    private String getReturnCode(String jsonStr) {
        // Returns "" for empty input and for JSON without a string code. Any code other than
        // "10000" is reported as a fault, e.g. {"code":"10003"} reports "10003" and a parse
        // failure reports "". Empty input returns before this step, so nothing is reported for it.
        String code = "";
        if (TextUtils.isEmpty(jsonStr)) {
            VaLog.warn(TAG, "getReturnCode: jsonStr is null");
            return code;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            code = json.getString(KEY_CODE);
        } catch (JSONException e) {
            VaLog.error(TAG, "getReturnCode, JSONException");
        }
        if (!"10000".equals(code)) {
            FaultEventReportAbility.getInstance().reportFault(code);
        }
        return code;
    }

    private boolean isConditionSatisfied(PreResponseBean preResponseBean) {
        // Only conditions 1 and 2 depend on an installed package; every other condition value
        // passes.
        if (preResponseBean.getCondition() == 1 || preResponseBean.getCondition() == 2) {
            return NavigationUtil.isAppInstalled(preResponseBean.getPackageName());
        }
        return true;
    }

    /**
     * Single-method hook run once the app's status reply carries code 10000; every command passes
     * a lambda of this type.
     */
    public interface AmapStatusCallBack {
        void statusOk();
    }

    private void queryAmapStatus(AmapStatusCallBack callBack) {
        // Stored in the field rather than captured, so a status retry from the handler, which
        // calls queryAmapStatus with the field, runs the same command.
        statusCallBack = callBack;
        DataProtocolManager.getInstance().getServiceAPI().getAmapStatus(new IProtocolCallBack() {
            @Override
            public void onJSONResult(int callFunction, String serviceResultJson) {
                try {
                    JSONObject jsonObject = new JSONObject(serviceResultJson);
                    VaLog.debug(TAG, "getAmapStatusFromAmap {}", jsonObject);
                    // Any reply without code "10000", including a missing code, counts as a
                    // failure and uses up one retry.
                    if ("10000".equals(jsonObject.optString("code", ""))) {
                        VaLog.info(TAG, "GetAmapStatusFromAmap successful, begin to execute command");
                        // Dropping pending status checks keeps a check already scheduled by a
                        // retry or by an availability message from running the same stored command
                        // a second time.
                        if (handler != null) {
                            handler.removeMessages(MSG_CHECK_AMAP_STATUS);
                        }
                        if (statusCallBack != null) {
                            statusCallBack.statusOk();
                        }
                        amapReady = true;
                    } else {
                        VaLog.debug(TAG, "maxRetryCount.get(): {}", maxRetryCount.get());
                        // decrementAndGet is tested after decrementing, so a count of 30 allows 29
                        // posted retries 500 ms apart; the 30th failure ends the polling.
                        if (maxRetryCount.decrementAndGet() > 0) {
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_AMAP_STATUS), 500);
                        } else {
                            // On giving up, the user gets status 1, release is scheduled, and the
                            // last failing code is sent as a fault report.
                            notifyStatus(1, "");
                            destroy();
                            FaultEventReportAbility.getInstance().reportFault(jsonObject.optString("code", ""));
                        }
                        VaLog.info(TAG, "getAmapStatus not ok, maxRetryCount:" + maxRetryCount.get());
                    }
                } catch (JSONException e) {
                    VaLog.error(TAG, "getAmapStatusFromAmap, JSONException");
                }
            }
        });
    }

    /**
     * 处理查询信息，query查询
     *
     * @param keyword 关键字信息
     */
    private void executeVoiceQuery(String keyword) {
        // The voice query is sent only when isGaodeVersionSupported passes. Otherwise status 4 is
        // reported and the app market page for the package is opened, and no release is scheduled
        // on that branch.
        if (isGaodeVersionSupported()) {
            VaLog.info(TAG, "executeVoiceQuery for gaode");
            // Set before the request so whichever callback gets the result sends exactly one
            // execution report.
            voiceQueryPending = true;
            notifyStatus(5, "");
            // The toast is handed to AppExecutors, and the request is sent without waiting for it.
            AppExecutors.execute(() -> ToastUtil.showToast(R.string.navi_toast_for_gaode, Toast.LENGTH_LONG), "showToast");
            VoiceQueryModel model = new VoiceQueryModel();
            model.keyword = keyword;
            DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(model, debugCallBack);
        } else {
            VaLog.info(TAG, "low version, jump app market");
            notifyStatus(4, "");
            AppUtil.jumpToAppMarket(getContext(), PackageUtil.getAppMarketInfo(getContext(), AMAP_PACKAGE_NAME));
        }
    }

    /**
     * Same sequence as executeVoiceQuery but without the version check, and the caller picks the
     * result callback.
     */
    private void executeVoiceQueryWithCallBack(String keyword, IProtocolCallBack callBack) {
        VaLog.info(TAG, "executeVoiceQueryV2 for gaode");
        voiceQueryPending = true;
        notifyStatus(5, "");
        AppExecutors.execute(() -> ToastUtil.showToast(R.string.navi_toast_for_gaode, Toast.LENGTH_LONG), "showToast");
        VoiceQueryModel model = new VoiceQueryModel();
        model.keyword = keyword;
        DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(model, callBack);
    }

    private void launchGaodeApp() {
        // Returns early when the running app could be brought forward; only otherwise is a launch
        // intent built.
        if (DmVaUtils.pushRunningAppToFront(getContext(), AMAP_PACKAGE_NAME)) {
            return;
        }
        Intent launchIntent = new Intent();
        VaLog.debug(TAG, "gaode is not running");
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
        StringBuffer queryName = new StringBuffer();
        queryName.append(SCHEM_START);
        queryName.append(HOST);
        // Opens the app's root map screen through its custom URI scheme and names this assistant
        // as the source application in the query string.
        queryName.append("?sourceApplication=com.huawei.vassistant");
        launchIntent.setData(Uri.parse(queryName.toString()));
        launchIntent.setPackage(AMAP_PACKAGE_NAME);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(launchIntent);
            DelayReporter.getInstance().recordState(DelayReporter.DelayState.OPERATION_APP);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        }
    }

    private void closeGaode() {
        VaLog.info(TAG, "exitNavi");
        // The app is closed by package name and status 0 is reported whether or not it was
        // running.
        DmVaUtils.closeAppByPackageName(getContext(), AMAP_PACKAGE_NAME);
        notifyStatus(0, "");
        // In driving mode, the flag is placed in MemoryCache before returnToHome is called, so the
        // code reading "needEnterToHome" sees it.
        if (IaUtils.isDrivingMode()) {
            MemoryCache.put("needEnterToHome", true);
            NavigationUtil.returnToHome();
        }
    }

    private void releaseService() {
        // The message callback is removed before destory, so availability messages stop reaching
        // this instance once release starts.
        DataProtocolManager.getInstance().setProtocolMessageCallback(null);
        DataProtocolManager.getInstance().destory(getContext());
    }

    private void connectGaode() {
        VaLog.info(TAG, "connectGaode");
        // When a connection is still open, for example because init cancelled a pending release,
        // only the message callback is re-registered, and amapReady and naviStarting keep their
        // values.
        if (DataProtocolManager.getInstance().isServiceConnected()) {
            VaLog.info(TAG, " Already isServiceConnected: true");
            DataProtocolManager.getInstance().setProtocolMessageCallback(protocolMessageCallback);
            return;
        }
        // A fresh connection resets both flags, so the first availability message after connecting
        // schedules a status check.
        amapReady = false;
        naviStarting = false;
        DataProtocolManager.getInstance().setIServiceListener(serviceListener);
        DataProtocolManager.getInstance().setProtocolMessageCallback(protocolMessageCallback);
        // Listener and message callback are registered before init, so events raised during
        // connection setup reach this class.
        DataProtocolManager.getInstance().init(getContext());
    }

    private void startRoute(int requestMode, PoiInfoBean startLocation, PoiInfoBean endLocation,
                            List<PoiInfoBean> midLocations) {
        VaLog.info(TAG, "startRoute requestMode: " + requestMode);
        RequestRouteModel routeModel = new RequestRouteModel();
        routeModel.requestMode = requestMode;
        // The start point gets poi type 3 when it has no name and 0 when it has one; endpoints and
        // waypoints always use 0.
        String pClient = TextUtils.isEmpty(startLocation.getName()) ? "3" : "0";
        routeModel.startPoi = buildPoiModel(pClient, startLocation);
        routeModel.endPoi = buildPoiModel("0", endLocation);
        routeModel.midPoi = buildMidPoiModels(midLocations);
        // Mode 1 requests and requests made during the waypoint start gap use debugCallBack, which
        // sends no TTS status; other requests use queryCallBack, which does. The choice is fixed
        // now, before the 1 s delay.
        IProtocolCallBack execCallback = requestMode == 1 || naviStarting ? debugCallBack : queryCallBack;
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        handler.postDelayed(
            () -> DataProtocolManager.getInstance().getServiceAPI().requestRoute(routeModel, execCallback), 1000);
    }

    private List<PoiModel> buildMidPoiModels(List<PoiInfoBean> midLocations) {
        // Null or empty input gives a shared empty list, and waypoints missing either latitude or
        // longitude are dropped, e.g. three waypoints with one lacking longitude give two models.
        if (midLocations == null || midLocations.isEmpty()) {
            return Collections.emptyList();
        }
        List<PoiModel> midPoiModels = new ArrayList<>();
        for (PoiInfoBean midPoi : midLocations) {
            if (TextUtils.isEmpty(midPoi.getLatitude()) || TextUtils.isEmpty(midPoi.getLongitude())) {
                continue;
            }
            PoiModel midPoiModel = buildPoiModel("0", midPoi);
            midPoiModels.add(midPoiModel);
        }
        return midPoiModels;
    }

    private void startRideNavi(PoiInfoBean endLocation) {
        VaLog.info(TAG, "startRideNavi");
        RouteRideNaviModel rideNaviModel = new RouteRideNaviModel();
        rideNaviModel.endPoi = buildPoiModel("0", endLocation);
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        handler.postDelayed(
            () -> DataProtocolManager.getInstance().getServiceAPI().requestRouteRideNavi(rideNaviModel, debugCallBack),
            1000);
    }

    private void notifyStatus(int status, String content) {
        // Read once into a local, so a release clearing the field on the handler thread cannot
        // take effect between the null check and the call.
        CallBackContract.ExecuteTtsCallBack callBack = ttsCallBack;
        if (callBack != null) {
            callBack.executeStatus(status, content);
        }
    }

    /**
     * Used where the user expects a spoken result. Code 10000 gives status 0, codes 10003 to 10005
     * give status 5 with a location failure text, and any other code, including "", gives status
     * 1.
     */
    private IProtocolCallBack queryCallBack = (callFunction, serviceResultJson) -> {
        String code = getReturnCode(serviceResultJson);
        DelayReporter.getInstance().recordState(DelayReporter.DelayState.OPERATION_APP);
        VaLog.info(TAG, "CallBackWithTts returnCode: " + code);
        switch (code) {
            case "10000":
                notifyStatus(0, "");
                break;
            case "10003":
                notifyStatus(5, getContext().getString(R.string.get_location_failed));
                break;
            case "10004":
                notifyStatus(5, getContext().getString(R.string.get_deplocation_failed));
                break;
            case "10005":
                notifyStatus(5, getContext().getString(R.string.get_deslocation_failed));
                break;
            default:
                notifyStatus(1, "");
                break;
        }
        // Release is skipped while the waypoint start gap is open, so the delayed startNavi still
        // has a connection.
        if (!naviStarting) {
            destroy();
        }
    };

    /**
     * Used for redirected voice queries: codes 9000 through 9007 report status 1 and others report
     * nothing here. Release is always scheduled, even while naviStarting is set.
     */
    private IProtocolCallBack voiceQueryCallBack = (callFunction, serviceResultJson) -> {
        String code = getReturnCode(serviceResultJson);
        DelayReporter.getInstance().recordState(DelayReporter.DelayState.OPERATION_APP);
        VaLog.info(TAG, "CallBackWithTtsV2 returnCode: " + code);
        switch (code) {
            case "9000":
            case "9001":
            case "9002":
            case "9003":
            case "9004":
            case "9005":
            case "9006":
            case "9007":
                notifyStatus(1, "");
                break;
            default:
                break;
        }
        // Reports the outcome only for the first result after a voice query, then clears the flag
        // so later results are not reported again.
        if (voiceQueryPending) {
            voiceQueryPending = false;
            reportResult(code);
        }
        destroy();
    };

    /**
     * Sends no TTS status. It only reports a pending voice query result and schedules release
     * outside the waypoint start gap.
     */
    private IProtocolCallBack debugCallBack = (callFunction, serviceResultJson) -> {
        String code = getReturnCode(serviceResultJson);
        DelayReporter.getInstance().recordState(DelayReporter.DelayState.OPERATION_APP);
        VaLog.info(TAG, "CallBackForDebug returnCode: " + code);
        if (voiceQueryPending) {
            voiceQueryPending = false;
            reportResult(code);
        }
        if (!naviStarting) {
            destroy();
        }
    };

    private void reportResult(String code) {
        // Codes "10000" and "9008" give final status "1"; every other code, including "", gives
        // "2".
        String finalStatus = "10000".equals(code) || "9008".equals(code) ? "1" : "2";
        NavigationReportUtils.reportExecuteResult(AMAP_PACKAGE_NAME, "1", finalStatus);
    }

    private void requestRoutePlan(String trafficType, PoiInfoBean startLocation, PoiInfoBean endLocation, boolean isQuery) {
        // Traffic type "3" or "4" gives plan type 1, "1" gives 2, "2" gives 3, and any other
        // value, null included, gives 0.
        int gaodeType = 0;
        if ("3".equals(trafficType) || "4".equals(trafficType)) {
            gaodeType = 1;
        }
        if ("1".equals(trafficType)) {
            gaodeType = 2;
        }
        if ("2".equals(trafficType)) {
            gaodeType = 3;
        }
        VaLog.info(TAG, "requestRoutePlan: gaodeType=" + gaodeType);
        RoutePlanModel routePlanModel = new RoutePlanModel();
        routePlanModel.t = gaodeType;
        String pClient = TextUtils.isEmpty(startLocation.getName()) ? "3" : "0";
        routePlanModel.startPoi = buildPoiModel(pClient, startLocation);
        routePlanModel.endPoi = buildPoiModel("0", endLocation);
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        // Route queries report through queryCallBack; navigation starts use debugCallBack, so the
        // user hears no status from the plan itself.
        IProtocolCallBack callBack = isQuery ? queryCallBack : debugCallBack;
        handler.postDelayed(
            () -> DataProtocolManager.getInstance().getServiceAPI().requestRoutePlan(routePlanModel, callBack), 1000);
    }

    private PoiModel buildPoiModel(String poiType, PoiInfoBean poiInfoBean) {
        PoiModel poiModel = new PoiModel();
        // A non-numeric poiType is logged and the model keeps its default poiType, while name and
        // coordinates are still filled.
        try {
            poiModel.poiType = Integer.parseInt(poiType);
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "Error parsing poiType ");
        }
        // With a null location the model carries only poiType, and no name or coordinates are set.
        if (poiInfoBean == null) {
            VaLog.error(TAG, "poiModelFactory address is null");
            return poiModel;
        }
        String routeName = poiInfoBean.getName();
        if (!TextUtils.isEmpty(routeName)) {
            poiModel.poiName = routeName;
        }
        // Coordinates are copied only when present, so a location with an empty longitude keeps
        // the model's default lon.
        if (!TextUtils.isEmpty(poiInfoBean.getLongitude())) {
            double lon = Double.parseDouble(poiInfoBean.getLongitude());
            poiModel.lon = lon;
        }

        if (!TextUtils.isEmpty(poiInfoBean.getLatitude())) {
            double lat = Double.parseDouble(poiInfoBean.getLatitude());
            poiModel.lat = lat;
        }
        VaLog.info(TAG, "poiModelFactory poiType: " + poiType + " poiName:" + AnonymizeUtils.anonymize(poiModel.poiName));
        return poiModel;
    }

    private void searchLocationByIntent(String keyword) {
        StringBuffer queryName = new StringBuffer();
        queryName.append(SCHEM_START);
        queryName.append("poi");
        queryName.append("?sourceApplication=softname");
        queryName.append("&keywords=");
        queryName.append(Uri.encode(keyword));
        // The current location is appended only when getLocationSync has one, and it is written
        // twice as both lat1/lon1 and lat2/lon2; without it, the search uses only the keyword.
        AppMgr.State.LOCATION.getLocationSync().ifPresent(location -> {
            queryName.append("&lat1=");
            queryName.append(location.getLatitude());
            queryName.append("&lon1=");
            queryName.append(location.getLongitude());
            queryName.append("&lat2=");
            queryName.append(location.getLatitude());
            queryName.append("&lon2=");
            queryName.append(location.getLongitude());
        });
        // dev=0 and the target package end the query string; the keyword was encoded with
        // Uri.encode, so spaces and other reserved characters do not break the URI.
        queryName.append("&dev=0").append("&pkg=" + "com.autonavi.minimap");
        VaLog.info(TAG, "searchLocation");
        Intent intent = new Intent();
        intent.setData(Uri.parse(queryName.toString()));
        intent.setPackage(AMAP_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            // Status 0 means only that the activity started; a missing activity gives status 1. In
            // both cases release is scheduled afterwards.
            notifyStatus(0, "");
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
            notifyStatus(1, "");
        }
        destroy();
    }

    /**
     * VoiceQuery需要高德地图10.30及以上版本
     *
     * @return 是否支持
     */
    private boolean isGaodeVersionSupported() {
        String version = PackageUtil.getVersionName(getContext(), AMAP_PACKAGE_NAME);
        VaLog.info(TAG, "currentVersion : " + version);
        // Only the first two dot-separated parts are compared, e.g. "10.29.5" gives 10 and 29 and
        // fails, "10.30" passes, and "11.0" passes by the major part alone. A single-part or
        // non-numeric version returns false.
        String[] versions = version.split("\\.");
        if (versions.length >= 2) {
            try {
                int head = Integer.parseInt(versions[0]);
                int second = Integer.parseInt(versions[1]);
                if (head > 10) {
                    return true;
                } else if (head == 10 && second >= 30) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "NumberFormatException");
            }
        }
        return false;
    }

    /**
     * Watches pushed messages from the app. Only those whose function is "amap_available" and that
     * carry a data object are acted on, and the data's status picks the reaction.
     */
    private IProtocolMessageCallback protocolMessageCallback = new IProtocolMessageCallback() {
        @Override
        public void onProtocolMessageCallback(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (!"amap_available".equalsIgnoreCase(jsonObject.optString("function"))) {
                    return;
                }
                if (jsonObject.optJSONObject("data") == null) {
                    return;
                }
                int status = jsonObject.optJSONObject("data").optInt("status", -1);
                VaLog.info(TAG, "status : " + status);
                // Status 1 schedules a status check after 1 s, but only while amapReady is false,
                // so pushes after the first successful check start no new polling.
                if (status == 1) {
                    if (!amapReady) {
                        VaLog.debug(TAG, "Gaode status is ok, start to query map status");
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_AMAP_STATUS), 1000);
                    }
                } else if(status == 0) {
                    // Status 0 unregisters this callback; it is registered again by the next
                    // connectGaode.
                    DataProtocolManager.getInstance().setProtocolMessageCallback(null);
                    VaLog.debug(TAG, "gaode service out");
                } else {
                    VaLog.error(TAG, "gaode service failed");
                }
            } catch (JSONException e) {
                VaLog.debug(TAG, "onProtocolMessageCallback exception: {}", e.getClass());
            }
        }
    };

    /**
     * Only disconnection is acted on: it schedules the same delayed release as destroy, which a
     * following init can still cancel.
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
}
