/*
 * Turns voice-assistant navigation commands into deep-link intents for the map app named by
 * PACKAGE_NAME, and reports each outcome through handleTts. Most commands first call
 * isInNavigation, which either queries the map app's content provider on a background thread or
 * sends a close-overview instruction and waits for a callback broadcast. Fixed commands go out as
 * URIs through sendIntentToBaiduMap, while free-text requests go through executeVoiceQuery, which
 * opens the app and hands the text to BaiduMapManager. The broadcast path shares naviStatusCode,
 * naviActive and broadcastLatch between the waiting thread and callbackReceiver, and the static
 * registered flag guards receiver registration across instances.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectData;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;
import com.huawei.vassistant.commonservice.util.TransformPoiUtil;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.security.PhoneSecurityUtils;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NavigationReportUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.router.Router;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 包名: com.baidu.BaiduMap 地图: 百度地图
 */
@Router(path = "com.baidu.BaiduMap")
public class BaiduMapServiceImpl extends ChinaBaseMapServiceImpl {
    /**
     * Used as the intent package, for the version lookup, for usage reports and when closing the
     * app.
     */
    private static final String PACKAGE_NAME = "com.baidu.BaiduMap";
    /**
     * searchLocation polls the top activity until its class name equals this value.
     */
    private static final String MAPS_ACTIVITY = "com.baidu.baidumaps.MapsActivity";
    private static final String TAG = "BaiduMapHandle";
    /**
     * callbackReceiver ignores every action except this one.
     */
    private static final String ACTION_NAVI_CALLBACK = "com.baidu.BaiduMap.OPENAPI_CALLBACK";
    /**
     * searchLocation polls at most this many times, SLEEP_TIME apart: 20 × 500 ms, so the calling
     * thread can block for about 10 s.
     */
    private static final int WAIT_BAIDU_START_TIMES = 20;
    /**
     * Serves both as the callback wait in awaitNaviCallback and as the delay before a command that
     * follows exitNavi(false).
     */
    private static final int WAIT_NAVI_CALLBACK_TIME = 2000;
    private static final int SLEEP_TIME = 500;
    /**
     * Written by callbackReceiver and then overwritten by awaitNaviCallback with whether the latch
     * opened in time.
     */
    private boolean naviActive = false;
    /**
     * Holds the last code from the callback broadcast. isInNavigationByBroadCast resets it to -1
     * before each probe, so a probe with no reply reads -1.
     */
    private int naviStatusCode = STATUS_INIT_VALUE;
    /**
     * A new latch is created for each broadcast probe, and callbackReceiver counts it down when a
     * callback arrives.
     */
    private CountDownLatch broadcastLatch = null;
    /**
     * The map app's permission that hasNaviStatusPermission checks before the provider path is
     * used.
     */
    private static final String BAIDU_NAVI_STATUS = "baidu.huaweidata.permission.READ_NAVI_STATUS";
    /**
     * At or above this version code, callbackReceiver is registered with LocalBroadcastManager
     * instead of the application context.
     */
    private static final long HIGHT_VERSION_CODE = 1020L;
    private static final int STATUS_INIT_VALUE = -1;
    /**
     * isSupportedVersion threshold; below it, voice queries fall back to intent searches or to the
     * app market.
     */
    private static final long LOW_VERSION = 932L;
    /**
     * The only locationType that howFarQuery handles.
     */
    private static final int LOCATION_TYPE_HIGHWAY = 6;
    private static final int TRAFFIC_INFOR_ON = 1;
    private static final int TTS_IS_ERROR = 2;
    /**
     * Divisor in announceRemainDistance; for example dist 12345 becomes 12.345 and is announced as
     * "12.3".
     */
    private static final long MULVERSION = 1000;
    /**
     * At or above this version, and with the permission granted, isInNavigation uses the content
     * provider instead of the broadcast probe.
     */
    private static final long NAVI_INFO_ENGINEVERSION = 892L;
    /**
     * Along-way types; alongWayQuery sends each of them to the map app as the same number.
     */
    private static final int TYPE_ALONG_OTHER = 0;
    private static final int ALONG_TOILET = 1;
    private static final int ALONG_CHARGING = 2;
    private static final int ALONG_RESTAURANT = 3;
    private static final int ALONG_CAR_SERVICE = 4;
    private static final int ALONG_HOTEL = 5;
    private static final int ALONG_PARKING = 6;
    private static final int ALONG_GAS_STATION = 7;
    private static final int ALONG_TOLL_STATION = 8;
    /**
     * Static, so every instance shares it. It stops callbackReceiver from being registered twice
     * or unregistered when it was never registered.
     */
    private static boolean registered;
    /**
     * Chooses LocalBroadcastManager or the context for both registering and unregistering the
     * receiver, so the two calls always use the same manager.
     */
    private boolean isSecurityVersion = false;

    public BaiduMapServiceImpl() {
        // The version is read once here, so the registration mode stays fixed for this instance's
        // lifetime.
        isSecurityVersion = getBaiduVersionCode() >= HIGHT_VERSION_CODE;
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        // Condition 1 requires navigation to be active and condition 2 requires the named package
        // to be running; any other condition passes.
        if (!checkPreCondition(preResponseBean)) {
            VaLog.i(TAG, "condition check fail!");
            return false;
        }
        // Only the first call that finds NavigationUtil's flag unset speaks the introductory
        // string, with code 100, and sets the flag. Later calls send code 0 with empty text.
        if (NavigationUtil.isBaiduRedirectQueryUsed()) {
            handleTts(0, "");
        } else {
            NavigationUtil.markBaiduRedirectQueryUsed();
            handleTts(100, getAppContext().getString(R.string.navi_character_baidu));
        }
        return true;
    }

    @Override
    public boolean isInNavigationByProvider() {
        VaLog.d(TAG, "isInNavigationByProvider");
        // The provider query runs on BACKGROUND_EXECUTOR and this thread waits at most 100 ms.
        // atomicBoolean is only ever set to true, so a late or missing answer yields false. An
        // interrupt returns whatever value is present at that moment.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        AppExecutors.BACKGROUND_EXECUTOR.execute(() -> queryNaviStatusAsync(atomicBoolean, latch), "atomicBoolean");
        try {
            // 为防止卡在mainThread, 设置了100ms的超时
            latch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return atomicBoolean.get();
        }
        return atomicBoolean.get();
    }

    @Override
    public void routeQuery(RouteQueryBean bean) {
        PoiInfoBean departLocation = bean.getDepLocation();
        PoiInfoBean destination = bean.getDestination();
        String trafficType = bean.getTrafficType();
        // The bean's queryType becomes setRoutePlan's locationType, which decides between a voice
        // query and a direction route.
        int locationType = bean.getQueryType();
        setRoutePlan(departLocation, destination, trafficType, locationType);
    }

    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        PoiInfoBean departLocation = navigationToBean.getDepLocation();
        PoiInfoBean destination = navigationToBean.getDestination();
        List<PoiInfoBean> midPoi = navigationToBean.getMidPoi();
        String trafficType = navigationToBean.getTrafficType();
        // Reports "1" when navigating and "2" otherwise. On the broadcast path this check can
        // block for up to WAIT_NAVI_CALLBACK_TIME.
        NavigationReportUtils.reportAppState(PACKAGE_NAME, isInNavigation() ? "1" : "2");
        // Traffic types "3" and "4" use locationType 0, so setRoutePlan always takes
        // startDirectionRoute, which maps them to transit mode.
        if (TextUtils.equals(trafficType, "3") || TextUtils.equals(trafficType, "4")) {
            setRoutePlan(departLocation, destination, trafficType, 0);
            return;
        }
        // With no midways this is a plain navigation; otherwise startNaviWithMidways uses only the
        // first midway.
        if (midPoi == null || midPoi.isEmpty()) {
            startNormalNavi(departLocation, destination, trafficType);
        } else {
            startNaviWithMidways(destination, midPoi);
        }
    }

    @Override
    public void alongWayQuery(int alongType) {
        VaLog.d(TAG, "searchAlong: location={}", alongType);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // Each known constant maps to the same number. An unknown type replies with TTS_IS_ERROR
        // and sends nothing.
        int alongway = 0;
        switch (alongType) {
            case TYPE_ALONG_OTHER:
                alongway = 0;
                break;
            case ALONG_TOILET:
                alongway = 1;
                break;
            case ALONG_CHARGING:
                alongway = 2;
                break;
            case ALONG_RESTAURANT:
                alongway = 3;
                break;
            case ALONG_CAR_SERVICE:
                alongway = 4;
                break;
            case ALONG_HOTEL:
                alongway = 5;
                break;
            case ALONG_PARKING:
                alongway = 6;
                break;
            case ALONG_GAS_STATION:
                alongway = 7;
                break;
            case ALONG_TOLL_STATION:
                alongway = 8;
                break;
            default:
                handleTts(TTS_IS_ERROR, "");
                return;
        }
        // The number goes into the params object; for example ALONG_PARKING produces
        // params={keywords:6}.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?qt="
                + "rg_alongway_search&version=1.1&src=com.huawei.voiceassist&params={keywords:"
                + alongway + "}"));
        // handleTts(0) follows without checking the result of sendIntentToBaiduMap.
        handleTts(0, "");
    }

    @Override
    public void howFarQuery(int locationType) {
        VaLog.d(TAG, "locationType = {}", locationType);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // The answer arrives asynchronously through callbackReceiver, so the receiver is
        // registered before the intent goes out. On a code-0 reply the receiver announces the
        // distance and unregisters itself.
        if (locationType == LOCATION_TYPE_HIGHWAY) {
            VaLog.d(TAG, "distanceToExpressway: ");
            registerBroadcast();
            if (!sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?"
                    + "qt=rg_remain_distance_resetarea&version=1.1&src=com.huawei.voiceassist"))) {
                // No callback can follow a failed send, so the receiver is removed at once and
                // code 1 is reported.
                VaLog.error(TAG, "naviHowfarQuery: sendIntent fail");
                unregisterBroadcast();
                handleTts(1, "");
            }
        } else {
            handleTts(TTS_IS_ERROR, "");
        }
    }

    @Override
    public void howLongQuery(int locationType) {
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // Only -1 is accepted. The remaining time comes from the map app itself, and this side
        // only sends code 11001 with empty text.
        if (locationType == -1) {
            sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?"
                    + "qt=rg_query_remaining_time&version=1.1&src=com.huawei.voiceassist"));
            handleTts(11001, "");
        } else {
            VaLog.i(TAG, "locationType:error type");
            handleTts(TTS_IS_ERROR, "");
        }
    }

    @Override
    public void exitNavigation() {
        // exitNavi sends the quit instruction and replies; closeBaiduMap runs 2000 ms later on
        // AppExecutors.
        exitNavi(true);
        AppExecutors.executeDelayed(this::closeBaiduMap, 2000, "BaiduMapHandle");
    }

    @Override
    public void locationQuery(String keyName, String center) {
        NavigationReportUtils.reportAppState(PACKAGE_NAME, isInNavigation() ? "1" : "2");
        VaLog.verbose(TAG, "locationQuery center: {} keyname: {}", center, keyName);
        // Null or empty parts become "" and center goes first; for example center "A" and keyName
        // "B" give "AB". If both are empty, code 1 is reported.
        String centerTmp = TextUtils.isEmpty(center) ? "" : center;
        String keyNameTmp = TextUtils.isEmpty(keyName) ? "" : keyName;
        String location = centerTmp + keyNameTmp;
        if (TextUtils.isEmpty(location)) {
            handleTts(1, "");
            return;
        }
        // Supported versions receive the combined text as a voice query. Older versions go to the
        // private startNavi, which takes keyName as location and center as its second argument.
        if (isSupportedVersion()) {
            executeVoiceQuery(location);
        } else {
            startNavi(keyName, center);
        }
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.d(TAG, "navigationRoadInfoQuery");

        // Supported versions receive a fixed resource string as a voice query; older versions are
        // sent to an app-market search instead.
        if (isSupportedVersion()) {
            executeVoiceQuery(getAppContext().getString(R.string.navi_query_road_info));
        } else {
            jumpToAppMarket();
        }
    }

    @Override
    public void operateBroadCastMode(int type) {
        VaLog.d(TAG, "operateBroadCastMode, type : {}", type);
        // No broadcast-mode instruction is sent; every type replies TTS_IS_ERROR.
        handleTts(TTS_IS_ERROR, "");
    }

    @Override
    public void operateFullRoute(int type) {
        VaLog.d(TAG, "operatePreviewMap, type : {}", type);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // Type 1 opens the route overview and any other value closes it.
        if (type == 1) {
            openPreviewMap();
        } else {
            closeOverView();
        }
        handleTts(0, "");
    }

    @Override
    public void operateMapZoom(int detailType) {
        VaLog.d(TAG, "naviZoomCtrol: {}", detailType);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        String zoomType = null;
        // Detail 1 sends rg_zoom_out and 0 sends rg_zoom_in; any other value replies TTS_IS_ERROR
        // without sending.
        switch (detailType) {
            case 1:
                zoomType = "rg_zoom_out";
                break;
            case 0:
                zoomType = "rg_zoom_in";
                break;
            default:
                handleTts(TTS_IS_ERROR, "");
                return;
        }
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?"
                + "qt=" + zoomType + "&version=1.1&src=com.huawei.voiceassist"));
        handleTts(0, "");
    }

    @Override
    public void operateRadarDetector(int detailType) {
        VaLog.d(TAG, "operateBroadCastMode, type : {}", detailType);
        // Every type replies TTS_IS_ERROR.
        handleTts(TTS_IS_ERROR, "");
    }

    @Override
    public void operateTrafficStatus(int detailType) {
        VaLog.d(TAG, "operateTrafficStatus, type:{}", detailType);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // TRAFFIC_INFOR_ON opens the traffic layer and any other value closes it.
        if (detailType == TRAFFIC_INFOR_ON) {
            openNaviTraffic();
        } else {
            closeNaviTraffic();
        }
        handleTts(0, "");
    }

    @Override
    public void operateVolumeAdjust(int detailType) {
        VaLog.d(TAG, "operateVolumeAdjust, type : {}", detailType);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // The map app is brought to the front, but the volume is changed on the device's
        // STREAM_MUSIC through AudioManager, not through an instruction to the app.
        AmsUtil.bringAppToFront(getAppContext(), PACKAGE_NAME);
        Object service = getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // If the service is not an AudioManager, the method returns without any reply.
        if (!(service instanceof AudioManager)) {
            return;
        }
        AudioManager audioManager = (AudioManager) service;
        // 1 raises, 0 lowers, 3 sets the maximum and 2 sets zero, each showing the system volume
        // UI; other values report code 1.
        switch (detailType) {
            case 1:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case 0:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case 3:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                break;
            case 2:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handleTts(1, "");
                return;
        }
        handleTts(0, "");
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.verbose(TAG, "redirectQueryBean: {}", redirectQueryBean);
        // A null bean, null data or null query each leave the Optional empty and give "". A
        // non-empty query therefore also proves redirectQueryBean is non-null for the lines below.
        String query = Optional.ofNullable(redirectQueryBean).map(BaiduMapServiceImpl::extractRedirectData)
                .map(BaiduMapServiceImpl::extractQuery).orElse("");
        if (TextUtils.isEmpty(query)) {
            VaLog.error(TAG, "query string is null!");
            handleTts(1, "");
            return;
        }
        // Condition 1 needs active navigation and condition 2 needs the named package running;
        // other conditions skip both checks.
        if (redirectQueryBean.getCondition() == 1 && !isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        if (redirectQueryBean.getCondition() == 2 && !NavigationUtil.isRunningNaviApp(
                redirectQueryBean.getPackageName())) {
            handleNotNaviTts();
            return;
        }
        executeVoiceQuery(query);
    }

    @Override
    public void preferenceUpdate(int preference) {
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        String preferenceStr;
        // Maps the assistant's preference numbers to the strings sent to the map app; for example
        // 3 sends "4" and 2 sends "3", and an unknown value sends "0".
        switch (preference) {
            case 5:
                preferenceStr = "1";
                break;
            case 4:
                preferenceStr = "2";
                break;
            case 3:
                preferenceStr = "4";
                break;
            case 2:
                preferenceStr = "3";
                break;
            case 1:
                preferenceStr = "6";
                break;
            case 0:
                preferenceStr = "5";
                break;
            default:
                preferenceStr = "0";
        }
        VaLog.d(TAG, "setNaviPreference: type={}", preferenceStr);
        sendIntentToBaiduMap(Uri.parse(String.format("baidumap://map/navi/instruction?qt=rg_change_"
                        + "navipreference&preference=%s&coord_type=wgs84&version=1.1&src=com.huawei.voiceassist",
                preferenceStr)));
        handleTts(0, "");
    }

    @Override
    public void transpotationQuery(String lineName, String location, int searchType) {
        VaLog.d(TAG, "searchType :{}", searchType);
        // While navigating, the quit instruction goes out without a reply and the line search runs
        // WAIT_NAVI_CALLBACK_TIME (2000 ms) later. Otherwise the search runs at once.
        if (isInNavigation()) {
            exitNavi(false);
            AppExecutors.executeDelayed(() -> delayedLineSearch(lineName, location, searchType),
                    WAIT_NAVI_CALLBACK_TIME, TAG);
        } else {
            lineSearch(lineName, location, searchType);
        }
    }

    @Override
    public void volumeMute(int controlType) {
        VaLog.d(TAG, "naviSoundCtrol, ctrolType :{}", controlType);
        if (!isInNavigation()) {
            handleNotNaviTts();
            return;
        }
        // 1 turns the voice on and 0 turns it off. Any other value sends nothing but still replies
        // 11001.
        if (controlType == 1) {
            turnOnNaviVoice();
        }
        if (controlType == 0) {
            turnOffNaviVoice();
        }
        handleTts(11001, "");
    }

    /**
     * Used in Optional.map; a null return empties the chain.
     */
    private static RedirectData extractRedirectData(RedirectQueryBean bean) {
        return bean.getData();
    }

    private static String extractQuery(RedirectData data) {
        return data.getQuery();
    }

    private void handleNotNaviTts() {
        VaLog.d(TAG, "handleNotNaviTts");
        // Every "not navigating" reply in this class goes through this method with code 3.
        handleTts(3, "");
    }

    private boolean checkPreCondition(PreResponseBean preResponseBean) {
        int condition = preResponseBean.getCondition();
        boolean conditionResult = true;
        // Shared with redirectQuery's checks: 1 means navigating, 2 means the given package is
        // running, and anything else is true.
        switch (condition) {
            case 1:
                conditionResult = isInNavigation();
                break;
            case 2:
                conditionResult = NavigationUtil.isRunningNaviApp(preResponseBean.getPackageName());
                break;
            default:
                break;
        }

        return conditionResult;
    }

    private void setRoutePlan(PoiInfoBean departLocation, PoiInfoBean destination, String trafficType,
            int locationType) {
        NavigationReportUtils.reportAppState(PACKAGE_NAME, isInNavigation() ? "1" : "2");
        VaLog.d(TAG, "setRoutePlan queryType: {}", locationType);
        // Types 2 and 3 become a voice query built by howFarRoLongQueryVoice when the version
        // allows it. An empty query reports code 1.
        if ((locationType == 2 || locationType == 3) && isSupportedVersion()) {
            String query = howFarRoLongQueryVoice(locationType, trafficType, destination);
            if (TextUtils.isEmpty(query)) {
                VaLog.i(TAG, "queryAddress is empty");
                handleTts(1, "");
                return;
            }
            executeVoiceQuery(query);
        } else {
            // All other types, and older versions, open a direction route between the two points.
            startDirectionRoute(departLocation, destination, trafficType);
        }
    }

    /**
     * 播报距下一服务区的剩余距离，单位千米
     */
    private void announceRemainDistance(String method, int dist) {
        VaLog.d(TAG, "method : {} dist : {}", method, dist);
        // Only a positive distance is announced; it is framed by two string resources and sent
        // with code 11001. Zero or negative reports code 1.
        if (dist > 0) {
            float distKilometer = (float) dist / MULVERSION;
            DecimalFormat format = new DecimalFormat("0.0");
            String naviAdvice = format.format(distKilometer);
            handleTts(11001, AppConfig.getAppContext().getString((R.string.distance_to_nextrestarea))
                    + naviAdvice + AppConfig.getAppContext().getString(R.string.kilometres));
        } else {
            handleTts(1, "");
        }
    }

    /**
     * Reports code 4, then opens a web search for the app's display name.
     */
    private void jumpToAppMarket() {
        VaLog.d(TAG, "low version, jump app market");
        handleTts(4, "");
        AppUtil.searchAppFromWeb(getAppContext(),
                PackageUtil.getApplicationName(getAppContext(), PACKAGE_NAME));
    }

    /**
     * Closes the map app; if drive mode is on, it also sets the needEnterToHome cache flag and
     * returns to drive mode.
     */
    private void closeBaiduMap() {
        DmVaUtils.closeAppByPackageName(getAppContext(), PACKAGE_NAME);
        if (IaUtils.isDriveModeOn()) {
            MemoryCache.put("needEnterToHome", true);
            NavigationUtil.backToDriveMode();
        }
    }

    /**
     * Called 2000 ms after searchLocation sees the map activity on top. The query is URL-encoded.
     */
    private void searchPlace(String query) {
        sendIntentToBaiduMap(Uri.parse("baidumap://map/place/search?query=" + Uri.encode(query)
                + "&version=1.1&src=com.huawei.voiceassist.act"));
        handleTts(0, "");
    }

    private void startNormalNavi(PoiInfoBean departLocation, PoiInfoBean destination, String trafficType) {
        VaLog.d(TAG, "startNormalNavi ");
        // A missing endpoint reports code 1 and sends nothing.
        if (departLocation == null || destination == null) {
            VaLog.error(TAG, "startNavi null address");
            handleTts(1, "");
            return;
        }
        String vehicle;
        // "1" gives walknavi, "2" gives bikenavi, and anything else gives the driving navi URI.
        if ("1".equals(trafficType)) {
            vehicle = "walknavi";
        } else if ("2".equals(trafficType)) {
            vehicle = "bikenavi";
        } else {
            vehicle = "navi";
        }
        // Converts from GCJ-02 to BD-09. Index 1 is written before index 0, which gives the
        // latitude,longitude order the variable names use.
        double[] startLocation = TransformPoiUtil.gcj02ToBd09(departLocation.getLongitude(),
                departLocation.getLatitude());
        String departLatlng = startLocation[1] + "," + startLocation[0];
        double[] endLocation = TransformPoiUtil.gcj02ToBd09(destination.getLongitude(),
                destination.getLatitude());
        String destinationLatlng = endLocation[1] + "," + endLocation[0];
        VaLog.d(TAG, "naviType:{}", vehicle);
        Uri uri;
        // Driving carries location, startLocation and the encoded destination name, while walk and
        // bike carry only origin and destination. No reply is sent here.
        if ("navi".equals(vehicle)) {
            uri = Uri.parse("baidumap://map/navi?location=" + destinationLatlng + "&startLocation=" + departLatlng
                    + "&query=" + Uri.encode(destination.getName()) + "&version=1.1&src=com.huawei.voiceassist.act");
        } else {
            uri = Uri.parse("baidumap://map/" + vehicle + "?origin=" + departLatlng + "&destination=" + destinationLatlng
                    + "&version=1.1&src=com.huawei.voiceassist.act");
        }
        sendIntentToBaiduMap(uri);
    }

    private void startNaviWithMidways(PoiInfoBean destination, List<PoiInfoBean> midways) {
        // Only the first midway is sent and any further entries are ignored. No departure point
        // goes into this URI.
        if (midways == null || midways.isEmpty()) {
            return;
        }
        VaLog.d(TAG, "midways is not null");
        // Despite its name, startLocation holds the destination's converted coordinates and fills
        // the location parameter.
        double[] startLocation = TransformPoiUtil.gcj02ToBd09(destination.getLongitude(),
                destination.getLatitude());
        PoiInfoBean midPoi = midways.get(0);
        double[] secondLocation = TransformPoiUtil.gcj02ToBd09(midPoi.getLongitude(),
                midPoi.getLatitude());
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi?location=" + startLocation[1] + ","
                + startLocation[0] + "&query=" + Uri.encode(destination.getName()) + "&viaPoints={viaPoints:[{name:"
                + Uri.encode(midPoi.getName()) + ",lng:" + secondLocation[0] + ",lat:" + secondLocation[1]
                + "}]}&version=1.1&src=com.huawei.voiceassist.act"));
    }

    private long getBaiduVersionCode() {
        // Compared against HIGHT_VERSION_CODE, LOW_VERSION and NAVI_INFO_ENGINEVERSION to choose
        // code paths.
        return PackageUtil.getAppLongVersionCode2(getAppContext(), PACKAGE_NAME);
    }

    private void startDirectionRoute(PoiInfoBean departLocation, PoiInfoBean destination, String trafficType) {
        // poiInfoBean is the same object as departLocation, so a null name is replaced with "" on
        // the caller's bean.
        if (departLocation.getName() == null) {
            PoiInfoBean poiInfoBean = departLocation;
            poiInfoBean.setName("");
        }
        String travelMode;
        // "1" is walking, "2" riding, "3" or "4" transit, and anything else driving.
        if ("1".equals(trafficType)) {
            travelMode = "walking";
        } else if ("2".equals(trafficType)) {
            travelMode = "riding";
        } else if ("3".equals(trafficType) || "4".equals(trafficType)) {
            travelMode = "transit";
        } else {
            travelMode = "driving";
        }
        // destination参数,格式化poi地图格式.
        String latlngDestination = formatPoiParam(destination);
        // departLocation参数,格式化poi地图格式.
        String latlngDeparturePlace = formatPoiParam(departLocation);
        // A fresh bean whose name, if null, becomes "", so the viaPoints entry carries only that
        // name.
        PoiInfoBean viaPointPlace = new PoiInfoBean();
        if (viaPointPlace.getName() == null) {
            viaPointPlace.setName("");
        }
        sendIntentToBaiduMap(Uri.parse("baidumap://map/direction?mode=" + travelMode + "&destination="
                + latlngDestination + "&origin=" + latlngDeparturePlace
                + "&viaPoints={viaPoints:[{name:"
                + viaPointPlace.getName() + "}]}&version=1.1&src=com.huawei.voiceassist.act"));
        handleTts(0, "");
    }

    private boolean isSupportedVersion() {
        // Gates the voice-query paths in locationQuery, navigationRoadInfoQuery and setRoutePlan.
        return getBaiduVersionCode() >= LOW_VERSION;
    }

    private void executeVoiceQuery(String query) {
        // The app is opened with the voice_agent: URI first. If no activity matches, the method
        // returns without replying and without starting auth. On success, startAuth delivers the
        // query text.
        VaLog.d(TAG, "executeVoiceQuery for baidu: {}", AnonymizeUtils.maskEveryOtherChar(query));
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("voice_agent:"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getAppContext().startActivity(intent);
            // 发送给百度地图成功
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "start BaiduMap: {}", e.getClass());
            return;
        }
        BaiduMapManager.getInstance().startAuth(query, new CallBackContract.BaiDuAuthCallback() {
            @Override
            public void onSuccess(String msg) {
                VaLog.verbose(TAG, "onSuccess: ");
                AppExecutors.execute(() -> ToastUtil.showEmuiToastByResId(R.string.navi_toast_for_baidu,
                        Toast.LENGTH_LONG), "showToast");
                // The success path shows a toast on AppExecutors, releases the route service,
                // replies 11001 with empty text and reports result "1". The failure path replies
                // with the not-supported string and reports "2".
                BaiduMapManager.getInstance().unbindRouteServiceAndRelease();
                handleTts(11001, "");
                NavigationReportUtils.reportCallInterface(PACKAGE_NAME, "1", "1");
            }

            @Override
            public void onFailure(String msg) {
                handleTts(11001,
                        getAppContext().getString(R.string.baidu_voice_query_not_support));
                VaLog.verbose(TAG, "onFailure: {}", msg);
                NavigationReportUtils.reportCallInterface(PACKAGE_NAME, "1", "2");
            }
        });
    }

    private void openPreviewMap() {
        VaLog.verbose(TAG, "previewMapOpen");
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?qt="
                + "rg_open_lineoverview&version=1.1&src=com.huawei.voiceassist"));
    }

    private void closeOverView() {
        VaLog.verbose(TAG, "closeOverView");
        // Also used by isInNavigationByBroadCast as a probe, whose navilineoverview_close reply
        // stays silent in callbackReceiver.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?qt="
                + "rg_close_lineoverview&version=1.1&src=com.huawei.voiceassist"));
    }

    private void unregisterBroadcast() {
        VaLog.d(TAG, "unRegister BroadCast:{}, isSecurityVersion:{}", registered, isSecurityVersion);
        // registered is cleared even when unregistering throws IllegalArgumentException, so a
        // later registerBroadcast can run again.
        if (registered) {
            try {
                if (isSecurityVersion) {
                    LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(callbackReceiver);
                } else {
                    getAppContext().unregisterReceiver(callbackReceiver);
                }
                registered = false;
            } catch (IllegalArgumentException e) {
                registered = false;
                VaLog.error(TAG, "unRegisterBroadcast exception: {}", e.getClass());
            }
        }
    }

    private void registerBroadcast() {
        VaLog.d(TAG, "register BroadCast:{}, isSecurityVersion:{}", registered, isSecurityVersion);
        // registered becomes true only after a successful call; on IllegalArgumentException it
        // stays false.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NAVI_CALLBACK);
            try {
                if (isSecurityVersion) {
                    LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(callbackReceiver, filter);
                } else {
                    getAppContext().registerReceiver(callbackReceiver, filter);
                }
                registered = true;
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "registerBroadCast exception: {}", e.getClass());
            }
        }
    }

    private boolean sendIntentToBaiduMap(Uri uri) {
        VaLog.verbose(TAG, "SendIntent2BaiduMap uri: {}", uri);
        // No action is set, so the app's package and the URI data decide the target. Returns false
        // only on ActivityNotFoundException; a successful start ends the delay report.
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getAppContext().startActivity(intent);
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "Failed to start BaiduMap: {}", e.getClass());
            return false;
        }
        return true;
    }

    private void lineSearch(String lineName, String location, int searchType) {
        String newLocation;
        // searchType 1 and 0 each put their own fixed prefix and a space before location; any
        // other value replies 11001 and sends nothing.
        if (searchType == 1) {
            newLocation = "\u516c\u4ea4 " + location;
        } else if (searchType == 0) {
            newLocation = "\u5730\u94c1 " + location;
        } else {
            VaLog.i(TAG, "searchType is error :{}", searchType);
            handleTts(11001, "");
            return;
        }
        VaLog.verbose(TAG, "lineSearch: region = {} name = {}", lineName, newLocation);
        String linceSearchParam = "baidumap://map/line?region=%s&name=%s&version=1.1&src=com.huawei.voiceassist.act";
        // lineName fills region and the prefixed location fills name, both URL-encoded.
        sendIntentToBaiduMap(Uri.parse(String.format(linceSearchParam, Uri.encode(lineName),
                Uri.encode(newLocation))));
        handleTts(0, "");
    }

    private void delayedLineSearch(String lineName, String location, int searchType) {
        // Wrapper used as the delayed task in transpotationQuery.
        lineSearch(lineName, location, searchType);
    }

    private void startLocationSearch(String location, String lineName) {
        // Wrapper used as the delayed task in startNavi.
        searchLocationStart(location, lineName);
    }

    /**
     * The second argument reaches searchLocationStart as the search center; locationQuery passes
     * its center here.
     */
    private void startNavi(String location, String lineName) {
        if (isInNavigation()) {
            exitNavi(false);
            // 执行起终点走导航，关闭导航需要回调。故如果在起终点用启动导航，需要delay下再去启动对应的导航指令
            AppExecutors.executeDelayed(() -> startLocationSearch(location, lineName),
                    WAIT_NAVI_CALLBACK_TIME, TAG);
        } else {
            searchLocationStart(location, lineName);
        }
    }

    private void exitNavi(boolean isTts) {
        VaLog.d(TAG, "exitNavi");
        // The reply is sent only when isTts is true. Callers that chain a delayed command pass
        // false so that command gives the reply.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?qt=quit_navi&version=1.1&src"
                + "=com.huawei.voiceassist"));
        if (isTts) {
            handleTts(0, "");
        }
    }

    private void searchLocationStart(String location, String center) {
        VaLog.verbose(TAG, "searchLoactionStart,keyname :{} center:{}", location, center);
        // Without a center, the map app is brought up and searched directly; with one, the center
        // is geocoded and a nearby search is sent.
        if (TextUtils.isEmpty(center)) {
            searchLocation(location);
        } else {
            searchLocationByCenter(location, center);
        }
    }

    private Context getAppContext() {
        return AppConfig.getAppContext();
    }

    /**
     * Blocks the calling thread while it polls. When MAPS_ACTIVITY is on top, searchPlace is
     * scheduled 2000 ms later and the loop stops without sleeping. An interrupt is logged and
     * polling continues.
     */
    private void searchLocation(String location) {
        VaLog.d(TAG, "searchLocation");
        AmsUtil.bringAppToFront(getAppContext(), PACKAGE_NAME);
        for (int sleepTimes = 0; sleepTimes < WAIT_BAIDU_START_TIMES; sleepTimes++) {
            Optional<ComponentName> componentNameOptional = AmsUtil.getTopActivityComponentName();
            if (componentNameOptional.isPresent()) {
                String className = componentNameOptional.get().getClassName();
                VaLog.d(TAG, "topActivity: {}", className);
                if (MAPS_ACTIVITY.equals(className)) {
                    AppExecutors.executeDelayed(() -> searchPlace(location), 2000, "searchLocation");
                    break;
                }
            }
            VaLog.d(TAG, "wait baidu start:{}", sleepTimes);
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                VaLog.i(TAG, "searchLocation exception: {}", e.getClass());
            }
            // True only on the last pass (sleepTimes 19), after its sleep, so code 1 is reported
            // once when the activity never appeared.
            if (sleepTimes + 1 >= WAIT_BAIDU_START_TIMES) {
                handleTts(1, "");
            }
        }
    }

    private void searchLocationByCenter(String location, String center) {
        VaLog.verbose(TAG, "searchLocationByCenter");
        // Only the first POI found for center is used; an empty or null list reports code 1.
        List<PoiInfoBean> poiInfoBeanList = NavigationUtil.getPoiListByKey(center).getPoiInfoBeanList();
        if (poiInfoBeanList == null || poiInfoBeanList.isEmpty()) {
            handleTts(1, "");
            return;
        }
        VaLog.d(TAG, "searchLocationByCenter");
        PoiInfoBean poiInfoBean = poiInfoBeanList.get(0);
        double[] latlngArray = TransformPoiUtil.gcj02ToBd09(poiInfoBean.getLongitude(),
            poiInfoBean.getLatitude());
        // Written as latitude,longitude from the BD-09 array, as in startNormalNavi.
        String latlng = latlngArray[1] + "," + latlngArray[0];
        sendIntentToBaiduMap(Uri.parse("baidumap://map/place/nearby?center=" + latlng + "&query="
                + Uri.encode(location) + "&version=1.1&src=com.huawei.voiceassist.act"));
        handleTts(0, "");
    }

    private static String formatPoiParam(PoiInfoBean poiInfo) {
        // Produces "latlng:<lat>,<lng>|name:<encoded name>". A null or empty name leaves "name:"
        // with nothing after it.
        double[] latlngArray = TransformPoiUtil.gcj02ToBd09(poiInfo.getLongitude(),
            poiInfo.getLatitude());
        StringBuilder destinationStringBuf = new StringBuilder(1024);
        destinationStringBuf.append("latlng:").append(latlngArray[1]).append(",").append(latlngArray[0]).append("|");
        destinationStringBuf.append("name:");
        String poiName = poiInfo.getName();
        if (!TextUtils.isEmpty(poiName)) {
            // Names longer than 512 characters are cut to their first 512 before encoding; for
            // example a 600-character name keeps characters 0–511.
            if (poiName.length() <= 512) {
                destinationStringBuf.append(Uri.encode(poiName));
            } else {
                String shortName = poiName.substring(0, 512);
                destinationStringBuf.append(Uri.encode(shortName));
            }
        }
        return destinationStringBuf.toString();
    }

    private void openNaviTraffic() {
        VaLog.verbose(TAG, "openNaviTraffic: ");
        // Sent by operateTrafficStatus when the detail type is TRAFFIC_INFOR_ON.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?"
                + "qt=rg_open_navitrafficstatus&coord_type=wgs84&" + "version=1.1&src=com.huawei.voiceassist"));
    }

    private void closeNaviTraffic() {
        VaLog.verbose(TAG, "closeNaviTraffic: ");
        // Sent by operateTrafficStatus for any detail type other than TRAFFIC_INFOR_ON.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?"
                + "qt=rg_close_navitrafficstatus&coord_type=wgs84&"
                + "version=1.1&src=com.huawei.voiceassist"));
    }

    private void turnOnNaviVoice() {
        VaLog.verbose(TAG, "turnOnNaviVoice: ");
        // Sent by volumeMute when controlType is 1.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?" + "qt=rg_open_navivoice&coord_type"
                + "=wgs84&version=1.1&src=com.huawei.voiceassist"));
    }

    private void turnOffNaviVoice() {
        VaLog.verbose(TAG, "turnOffNaviVoice: ");
        // Sent by volumeMute when controlType is 0.
        sendIntentToBaiduMap(Uri.parse("baidumap://map/navi/instruction?qt=rg_close_navivoice&"
                + "coord_type=wgs84&version=1.1&src=com.huawei.voiceassist"));
    }

    private int getNaviStatus() {
        // Returns STATUS_INIT_VALUE (-1) for a failed signature check or a null cursor, 0 when
        // there are no rows or an unknown value, 1 or 2 from the first row's "value" column, and
        // -2 on SecurityException.
        Uri oemDataUri = Uri.parse("content://com.baidumaps.oemdata.OemContentProvider/oemdata");
        if (!PhoneSecurityUtils.isProviderSignatureValid(oemDataUri)) {
            VaLog.i(TAG, "getNaviStatus uri invalid");
            return STATUS_INIT_VALUE;
        }
        try (Cursor oemCursor = getAppContext().getContentResolver().query(oemDataUri,
            null, null, null, null)) {
            if (oemCursor == null) {
                VaLog.d(TAG, "getNaviStatus: oemCursor is null");
                return STATUS_INIT_VALUE;
            }
            if (!oemCursor.moveToFirst()) {
                return 0;
            }
            String status = oemCursor.getString(oemCursor.getColumnIndex("value"));
            if (String.valueOf(2).equals(status)) {
                return 2;
            }
            if (String.valueOf(1).equals(status)) {
                return 1;
            }
            return 0;
        } catch (SecurityException e) {
            VaLog.i(TAG, "getNaviStatus: SecurityException");
            return -2;
        }
    }

    private boolean hasNaviStatusPermission() {
        // Any result other than PERMISSION_GRANTED sends isInNavigation to the broadcast probe.
        int result = getAppContext().checkSelfPermission(BAIDU_NAVI_STATUS);
        VaLog.verbose(TAG, " READ_NAVI_STATUS permission is : {}", result);
        if (result != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "READ_NAVI_STATUS permission not granted");
            return false;
        }
        return true;
    }

    private boolean isInNavigation() {
        // The provider path waits at most 100 ms; the broadcast path can wait up to
        // WAIT_NAVI_CALLBACK_TIME. Some commands call this more than once, so each call may repeat
        // the query or probe.
        boolean isInNavi = getBaiduVersionCode() >= NAVI_INFO_ENGINEVERSION && hasNaviStatusPermission();
        if (isInNavi) {
            return isInNavigationByProvider();
        } else {
            return isInNavigationByBroadCast();
        }
    }

    private void queryNaviStatusAsync(AtomicBoolean atomicBoolean, CountDownLatch latch) {
        int oemState = getNaviStatus();
        // Status 1 or 2 counts as navigating; 0, -1 and -2 leave the flag false. countDown then
        // releases the thread waiting in isInNavigationByProvider.
        boolean isInNavi = oemState == 1 || oemState == 2;
        if (isInNavi) {
            VaLog.d(TAG, "isInNavigation: true");
            atomicBoolean.set(true);
        }
        latch.countDown();
    }

    private boolean isInNavigationByBroadCast() {
        VaLog.d(TAG, "isInNavigationByBroadCast");
        // The receiver must be registered and the code and latch reset before the probe is sent,
        // otherwise a fast reply could be lost or read stale.
        registerBroadcast();
        naviStatusCode = -1;
        broadcastLatch = new CountDownLatch(1);
        // 发送关闭全览指令，根据百度回调的返回码判断是否在导航中
        closeOverView();
        awaitNaviCallback();
        VaLog.d(TAG, "returnCode :{}", naviStatusCode);
        // True only for code 104 or 0. For example 104 gives true, 103 gives false, and no reply
        // leaves -1 and gives false.
        return naviStatusCode != 103
            && naviStatusCode != 107
            && (naviStatusCode == 104 || (naviStatusCode == 0));
    }

    private boolean awaitNaviCallback() {
        try {
            if (broadcastLatch != null) {
                // naviActive is overwritten with whether the latch reached zero within 2000 ms.
                // The finally block always removes the receiver, covering probe replies that
                // callbackReceiver leaves registered.
                this.naviActive = broadcastLatch.await(WAIT_NAVI_CALLBACK_TIME, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException: {}", e);
        } finally {
            unregisterBroadcast();
        }
        return naviActive;
    }

    /**
     * Rejects a null intent, an empty action, missing extras or an invalid bundle before reading
     * anything.
     */
    private BroadcastReceiver callbackReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent bundle) {
            VaLog.verbose(TAG, "onReceive: ");
            if (bundle == null) {
                VaLog.d(TAG, "intent is null!");
                return;
            }
            String action = bundle.getAction();
            Bundle extras = bundle.getExtras();
            if (TextUtils.isEmpty(action) || extras == null) {
                VaLog.d(TAG, "action or bundle is null!");
                return;
            }

            if (!SecureIntentUtil.isBundleValid(extras)) {
                VaLog.error(TAG, "Bundle is inValid, stop!");
                return;
            }

            if (ACTION_NAVI_CALLBACK.equals(action)) {
                String method = SecureIntentUtil.getBundleString(extras, "method");
                int code = SecureIntentUtil.getBundleInt(extras, "code");
                // Stored before branching, so the thread in isInNavigationByBroadCast reads this
                // code once the latch opens.
                naviStatusCode = code;
                int dist = SecureIntentUtil.getBundleInt(extras, "dist");
                VaLog.d(TAG, "onReceive action:{} code:{} dist:{}", method, code, dist);
                // Only a code-0 reply to the remaining-distance request is announced. Other
                // replies set naviActive false and report code 1 unless they answer the
                // overview-close probe.
                if ((code == 0) && "navi_remain_distance_resetarea".equals(
                        method)) {
                    naviActive = true;
                    announceRemainDistance(method, dist);
                } else {
                    VaLog.d(TAG, "onReceive: {}", code);
                    naviActive = false;
                    if (code == 101) {
                        VaLog.verbose(TAG, "onReceive: Baidu do not support broadcast");
                    } else if (code == 102) {
                        VaLog.verbose(TAG, "onReceive: Paramenter is error");
                    } else if (code == 103) {
                        VaLog.verbose(TAG, "onReceive: baidu is not in Navigation");
                    } else {
                        VaLog.verbose(TAG, "onReceive:error ");
                    }
                    if (!"navilineoverview_close".equals(method)) {
                        handleTts(1, "");
                    }
                }
                // Releases any waiter in awaitNaviCallback; nothing waits here for a howFarQuery
                // reply.
                if (broadcastLatch != null) {
                    broadcastLatch.countDown();
                }
                // A probe reply keeps the receiver registered here because awaitNaviCallback
                // removes it; every other reply removes it now.
                if (!"navilineoverview_close".equals(method)) {
                    unregisterBroadcast();
                }
            }
        }
    };
}
