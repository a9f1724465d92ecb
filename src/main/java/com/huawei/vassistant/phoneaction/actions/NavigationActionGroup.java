/*
 * Dispatches voice-assistant navigation intents, bound through @Action names, to a MapService set
 * up for a chosen map app package. Most operation handlers follow one path. They check for a
 * running navigation app, store the intent's response list, show the float view, start a delay
 * report and call the service. When no app is running they report status 3 instead. Every service
 * result returns through the shared executeCallBack, which turns a status code into text from
 * responseList and shows and speaks it. For most packages, StartNavigation stores its bean and
 * speaks first, then launches the map from the listener or a delayed post; clear() and stop()
 * release the map handle and the listener.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;
import com.huawei.vassistant.commonservice.util.TransformPoiUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.base.BaseNaviActionGroup;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phoneaction.payload.location.LocationQueryPayload;
import com.huawei.vassistant.phoneaction.payload.navigation.LocationQueryBean;
import com.huawei.vassistant.phoneaction.payload.navigation.OperatePayload;
import com.huawei.vassistant.phoneaction.payload.navigation.PlaceTypeBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreferenceUpdateBean;
import com.huawei.vassistant.phoneaction.payload.navigation.SuggestInfo;
import com.huawei.vassistant.phoneaction.payload.navigation.TranspotationQueryBean;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.NavigationReportUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 导航操作组
 */
public class NavigationActionGroup extends BaseNaviActionGroup {
    private static final String TAG = "NavigationActionGroup";

    /**
     * Namespace and name of the voice context that sendSuggestContext pushes to the SDK.
     */
    private static final String NAMESPACE_GEO_INFORMATION = "GeoInformation";

    private static final String NAME_HI_SUGGEST_INFO = "HiSuggestInfo";

    /**
     * Used twice: as the JSON property key in the suggestion context, and as the only SuggestInfo
     * key for which querySuggestInfo reads hotel rows.
     */
    private static final String KEY_HOTEL_NAME = "HotelName";

    /**
     * Base provider URI; querySuggestInfo appends the "intelligent" path segment before querying.
     */
    private static final String INTELLIGENT_URI = "content://com.huawei.provider.intelligent";

    /**
     * Compared with the secure setting "intelligent_switch"; because the read defaults to 0 when
     * the setting is absent, a missing setting counts as off.
     */
    private static final int SWITCH_OFF = 0;

    /**
     * Provider rows whose deleted_flag equals this value are skipped even if their end_time has
     * not passed.
     */
    private static final int FLAG_EXPIRE = 1;

    /**
     * Placeholder in status-100 response text; getTtsText swaps it for the text the map service
     * passed with that status.
     */
    private static final String REDIRECT_QUERY_CHARACTER_PATTERN = "${MapHiVoice}";

    /**
     * Registered only on the StartNavigation path that speaks before launching. Both TTS
     * completion and TTS error launch the stored navigation, so a failed announcement does not
     * block the route. It is removed in stop().
     */
    private VaEventListener listener = message -> {
        VaEvent eventType = VaEvent.findEvent(message.getEvent().type());
        VaLog.debug(TAG, "onReceive eventType: {}", eventType);
        switch (eventType) {
            case ON_TTS_COMPLETE:
            case ON_TTS_ERROR:
                startNavigation();
                break;
            default:
                break;
        }
    };

    /**
     * Created once in the constructor and attached to every MapService from getMapHandle. Handlers
     * also call it directly with local codes: 0 after go-back, 1 for missing locations, 3 for no
     * running app, 4 for an unsupported map version.
     */
    private CallBackContract.ExecuteTtsCallBack executeCallBack;

    /**
     * Replaced by each action handler with that intent's responses before any status can arrive,
     * so getTtsText finds text by result code for the current request.
     */
    private List<ResponseBean> responseList;

    /**
     * Holds the last StartNavigation request that passed its checks; read later by the no-argument
     * startNavigation and by clear().
     */
    private NavigationToBean navigationToBean;

    public NavigationActionGroup() {
        super();
        // Each status from a map service is turned into text by getTtsText and then shown and
        // spoken through the base class.
        executeCallBack = new CallBackContract.ExecuteTtsCallBack() {
            @Override
            public void executeStatus(int status, String ttsText) {
                VaLog.d(TAG, "status is {}", status);
                String responseText = getTtsText(status, ttsText);
                displayAndSpeakRobotContent(responseText);
            }

            @Override
            public void removeFloatWindow() {
                removeFloatView();
            }
        };
    }

    /**
     * null 转为空字符串
     * @param text 文本
     * @return 文本
     */
    private static String emptyIfNull(String text) {
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * Conditions 1 and 2 take the running navigation app, leaving the package unset when none
     * runs. Any other condition, for example 0, lets NavigationUtil pick between two hard-coded
     * map packages.
     */
    private void fillPackageName(PreResponseBean preResponse) {
        if (1 != preResponse.getCondition() && 2 != preResponse.getCondition()) {
            List<String> packageNames = new ArrayList<>(Arrays.asList("com.baidu.BaiduMap", "com.autonavi.minimap"));
            preResponse.setPackageName(NavigationUtil.getNavigateApp(packageNames));
        } else {
            NavigationUtil.getRunningNaviApp().ifPresent(preResponse::setPackageName);
        }
    }

    /**
     * Reads the location synchronously and converts WGS84 coordinates to GCJ02. It builds a type-1
     * POI whose place name is the city, or "" when the city is null. The Optional is empty when no
     * fix is available.
     */
    private Optional<PoiInfoBean> getCurrentPoiInfo() {
        VaLog.d(TAG, "getCurrentPoiInfo");
        return AppMgr.State.INSTANCE.getLocationSync()
                .map(this::wgsToGcj)
                .map(value -> PoiInfoBean.builder()
                        .setType(1)
                        .setPlaceName(emptyIfNull(value.getCity()))
                        .setLat(value.getLatitude())
                        .setLon(value.getLongitude())
                        .build());
    }

    /**
     * Type 0 reads the profile home address and 1 the company address. Any other type, or a
     * missing profile entry, yields an empty PoiInfoBean rather than null, so callers' null checks
     * still pass.
     */
    private PoiInfoBean getHomeOrCompanyAddress(int type) {
        VaLog.d(TAG, "getHomeOrCompanyAddress, type : {}", type);
        if (type == 0) {
            return profileLocation(ProfileUtil.getHomeAddress());
        } else if (1 == type) {
            return profileLocation(ProfileUtil.getCompanyAddress());
        } else {
            VaLog.i(TAG, "getHomeOrCompanyAddress, type error");
            return new PoiInfoBean();
        }
    }

    /**
     * Asks VoiceRouter for a MapService bound to the given package and attaches executeCallBack,
     * so every result from the map app flows back through getTtsText and the UI.
     */
    private MapService getMapHandle(String packageName) {
        MapService mapHandle = VoiceRouter.createService(MapService.class).init(packageName);
        mapHandle.setExecuteTtsCallBack(executeCallBack);
        return mapHandle;
    }

    /**
     * A departure that has a name but lacks latitude or longitude is resolved by keyword search,
     * taking the first hit. In every other case, or when the search returns nothing, the current
     * location is used; that is null when there is no fix.
     */
    private PoiInfoBean getNavigateDeparture(NavigationToBean navigationToBean) {
        PoiInfoBean deperturePoi = navigationToBean.getDepLocation();
        if (deperturePoi != null && !TextUtils.isEmpty(deperturePoi.getName())
                && (TextUtils.isEmpty(deperturePoi.getLatitude())
                || TextUtils.isEmpty(deperturePoi.getLongitude()))) {
            List<PoiInfoBean> poiInfoBeanList =
                    NavigationUtil.getPoiListByKey(deperturePoi.getName()).getPoiInfoBeanList();
            if (poiInfoBeanList != null && !poiInfoBeanList.isEmpty()) {
                VaLog.debug(TAG, "navigate with departure: {}", poiInfoBeanList.get(0).getName());
                return poiInfoBeanList.get(0);
            }
        }
        return getCurrentPoiInfo().orElse(null);
    }

    /**
     * Home and company come from the profile. Any other destination is taken from the bean, saved
     * together with the user's original query text, and tagged for reporting according to whether
     * it matches the last-selected POI.
     */
    private PoiInfoBean getNavigateDestination(NavigationToBean navigationToBean) {
        PoiInfoBean destination;
        if (navigationToBean.isHome()) {
            destination = getHomeOrCompanyAddress(0);
        } else if (navigationToBean.isCompany()) {
            destination = getHomeOrCompanyAddress(1);
        } else {
            destination = navigationToBean.getDestination();
            NavigationPoiUtil.savePoiData(getQueryAddress(), destination);
            NavigationReportUtils.cacheClickLastSelectTag(isAddressLastSelect(destination));
        }
        return destination;
    }

    /**
     * Pass-by-home or pass-by-company gives an immutable one-element list. Otherwise the bean's
     * list is returned as is and may be null; the caller checks for null or empty.
     */
    private List<PoiInfoBean> getNavigateMidList(NavigationToBean navigationToBean) {
        if (navigationToBean.isPassByHome()) {
            return Collections.singletonList(getHomeOrCompanyAddress(0));
        } else if (navigationToBean.isPassByCompany()) {
            return Collections.singletonList(getHomeOrCompanyAddress(1));
        } else {
            return navigationToBean.getMidPoi();
        }
    }

    /**
     * Reads the query text from the base class's sharedDataMap; a missing or non-String value
     * gives "".
     */
    private String getQueryAddress() {
        return sharedDataMap.get("poiQueryAddress") instanceof String
                ? (String) sharedDataMap.get("poiQueryAddress") : "";
    }

    /**
     * Linear search for the first response whose result code equals the status as a string; for
     * example, status 3 matches result code "3". Empty when responseList is null, empty or has no
     * match.
     */
    private Optional<ResponseBean> getResponseData(int code) {
        if (this.responseList == null || this.responseList.isEmpty()) {
            return Optional.empty();
        }
        for (ResponseBean response : this.responseList) {
            if (TextUtils.equals(response.getResultCode(), String.valueOf(code))) {
                return Optional.of(response);
            }
        }
        return Optional.empty();
    }

    /**
     * Priority order: home, then company, then an explicit departure, then the current location.
     * Only the last can yield null.
     */
    private PoiInfoBean getRouteDeparture(RouteQueryBean routeQueryBean) {
        PoiInfoBean depPoi = null;
        if (routeQueryBean.isFromHome()) {
            depPoi = getHomeOrCompanyAddress(0);
        } else if (routeQueryBean.isFromCompany()) {
            depPoi = getHomeOrCompanyAddress(1);
        } else if (routeQueryBean.getDepLocation() != null) {
            depPoi = routeQueryBean.getDepLocation();
        } else {
            depPoi = getCurrentPoiInfo().orElse(null);
        }
        return depPoi;
    }

    /**
     * Same order as the departure: home, then company, otherwise the bean's destination. The
     * non-profile destination is saved and tagged like getNavigateDestination does.
     */
    private PoiInfoBean getRouteDestination(RouteQueryBean routeQueryBean) {
        PoiInfoBean destination;
        if (routeQueryBean.isToHome()) {
            destination = getHomeOrCompanyAddress(0);
        } else if (routeQueryBean.isToCompany()) {
            destination = getHomeOrCompanyAddress(1);
        } else {
            destination = routeQueryBean.getDestination();
            NavigationPoiUtil.savePoiData(getQueryAddress(), destination);
            NavigationReportUtils.cacheClickLastSelectTag(isAddressLastSelect(routeQueryBean.getDestination()));
        }
        return destination;
    }

    /**
     * Status 11001 passes the map's own text through unchanged. Other statuses take the first TTS
     * text of the matching response, or "" if there is none. For status 100, a response text "A
     * ${MapHiVoice} B" with ttsText "X" becomes "A X B".
     */
    private String getTtsText(int status, String ttsText) {
        if (status == 11001) {
            return ttsText;
        }
        String responseText = getResponseData(status)
                .map(ResponseBean::getTtsText)
                .filter(value -> !value.isEmpty())
                .map(value -> value.get(0))
                .orElse("");
        if (100 == status) {
            responseText = replaceFirstRedirectQueryTtsText(responseText, ttsText);
        }
        return responseText;
    }

    /**
     * Status 3 is looked up in the current responseList like any map status, so the spoken text
     * comes from the intent's responses.
     */
    private void handleNotNaviTts() {
        VaLog.d(TAG, "handleNotNaviTts");
        executeCallBack.executeStatus(3, "");
    }

    /**
     * Compares only the first POI of the shared list. It counts as last-selected when that entry
     * carries the last-select flag and matches both name and detail address. A null argument or an
     * empty list gives false.
     */
    private boolean isAddressLastSelect(PoiInfoBean poiInfoBean) {
        if (poiInfoBean == null) {
            return false;
        }
        List<PoiInfoBean> poiList = getPoiListFromSharedData(sharedDataMap);
        if (poiList.isEmpty()) {
            return false;
        }
        PoiInfoBean frontPoiInfoBean = poiList.get(0);
        return frontPoiInfoBean.isLastSelect() && TextUtils.equals(frontPoiInfoBean.getName(), poiInfoBean.getName())
                && TextUtils.equals(frontPoiInfoBean.getDetailAddress(), poiInfoBean.getDetailAddress());
    }

    /**
     * Empty means null, or both key and extKey empty; a single non-empty key is enough to
     * continue.
     */
    private boolean isEmptySuggestInfo(SuggestInfo suggestInfo) {
        return suggestInfo == null
                || TextUtils.isEmpty(suggestInfo.getKey()) && TextUtils.isEmpty(suggestInfo.getExtKey());
    }

    private boolean isIntelligentSwitchOff() {
        int intelligentState = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                "intelligent_switch", 0);
        return intelligentState == SWITCH_OFF;
    }

    /**
     * Copies the profile address into a new POI, turning the numeric coordinates into strings. A
     * null address gives an empty bean, not null.
     */
    private PoiInfoBean profileLocation(ProfileAddress locationAddress) {
        PoiInfoBean poiInfoBean = new PoiInfoBean();
        if (locationAddress == null) {
            VaLog.d(TAG, "locationAddress is null");
            return poiInfoBean;
        }
        poiInfoBean.setName(locationAddress.getName());
        poiInfoBean.setLatitude(String.valueOf(locationAddress.getLatitude()));
        poiInfoBean.setLongitude(String.valueOf(locationAddress.getLongitude()));
        poiInfoBean.setDistance(locationAddress.getDistance());
        poiInfoBean.setDetailAddress(locationAddress.getDesc());
        return poiInfoBean;
    }

    /**
     * An empty speak text gives "" even if ttsText is present. String.replace substitutes every
     * occurrence of the placeholder.
     */
    private String replaceFirstRedirectQueryTtsText(String speakText, String ttsText) {
        if (TextUtils.isEmpty(speakText)) {
            return "";
        }
        VaLog.debug(TAG, "speakText:{}, ttsText:{}", speakText, ttsText);
        return speakText.replace(REDIRECT_QUERY_CHARACTER_PATTERN, ttsText);
    }

    /**
     * The context is always sent. An empty hotel name sends an empty JSON object and reports type
     * "0"; a non-empty name adds it under HotelName and reports type "1".
     */
    private void sendSuggestContext(String hotelName) {
        JsonObject jsonProperty = new JsonObject();
        if (TextUtils.isEmpty(hotelName)) {
            NavigationReportUtils.reportNavigationType("0");
        } else {
            jsonProperty.addProperty(KEY_HOTEL_NAME, hotelName);
            NavigationReportUtils.reportNavigationType("1");
        }
        AppManager.SDK.updateVoiceContext(VoiceContextUtil
                .buildVoiceContext(NAMESPACE_GEO_INFORMATION, NAME_HI_SUGGEST_INFO, jsonProperty));
    }

    /**
     * When speaking is allowed, the launch waits for the listener's TTS completion or error.
     * Otherwise the text only goes to the UI, and the launch is posted on the main handler after
     * 500 ms.
     */
    private void sendTextToUiAndSpeak(String responseText) {
        if (isSpeakAllowed()) {
            Intent intent = new Intent();
            intent.putExtra("clientId", "NORTH_INTERFACE");
            AppManager.SDK.textToSpeak(responseText, intent);
            sendRobotContentToUi(responseText);
        } else {
            sendRobotContentToUi(responseText);
            AppExecutors.getMainHandler().postDelayed(this::startNavigation, 500L);
        }
    }

    /**
     * Copies the field to a local before checking it. The map is launched only when both departure
     * and destination are set. The executor result is reported as handled in every branch, even
     * when nothing was launched.
     */
    private void startNavigation() {
        NavigationToBean navigationToBean = this.navigationToBean;
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        if (navigationToBean == null) {
            VaLog.error(TAG, "navigationToBean == null");
        } else {
            if (navigationToBean.getDepLocation() == null || navigationToBean.getDestination() == null) {
                VaLog.error(TAG, "depLocation or desLocation is null");
            } else {
                getMapHandle(this.navigationToBean.getPackageName()).startNavi(this.navigationToBean);
                // 退出半屏
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            }
        }
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
    }

    // 仅将WGS84坐标转换为GCJ02
    private LocationInfoBean wgsToGcj(LocationInfoBean locationInfoBean) {
        // Only the WGS84 system is converted; beans in any other system are returned untouched.
        if (!TextUtils.equals(locationInfoBean.getLocationSystem(), "WGS84")) {
            return locationInfoBean;
        }
        // Unparseable coordinates become 0 before conversion. The result is read as longitude at
        // index 0 and latitude at index 1. The passed bean is changed in place and relabelled
        // GCJ02 only when exactly two values come back.
        double[] coordinates = TransformPoiUtil.wgsToGcj02(
                NumberUtil.parseDoubleOrDefault(locationInfoBean.getLongitude(), 0D),
                NumberUtil.parseDoubleOrDefault(locationInfoBean.getLatitude(), 0D));
        if (coordinates.length == 2) {
            locationInfoBean.setLongitude(String.valueOf(coordinates[0]));
            locationInfoBean.setLatitude(String.valueOf(coordinates[1]));
            locationInfoBean.setLocationSystem("GCJ02");
        }
        return locationInfoBean;
    }

    /**
     * 沿途搜索
     *
     * @param placeTypeBean 沿途搜索的bean
     * @return int
     */
    @Action(name = "AlongWayQuery", nameSpace = "Navigation")
    public int alongWaySearch(PlaceTypeBean placeTypeBean) {
        // Same pattern as the other running-app handlers: responses are stored first so the
        // callback can find text for this intent. The return value is 1 whether the service was
        // called or status 3 was reported.
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = placeTypeBean.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.alongWayQuery(placeTypeBean.getPlaceType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    @Override
    public void clear() {
        // Only the package of the last accepted StartNavigation gets its map handle destroyed; the
        // handle comes from a fresh getMapHandle call for that package.
        super.clear();
        NavigationToBean navigationToBean = this.navigationToBean;
        if (navigationToBean != null) {
            getMapHandle(navigationToBean.getPackageName()).destroy();
        }
    }

    /**
     * 退出导航
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "NaviExit", nameSpace = "Navigation")
    public int exitNavigation(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.exitNavigation();
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 返回导航页面
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "GoBack", nameSpace = "Navigation")
    public int goBackNavigation(OperatePayload operatePayload) {
        // Unlike its sibling handlers, this one never calls the map service. It brings the running
        // app to the front and reports status 0 itself.
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            startFloatView();
            AmsUtil.bringAppToFront(AppConfig.getAppContext(), navigationAppOptional.get());
            executeCallBack.executeStatus(0, null);
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 导航信息卡片开始导航的处理
     *
     * @param payload 信息卡片payload
     * @return int
     */
    @Action(name = "NavigateInfoCard_startNavigation", nameSpace = "UiOperator")
    public int handleNavigateInfoCardEvent(Payload payload) {
        VaLog.d(TAG, "handleNavigateInfoCardEvent");
        // Reports a voice-record event and then submits a fixed confirmation text to recognition,
        // as though the user had said it. Returns 0.
        CommonOperationReport.reportVoiceRecordEvent("2", "other", "navigation", "");
        sendTextToRecognize("确定");
        return 0;
    }

    /**
     * 路线耗时查询
     *
     * @param placeTypeBean 地点bean
     * @return int
     */
    @Action(name = "HowLongQuery", nameSpace = "Navigation")
    public int howLongQuery(PlaceTypeBean placeTypeBean) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = placeTypeBean.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.howLongQuery(placeTypeBean.getPlaceType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 路线距离查询
     *
     * @param placeTypeBean 地点bean
     * @return int
     */
    @Action(name = "HowFarQuery", nameSpace = "Navigation")
    public int howfarQuery(PlaceTypeBean placeTypeBean) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = placeTypeBean.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.howFarQuery(placeTypeBean.getPlaceType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 搜索地点
     *
     * @param locationQueryBean 地点搜索bean
     * @return int
     */
    @Action(name = "LocationQuery", nameSpace = "Navigation")
    public int locationQuery(LocationQueryBean locationQueryBean) {
        // Does not require a running navigation app. When the intent names no package,
        // NavigationUtil chooses one from the available navigation apps.
        this.responseList = locationQueryBean.getResponses();
        if (TextUtils.isEmpty(locationQueryBean.getPackageName())) {
            locationQueryBean.setPackageName(NavigationUtil.getNavigateApp(NavigationUtil.getAvailableNaviApps()));
        }
        startFloatView();
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        MapService mapService = getMapHandle(locationQueryBean.getPackageName());
        mapService.locationQuery(locationQueryBean.getLocation(), locationQueryBean.getConLocation());
        return 1;
    }

    /**
     * 道路信息查询
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "NaviRoadInfoQuery", nameSpace = "Navigation")
    public int navigationRoadInfoQuery(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.navigationRoadInfoQuery();
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 开启/关闭播报模式
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "BroadCastMode", nameSpace = "Navigation")
    public int operateBroadCastMode(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.operateBroadCastMode(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 全览
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "FullRoute", nameSpace = "Navigation")
    public int operateFullRoute(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.operateFullRoute(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 雷达设置
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "RadarDetector", nameSpace = "Navigation")
    public int operateRadarDetector(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            // The float view is shown here only for the first hard-coded map package; for other
            // apps the handler goes straight to the service.
            if (TextUtils.equals(navigationAppOptional.get(), "com.baidu.BaiduMap")) {
                startFloatView();
            }
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.operateRadarDetector(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 实时路况开关
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "TrafficStatus", nameSpace = "Navigation")
    public int operateTrafficStatus(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.operateTrafficStatus(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 音量调节
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "VolumeAdjust", nameSpace = "Navigation")
    public int operateVolumeAdjust(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            // As with the radar setting, the float view is started only for that one package.
            if (TextUtils.equals(navigationAppOptional.get(), "com.baidu.BaiduMap")) {
                startFloatView();
            }
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.operateVolumeAdjust(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 缩放地图
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "MapZoom", nameSpace = "Navigation")
    public int operateZoomMap(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.operateMapZoom(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 预响应
     *
     * @param preResponseBean preResponseBean
     * @return int
     */
    @Action(name = "PreResponse", nameSpace = "Navigation")
    public int preResponse(PreResponseBean preResponseBean) {
        // Shows no float view and starts no delay report. Returns 1 when the service reports a
        // successful update, otherwise 0.
        VaLog.debug(TAG, "preResponseBean: {}", preResponseBean);
        this.responseList = preResponseBean.getResponses();
        if (TextUtils.isEmpty(preResponseBean.getPackageName())) {
            fillPackageName(preResponseBean);
        }
        MapService mapService = getMapHandle(preResponseBean.getPackageName());
        boolean isUpdateSuccess = mapService.preResponse(preResponseBean);
        return isUpdateSuccess ? 1
            : 0;
    }

    /**
     * 选择地址卡片
     *
     * @param payload textSelectListCard
     * @return int
     */
    @Action(name = "TextSelectListScroll_addressselect", nameSpace = "UiOperator")
    public int processTextSelectListCard(TextSelectListCard payload) {
        // The card index is formatted with Locale.ROOT into a localized "select" phrase, which is
        // fed to recognition. The chosen POI is cached from the shared list. Returns 2.
        String textToSelected = String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.to_select_card_text), payload.getIndex());
        VaLog.d(TAG, "processTextSelectListCard, select {}", textToSelected);
        CommonOperationReport.reportVoiceRecordEvent("2", "select", payload.getIndex(), "");
        sendTextToRecognize(textToSelected);
        NavigationReportUtils.cacheChosenPoi(payload.getIndex(), getPoiListFromSharedData(sharedDataMap));
        return 2;
    }

    /**
     * 查询当前位置
     *
     * @param locationQueryPayload LocationQueryPayload
     * @return int
     */
    @Action(name = "CurPositionQuery", nameSpace = "Navigation")
    public int queryCurPosition(LocationQueryPayload locationQueryPayload) {
        return startQueryCurPosition(locationQueryPayload);
    }

    /**
     * 酒店查询
     *
     * @param suggestInfo SuggestInfo
     * @return int
     */
    @Action(name = "GetHiSuggestInfo", nameSpace = "GeoInformation")
    public int querySuggestInfo(SuggestInfo suggestInfo) {
        // With the switch off or an empty suggestion, an empty context is sent. An untrusted
        // provider URI returns 0 without sending any context.
        if (isIntelligentSwitchOff() || isEmptySuggestInfo(suggestInfo)) {
            VaLog.d(TAG, "empty key or switch off");
            sendSuggestContext("");
            return 0;
        }
        Uri uri = Uri.withAppendedPath(Uri.parse(INTELLIGENT_URI),
            "intelligent");
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.i(TAG, "querySuggestInfo uri invalid");
            return 0;
        }
        // Hotel rows come sorted by begin_time ascending, so the earliest-starting valid stay
        // wins.
        try (Cursor cursor = AppConfig.getAppContext().getContentResolver().query(uri, null,
                "type=?", new String[]{"hotel"}, "begin_time asc")) {
            if (cursor == null) {
                VaLog.d(TAG, "hotel not found");
                sendSuggestContext("");
                return 0;
            }
            long currentTime = System.currentTimeMillis();
            // Each row is checked only when the key is HotelName. The first row whose end_time is
            // not yet past and whose deleted_flag is not FLAG_EXPIRE is sent. If no row qualifies,
            // or the key differs, the loop ends and falls through to the empty context.
            while (cursor.moveToNext()) {
                if (KEY_HOTEL_NAME.equals(suggestInfo.getKey())) {
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                    int deletedFlag = cursor.getInt(cursor.getColumnIndex("deleted_flag"));
                    if (currentTime <= endTime && FLAG_EXPIRE != deletedFlag) {
                        String hotel = cursor.getString(cursor.getColumnIndex("hotel_name"));
                        sendSuggestContext(hotel);
                        return 0;
                    }
                }
            }
        } catch (SQLException exception) {
            // Query failures are logged and fall through to the empty-context send, so the SDK
            // always gets a reply on this path.
            VaLog.error(TAG, "querySuggestInfo SQLException");
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "querySuggestInfo IllegalStateException");
        } catch (SecurityException exception) {
            VaLog.error(TAG, "querySuggestInfo SecurityException");
        }
        sendSuggestContext("");
        return 0;
    }

    /**
     * 线路重定向查询
     *
     * @param redirectQueryBean 重定向查询的bean
     * @return 执行器执行结果
     */
    @Action(name = "RedirectQuery", nameSpace = "Navigation")
    public int redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.debug(TAG, "redirectQuery");
        // A missing data object or empty query returns 0 before responseList is replaced.
        if (redirectQueryBean.getData() == null || TextUtils.isEmpty(redirectQueryBean.getData().getQuery())) {
            VaLog.error(TAG, "empty query!");
            return 0;
        }
        this.responseList = redirectQueryBean.getResponses();
        // The package comes from fillPackageName, which depends on the bean's condition. No delay
        // report is started here.
        if (TextUtils.isEmpty(redirectQueryBean.getPackageName())) {
            fillPackageName(redirectQueryBean);
        }
        startFloatView();
        MapService mapService = getMapHandle(redirectQueryBean.getPackageName());
        mapService.redirectQuery(redirectQueryBean);
        return 1;
    }

    /**
     * 路线查询
     *
     * @param routeQueryBean 路线查询的bean
     * @return int
     */
    @Action(name = "RouteQuery", nameSpace = "Navigation")
    public int routeQuery(RouteQueryBean routeQueryBean) {
        // A missing package is chosen from the available navigation apps before departure and
        // destination are resolved.
        this.responseList = routeQueryBean.getResponses();
        if (TextUtils.isEmpty(routeQueryBean.getPackageName())) {
            routeQueryBean.setPackageName(NavigationUtil.getNavigateApp(NavigationUtil.getAvailableNaviApps()));
        }
        PoiInfoBean depLocation = getRouteDeparture(routeQueryBean);
        PoiInfoBean destination = getRouteDestination(routeQueryBean);
        // Only the explicit or current-location branches can be null, because home and company
        // give empty beans. On failure, status 1 is spoken and 1 is still returned.
        if (depLocation == null || destination == null) {
            VaLog.error(TAG, "depLocation or destination is null");
            executeCallBack.executeStatus(1, "");
            return 1;
        }
        routeQueryBean.setDepLocation(depLocation);
        routeQueryBean.setDestination(destination);
        startFloatView();
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        MapService mapService = getMapHandle(routeQueryBean.getPackageName());
        mapService.routeQuery(routeQueryBean);
        return 1;
    }

    /**
     * 偏好更新
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "PreferenceUpdate", nameSpace = "Navigation")
    public int routeSwitch(PreferenceUpdateBean operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.preferenceUpdate(operatePayload.getParams());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    @Override
    public void startFloatView() {
        // Acts only when half screen is active or the float ball is inactive. Half screen is
        // switched to float, otherwise the float view is started. Then the chips and the float
        // window timer are removed.
        if (VoiceSession.isHalfScreenActive() || !VoiceSession.isFloatBallActive()) {
            sendUiControlMessage(VoiceSession.isHalfScreenActive()
                    ? "HALF_SCREEN_TO_FLOAT" : "START_FLOAT_VIEW");
            sendUiControlMessage("RM_FLOATWINDOW_HIDE_CHIPS");
            sendUiControlMessage("RM_FLOATWINDOWTIMER");
        }
    }

    @Override
    public void stop() {
        super.stop();
        VaLog.debug(TAG, "stop");
        // Removes the TTS listener that StartNavigation may have registered, so a later TTS event
        // cannot launch an old route.
        VaMessageBus.unregisterListener(VaUnitName.ACTION, this.listener);
    }

    /**
     * 公交查询
     *
     * @param transpotationQueryBean 公交查询的bean
     * @return int
     */
    @Action(name = "TranspotationQuery", nameSpace = "Navigation")
    public int transpotationQuery(TranspotationQueryBean transpotationQueryBean) {
        this.responseList = transpotationQueryBean.getResponses();
        if (TextUtils.isEmpty(transpotationQueryBean.getPackageName())) {
            transpotationQueryBean.setPackageName(NavigationUtil.getNavigateApp(NavigationUtil.getAvailableNaviApps()));
        }
        // The map handle is created before the city check, so the callback is attached even when
        // the query fails.
        MapService mapService = getMapHandle(transpotationQueryBean.getPackageName());
        LocationInfoBean locationInfoBean =
            AppMgr.State.INSTANCE.getLocationAsync().orElse(null);
        // The bus query needs the city. Without a location or city, status 1 is spoken and 0 is
        // returned.
        if (locationInfoBean == null || TextUtils.isEmpty(locationInfoBean.getCity())) {
            VaLog.error(TAG, "busQuery, city is null");
            executeCallBack.executeStatus(1, null);
            return 0;
        }
        startFloatView();
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        mapService.transpotationQuery(locationInfoBean.getCity(), transpotationQueryBean.getLineName(),
                transpotationQueryBean.getType());
        return 1;
    }

    /**
     * 调节静音
     *
     * @param operatePayload 导航payload
     * @return int
     */
    @Action(name = "VolumeMute", nameSpace = "Navigation")
    public int volumeMute(OperatePayload operatePayload) {
        Optional<String> navigationAppOptional = NavigationUtil.getRunningNaviApp();
        this.responseList = operatePayload.getResponses();
        if (navigationAppOptional.isPresent()) {
            MapService mapService;
            startFloatView();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            mapService = getMapHandle(navigationAppOptional.get());
            mapService.volumeMute(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 开始路线导航
     *
     * @param navigationToBean 开始路线导航的bean
     * @return int
     */
    @Action(name = "StartNavigation", nameSpace = "Navigation")
    public int startNavigation(NavigationToBean navigationToBean) {
        // Departure, mid points and destination are resolved before the package is chosen.
        // Destination resolution also saves the POI data and the last-select tag.
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        this.responseList = navigationToBean.getResponses();
        PoiInfoBean depLocation = getNavigateDeparture(navigationToBean);
        List<PoiInfoBean> midPoi = getNavigateMidList(navigationToBean);
        PoiInfoBean desLocation = getNavigateDestination(navigationToBean);
        // Two hard-coded packages are always candidates. A third is added only when there are no
        // mid points, for example a direct route with a null or empty midPoi list.
        if (TextUtils.isEmpty(navigationToBean.getPackageName())) {
            List<String> packageNames = new ArrayList<>(Arrays.asList("com.baidu.BaiduMap", "com.autonavi.minimap"));
            if (midPoi == null || midPoi.size() == 0) {
                packageNames.add("com.tencent.map");
            }
            navigationToBean.setPackageName(NavigationUtil.getNavigateApp(packageNames));
        }
        // A null departure or destination speaks status 1 and returns 0 without storing the bean.
        if (depLocation == null || desLocation == null) {
            executeCallBack.executeStatus(1, "");
            VaLog.error(TAG, "depLocation == null || destination == nul");
            return 0;
        }
        // An unsupported version of that app shows the float view and speaks status 4. It opens a
        // web search for the app's name and returns 1 without storing the request.
        if (navigationToBean.getPackageName().equals("com.tencent.map")
                && !NavigationUtil.isTencentMapVersionSupported()) {
            startFloatView();
            executeCallBack.executeStatus(4, "");
            AppUtil.searchAppFromWeb(
                AppConfig.getAppContext(),
                PackageUtil.getApplicationName(AppConfig.getAppContext(), "com.tencent.map"));
            return 1;
        }
        // The stored field and the parameter are the same object, so the setters below update the
        // request that startNavigation() and clear() later read.
        this.navigationToBean = navigationToBean;
        navigationToBean.setDepLocation(depLocation);
        this.navigationToBean.setDestination(desLocation);
        this.navigationToBean.setMidPoi(midPoi);
        // This package is launched at once, without TTS, without the listener and without an
        // executor result. Every other package registers the listener before speaking, so the TTS
        // completion is caught.
        if (TextUtils.equals(navigationToBean.getPackageName(), "com.huawei.maps.app")) {
            startFloatView();
            getMapHandle(this.navigationToBean.getPackageName()).startNavi(this.navigationToBean);
        } else {
            VaMessageBus.registerListener(VaUnitName.ACTION, this.listener);
            sendTextToUiAndSpeak(getTtsText(0, ""));
        }
        return 1;
    }
}
