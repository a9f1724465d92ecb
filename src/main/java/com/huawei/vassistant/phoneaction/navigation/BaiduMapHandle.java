/*
 * Drives an external map app for the voice assistant. Most operations check whether the app is
 * navigating, build a deep-link URI under PREFIX, launch it with an explicit-package activity
 * intent, and report a status code to the registered TTS callback. Navigation state comes from the
 * app's content provider when the app version and a read permission allow it; otherwise a callback
 * broadcast is awaited on a CountDownLatch. On newer app versions, free-text queries go to the
 * app's voice agent and an authorize call instead of a URI. Several actions first quit navigation
 * and then run the next step after a fixed 2-second delay.
 */
package com.huawei.vassistant.phoneaction.navigation;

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

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RedirectQueryBean;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 百度地图数据处理类
 */
public class BaiduMapHandle implements MapHandleInterface {
    /**
     * 百度地图外部意图前缀
     */
    public static final String PREFIX = "baidumap://map/";
    private static final String TAG = "BaiduMapHandle";

    private static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";

    /**
     * Action of the result broadcast the map app sends back. registerBroadcast filters on it and
     * naviReceiver acts only on this action.
     */
    private static final String BAIDU_OPENAPI_CALLBACK_ACTION = "com.baidu.BaiduMap.OPENAPI_CALLBACK";

    /**
     * Value of the "method" extra that marks a distance answer. Only this method together with
     * code 0 counts as a successful reply in naviReceiver.
     */
    private static final String QT_DISTANCE_RESET_AREA = "navi_remain_distance_resetarea";

    /**
     * qt value sent by exitNavi to end the app's current navigation.
     */
    private static final String QUIT_NAVIGATION = "quit_navi";

    /**
     * Static, so the registration flag is shared by every instance rather than kept per object.
     * registerBroadcast and unregisterBroadcast read and flip it to keep register and unregister
     * calls paired.
     */
    public static boolean isRegistered;

    /**
     * Receives every status code through notifyTtsStatus. It may be null, in which case status
     * updates are dropped.
     */
    public CallBackContract.ExecuteTtsCallBack ttsCallBack;

    /**
     * Written by naviReceiver (true only for a successful distance reply) and by
     * awaitBroadcastResult (whether the latch reached zero before the timeout).
     */
    public boolean latchResult = false;

    /**
     * Last "code" extra from the callback broadcast. isInNavigationByBroCast resets it to -1
     * before each probe, so -1 afterwards means no reply arrived in time.
     */
    public int returnCode = -1;

    /**
     * Replaced with a fresh one-count latch for each broadcast probe. naviReceiver counts it down
     * so the waiting thread can continue.
     */
    public CountDownLatch latch = null;

    /**
     * Computed once in the constructor. It decides whether naviReceiver is registered through
     * LocalBroadcastManager or directly on the context. A version change after construction is not
     * reflected.
     */
    public boolean securityVersion = false;

    /**
     * 百度地图使用最新的api时，需要本地广播接收才能接收回调结果广播，
     * 而在之前版本，需要使用全局广播接收
     */
    public BaiduMapHandle() {
        long baiduVersion = getBaiduVersion();
        // The version code is compared against the 1020 threshold only here. All later register
        // and unregister calls use the resulting flag.
        securityVersion = (baiduVersion >= 1020L);
    }

    @Override
    public void locationQuery(String locationKey, String sourceSite) {
        // The package state is reported as "1" when navigating and "2" otherwise, before any query
        // is attempted.
        boolean isInNavi = isInNavigation();
        NavigationReportUtils.reportPkgState(BAIDU_PACKAGENAME, isInNavi ? "1" : "2");
        VaLog.debug(TAG, "locationQuery center: {} keyname: {}", sourceSite, locationKey);
        // The search text is the center followed by the key, with no separator. For example,
        // center "A" and key "B" give "AB". If both are empty, status 1 is reported and nothing is
        // launched.
        String searchAddr = TextUtils.isEmpty(sourceSite) ? "" : sourceSite;
        searchAddr += TextUtils.isEmpty(locationKey) ? "" : locationKey;
        if (TextUtils.isEmpty(searchAddr)) {
            notifyTtsStatus(1, "");
        } else {
            // Newer app versions get the combined text through the voice agent. Older ones use URI
            // search, which keeps key and center separate.
            if (isSupportVoiceQuery()) {
                executeVoiceQuery(searchAddr);
            } else {
                startLocationSearchDelayed(locationKey, sourceSite);
            }
        }
    }

    @Override
    public void transpotationQuery(String extractAloneAddress, String stationName, int stationType) {
        VaLog.info(TAG, "searchType :" + stationType);
        // While navigating, the quit instruction is sent without a status. The line search then
        // runs 2000 ms later on the executor, and its status is reported from there. This method
        // returns before the search starts.
        if (isInNavigation()) {
            exitNavi(false);
            AppExecutors.executeDelayed(() ->
                            startLineSearch(extractAloneAddress, stationName, stationType),
                    2000L, TAG);
        } else {
            startLineSearch(extractAloneAddress, stationName, stationType);
        }
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.info(TAG, "navigationRoadInfoQuery");
        // Road info is only available as a voice query. Older versions report status 4 and open
        // the app market instead.
        if (isSupportVoiceQuery()) {
            executeVoiceQuery(getContext().getString(R.string.navi_query_road_info));
        } else {
            jumpToAppMarket();
        }
    }

    @Override
    public void exitNavigation() {
        // Status 0 is reported immediately by exitNavi. The app is closed 2 seconds later.
        exitNavi(true);
        AppExecutors.executeDelayed(() -> {
            DmVaUtils.closeAppByPackageName(getContext(), BAIDU_PACKAGENAME);
            if (IaUtils.isNeedBackToHome()) {
                // The cache flag is stored before backToHome runs, so it is set by the time the
                // home screen is shown.
                MemoryCache.put("needEnterToHome", true);
                NavigationUtil.backToHome();
            }
        }, 2000L, TAG);
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.debug(TAG, "redirectQueryBean: {}", redirectQueryBean);
        // A null bean, null data or empty query string all report status 1.
        if (redirectQueryBean == null || redirectQueryBean.getData() == null) {
            VaLog.error(TAG, "redirectQueryBean empty!");
            notifyTtsStatus(1, "");
            return;
        }
        if (TextUtils.isEmpty(redirectQueryBean.getData().getQuery())) {
            VaLog.error(TAG, "query string is null!");
            notifyTtsStatus(1, "");
            return;
        }
        // Condition 1 requires active navigation and condition 2 requires the named package to be
        // open. Any other condition value skips both checks, the same rule
        // checkPreResponseCondition applies.
        if (redirectQueryBean.getCondition() == 1
                && !isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        if (redirectQueryBean.getCondition() == 2
                && !NavigationUtil.isMapAppOpen(redirectQueryBean.getPackageName())) {
            handleNotInNavigation();
            return;
        }
        executeVoiceQuery(redirectQueryBean.getData().getQuery());
    }

    @Override
    public void operateMapZoom(int zoomType) {
        VaLog.info(TAG, "naviZoomCtrol: " + zoomType);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        String naviZoomOperation = null;
        // zoomType 1 maps to rg_zoom_out and 0 to rg_zoom_in. Status 0 is reported without
        // checking whether the intent launched.
        if (zoomType == 1) {
            naviZoomOperation = "rg_zoom_out";
        } else if (zoomType == 0) {
            naviZoomOperation = "rg_zoom_in";
        }
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?qt=" + naviZoomOperation
                        + "&version=1.1&src=com.huawei.voiceassist"));
        notifyTtsStatus(0, "");
    }

    @Override
    public void operateFullRoute(int type) {
        VaLog.info(TAG, "operatePreviewMap, type : " + type);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // Type 1 opens the route overview; any other value closes it.
        if (type == 1) {
            openPreviewMap();
        } else {
            closeLineOverview();
        }
        // 执行结束后TTS回调提示预览页已开启
        notifyTtsStatus(0, "");
    }

    @Override
    public void operateRadarDetector(int type) {
        VaLog.info(TAG, "operateBroadCastMode, type : " + type);
        // 百度不支持
        notifyTtsStatus(2, "");
    }

    @Override
    public void operateBroadCastMode(int type) {
        VaLog.info(TAG, "operateBroadCastMode, type : " + type);
        // 百度不支持
        notifyTtsStatus(2, "");
    }

    @Override
    public void operateVolumeAdjust(int adjustType) {
        VaLog.info(TAG, "operateVolumeAdjust, type : " + adjustType);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // The map app is brought to the front first. The music stream is then changed with
        // FLAG_SHOW_UI, so the system volume panel appears.
        DmVaUtils.pushAppToFront(getContext(), BAIDU_PACKAGENAME);
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // 0 lowers by one step, 1 raises by one step, 2 sets the volume to 0 and 3 sets it to the
        // stream maximum. Any other value reports status 1 and skips the success status.
        switch (adjustType) {
            case 0:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case 1:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case 2:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        0, AudioManager.FLAG_SHOW_UI);
                break;
            case 3:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                break;
            default:
                notifyTtsStatus(1, "");
                return;
        }
        notifyTtsStatus(0, "");
    }

    @Override
    public void operateTrafficStatus(int type) {
        VaLog.info(TAG, "operateTrafficStatus, type:" + type);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // Type 1 turns traffic display on; any other value turns it off.
        if (type == 1) {
            openNaviTraffic();
        } else {
            closeNaviTraffic();
        }
        // 执行结束后TTS回调提示路况显示已开启
        notifyTtsStatus(0,  "");
    }

    @Override
    public void preferenceUpdate(int preference) {
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // Maps the assistant's preference index to the app's preference code: 0→"5", 1→"6", 2→"3",
        // 3→"4", 4→"2", 5→"1". An unknown index keeps "0". For example, preference 4 sends
        // preference=2.
        String strPreference = "0";
        switch (preference) {
            case 0:
                strPreference = "5";
                break;
            case 1:
                strPreference = "6";
                break;
            case 2:
                strPreference = "3";
                break;
            case 3:
                strPreference = "4";
                break;
            case 4:
                strPreference = "2";
                break;
            case 5:
                strPreference = "1";
                break;
            default:
                break;
        }
        VaLog.info(TAG, "setNaviPreference: type=" + strPreference);
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?qt=rg_change_navipreference"
                        + "&preference=" + strPreference
                        + "&coord_type=wgs84"
                        + "&version=1.1"
                        + "&src=com.huawei.voiceassist"));
        notifyTtsStatus(0, "");
    }

    @Override
    public void alongWayQuery(int alongQueryType) {
        VaLog.info(TAG, "searchAlong: location=" + alongQueryType);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        int type;
        // The switch maps 0..8 to themselves and only checks the range. For example, 3 sends
        // params={keywords:3}. Anything outside the range reports status 2 and sends nothing.
        switch (alongQueryType) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 7;
                break;
            case 8:
                type = 8;
                break;
            default:
                notifyTtsStatus(2, "");
                return;
        }
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?qt=rg_alongway_search"
                        + "&version=1.1&src=com.huawei.voiceassist"
                        + "&params={keywords:" + type + "}"));
        notifyTtsStatus(0, "");
    }

    @Override
    public void routeQuery(PoiInfoBean front, PoiInfoBean dest, String routePlan, int type) {
        boolean isInNavi = isInNavigation();
        NavigationReportUtils.reportPkgState(BAIDU_PACKAGENAME, isInNavi ? "1" : "2");
        VaLog.info(TAG, "setRoutePlan queryType: " + type);
        // Types 2 and 3 become a free-text query from MapCommManager when voice query is
        // supported, and an empty result reports status 1. Every other type, or an older app
        // version, opens a direction URI.
        if ((type == 2 || type == 3)
                && isSupportVoiceQuery()) {
            String queryAddress = MapCommManager.getInstance().getQueryAddress(type, routePlan, dest);
            if (TextUtils.isEmpty(queryAddress)) {
                VaLog.warn(TAG, "queryAddress is empty");
                notifyTtsStatus(1, "");
                return;
            }
            executeVoiceQuery(queryAddress);
        } else {
            openRoutePlan(front, dest, routePlan);
        }
    }

    @Override
    public void startNavi(PoiInfoBean front, PoiInfoBean dest, List<PoiInfoBean> midways, String routePlan) {
        boolean isInNavi = isInNavigation();
        NavigationReportUtils.reportPkgState(BAIDU_PACKAGENAME, isInNavi ? "1" : "2");
        // Route plans "3" and "4" go to routeQuery with type 0, which always reaches
        // openRoutePlan, where they map to the transit mode. A non-empty midway list takes the
        // via-point path. Otherwise a direct navigation URI is sent.
        if (TextUtils.equals(routePlan, "3") || TextUtils.equals(routePlan, "4")) {
            routeQuery(front, dest, routePlan, 0);
        } else if (midways != null && !midways.isEmpty()) {
            navigateWithMidways(dest, midways);
        } else {
            startNormalNavi(front, dest, routePlan);
        }
    }

    @Override
    public void howFarQuery(int naviHowfarQueryType) {
        VaLog.info(TAG, "locationType = " + naviHowfarQueryType);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // Only type 6 is handled. The receiver is registered before the instruction is sent so the
        // reply broadcast is not missed. The success status arrives later, from naviReceiver
        // through reportDistance.
        if (naviHowfarQueryType == 6) {
            VaLog.info(TAG, "distanceToExpressway: ");
            registerBroadcast();
            boolean result = sendIntentToBaiduMap(Uri.parse(PREFIX + "navi/instruction?qt="
                    + "rg_remain_distance_resetarea" + "&version=1.1"
                    + "&src=com.huawei.voiceassist"));
            // When the launch fails, no reply can come, so the receiver is removed and status 1 is
            // reported here.
            if (!result) {
                VaLog.error(TAG, "naviHowfarQuery: sendIntent fail");
                unregisterBroadcast();
                notifyTtsStatus(1, "");
                return;
            }
        } else {
            // 百度不支持其他查询
            notifyTtsStatus(2, "");
        }
    }

    @Override
    public void howLongQuery(int naviHowFarQueryType) {
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // Only -1 is handled. It sends the remaining-time instruction and reports status 5 with
        // empty text. Every other value reports status 2.
        if (naviHowFarQueryType == -1) {
            sendIntentToBaiduMap(Uri.parse(PREFIX + "navi/instruction"
                    + "?qt=rg_query_remaining_time&version=1.1"
                    + "&src=com.huawei.voiceassist"));
            notifyTtsStatus(5, "");
        } else {
            VaLog.warn(TAG,
                    "locationType:error type");
            // 百度不支持其他查询
            notifyTtsStatus(2, "");
        }
    }

    @Override
    public void volumeMute(int muteType) {
        VaLog.info(TAG, "naviSoundCtrol, ctrolType :" + muteType);
        if (!isInNavigation()) {
            handleNotInNavigation();
            return;
        }
        // 1 turns guidance voice on and 0 turns it off. Other values send nothing but still report
        // status 5.
        if (muteType == 1) {
            turnOnNaviVoice();
        }
        if (muteType == 0) {
            turnOffNaviVoice();
        }
        notifyTtsStatus(5, "");
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        // When the condition fails, false is returned and no status is reported, so the caller
        // decides the response.
        if (!checkPreResponseCondition(preResponseBean)) {
            VaLog.warn(TAG, "condition check fail!");
            return false;
        }
        // The tip is marked as shown before it is sent, so status 100 with the tip text happens
        // once. Later calls report status 0.
        if (!NavigationUtil.isCharacterTipShown()) {
            NavigationUtil.markCharacterTipShown();
            notifyTtsStatus(100,
                    getContext().getString(R.string.navi_character_baidu));
        } else {
            notifyTtsStatus(0, "");
        }
        return true;
    }
    public final boolean checkPreResponseCondition(PreResponseBean bean) {
        // The bean is dereferenced directly, so it must be non-null. Condition 1 checks
        // navigation, condition 2 checks that the named package is open, and any other value
        // passes.
        int condition = bean.getCondition();
        boolean isTargetMapOpen = true;
        if (condition == 1) {
            isTargetMapOpen = isInNavigation();
        } else if (condition == 2) {
            isTargetMapOpen = NavigationUtil.isMapAppOpen(bean.getPackageName());
        }
        return isTargetMapOpen;
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack ttsCallBack) {
        // Replaces any earlier callback. Passing null stops all further status reports.
        this.ttsCallBack = ttsCallBack;
    }

    @Override
    public void init() {
        VaLog.debug(TAG, "init");
    }

    @Override
    public void destroy() {

    }

    public final void startLocationSearchDelayed(String keyName, String center) {
        // Uses the same quit-then-wait-2000-ms pattern as transpotationQuery, so the search is not
        // sent while the app is still leaving navigation.
        if (isInNavigation()) {
            exitNavi(false);
            AppExecutors.executeDelayed(() ->
                            startLocationSearch(keyName, center),
                    2000L, TAG);
        } else {
            startLocationSearch(keyName, center);
        }
    }

    public final void startLocationSearch(String realKey, String center) {
        VaLog.debug(TAG, "searchLoactionStart,keyname :{} center:{}", realKey, center);
        // An empty center searches by name only. Otherwise the search runs around the first POI
        // found for the center text.
        if (TextUtils.isEmpty(center)) {
            searchLocationByName(realKey);
        } else {
            searchLocationByCenter(realKey, center);
        }
    }

    public final void searchLocationByName(final String realKey) {
        VaLog.info(TAG, "searchLocation");
        // Blocks the calling thread. It polls the top activity up to 20 times with 500 ms sleeps,
        // about 10 seconds at most, waiting for the app's main maps activity.
        DmVaUtils.pushAppToFront(getContext(), BAIDU_PACKAGENAME);
        int count = 0;
        do {
            Optional<ComponentName> componentName = DmVaUtils.getTopActivityComponentName();
            // When no top component is available, the iteration ends without sleeping, so such
            // rounds use up the 20 attempts quickly.
            if (componentName.isPresent()) {
                String topActivityName = componentName.get().getClassName();
                VaLog.info(TAG, "topActivity: " + topActivityName);
                if ("com.baidu.baidumaps.MapsActivity".equals(topActivityName)) {
                    // Once the main activity is on top, the search URI is sent 2 seconds later on
                    // the executor. The break leaves count below 20, so no failure status is
                    // reported.
                    AppExecutors.executeDelayed(() -> {
                        sendIntentToBaiduMap(Uri.parse(PREFIX + "place/search?query=" + Uri.encode(realKey)
                                + "&version=1.1"
                                + "&src=com.huawei.voiceassist.act"));
                        notifyTtsStatus(0, "");
                    },  2000L, "searchLocation");
                    break;
                } else {
                    VaLog.info(TAG, "wait baidu start: " + count);
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ie) {
                        // An interrupt is only logged and polling continues with the next attempt.
                        VaLog.warn(TAG, "searchLocation exception: " + ie.getClass());
                    }
                }
            }
        } while (++count < 20);
        // Reached with count equal to 20 only when the loop ran out without finding the activity,
        // which reports status 1.
        if (count >= 20) {
            notifyTtsStatus(1, "");
        }
    }

    public final void searchLocationByCenter(String realKey, String center) {
        VaLog.debug(TAG, "searchLocationByCenter");
        List<PoiInfoBean> poiInfoBeanList =
                MapCommManager.getInstance().queryPoiListByKey(center).getPoiInfoBeanList();
        if (poiInfoBeanList == null || poiInfoBeanList.isEmpty()) {
            notifyTtsStatus(1, "");
            return;
        }
        VaLog.info(TAG, "searchLocationByCenter");
        PoiInfoBean poiInfoBean = poiInfoBeanList.get(0);
        double[] start = TransformPoiUtil.transformLng(poiInfoBean.getLongitude(),
                poiInfoBean.getLatitude());
        // The transform result holds longitude at index 0 and latitude at index 1, so the center
        // is written as latitude,longitude. For example, {116.4, 39.9} gives "39.9,116.4".
        String centerLatLng = start[1] + "," + start[0];
        sendIntentToBaiduMap(Uri.parse(PREFIX + "place/nearby?center=" + centerLatLng + "&query=" + Uri.encode(realKey)
                + "&version=1.1&src=com.huawei.voiceassist.act"));
        notifyTtsStatus(0, "");
    }

    public final void handleNotInNavigation() {
        VaLog.info(TAG, "handleNotNaviTts");
        // Status 3 is the shared reply for every operation that needs active navigation.
        notifyTtsStatus(3, "");
    }

    public final void notifyTtsStatus(int executeStatus, String operation) {
        VaLog.info(TAG, "handleTts");
        // Copies the field to a local so that a concurrent setExecuteTtsCallBack cannot clear it
        // between the null check and the call.
        CallBackContract.ExecuteTtsCallBack callBack = ttsCallBack;
        if (callBack != null) {
            callBack.executeStatus(executeStatus, operation);
        }
    }

    public final boolean sendIntentToBaiduMap(Uri uri) {
        VaLog.debug(TAG, "SendIntent2BaiduMap uri: {}", uri);
        // The explicit package makes only the map app handle the URI. NEW_TASK is required because
        // the launch uses the application context, and CLEAR_TOP reuses an existing instance.
        Intent intent = new Intent();
        intent.setPackage(BaiduMapHandle.BAIDU_PACKAGENAME);
        intent.setData(uri);
        final int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flag);
        // Returns false only when no matching activity exists. The delay is recorded only after a
        // successful launch.
        try {
            getContext().startActivity(intent);
            DelayReporter.getInstance().recordDelay(DelayReporter.DelayState.OPERATION_APP);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "Failed to start BaiduMap: " + e.getClass());
            return false;
        }
    }

    /**
     * 判断是否支持语音查询
     *
     * @return true 支持语音查询
     */
    public final boolean isSupportVoiceQuery() {
        long version = getBaiduVersion();
        // Voice-agent queries need version code 932 or above. Lower versions use the URI paths or
        // the app market.
        return version >= 932L;
    }

    /**
     * 执行语音查询
     *
     * @param queryAddress 查询信息
     */
    public final void executeVoiceQuery(String queryAddress) {
        // The query is anonymized before logging because it can contain the user's address.
        VaLog.info(TAG, "executeVoiceQuery for baidu: " + AnonymizeUtils.anonymize(queryAddress));
        // Step one opens the app's voice_agent entry. If that launch fails, the method returns
        // without reporting any status and never calls authorize.
        Intent intent = new Intent();
        intent.setPackage(BAIDU_PACKAGENAME);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse("voice_agent:");
        intent.setData(uri);
        final int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flag);
        try {
            getContext().startActivity(intent);
            DelayReporter.getInstance().recordDelay(DelayReporter.DelayState.OPERATION_APP);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "start BaiduMap: " + e.getClass());
            return;
        }
        // Step two hands the query to the app through authorize. Success shows a toast on the
        // executor, releases the route service binding, reports status 5 and reports call result
        // "1". Failure reports status 5 with the not-supported text and call result "2".
        BaiduMapManager.getInstance().authorize(queryAddress, new CallBackContract.BaiDuAuthCallback() {
            @Override
            public void onSuccess(String queryResult) {
                VaLog.debug(TAG, "onSuccess: ");
                AppExecutors.execute(() -> {
                    ToastUtil.showThemedToastResource(R.string.navi_toast_for_baidu, Toast.LENGTH_LONG);
                }, "showToast");
                BaiduMapManager.getInstance().unbindRouteServiceAndRelease();
                notifyTtsStatus(5, "");
                NavigationReportUtils.reportCallInterface(BAIDU_PACKAGENAME, "1", "1");
            }

            @Override
            public void onFailure(String message) {
                notifyTtsStatus(5,
                        getContext().getString(R.string.baidu_voice_query_not_support));
                VaLog.debug(TAG, "onFailure: {}", message);
                NavigationReportUtils.reportCallInterface(BAIDU_PACKAGENAME, "1", "2");
            }
        });
    }

    public final void jumpToAppMarket() {
        /*
         * 不支持语音查询,跳转应用市场
         */
        VaLog.info(TAG, "low version, jump app market");
        // Status 4 is reported before the app market is opened to the map app's name.
        notifyTtsStatus(4, "");
        AppUtil.openAppMarket(getContext(),
                PackageUtil.getAppName(getContext(), BaiduMapHandle.BAIDU_PACKAGENAME));
    }

    public final void startNormalNavi(PoiInfoBean frontPoiBean, PoiInfoBean backPoiBean, String navigationType) {
        VaLog.info(TAG, "startNormalNavi ");
        // Both POIs are required; if either is null, status 1 is reported.
        if (frontPoiBean != null && backPoiBean != null) {
            // 自定义导航规划
            String naviType = "navi";
            // navigationType "1" selects walking, "2" selects cycling, and any other value selects
            // driving.
            if ("1".equals(navigationType)) {
                naviType = "walknavi";
            } else if ("2".equals(navigationType)) {
                naviType = "bikenavi";
            }
            double[] frontCoord = TransformPoiUtil
                    .transformLng(frontPoiBean.getLongitude(), frontPoiBean.getLatitude());
            String startPoiLatitude = frontCoord[1] + "," + frontCoord[0];
            double[] backCoord = TransformPoiUtil
                    .transformLng(backPoiBean.getLongitude(), backPoiBean.getLatitude());
            String endPoiLatitude = backCoord[1] + "," + backCoord[0];
            VaLog.info(TAG, "naviType: " + naviType);
            Uri uri;
            // Driving sends only the destination with its encoded name, so the app chooses the
            // origin. Walking and cycling send both origin and destination coordinates.
            if ("navi".equals(naviType)) {
                uri = Uri.parse(PREFIX + "navi?location=" + endPoiLatitude
                        + "&query=" + Uri.encode(backPoiBean.getName()) + "&version=1.1"
                        + "&src=com.huawei.voiceassist.act");
            } else {
                uri = Uri.parse(PREFIX + naviType + "?origin=" + startPoiLatitude + "&destination="
                        + endPoiLatitude + "&version=1.1"
                        + "&src=com.huawei.voiceassist.act");
            }
            sendIntentToBaiduMap(uri);
        } else {
            VaLog.error(TAG, "startNavi null address");
            notifyTtsStatus(1, "");
        }
    }

    public final void startLineSearch(String realKey, String stationName, int stationType) {
        String lineType;
        // stationType 1 prefixes the bus word and 0 the metro word, followed by a space and the
        // station name. Any other type reports status 5 and sends nothing.
        if (stationType == 1) {
            lineType = "公交" + " " + stationName;
        } else if (stationType == 0) {
            lineType = "地铁" + " " + stationName;
        } else {
            VaLog.warn(TAG, "searchType is error :" + stationType);
            notifyTtsStatus(5, "");
            return;
        }
        VaLog.debug(TAG, "lineSearch: region = {} name = {}", realKey, lineType);
        // Region and line name are URI-encoded because they are free text.
        sendIntentToBaiduMap(Uri.parse(
                PREFIX + "line?region=" + Uri.encode(realKey) + "&name=" + Uri.encode(lineType)
                        + "&version=1.1"
                        + "&src=com.huawei.voiceassist.act"));
        notifyTtsStatus(0, "");
    }

    public final void navigateWithMidways(PoiInfoBean dest, List<PoiInfoBean> midways) {
        // 有途经点的导航规划
        if (midways == null || midways.isEmpty()) {
            return;
        }
        VaLog.info(TAG, "midways is not null");
        // Only the first midway is used, as a single entry in the viaPoints list. Its coordinates
        // are written as lng = index 0 and lat = index 1.
        PoiInfoBean middlePoiBean = midways.get(0);
        double[] midCoord = TransformPoiUtil
                .transformLng(middlePoiBean.getLongitude(), middlePoiBean.getLatitude());
        double[] backCoord = TransformPoiUtil.transformLng(dest.getLongitude(), dest.getLatitude());
        String uri = PREFIX + "navi?location=" + backCoord[1] + "," + backCoord[0]
                + "&query=" + Uri.encode(dest.getName()) + "&viaPoints={viaPoints:[{name:"
                + middlePoiBean.getName() + ",lng:" + midCoord[0] + ",lat:" + midCoord[1] + "}]}"
                + "&version=1.1"
                + "&src=com.huawei.voiceassist.act";
        sendIntentToBaiduMap(Uri.parse(uri));
    }

    // 意图跳转拉起百度地图进行方案规划
    public final void openRoutePlan(PoiInfoBean frontInfo,
                               PoiInfoBean backInfo, String travelMode) {
        // The origin's name is set to empty when null before the location string is built. This
        // changes the caller's bean.
        if (frontInfo.getName() == null) {
            frontInfo.setName("");
        }
        // travelMode "1" selects walking, "2" riding, "3" or "4" transit, and anything else
        // driving.
        String mapType = "driving";
        if ("1".equals(travelMode)) {
            mapType = "walking";
        } else if ("2".equals(travelMode)) {
            mapType = "riding";
        } else if ("3".equals(travelMode) || "4".equals(travelMode)) {
            mapType = "transit";
        }

        String latLngBackString = buildPoiLocationString(backInfo);
        String latLngFrontString = buildPoiLocationString(frontInfo);

        // The viaPoints entry takes its name from a newly created bean, set to empty when its name
        // is null.
        PoiInfoBean poiInfoBean = new PoiInfoBean();
        if (poiInfoBean.getName() == null) {
            poiInfoBean.setName("");
        }
        sendIntentToBaiduMap(Uri.parse(PREFIX + "direction?"
                + "mode=" + mapType + "&destination=" + latLngBackString
                + "&origin=" + latLngFrontString + "&viaPoints={viaPoints:[{name:"
                + poiInfoBean.getName() + "}]}" + "&version=1.1"
                + "&src=com.huawei.voiceassist.act"));
        notifyTtsStatus(0, "");
    }

    public static String buildPoiLocationString(PoiInfoBean backInfo) {
        // Builds "latlng:LAT,LNG|name:NAME", with latitude taken from index 1 of the transform
        // result. For example, {116.4, 39.9} with name "X" gives "latlng:39.9,116.4|name:X". A
        // null or empty name leaves "name:" with nothing after it.
        double[] backTrans = TransformPoiUtil.transformLng(backInfo.getLongitude(), backInfo.getLatitude());
        StringBuilder latLngBackStr = new StringBuilder(1024);
        latLngBackStr.append("latlng:");
        latLngBackStr.append(backTrans[1]);
        latLngBackStr.append(",");
        latLngBackStr.append(backTrans[0]);
        latLngBackStr.append("|");
        latLngBackStr.append("name:");
        String name = backInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            // Names longer than 512 characters are cut to their first 512.
            if (name.length() <= 512) {
                latLngBackStr.append(name);
            } else {
                latLngBackStr.append(name.substring(0, 512));
            }
        }
        return latLngBackStr.toString();
    }

    /**
     * Callers that chain another action pass false, so only the later step reports a status.
     * exitNavigation passes true to report success immediately.
     */
    public final void exitNavi(boolean isNotifyTts) {
        VaLog.info(TAG, "exitNavi");
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?" + "qt=" + QUIT_NAVIGATION
                        + "&version=1.1"
                        + "&src=com.huawei.voiceassist"));
        if (isNotifyTts) {
            notifyTtsStatus(0, "");
        }
    }

    public final void reportDistance(String action, int dist) {
        VaLog.info(TAG, "method :" + action + "  dist : " + dist);
        String natureLeft;
        // Converts meters to kilometers with one decimal place. For example, 12345 gives 12.345,
        // formatted as "12.3". The text is wrapped in the two resource strings and reported as
        // status 5. A distance of 0 or less reports status 1.
        if (dist > 0) {
            float floatNum = dist / 1000.0F;
            DecimalFormat df = new DecimalFormat("0.0");
            String distance = df.format(floatNum);
            natureLeft = AppConfig.getAppContext().getString(R.string.distance_to_nextrestarea)
                    + distance + AppConfig.getAppContext().getString(R.string.kilometres);
            notifyTtsStatus(5, natureLeft);
        } else {
            notifyTtsStatus(1, "");
        }
    }

    public final void registerBroadcast() {
        VaLog.info(TAG, "register BroadCast: " + isRegistered + ",isSecurityVersion:" + securityVersion);
        // Registers only when the shared flag is false. An IllegalArgumentException leaves the
        // flag false, so a later call can retry.
        if (!isRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BAIDU_OPENAPI_CALLBACK_ACTION);
            try {
                if (securityVersion) {
                    LocalBroadcastManager.getInstance(getContext()).registerReceiver(naviReceiver, intentFilter);
                } else {
                    getContext().registerReceiver(naviReceiver, intentFilter);
                }
                isRegistered = true;
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "registerBroadCast exception: " + e.getClass());
            }
        }
    }

    public final void unregisterBroadcast() {
        VaLog.info(TAG, "unRegister BroadCast:" + isRegistered + ", isSecurityVersion:" + securityVersion);
        // The flag is cleared even when unregistering throws, so the next registerBroadcast is not
        // skipped.
        if (isRegistered) {
            try {
                if (securityVersion) {
                    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(naviReceiver);
                } else {
                    getContext().unregisterReceiver(naviReceiver);
                }
                isRegistered = false;
            } catch (IllegalArgumentException e) {
                isRegistered = false;
                VaLog.error(TAG, "unRegisterBroadcast exception: " + e.getClass());
            }
        }
    }

    /**
     * Handles the app's callback broadcast. It ignores a null intent, an empty action, a missing
     * bundle or a bundle rejected by SecureIntentUtil, and then acts only on the callback action.
     */
    public BroadcastReceiver naviReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VaLog.debug(TAG, "onReceive: ");
            if (intent == null) {
                VaLog.info(TAG, "intent is null!");
                return;
            }
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (TextUtils.isEmpty(action) || bundle == null) {
                VaLog.info(TAG, "action or bundle is null!");
                return;
            }
            if (!SecureIntentUtil.isValidBundle(bundle)) {
                VaLog.error(TAG, "Bundle is inValid, stop!");
                return;
            }
            if (BAIDU_OPENAPI_CALLBACK_ACTION.equals(action)) {
                String broadcastType = SecureIntentUtil.getString(bundle, "method");
                int code = SecureIntentUtil.getInt(bundle, "code");
                // returnCode is written before the latch is counted down. After await returns, the
                // waiting thread in isInNavigationByBroCast sees the new value.
                returnCode = code;
                int dist = SecureIntentUtil.getInt(bundle, "dist");
                VaLog.info(TAG, "onReceive action: " + broadcastType + "  code:" + code + " dist:" + dist);
                // Only code 0 with the distance method counts as success and goes to
                // reportDistance. Every other combination sets latchResult false and reports
                // status 1. Codes 101 to 103 only change the log line.
                if (code != 0 || !QT_DISTANCE_RESET_AREA.equals(broadcastType)) {
                    VaLog.info(TAG, "onReceive: " + code);
                    latchResult = false;
                    if (code == 101) {
                        VaLog.debug(TAG, "onReceive: Baidu do not support broadcast");
                    } else if (code == 102) {
                        VaLog.debug(TAG, "onReceive: Paramenter is error");
                    } else if (code == 103) {
                        VaLog.debug(TAG, "onReceive: baidu is not in Navigation");
                    } else {
                        VaLog.debug(TAG, "onReceive:error ");
                    }
                    notifyTtsStatus(1, "");
                } else {
                    latchResult = true;
                    reportDistance(broadcastType, dist);
                }
                // Releases any thread blocked in awaitBroadcastResult, whichever branch ran above.
                if (latch != null) {
                    latch.countDown();
                }
                // The receiver is unregistered after every callback except the overview-close
                // method. That case is left to the finally block in awaitBroadcastResult.
                if (!"navilineoverview_close".equals(broadcastType)) {
                    unregisterBroadcast();
                }
            }
        }
    };

    public final boolean isInNavigationByBroCast() {
        VaLog.info(TAG, "isInNavigationByBroadCast");
        // Blocks the calling thread for up to 2 seconds. It registers first, then resets
        // returnCode and the latch, then sends the probe, so a fast reply is neither missed nor
        // counted by an older latch.
        registerBroadcast();
        returnCode = -1;
        latch = new CountDownLatch(1);
        // 关闭路线全览界面，由回调广播返回导航状态
        closeLineOverview();
        // 接收广播后判断当前状态是否在导航
        awaitBroadcastResult();
        VaLog.info(TAG, "returnCode : " + returnCode);
        boolean isInNavi;
        // Codes 0 and 104 mean navigating. Codes 103 and 107, -1 after a timeout, and any other
        // code all mean not navigating.
        if (returnCode == 103 || returnCode == 107) {
            isInNavi = false;
        } else if (returnCode == 104 || returnCode == 0) {
            isInNavi = true;
        } else {
            isInNavi = false;
        }
        return isInNavi;
    }

    // 关闭路线全览界面
    public final void closeLineOverview() {
        VaLog.debug(TAG, "closeOverView");
        Uri uri = Uri.parse(PREFIX + "navi/instruction?qt=rg_close_lineoverview"
                + "&version=1.1&src=com.huawei.voiceassist");
        // Serves both the route-overview close action and the navigation-state probe in
        // isInNavigationByBroCast.
        sendIntentToBaiduMap(uri);
    }

    public final void openNaviTraffic() {
        VaLog.debug(TAG, "openNaviTraffic: ");
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?" + "qt=rg_open_navitrafficstatus" +
                        "&coord_type=wgs84&version=1.1" +
                        "&src=com.huawei.voiceassist"));
    }

    public final void closeNaviTraffic() {
        VaLog.debug(TAG, "closeNaviTraffic: ");
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?" + "qt=rg_close_navitrafficstatus" +
                        "&coord_type=wgs84&version=1.1" +
                        "&src=com.huawei.voiceassist"));
    }

    public final void turnOnNaviVoice() {
        VaLog.debug(TAG, "turnOnNaviVoice: ");
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?" + "qt=rg_open_navivoice" +
                        "&coord_type=wgs84&version=1.1" +
                        "&src=com.huawei.voiceassist"));
    }

    public final void turnOffNaviVoice() {
        VaLog.debug(TAG, "turnOffNaviVoice: ");
        sendIntentToBaiduMap(
                Uri.parse(PREFIX + "navi/instruction?" + "qt=rg_close_navivoice" +
                        "&coord_type=wgs84&version=1.1" +
                        "&src=com.huawei.voiceassist"));
    }

    // 开启路线全览界面
    public final void openPreviewMap() {
        VaLog.debug(TAG, "previewMapOpen");
        Uri uri = Uri.parse(PREFIX + "navi/instruction?qt=rg_open_lineoverview"
                + "&version=1.1&src=com.huawei.voiceassist");
        sendIntentToBaiduMap(uri);
    }

    public final boolean awaitBroadcastResult() {
        try {
            // Waits at most 2000 ms. latchResult becomes true only if the receiver counted down in
            // time. On interrupt, the last value of latchResult is returned.
            if (latch != null) {
                latchResult = latch.await(2000L, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException: " + e);
        } finally {
            // The receiver is removed on every exit path, whether the wait succeeded, timed out or
            // was interrupted.
            unregisterBroadcast();
        }
        return latchResult;
    }

    /**
     * 判断是否在导航中
     */
    public final boolean isInNavigation() {
        // Uses the provider path when the app version is 892 or above and the read permission is
        // granted. Otherwise it falls back to the blocking broadcast probe. Each call re-queries
        // the state.
        if (getBaiduVersion() >= 892L && hasNaviStatusPermission()) {
            return isInNavigationByProvider();
        } else {
            return isInNavigationByBroCast();
        }
    }

    /**
     * 通过Provider接口获取百度导航状态
     */
    public boolean isInNavigationByProvider() {
        VaLog.info(TAG, "isInNavigationByProvider");
        int navResult = getNaviStatus();
        // Only statuses 1 and 2 count as navigating. A status of 0, or the error values -1 and -2,
        // gives false.
        if (navResult != 2 && navResult != 1) {
            return false;
        }
        VaLog.info(TAG, "isInNavigation: true");
        return true;
    }

    public final boolean hasNaviStatusPermission() {
        final String naviStatusPermission = "baidu.huaweidata.permission.READ_NAVI_STATUS";
        // Checks this app's own grant of the map app's custom permission. Without the grant,
        // isInNavigation uses the broadcast probe.
        int permissionResult = getContext().checkSelfPermission(naviStatusPermission);
        VaLog.debug(TAG, " READ_NAVI_STATUS permission is : {}", permissionResult);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            VaLog.warn(TAG, "READ_NAVI_STATUS permission not granted");
            return false;
        }
        return true;
    }

    /**
     * 获取百度当前导航状态
     *
     * @return 0-未在导航；1、2-导航中；-1-查询异常；-2-安全异常
     */
    public final int getNaviStatus() {
        Uri uri = Uri.parse("content://com.baidumaps.oemdata.OemContentProvider/oemdata");
        // A URI rejected by SecurityComponentUtils returns -1 without querying.
        if (!SecurityComponentUtils.isValidUri(uri)) {
            VaLog.warn(TAG, "getNaviStatus uri invalid");
            return -1;
        }

        // try-with-resources closes the cursor on every return, including the early ones inside
        // the block.
        try (Cursor oemCursor = getContext().getContentResolver().query(
                uri, null, null, null, null)) {
            // A null cursor falls through to the final return of -1.
            if (oemCursor == null) {
                VaLog.info(TAG, "getNaviStatus: oemCursor is null");
            } else {
                // Only the "value" column of the first row is read. "2" and "1" are returned as
                // numbers, any other value gives 0, and an empty cursor gives 0.
                if (oemCursor.moveToFirst()) {
                    String navStatus = oemCursor.getString(oemCursor.getColumnIndex("value"));
                    if (String.valueOf(2).equals(navStatus)) {
                        return 2;
                    } else if (String.valueOf(1).equals(navStatus)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        } catch (SecurityException e) {
            VaLog.warn(TAG, "getNaviStatus: SecurityException");
            // A SecurityException from the query gives -2, separate from the -1 of other failures.
            return -2;
        }
        return -1;
    }

    public final long getBaiduVersion() {
        // Every version gate in this class (892, 932 and 1020) is compared against this value.
        return PackageUtil.getVersionCode(getContext(), BaiduMapHandle.BAIDU_PACKAGENAME);
    }

    public final Context getContext() {
        // Every intent, receiver and content query here uses the application context from
        // AppConfig, which is why activity launches need FLAG_ACTIVITY_NEW_TASK.
        return AppConfig.getAppContext();
    }
}
