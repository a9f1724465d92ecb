/*
 * Exposes a singleton facade, INSTANCE, through which a host app configures and drives the
 * scenario feature. Most setters and queries forward straight to HiscenarioProxy.INSTANCE and
 * return this for chaining, while notify and listener objects are kept in fields on the singleton.
 * Pages are opened through JumpDispatcher with a numeric jump type, or through SceneCreateActivity
 * via IntentJumpUtil. Device-scenario queries build an InquiryReq with one slot and hand the reply
 * to a NetResultCallback that reports to the caller's result interface. invoke and onDoraDeepLink
 * dispatch by name through the static INVOCATION and ON_DORA_DEEP_LINK tables.
 */
package com.huawei.hiscenario;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.callbacks.EnableScenarioCallback;
import com.huawei.hiscenario.callbacks.QueryAutoScenarioStatusResult;
import com.huawei.hiscenario.callbacks.QueryScenarioCountWithDeviceIdResult;
import com.huawei.hiscenario.callbacks.QueryScenarioListWithDeviceIdResult;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.base.ContextHelper;
import com.huawei.hiscenario.common.code.HiScenarioCode;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.interfaces.ScenarioChangeListener;
import com.huawei.hiscenario.common.interfaces.ScenarioNumberChangeListener;
import com.huawei.hiscenario.common.jdk8.BiFunction;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.message.dto.JumperInfo;
import com.huawei.hiscenario.common.message.dto.LogFilteringInfo;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.push.PushTokenRefresher;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.QueryDevice;
import com.huawei.hiscenario.devices.recommendation.SceneRecommendationActivity;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;
import com.huawei.hiscenario.features.collectlog.CollectLog;
import com.huawei.hiscenario.features.simulatedclick.activity.SimulatedClickActivity;
import com.huawei.hiscenario.init.ScenarioInitUtil;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.SceneLinkageActivity;
import com.huawei.hiscenario.mine.helper.VassistantHelper;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.login.AbilitySetInfo;
import com.huawei.hiscenario.smarthome.LoginInfoEntity;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.service.bean.message.ScenarioShortInfo;
import com.huawei.hiscenario.service.bean.message.ScenarioShortInfoList;
import com.huawei.hiscenario.service.bean.message.ScenesAndCount;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.common.android.HiActivityLifeCycleCallbacks;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.push.PushManager;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.hiscenario.service.init.adapter.AppAdapter;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.common.network.AuthRefresher;
import com.huawei.hiscenario.service.network.HeaderProvider;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.smarthome.helper.AiLifeHomeSceneHelper;
import com.huawei.hiscenario.smarthome.interfaces.JumpManagerListener;
import com.huawei.hiscenario.smarthome.interfaces.MapInitStatusNotify;
import com.huawei.hiscenario.smarthome.interfaces.ScenarioInfoNotify;
import com.huawei.hiscenario.smarthome.interfaces.TaskNotify;
import com.huawei.hiscenario.util.DeviceUtil;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.FragmentHelper;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HiScenario class show Scenario api
 *
 */
public final class HiScenario {
    /**
     * url of eca cloud
     */
    public static final String URL_FGC = "URL_FGC";

    /**
     * url of duola cloud
     */
    public static final String URL_SCENE = "URL_SCENE";

    /**
     * url of bi
     */
    public static final String URL_BI = "URL_BI";
    /**
     * url of phone user at scope addr
     */
    public static final String URL_AT_SCOPE = "AT_SCOPE";
    /**
     * url of card resource
     */
    public static final String URL_CARD_RESOURCE = "CARD_RESOURCE";
    /**
     * url of logo of the scenario / devices
     */
    public static final String URL_DEVICE_LOGO = "DEVICE_LOGO";
    /**
     * Chinese country code
     */
    public static final String ZH_COUNTRY_CODE = "ZH";

    /**
     * Upper bound on the 202 answers one delete may get before it is reported as failed. With 3, a
     * delete request is sent at most four times: the first try plus three retries, each 1 s apart.
     */
    private static final int MAX_DELETE_TIMES = 3;
    /**
     * Built during class initialization, before the static block below runs, so the constructor
     * must not read INVOCATION or ON_DORA_DEEP_LINK; both are still null at that point.
     */
    public static final HiScenario INSTANCE = new HiScenario();

    /**
     * Copy-on-write, so enableScenario's UI-thread loop iterates a snapshot. Pages can register or
     * unregister meanwhile without a ConcurrentModificationException.
     */
    private final List<MineCardCallback> cardStatusListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Maps an invoke api name to a handler that takes the param and the caller's Callback. Filled
     * once in the static block and only read afterwards.
     */
    private static final Map<String, BiFunction<Object, Callback, Object>> INVOCATION;
    /**
     * Maps a Dora deep-link subAction to its handler. A subAction found here is handled in place
     * instead of being forwarded to startDeepLinkActivity.
     */
    private static final Map<String, DeepLinkHandler> ON_DORA_DEEP_LINK;

    static {
        // Keys are the exact api strings callers pass to invoke. A name missing here makes invoke
        // return null rather than throw.
        INVOCATION = new HashMap<>();
        INVOCATION.put("recommendScene", SceneRecommendationActivity::startActivity);
        INVOCATION.put("hiscenarioEntry", HiscenarioMainActivity::startActivity);
        INVOCATION.put("executeScenario", VassistantHelper::executeScenario);
        INVOCATION.put("checkAndExecute", VassistantHelper::checkAndExecute);
        INVOCATION.put("openScenario", VassistantHelper::openScenario);
        INVOCATION.put("queryRecommendCards", VassistantHelper::queryRecommendCards);
        INVOCATION.put("openSimulatedClickPage", SimulatedClickActivity::startActivity);
        INVOCATION.put("finishMockClick", VoiceSceneHelper::finishMockClick);
        INVOCATION.put("addTemplateScenes", VassistantHelper::addTemplateScenes);
        INVOCATION.put("deleteScenes", VassistantHelper::deleteScenes);
        INVOCATION.put("collectLog", CollectLog::collectLog);
        INVOCATION.put("requestPermission", CollectLog::requestPermission);
        // The host's scene settings entry (HiSceniroUtil.openSceneSetting) opens the linkage hub.
        INVOCATION.put("openSceneLinkagePage", SceneLinkageActivity::startActivity);
        ON_DORA_DEEP_LINK = new HashMap<>();
        // All three listed subActions are bound to NO_OP, so onDoraDeepLink ends them with no
        // effect and never reaches startDeepLinkActivity.
        ON_DORA_DEEP_LINK.put("sceneRecommendAddBatch", DeepLinkHandler.NO_OP);
        ON_DORA_DEEP_LINK.put("sceneRecommendAddOne", DeepLinkHandler.NO_OP);
        ON_DORA_DEEP_LINK.put("sceneRecommendFindMore", DeepLinkHandler.NO_OP);
    }

    /**
     * Notify and listener objects supplied by the host. Each is stored by its setter and returned
     * as is by its getter, and is null until set.
     */
    private MapInitStatusNotify mMapInitStatusNotify;
    private TaskNotify mTaskNotify;
    private ScenarioInfoNotify mScenarioInfoNotify;
    private JumpManagerListener mJumpManagerListener;
    private ScenarioChangeListener mScenarioChangeListener;
    private ScenarioNumberChangeListener mScenarioNumberChangeListener;
    private SmartHomeJumper mJumpToSmartHome;
    /**
     * Runs once, when INSTANCE is created. It registers class sets, the init callback and the app
     * adapter with ScenarioInitUtil before any instance method can be called.
     */
    private HiScenario() {
        ScenarioInitUtil.registerSingleClassSet();
        ScenarioInitUtil.registInitCallBack();
        ScenarioInitUtil.registerAppAdapter();
    }

    public void initActivityProtect() {}

    /**
     * Looks the api up in INVOCATION. An unknown name returns null without calling back, and a
     * known one returns whatever its handler returns. For example, invoke("collectLog", p, cb)
     * runs CollectLog.collectLog(p, cb).
     */
    public Object invoke(String api, Object param, Callback callback) {
        return INVOCATION.get(api) == null ? null : INVOCATION.get(api).apply(param, callback);
    }

    /**
     * Main-thread half of initialization: the proxy's main-thread setup runs first, then FGCUtils
     * registers its push listener.
     */
    public void initInMainThread() {
        HiscenarioProxy.INSTANCE.initInMainThread();
        FGCUtils.INSTANCE.registerPushListener();
    }

    /**
     * Sub-thread half of initialization. ScreenUtils.getInstance() is evaluated here, off the main
     * thread, before the proxy's sub-thread setup.
     */
    public void initInSubThread() {
        FindBugs.unused(ScreenUtils.getInstance());
        HiscenarioProxy.INSTANCE.initInSubThread();
    }

    /**
     * set app adapter
     *
     * @param context application instance
     */
    public void initAppAdapter(Context context) {
        HiscenarioProxy.INSTANCE.initAppAdapter(context);
    }

    /**
     * initialize ends
     */
    public void initEnd() {
        HiscenarioProxy.INSTANCE.initEnd();
    }

    /**
     * init network manager
     */
    public HiScenario initNetworkManager() {
        HiscenarioProxy.INSTANCE.initNetworkManager();
        return this;
    }

    public void initLog() {
        HiscenarioProxy.INSTANCE.initLog();
    }

    /**
     * Like the other configuration setters, returns this so calls can be chained on INSTANCE.
     */
    public HiScenario setAppAdapter(AppAdapter appAdapter) {
        HiscenarioProxy.INSTANCE.setAppAdapter(appAdapter);
        return this;
    }

    public int getAccountLoggedStat() {
        return HiscenarioProxy.INSTANCE.getAccountLoggedStat();
    }

    public QueryDevice getQueryDevice() {
        return HiscenarioProxy.INSTANCE.getQueryDevice();
    }

    public HiScenario setQueryDevice(QueryDevice queryDevice) {
        HiscenarioProxy.INSTANCE.setQueryDevice(queryDevice);
        return this;
    }

    public void runOnInitThread(Runnable runnable) {
        HiscenarioProxy.INSTANCE.runOnInitThread(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        HiscenarioProxy.INSTANCE.runOnUiThread(runnable);
    }

    public AppAdapter getAppAdapter() {
        return HiscenarioProxy.INSTANCE.getAppAdapter();
    }

    public void setAbilitySetInfo(AbilitySetInfo abilitySetInfo) {
        HiscenarioProxy.INSTANCE.setAbilitySetInfo(abilitySetInfo);
    }

    public AbilitySetInfo getAbilitySetInfo() {
        return HiscenarioProxy.INSTANCE.getAbilitySetInfo();
    }

    /**
     * set hub device id
     *
     * @param hubDeviceId hub device id
     */
    public HiScenario setHubDeviceId(String hubDeviceId) {
        // The hub id is kept by DeviceUtil, not by the proxy.
        FastLogger.info("setHubId()");
        DeviceUtil.setHubId(hubDeviceId);
        return this;
    }

    public HiScenario setMapInitStatusNotify(MapInitStatusNotify notify) {
        FastLogger.info("setMapInitStatusNotify()");
        this.mMapInitStatusNotify = notify;
        return this;
    }

    public HiScenario setTaskNotify(TaskNotify notify) {
        FastLogger.info("setTaskNotify()");
        this.mTaskNotify = notify;
        return this;
    }

    public HiScenario setScenarioInfoNotify(ScenarioInfoNotify notify) {
        FastLogger.info("setScenarioInfoNotify()");
        this.mScenarioInfoNotify = notify;
        return this;
    }

    public HiScenario setJumpManagerListener(JumpManagerListener listener) {
        this.mJumpManagerListener = listener;
        return this;
    }

    /**
     * only logs the call, the jumper is not kept
     *
     * @param jumper a smart home jumper
     */
    public HiScenario setJumpToSmartHome(SmartHomeJumper jumper) {
        FastLogger.info("setJumpToSmartHome()");
        return this;
    }

    public  OptionalX<SmartHomeJumper> getJumpToSmartHome() {
        return OptionalX.ofNullable(mJumpToSmartHome);
    }

    public HiScenario setScenarioChangeListener(ScenarioChangeListener listener) {
        FastLogger.info("setScenarioChangeListener()");
        this.mScenarioChangeListener = listener;
        return this;
    }

    public HiScenario setScenarioNumberChangeListener(ScenarioNumberChangeListener listener) {
        this.mScenarioNumberChangeListener = listener;
        return this;
    }

    public ScenarioChangeListener getScenarioChangeListener() {
        return mScenarioChangeListener;
    }

    public MapInitStatusNotify getMapInitStatusNotify() {
        return mMapInitStatusNotify;
    }

    public TaskNotify getTaskNotify() {
        return mTaskNotify;
    }

    public ScenarioInfoNotify getScenarioInfoNotify() {
        return mScenarioInfoNotify;
    }

    public JumpManagerListener getJumpManagerListener() {
        return mJumpManagerListener;
    }

    public ScenarioNumberChangeListener getScenarioNumberChangeListener() {
        return mScenarioNumberChangeListener;
    }

    /**
     * set app locale
     *
     * @param locale locale
     * @return this
     */
    public HiScenario setLocale(Locale locale) {
        // The last locale string saved in shared preferences. Comparing it with the new locale's
        // toString, such as zh_CN against en_US, decides whether user data is wiped.
        String locale2 = SpUtils.getLocalLocale(AppContext.getContext());
        // Only a non-null locale that differs from the saved one clears local user data and then
        // records the new value. An equal locale, or null, leaves both untouched.
        if (locale != null && !locale.toString().equals(locale2)) {
            clearUserLocalData();
            SpUtils.saveLocalLocale(AppContext.getContext(),locale.toString());
        }
        // The proxy and FGCUtils receive the locale even when it is null; only the header update
        // below is skipped for null.
        HiscenarioProxy.INSTANCE.setLocale(locale);
        if (locale != null) {
            // The header value is language and country joined by an underscore. For example,
            // Locale("en", "GB") gives en_GB, and a locale with no country gives a trailing
            // underscore, as in en_.
            HeaderProvider.getInstance().updateHeader("x-language", locale.getLanguage() + "_" + locale.getCountry());
        }
        FGCUtils.INSTANCE.setLocale(locale);
        return this;
    }

    /**
     * get app locale
     *
     * @return app locale
     */
    public Locale getLocale() {
        return HiscenarioProxy.INSTANCE.getLocale();
    }

    /**
     * get app region
     *
     * @return app region
     */
    public String getRegion() {
        return HiscenarioProxy.INSTANCE.getRegion();
    }

    /**
     * set user experience
     *
     * @param whether user agree experience improvement
     * @return this
     */
    public HiScenario setUserExperience(boolean whether) {
        HiscenarioProxy.INSTANCE.setUserExperience(whether);
        return this;
    }

    /**
     * set phone unique device id
     *
     * @param clientDeviceId phone unique device id
     * @return this
     */
    public HiScenario setClientDeviceId(String clientDeviceId) {
        HiscenarioProxy.INSTANCE.setClientDeviceId(clientDeviceId);
        return this;
    }

    /**
     * set app region
     *
     * @param region app region
     * @return this
     */
    public HiScenario setRegion(String region) {
        HiscenarioProxy.INSTANCE.setRegion(region);
        return this;
    }

    /**
     * set phone unique device id
     *
     * @param id app phone id
     * @return this
     */
    public HiScenario setPhoneId(String id) {
        HiscenarioProxy.INSTANCE.setPhoneId(id);
        return this;
    }

    /**
     * set app Version
     *
     * @param appVersion app Version
     * @return this
     */
    public HiScenario setAppVersion(String appVersion) {
        HiscenarioProxy.INSTANCE.setAppVersion(appVersion);
        return this;
    }

    /**
     * set push token refresher
     *
     * @param pushTokenRefresher push token refresher
     * @return this
     */
    public HiScenario setPushTokenRefresher(PushTokenRefresher pushTokenRefresher) {
        HiscenarioProxy.INSTANCE.setPushTokenRefresher(pushTokenRefresher);
        return this;
    }

    /**
     * set auth refresher
     *
     * @param authRefresher auth refresher
     * @return this
     */
    public HiScenario setAuthRefresher(AuthRefresher authRefresher) {
        HiscenarioProxy.INSTANCE.setAuthRefresher(authRefresher);
        return this;
    }

    /**
     * set servers
     *
     * @param server the servers map
     * @return this
     */
    public HiScenario setServer(Map<String, String> server) {
        HiscenarioProxy.INSTANCE.setServer(server);
        return this;
    }

    /**
     *
     * @param application instance
     * @return this
     */
    public HiScenario setApplication(Application application) {
        // Besides storing the application, this fixes the UI version, the Eca version and the SDK
        // version name. The x-eca-app-version header repeats the Eca version as text, so both
        // values must be changed together.
        HiscenarioProxy.INSTANCE.setApplication(application);
        HiscenarioProxy.INSTANCE.setUiVersion(3);
        HiscenarioProxy.INSTANCE.setEcaVersion(1310722);
        HiscenarioProxy.INSTANCE.setSdkVersionName("11.1.9.113");
        HeaderProvider.getInstance().updateHeader("x-eca-app-version",  "1310722");
        return this;
    }

    /**
     *
     * @param authHuaweiId huawei userId
     */
    public void setAuthHuaweiId(int code, AuthHuaweiId authHuaweiId) {
        HiscenarioProxy.INSTANCE.setAuthHuaweiId(code, authHuaweiId);
    }

    public void setLoginInfoEntity(int code, LoginInfoEntity loginInfoEntity) {
        HiscenarioProxy.INSTANCE.setLoginInfoEntity(code, loginInfoEntity);
    }

    public void setPushToken(int pushType, String token) {
        HiscenarioProxy.INSTANCE.setPushToken(pushType, token);
    }

    public void setShowFgcOnGoingShow(boolean isFgcOnGoingShow) {
        HiscenarioProxy.INSTANCE.setShowFgcOnGoingShow(isFgcOnGoingShow);
    }

    public Application getApplication() {
        return HiscenarioProxy.INSTANCE.getApplication();
    }

    /**
     * set the context helper
     *
     * @param helper the context helper
     * @return this
     */
    public HiScenario setContextHelper(ContextHelper helper) {
        HiscenarioProxy.INSTANCE.setContextHelper(helper);
        return this;
    }

    /**
     * get context helper
     *
     * @return ContextHelper
     */
    public ContextHelper getContextHelper() {
        return HiscenarioProxy.INSTANCE.getContextHelper();
    }

    /**
     * get shared data
     *
     * @return the shared data map
     */
    public Map<String, String> getSharedData() {
        return HiscenarioProxy.INSTANCE.getSharedData();
    }

    /**
     * get UI handler
     *
     * @return the main handler
     */
    public Handler getUIHandler() {
        return HiscenarioProxy.INSTANCE.getUIHandler();
    }



    public HiActivityLifeCycleCallbacks getActivityLifeCycleCallbacks() {
        return HiscenarioProxy.INSTANCE.getActivityLifeCycleCallbacks();
    }

    /**
     * start the scene create page once logged in to the cloud
     *
     * @param context the context
     */
    public boolean startSceneCreateActivity(Context context) {
        // The bundle's from value is set here and set again by the two-argument overload.
        Bundle bundle = new Bundle();
        bundle.putString("from", "SmartHome-create");
        // Hands the real start to InitUtil.waitTillCloudLogin together with a new counter at 0 and
        // a flag set to false. True is returned straight away, not the outcome of the deferred
        // start.
        InitUtil.waitTillCloudLogin(() -> {
            startSceneCreateActivity(context, bundle);
        }, new AtomicInteger(0), new AtomicBoolean(false));
        return true;
    }

    /**
     * Find and start create scene secondaryPage through direct and explicit startActivity API.
     *
     * @param context the context
     * @return true explicit startActivity API has been called, else false
     */
    public boolean startSceneCreateActivity(Context context, Bundle bundle) {
        FastLogger.debug("startSceneCreateActivity()");
        // Checked in this order: an uninitialized network shows a toast and returns false, and a
        // missing cloud login only logs and returns false.
        if (!isNetworkInit()) {
            ToastHelper.showToast(context.getString(R.string.hiscenario_network_not_ready));
            return false;
        }
        if (!isCloudLoggedIn()) {
            FastLogger.info("Not logged in to server. Try again later.");
            return false;
        }
        // Replaces any from value the caller put in the bundle, so the jump below always uses
        // SmartHome-create as its source.
        bundle.putString("from", "SmartHome-create");
        Intent intent = new Intent(context, SceneCreateActivity.class);
        String from = bundle.getString("from");
        String fromParam = TextUtils.isEmpty(from)
                                   ? "page_deeplink_push_scenario"
                                   : from;
        // 4999 is passed as the request code; the return value is whatever IntentJumpUtil reports.
        return IntentJumpUtil.jumpForResult(context, fromParam, intent,
                4999, false);
    }

    /**
     * start the scene page with device info for creating scene.
     *
     * @param context the context
     */
    public void addSceneWithDeviceInfo(Context context, JumperInfo<HiLinkDeviceInfo> deviceInfo) {
        // A null wrapper or null jump params only logs; nothing is opened.
        if (deviceInfo == null || deviceInfo.getJumpParams() == null) {
            FastLogger.error("addSceneWithDeviceInfo, deviceInfo is null");
            return;
        }
        HiLinkDeviceInfo jumpParams = deviceInfo.getJumpParams();
        // Product id 24FH, in any letter case, builds an NFC touch trigger and opens the scene
        // editor directly. Every other product goes to JumpDispatcher with jump type 1001.
        if ("24FH".equalsIgnoreCase(jumpParams.getProductId())) {
            String deviceName = jumpParams.getDeviceName();
            String deviceId = jumpParams.getDeviceId();
            ScenarioTriggerEvent event = new ScenarioTriggerEvent();
            event.setEventType("events.huawei.hilink.nfcTouchEvent");
            event.setEventId("events.huawei.hilink.nfcTouchEvent");
            JsonObject deviceIdObj = new JsonObject();
            deviceIdObj.addProperty("defaultValue", deviceId);
            // The device id and the device name are both written into the one deviceId object that
            // ends up under params.
            deviceIdObj.addProperty("defaultValue~", deviceName);
            deviceIdObj.addProperty("modify", "custom");
            // A new event may or may not carry params. Either way, params.deviceId ends up holding
            // deviceIdObj, written through JsonPath when params already exist.
            if (event.getParams() == null) {
                JsonObject params = new JsonObject();
                params.add("deviceId", deviceIdObj);
                event.setParams(params);
            } else {
                JsonPath.from("deviceId").setValue(event.getParams(), deviceIdObj);
            }
            event.setTitle(context.getResources().getString(R.string.hiscenario_nfc_touch,
                    TextHelper.join(" ", deviceName)));
            // The event is serialized to JSON and started with 0 as the numeric argument and
            // SmartHome-NFC as the source.
            SceneCreateStarter.start(context, GsonUtils.toJson(event), 0, "SmartHome-NFC");
        } else {
            JumpDispatcher.Holder.INSTANCE.jump(context, 1001, deviceInfo);
        }
    }

    public void jumpDeviceScenePage(Context context, JumperInfo<HiLinkDeviceInfo> deviceInfo) {
        // Same as V3 with api 0 and no router flag, which resolves to jump type 1007.
        jumpDeviceScenePageV3(context, deviceInfo, false, 0);
    }

    public void jumpDeviceScenePageV2(Context context, JumperInfo<HiLinkDeviceInfo> deviceInfo,
                                      boolean isRouterAddScene) {
        // With api 0, isRouterAddScene true gives jump type 1010 and false gives 1007.
        jumpDeviceScenePageV3(context, deviceInfo, isRouterAddScene, 0);
    }

    /**
     * start scene page with device info
     *
     * @param context        the context
     * @param deviceInfo      the device info
     * @param isRouterAddScene  router add scene
     * @param api            the api, 0 or 1
     */
    public void jumpDeviceScenePageV3(Context context, JumperInfo<HiLinkDeviceInfo> deviceInfo,
                                      boolean isRouterAddScene, int api) {
        // Only api 0 and 1 jump; any other value does nothing and reports nothing. Api 1 always
        // uses type 1011 and ignores isRouterAddScene.
        switch (api) {
            case 0:
                JumpDispatcher.Holder.INSTANCE.jump(context,
                        isRouterAddScene ? 1010 : 1007,
                        deviceInfo);
                break;
            case 1:
                JumpDispatcher.Holder.INSTANCE.jump(context, 1011, deviceInfo);
                break;
            default:
                break;
        }
    }

    /**
     * open the scene editor for an existing scenario with device info.
     *
     * @param context    the context
     * @param deviceInfo the device info
     * @param scenarioId the scenario id
     */
    public void modifySceneWithDeviceInfo(Context context, JumperInfo<HiLinkDeviceInfo> deviceInfo,
                                          String scenarioId) {
        if (deviceInfo == null || deviceInfo.getJumpParams() == null) {
            FastLogger.error("modifySceneWithDeviceInfo, deviceInfo is null");
            return;
        }
        // An empty scenario id falls back to the create flow with the same device info.
        if (TextUtils.isEmpty(scenarioId)) {
            FastLogger.error("scenarioId is empty, jump to addSceneWithDeviceInfo");
            addSceneWithDeviceInfo(context, deviceInfo);
            return;
        }
        // the scene json is loaded off the main thread
        AsyncTask.execute(() -> {
            // A scene that cannot be loaded, meaning empty JSON, also falls back to the create
            // flow, but here that call runs on the background thread.
            String sceneJson = FragmentHelper.getSceneJsonString(scenarioId);
            if (TextUtils.isEmpty(sceneJson)) {
                addSceneWithDeviceInfo(context, deviceInfo);
                return;
            }
            String from = "";
            // For product 24FH, the existing scene is reused as a template: every flow loses its
            // actions, the card title is blanked, and the start is tagged SmartHome-NFC. A parse
            // error aborts without opening anything.
            if ("24FH".equalsIgnoreCase(deviceInfo.getJumpParams().getProductId())) {
                try {
                    ScenarioDetail detail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
                    IterableX.forEach(detail.getFlow(),
                            (ScenarioInfo flow) -> flow.setActions(new ArrayList<>()));
                    detail.getScenarioCard().setTitle("");
                    sceneJson = GsonUtils.toJson(detail);
                    from = "SmartHome-NFC";
                } catch (GsonUtilException e) {
                    FastLogger.error("parse sceneJsonString failed");
                    return;
                }
            }
            Intent intent = new Intent(context, SceneCreateActivity.class);
            if (!TextUtils.isEmpty(sceneJson)) {
                intent.putExtra("sceneJson", sceneJson);
            }
            // Products other than 24FH start with an empty from value; 100 is the request code in
            // both cases.
            IntentJumpUtil.jumpForResult(context, from, intent, 100, false);
        });
    }

    /**
     * scene operation, only delete is handled
     */
    public void sceneOperation(Map<String, String> params, Callback callback) {
        // A null map throws NullPointerException here. Only type delete acts, and any other or
        // missing type returns without calling the callback.
        FastLogger.debug("Scene Config, sceneOperation data is " + params.toString());
        String type = params.get("type");
        FastLogger.info("sceneOperation, type is " + type);
        if (TextUtils.equals("delete", type)) {
            deleteSceneOperation(params, callback);
        }
    }

    public void enableScenario(
            String cardId, String scenarioName, boolean enable, EnableScenarioCallback callback) {
        FastLogger.debug("enableScenario() is executed");
        // Status update runs off the caller's thread; CardRepository is handed the callback to
        // report the result. A success also turns the card's switch on the registered pages.
        EnableScenarioCallback notifying = new EnableScenarioCallback() {
            @Override
            public void onSuccess(String scenarioId, boolean enabled) {
                callback.onSuccess(scenarioId, enabled);
                // The caller's onSuccess runs on whatever thread CardRepository reports from,
                // before the toggle update is posted to the UI thread.
                runOnUiThread(() -> {
                    for (MineCardCallback listener : cardStatusListeners) {
                        listener.getViewModel().updateCardToggle(scenarioId, enabled);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                callback.onFailure(errorCode, errorInfo);
            }
        };
        AsyncTask.execute(
                () -> CardRepository.updateScenarioStatus(cardId, enable, notifying, false));
    }

    /**
     * Pages that show cards and follow switch changes made through enableScenario.
     */
    public void registerCardStatusChangeListener(MineCardCallback listener) {
        // Null and already-registered listeners are ignored, so a page registered twice still gets
        // one toggle update per change.
        if (listener != null && !cardStatusListeners.contains(listener)) {
            cardStatusListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered has no effect.
     */
    public void unregisterCardStatusChangeListener(MineCardCallback listener) {
        cardStatusListeners.remove(listener);
    }

    public void editSceneWithSceneInfo(Context context, JumperInfo<String> sceneInfo) {
        // Passed to JumpDispatcher with type 1006; sceneInfo is not checked here.
        JumpDispatcher.Holder.INSTANCE.jump(context, 1006, sceneInfo);

    }

    /**
     * start the scene's log page with filtering info.
     *
     * @param context the context
     */
    public void startSceneLogViewWithFilteringInfo(Context context,
                                                   JumperInfo<LogFilteringInfo> filteringInfo) {
        // Passed to JumpDispatcher with type 1005.
        JumpDispatcher.Holder.INSTANCE.jump(context, 1005, filteringInfo);
    }
    /**
     * deal with the uri message.
     *
     * @param context the context
     */
    public void dealUriMessage(Context context, Uri url) {
        // Both arguments fail fast with NullPointerException before the dispatcher is reached.
        Objects.requireNonNull(context);
        Objects.requireNonNull(url);
        JumpDispatcher.Holder.INSTANCE.jumpHandler.handle(context, new UriJumpMessage(url));
    }

    /**
     * query device scene list with device id list.
     *
     * @param deviceIdList    device ID List
     * @param hiScenarioQueryDeviceScenariosResult callback
     */
    public void queryScenarioListWithDeviceId(List<String> deviceIdList,
                                              QueryScenarioListWithDeviceIdResult hiScenarioQueryDeviceScenariosResult) {
        FastLogger.debug("queryScenarioListWithDeviceId()");
        // A network that is not ready only produces a warning; the request is still built and
        // sent.
        if (!checkIsNetWorkReady()) {
            FastLogger.warn("network not ready yet");
        }
        InquiryReq inquiryReq = buildScenarioQueryWithDeviceIdReq(deviceIdList, false);
        // A null or empty id list makes the builder return null, which is reported as
        // INVALID_PARAMS without sending any request.
        if (inquiryReq == null) {
            FastLogger.error(
                    "build req failed, the params is illegal in queryScenarioListWithDeviceId");
            HiScenarioCode invalidParams = HiScenarioCode.INVALID_PARAMS;
            hiScenarioQueryDeviceScenariosResult.onFailure(
                    invalidParams.getCode(), invalidParams.getMsg());
            return;
        }
        querySceneList(hiScenarioQueryDeviceScenariosResult, inquiryReq);
    }

    /**
     * query device scene count with device id.
     *
     * @param deviceIdList       device ID List
     * @param hiScenarioQueryDeviceScenariosResult callback
     */
    public void queryScenarioCountWithDeviceId(List<String> deviceIdList,
                                        QueryScenarioCountWithDeviceIdResult hiScenarioQueryDeviceScenariosResult) {
        // Type -1 with an empty ability name, so the slot is named devScenarioCnt and carries the
        // whole id list as a JSON array.
        queryScenarioCountWithDeviceIdV2(deviceIdList, -1, "", hiScenarioQueryDeviceScenariosResult);
    }

    /**
     * query device scene list with abilityName and device id.
     *
     * @param deviceIdList            device ID List
     * @param queryScenarioType       query type, for example : count,list
     * @param abilityName             ability name
     * @param hiScenarioQueryDeviceScenariosResult callback
     */
    public void queryScenarioListWithDeviceIdV2(List<String> deviceIdList,
                                                int queryScenarioType, String abilityName,
                                                QueryScenarioListWithDeviceIdResult hiScenarioQueryDeviceScenariosResult) {
        FastLogger.debug("queryScenarioCountWithDeviceId()");
        if (!checkIsNetWorkReady()) {
            FastLogger.warn("network not ready yet");
        }
        // The list variant passes isCountForm false, but for types 0 to 2 the slot name does not
        // depend on it, so list and count variants send the same slot there.
        InquiryReq inquiryReq = buildScenarioQueryWithDeviceIdReq(deviceIdList, false,
                queryScenarioType, abilityName);
        if (inquiryReq == null) {
            FastLogger.error(
                    "build req failed, the params is illegal in queryScenarioCountWithDeviceId");
            HiScenarioCode invalidParams = HiScenarioCode.INVALID_PARAMS;
            hiScenarioQueryDeviceScenariosResult.onFailure(
                    invalidParams.getCode(), invalidParams.getMsg());
            return;
        }
        querySceneList(hiScenarioQueryDeviceScenariosResult, inquiryReq);
    }

    /**
     * query device scene count with abilityName and device id.
     *
     * @param deviceIdList         device ID List
     * @param queryScenarioType       query type, for example : count,list
     * @param abilityName             ability name
     * @param hiScenarioQueryDeviceScenariosResult callback
     */
    public void queryScenarioCountWithDeviceIdV2(List<String> deviceIdList,
                                                 int queryScenarioType, String abilityName,
                                                 QueryScenarioCountWithDeviceIdResult hiScenarioQueryDeviceScenariosResult) {
        FastLogger.debug("queryScenarioCountWithDeviceId()");
        if (!checkIsNetWorkReady()) {
            FastLogger.warn("network not ready yet");
        }
        InquiryReq inquiryReq = buildScenarioQueryWithDeviceIdReq(deviceIdList, true, queryScenarioType, abilityName);
        if (inquiryReq == null) {
            FastLogger.error(
                    "build req failed, the params is illegal in queryScenarioCountWithDeviceId");
            HiScenarioCode invalidParams = HiScenarioCode.INVALID_PARAMS;
            hiScenarioQueryDeviceScenariosResult.onFailure(
                    invalidParams.getCode(), invalidParams.getMsg());
            return;
        }
        // Count replies go to SceneCountCallback, which also caches the returned scenarios.
        querySceneCount(hiScenarioQueryDeviceScenariosResult, inquiryReq);
    }

    /**
     * build query device scene req.
     */
    private InquiryReq buildScenarioQueryWithDeviceIdReq(List<String> deviceIdList, boolean isCountForm) {
        // Defaults to type -1 with no ability name, the plain device-list query.
        return  buildScenarioQueryWithDeviceIdReq(deviceIdList, isCountForm, -1, "");
    }

    /**
     * build query device scene req.
     */
    private InquiryReq buildScenarioQueryWithDeviceIdReq(List<String> deviceIdList, boolean isCountForm,
                                                         int queryScenarioType, String abilityName) {
        // Null or empty device lists yield null, which every public query method turns into
        // INVALID_PARAMS.
        if (CollectionUtils.isEmpty(deviceIdList)) {
            return null;
        }
        ArrayList<InquirySlot> inquirySlotList = new ArrayList<>();
        // Exactly one slot is sent; SceneCountCallback later reads this first slot's value as its
        // cache key.
        inquirySlotList.add(getQueryDevScenarioSlot(deviceIdList, isCountForm, queryScenarioType,abilityName));
        // All variants share the intent dev-scenario-list; only the slot differs between them.
        return InquiryReq.builder()
                         .intent("dev-scenario-list")
                         .slots(inquirySlotList)
                         .build();
    }

    /**
     * query device scene slot.
     */
    private InquirySlot getQueryDevScenarioSlot(List<String> deviceIdList, boolean isCountForm,
                                                int queryScenarioType, String abilityName) {
        if (CollectionUtils.isEmpty(deviceIdList)) {
            return FindBugs.nullRef();
        }
        // Example with ids ["a","b"] in count form. Type -1 gives slot devScenarioCnt with value
        // ["a","b"]. Type 0 or 1 gives devAbilityScenarioCnt with a JSON object holding the
        // ability and only the first id "a". Type 2 gives devScenarioAllScenes with the full
        // array.
        switch (queryScenarioType) {
            case -1:
                return InquirySlot.builder()
                                  .name(isCountForm ? "devScenarioCnt" : "devScenario")
                                  .value(GsonUtils.toJson(deviceIdList))
                                  .build();
            case 0:
            case 1:
                JsonObject jsonObject = JsonObjectHelper.withProperty("ability", abilityName);
                // Only the first device id is used; the rest of the list is ignored for ability
                // queries.
                jsonObject.addProperty("devId", deviceIdList.get(0));
                return InquirySlot.builder()
                                  .name("devAbilityScenarioCnt")
                                  .value(jsonObject.toString())
                                  .build();
            case 2:
                return InquirySlot.builder()
                                  .name("devScenarioAllScenes")
                                  .value(GsonUtils.toJson(deviceIdList)).build();
            default:
                // Types outside -1 to 2 return FindBugs.nullRef() instead of a built slot.
                return FindBugs.nullRef();
        }

    }

    private boolean checkIsNetWorkReady() {
        return HiscenarioProxy.INSTANCE.checkIsNetWorkReady();
    }


    /**
     * Sets isFresh to 1 on the shared HeaderProvider before each list request is sent.
     */
    private void querySceneList(QueryScenarioListWithDeviceIdResult listCallback, InquiryReq req) {
        HeaderProvider.getInstance().updateHeader("isFresh", "1");
        NetResultCallback<ScenarioShortInfoList> deviceSceneCallback
                = new NetResultCallback<ScenarioShortInfoList>() {
            @Override
            public void onNetResponse(Response<ScenarioShortInfoList> response) {
                if (response.isOK()) {
                    // Each returned ScenarioShortInfo becomes a ScenarioShortcut. A null scenario
                    // list gives an empty list, not a failure.
                    List<ScenarioShortInfo> scenarios = response.getBody().getScenarios();
                    listCallback.onSuccess(getScenarioListShortCut(scenarios));
                } else {
                    FastLogger.error(
                            "queryScenarioListWithDeviceId fail, responseCode={}",
                            response.getCode());
                    HiScenarioCode cloudSideError = HiScenarioCode.CLOUD_SIDE_ERROR;
                    listCallback.onFailure(cloudSideError.getCode(), cloudSideError.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                FastLogger.error("queryScenarioListWithDeviceId fail");
                HiScenarioCode cloudSideError = HiScenarioCode.CLOUD_SIDE_ERROR;
                listCallback.onFailure(cloudSideError.getCode(), cloudSideError.getMsg());
            }
        };
        // The reply arrives asynchronously; this method returns as soon as the request is queued.
        NetworkService.proxy().inquiryScenarioShortInfoList(req).enqueue(deviceSceneCallback);
    }

    private void querySceneCount(QueryScenarioCountWithDeviceIdResult listCallback, InquiryReq req) {
        HeaderProvider.getInstance().updateHeader("isFresh", "1");
        // SceneCountCallback keeps the request so it can derive the cache key from its slot.
        NetResultCallback<ScenesAndCount> deviceSceneCallback = new SceneCountCallback(req, listCallback);
        NetworkService.proxy().inquiryScenesAndCount(req).enqueue(deviceSceneCallback);
    }

    /**
     * Title, logo and version are copied as they are. The card id becomes the shortcut's scenario
     * id, and status becomes its auto-execute value.
     */
    private List<ScenarioShortcut> getScenarioListShortCut(List<ScenarioShortInfo> scenarios) {
        if (scenarios == null) {
            return new ArrayList<>();
        }
        List<ScenarioShortcut> shortcuts = new ArrayList<>();
        for (ScenarioShortInfo scenario : scenarios) {
            ScenarioShortcut shortcut = new ScenarioShortcut();
            shortcut.setTitle(scenario.getTitle());
            shortcut.setScenarioId(scenario.getScenarioCardId());
            shortcut.setLogo(scenario.getLogo());
            shortcut.setAutoExecute(scenario.getStatus());
            shortcut.setVersion(scenario.getVersion());
            shortcuts.add(shortcut);
        }
        return shortcuts;
    }

    private void deleteSceneOperation(Map<String, String> params, Callback callback) {
        // Each new delete starts with a 202 counter at zero; retries reuse that same counter
        // object.
        deleteSceneOperation(params, callback, new AtomicInteger(0));
    }

    private void deleteSceneOperation(Map<String, String> params, Callback callback, AtomicInteger deleteTimes) {
        String deviceId = params.get("deviceId");
        String scenarioId = params.get("scenarioId");
        String sceneIds = params.get("sceneIds");
        String path = params.get("path");
        String value = params.get("value");
        // Body fields come straight from params, and missing keys pass null to GsonUtils.put.
        // homeId and roomId are always sent as empty strings.
        JsonObject delJson = new JsonObject();
        GsonUtils.put(delJson, "path", path);
        GsonUtils.put(delJson, "value", value);
        GsonUtils.put(delJson, "homeId", "");
        GsonUtils.put(delJson, "roomId", "");
        GsonUtils.put(delJson, "sceneIds", sceneIds);
        // A fresh result map is created for each attempt. The callback receives it with a single
        // response entry, either success or failure.
        Map<String, String> resultMap = new HashMap<>(1);
        NetResultCallback<Void> correctCallback =
                new NetResultCallback<Void>() {
                    @Override
                    public void onFailure(Throwable cause) {
                        FastLogger.error("Scene Config, deleteABScene onFailure");
                        resultMap.put("response", "failure");
                        callback.call(resultMap);
                    }

                    @Override
                    public void onNetResponse(Response<Void> response) {
                        if (response.isOK()) {
                            FastLogger.info("Scene Config, deleteABScene success");
                            resultMap.put("response", "success");
                            callback.call(resultMap);
                        } else if (response.getCode() == HttpURLConnection.HTTP_ACCEPTED) {
                            FastLogger.info(
                                    "Scene Config, Scenario is deleting , need to check result later.");
                            if (deleteTimes.incrementAndGet() <= MAX_DELETE_TIMES) {
                                retryReqDeleteRes(params, callback, deleteTimes);
                            } else {
                                resultMap.put("response", "failure");
                                FastLogger.error(
                                        "Scene Config, Scenario is deleting ,check max times.");
                                callback.call(resultMap);
                            }
                        } else {
                            resultMap.put("response", "failure");
                            // Reading the error body may throw IOException. That is only logged,
                            // and the failure result is still delivered afterwards.
                            try {
                                FastLogger.error(
                                        "Scene Config, deleteABScene onFailure, " + response.getCode()
                                                + ", errBody "
                                                + (response.getErrorBody() == null
                                                ? ""
                                                : new String(response.getErrorBody().bytes(), StandardCharsets.UTF_8)));
                            } catch (IOException e) {
                                FastLogger.error("error parse fail ", e.getMessage());
                            }
                            callback.call(resultMap);
                        }
                    }
                };
        // The scenario id, the fixed type panelScenario and the device id are sent together with
        // the JSON body.
        NetworkService.proxy()
                .deleteABScene(scenarioId, "panelScenario", deviceId, delJson)
                .enqueue(correctCallback);
    }

    /**
     * try to delete again.
     *
     * @param params   param of delete
     * @param callback delete callback
     * @param deleteTimes 202 answers of this delete so far
     */
    private void retryReqDeleteRes(Map<String, String> params, Callback callback, AtomicInteger deleteTimes) {
        // Posted to the main looper 1000 ms later, so the retried request is issued from the main
        // thread and this method returns at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            deleteSceneOperation(params, callback, deleteTimes);
        }, 1000);
    }

    /**
     * get scenario with scenarioId, as main method to query scene with id.
     *
     * @param scenarioId     scenarioId
     * @param callback       callback
     */
    public void queryAutoScenarioStatus(
            String scenarioId,
            QueryAutoScenarioStatusResult callback) {
        FastLogger.debug("queryAutoScenarioStatus()");
        NetResultCallback<ScenarioDetail> scenarioQueryCallback
                = new AutoScenarioStatusCallback(callback, scenarioId);
        // The detail is fetched through FgcModel rather than NetworkService;
        // AutoScenarioStatusCallback reports the card's enabled flag or an error.
        FgcModel.instance().searchDetail(scenarioId).enqueue(scenarioQueryCallback);
    }

    /**
     * query manual scenario shortcut.
     *
     * @param callback callback for record result
     */
    public void queryManualScenarioShortcut(QueryManualScenarioShortcutResult callback) {
        FastLogger.info("queryManualScenarioShortcut()");
        // A user who rejected the service gets onFailure, with no cache or cloud data.
        if (isServiceRejected()) {
            FastLogger.info("queryManualScenarioShortcut(), user reject service");
            callback.onFailure();
            return;
        }

        // above all, always callback with cached data
        queryManualScenarioFromCache(callback);

        // Without a logged-in account, only the cached answer is given. With one, the same
        // callback is handed to the cloud path as well and can be answered a second time.
        if (!tryAccountLoggedIn()) {
            FastLogger.info("queryManualScenarioShortcut() account not login");
            return;
        }

        // The cloud login attempt comes before the cloud query.
        tryLoginCloudManually();
        queryManualScenarioFromCloud(callback);
    }

    /**
     * Runs the same rejection check, then answers from the cache only; neither the account nor the
     * network is used.
     */
    public void queryManualScenarioShortcutFromLocal(QueryManualScenarioShortcutResult callback) {
        FastLogger.info("queryManualScenarioShortcutFromLocal()");
        if (isServiceRejected()) {
            FastLogger.info("queryManualScenarioShortcutFromLocal(), user reject service");
            callback.onFailure();
            return;
        }
        queryManualScenarioFromCache(callback);
    }

    public void queryManualScenarioShortcutFromCloud(QueryManualScenarioShortcutResult callback) {
        FastLogger.info("queryManualScenarioShortcutFromCloud()");
        if (isServiceRejected()) {
            FastLogger.info("queryManualScenarioShortcutFromCloud(), user reject service");
            callback.onFailure();
            return;
        }
        // In this cloud-only variant, a missing account returns without calling the callback at
        // all, unlike queryManualScenario, which reports onFailure.
        if (!tryAccountLoggedIn()) {
            FastLogger.info("queryManualScenarioShortcutFromCloud() account not login");
            return;
        }
        tryLoginCloudManually();
        queryManualScenarioFromCloud(callback);
    }

    /**
     * query manual scenarios from the server.
     */
    public void queryManualScenario(QueryManualScenarioShortcutResult callback) {
        // Here a missing account is reported through onFailure.
        if (!tryAccountLoggedIn()) {
            FastLogger.error("queryManualScenario fail, account not login");
            callback.onFailure();
            return;
        }
        NetResultCallback<List<ScenarioBrief>> queryManualScenarioCallback
                = new ManualScenarioCallback(callback);
        // Cloud briefs go to ManualScenarioCallback without the show-flag, quick-menu or home
        // filters used by the shortcut queries, and the repository cache is not updated.
        NetworkService.proxy().inquiry("com.huawei.controlcenter", 1)
                .enqueue(queryManualScenarioCallback);
    }

    public void queryManualAIPreScenario(
            String deviceId, QueryManualScenarioShortcutResult result) {
        AiLifeHomeSceneHelper.queryManualAIPreScenario(deviceId, result);
    }

    public void queryScenarioCards(
            QueryManualScenarioShortcutResult result, Map<String, String> data) {
        AiLifeHomeSceneHelper.queryScenarioCards(result, data);
    }

    public void querySceneNumber(AiLifeHomeSceneHelper.QuerySceneNumberResult result) {
        if (isServiceRejected()) {
            FastLogger.info("querySceneNumber() fail, user reject service");
            result.onFailure();
            return;
        }

        // always callback with cached data
        List<ScenarioBrief> briefsFromCache = loadScenarioBriefsFromCache();
        FastLogger.info("querySceneNumber() from cache");
        // Counts cached briefs whose showFlag is not "1". For example, three cached briefs with
        // flags "0", "1" and null give 2. The stream's long count is cast to int.
        result.onSuccess((int) StreamX.stream(briefsFromCache)
                .filter(item -> !"1".equals((item.getShowFlag()))).count());

        // Without a logged-in account, the cache count is the only answer. Otherwise
        // AiLifeHomeSceneHelper is given the same result object as well.
        if (!tryAccountLoggedIn()) {
            FastLogger.info("querySceneNumber() account not login");
            return;
        }

        AiLifeHomeSceneHelper.querySceneNumber(result);
    }

    /**
     * reads the original uri of the deep link bundle, nothing else is done with it.
     *
     * @param context the context
     * @param bundle  the deep link bundle
     */
    public void onDoraDeepLink(Context context, Bundle bundle) {
        OptionalX.ofNullable(bundle).ifPresent((data) -> {
            Uri originalUri = data.getParcelable("_original");
        });
    }

    /**
     * startDeepLinkActivity.
     *
     * @param context the context
     * @param bundle  the deep link bundle
     */
    public void startDeepLinkActivity(Context context, Bundle bundle) {
        // A null bundle does nothing.
        if (bundle == null) {
            return;
        }
        FastLogger.info("DEEP_LINK startDeepLinkActivity");
        FastLogger.debug("Scene Config, sceneOperation data is " + bundle);
        // intent_type 1004 is written into the caller's own bundle before dispatch, so the caller
        // sees the change too.
        bundle.putInt("intent_type", 1004);
        JumpDispatcher.Holder.INSTANCE.jumpHandler.handle(context, new BundleJumpMessage(bundle));
    }

    /**
     * onDeleteUserData.
     */
    public boolean onDeleteUserData() {
        FastLogger.info("smarthome onDeleteUserData");
        String text = "delete_user_data";
        HiscenarioProxy proxy = HiscenarioProxy.INSTANCE;
        // A click event is recorded with the proxy's dotting content for delete_user_data before
        // the deletion. The boolean returned is the proxy's result.
        JsonObject keyValue = proxy.getDottingContent(text);
        BiUtils.getHiScenarioClick("click_delete_user_data",
                "page_user_profile",
                BiUtils.getTraceId(), GsonUtils.toJson(keyValue), "", "", "");
        return proxy.onDeleteUserData();
    }


    /**
     * delete scenario by cardId and scenarioId.
     *
     * @param cardId     card id
     * @param scenarioId scenarioId
     */
    public void deleteScenario(String cardId, String scenarioId) {
        FastLogger.info("{}.deleteScenario(scenarioId={})",
                SecurityUtils.fuzzyData(scenarioId), SecurityUtils.fuzzyData(cardId));
        // The single id is wrapped in a list for the batch notify; true is passed through to
        // MVVMCardRepository unchanged.
        ArrayList<String> scenarioIds = new ArrayList<>();
        scenarioIds.add(scenarioId);
        MVVMCardRepository.notifyServerDeleteScenario(cardId, scenarioIds, true);
    }

    /**
     * execute scenario by scenarioId.
     *
     * @param scenarioId scenarioId
     */
    public void executeScenario(String scenarioId) {
        FGCUtils.INSTANCE.executeScenario(scenarioId);
    }

    public void onHomeScenarioOrderChange(String scenarioId, int previous, int newPosition) {
        AiLifeHomeSceneHelper.homeScenarioOrderChange(scenarioId, previous, newPosition);
    }

    public void onHomeRefreshed() {
        // Publishes 1010 on the MINE_OPERATE_SCENE topic to LifeCycleBus subscribers.
        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE",
                1010);
    }

    public boolean isDuolaInited() {
        return HiscenarioProxy.INSTANCE.isDuolaInited();
    }
    /**
     * to add service rejection method for handling user denial of privacy statement
     *
     */
    public void clearUserDataWhenDeny() {
        HiscenarioProxy.INSTANCE.clearUserDataWhenDeny();
    }

    /**
     * clear user data
     *
     * @return the result of clearing
     */
    public boolean clearUserLocalData() {
        // setLocale also calls this when the saved locale changes.
        return HiscenarioProxy.INSTANCE.clearUserLocalData();
    }


    /**
     * clear cloud tokens and other cloud-related local storage
     */
    public void clearCloudLoggedIn() {
        HiscenarioProxy.INSTANCE.clearCloudLoggedIn();
    }

    public boolean notifyPushListeners(String data) {
        FastLogger.info("enter into notifyPushListeners");
        // The device-modify tag begins with the push tag, so it must be tested first. With the
        // order reversed, device changes would go to PushManager instead of reloading device info.
        // Null data throws NullPointerException.
        String MODIFY_DEVICE_TAG = "-#HISCENARIO-DEVICEMODIFY#-";
        String HISCENARIO_PUSH_TAG = "-#HISCENARIO";
        if (data.contains(MODIFY_DEVICE_TAG)) {
            SceneFragmentHelper.initDeviceInfo();
            return true;
        } else if (data.contains(HISCENARIO_PUSH_TAG)) {
            PushManager.getInstance().notifyPushListeners(data);
            return true;
        }
        // Messages carrying neither tag return false with no side effects.
        return false;
    }

    public boolean isCloudLoggedIn() {
        return HiscenarioProxy.INSTANCE.isCloudLoggedIn();
    }

    /**
     * Serves as the account gate before the cloud queries in this class.
     */
    public boolean tryAccountLoggedIn() {
        return HiscenarioProxy.INSTANCE.tryAccountLoggedIn();
    }

    public void tryLoginCloudManually() {
        HiscenarioProxy.INSTANCE.tryLoginCloudManually();
    }

    public boolean isAccountLoggedIn() {
        return HiscenarioProxy.INSTANCE.isAccountLoggedIn();
    }

    public boolean isServiceRejected() {
        return HiscenarioProxy.INSTANCE.isServiceRejected();
    }

    public boolean isNetworkInit() {
        return HiscenarioProxy.INSTANCE.isNetworkInit();
    }

    public boolean isShowFgcOnGoingShow() {
        return HiscenarioProxy.INSTANCE.isShowFgcOnGoingShow();
    }

    public void onDoraDeepLink(Context context, Uri uri, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String subAction = bundle.getString("subAction", "");
        FastLogger.info("DEEP_LINK onDoraDeepLink, subAction={}", subAction);
        // A subAction not found in ON_DORA_DEEP_LINK, including a missing one, falls through to
        // startDeepLinkActivity.
        DeepLinkHandler handler = ON_DORA_DEEP_LINK.get(subAction);
        if (handler != null) {
            handler.handle(context, uri, bundle);
            return;
        }
        startDeepLinkActivity(context, bundle);
    }

    public boolean isSupportedRegion() {
        return HiscenarioProxy.INSTANCE.isSupportedRegion();
    }

    @NonNull
    private List<ScenarioBrief> loadScenarioBriefsFromCache() {
        // Returns the briefs held by ScenarioRepository; the cloud shortcut query replaces them
        // through updateAll.
        return ScenarioRepository.INSTANCE.getBriefs();
    }

    /**
     * Example: a brief of type 0 with quickMenu 1 and showFlag "0" is kept. A brief of type 1 with
     * quickMenu 0 and one of type 2 with quickMenu 1 are both dropped, and only the kept ones
     * reach ScenarioUtil.filterBriefs.
     */
    @NonNull
    public List<ScenarioBrief> filterScenarioShortcuts(@NonNull List<ScenarioBrief> from) {
        // Keeps type 0 or 1 with quickMenu set to 1, and drops briefs whose showFlag is "1". Null
        // settings drop the brief.
        List<ScenarioBrief> scenarioBriefList =
                StreamX.stream(from)
                        .filter(scenarioBrief -> scenarioBrief.getType() == 1 || scenarioBrief.getType() == 0)
                        .filter(scenarioBrief -> scenarioBrief.getSettings() != null
                                && scenarioBrief.getSettings().getQuickMenu() == 1)
                        .filter(scenarioBrief -> !"1"
                                .equals(scenarioBrief.getShowFlag()))
                        .collect(Collectors.toList());

        // The home filter is refreshed on every call, before ScenarioUtil's own filtering.
        AiHomeSceneChecker.check();
        return ScenarioUtil.filterBriefs(scenarioBriefList);
    }

    /**
     * The cached answer passes the shortcut filter first; then AiLifeHomeSceneHelper refreshes
     * execute status and calls back.
     */
    private void queryManualScenarioFromCache(QueryManualScenarioShortcutResult callback) {
        List<ScenarioBrief> briefs =
                filterScenarioShortcuts(loadScenarioBriefsFromCache());
        FastLogger.info("queryManualScenarioShortcut() from cache");
        AiLifeHomeSceneHelper.homeScenarioExecuteStatusRefresh(briefs, callback);
    }

    private void queryManualScenarioFromCloud(QueryManualScenarioShortcutResult callback) {
        FgcModel.instance().inquiry().enqueue(new NetResultCallback<List<ScenarioBrief>>()
        {
            @Override
            public void onNetResponse(Response<List<ScenarioBrief>> response) {
                if (!response.isOK()) {
                    FastLogger.error("queryManualScenarioShortcut() failed, responseCode={}",
                            response.getCode());
                    callback.onFailure();
                    return;
                }
                final List<ScenarioBrief> briefsFromCloud = response.getBody();
                // Every cloud brief, including flagged, hidden and excluded ones, is passed to
                // SceneFragmentHelper.deployScenariosByBriefs before any filtering.
                SceneFragmentHelper.deployScenariosByBriefs(briefsFromCloud);
                final List<ScenarioBrief> briefsFilteredByDeletedFlag =
                        StreamX.stream(briefsFromCloud)
                                .filter(item -> !"1"
                                        .equals(item.getShowFlag()))
                                .filter(item -> !AiHomeSceneChecker.isHiddenScene(
                                        item.getScenarioCardSettings()))
                                .filter(item -> !AiHomeSceneChecker.isExcludedScene(
                                        item.getScenarioCardSettings()))
                                .collect(Collectors.toList());

                // The cache keeps briefs whose showFlag is not "1" and that AiHomeSceneChecker
                // does not mark hidden or excluded, so later cache reads see the same set. The
                // shortcut filter is applied on top only for this answer.
                ScenarioRepository.INSTANCE.updateAll(briefsFilteredByDeletedFlag);
                final List<ScenarioBrief> briefs = filterScenarioShortcuts(briefsFilteredByDeletedFlag);
                FastLogger.info("queryManualScenarioShortcut() from network");
                AiLifeHomeSceneHelper.homeScenarioExecuteStatusRefresh(briefs, callback);
            }
            @Override
            public void onFailure(Throwable cause) {
                FastLogger.error("queryManualScenarioShortcut() failed");
                callback.onFailure();
            }
        });
    }

    /**
     * Result interface for the manual shortcut queries. queryManualScenarioShortcut hands one
     * instance to both the cache path and the cloud path, so it can be answered twice.
     */
    public interface QueryManualScenarioShortcutResult {
        /**
         * query scenario shortcut success.
         * @param shortcutList list
         */
        void onSuccess(List<ScenarioShortcut> shortcutList);

        /**
         * query scenario shortcut fail.
         */
        void onFailure();
    }

    /**
     * Handler for a Dora deep-link subAction; NO_OP ignores all three of its arguments.
     */
    public interface DeepLinkHandler {
        DeepLinkHandler NO_OP = (context, uri, bundle) -> {};

        void handle(Context context, Uri uri, Bundle bundle);
    }

    /**
     * Generic reply channel for invoke handlers and sceneOperation. Deletes call it with a map
     * whose response entry is success or failure.
     */
    public interface Callback {
        Object call(Object param);
    }
}
