package com.huawei.hiscenario.service.init;

import com.huawei.hiscenario.smarthome.IAuthHuaweiId;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AnalyticsReporter2;
import com.huawei.hiscenario.QueryDevice;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.base.ContextHelper;
import com.huawei.hiscenario.common.network.AuthRefresher;
import com.huawei.hiscenario.common.network.NetworkManager;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.push.PushTokenRefresher;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.service.bean.login.AbilitySetInfo;
import com.huawei.hiscenario.service.common.android.HiActivityLifeCycleCallbacks;
import com.huawei.hiscenario.service.init.adapter.AppAdapter;
import com.huawei.hiscenario.service.init.adapter.AppAdapterFactory;
import com.huawei.hiscenario.service.init.utils.InitCallBackUtil;
import com.huawei.hiscenario.smarthome.LoginInfoEntity;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The module's running state and threads, behind the HiScenario facade: what the host sets
 * (application, region, servers, account, push token), the init steps and the login state.
 */
public enum HiscenarioProxy {
    INSTANCE;

    /**
     * Account state before the host reports a sign-in.
     */
    private static final int ACCOUNT_NOT_LOGGED = -1;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> server = new ConcurrentHashMap<>();
    private final Map<String, String> sharedData = new ConcurrentHashMap<>();
    private final Map<Integer, String> pushTokens = new ConcurrentHashMap<>();
    private final HiActivityLifeCycleCallbacks activityLifeCycleCallbacks = new HiActivityLifeCycleCallbacks();

    private Handler initHandler;
    private volatile Application application;
    private volatile AppAdapter appAdapter;
    private volatile QueryDevice queryDevice;
    private volatile AbilitySetInfo abilitySetInfo;
    private volatile Locale locale = Locale.getDefault();
    /**
     * The module is built for China: a page opened before the host's init (a deep link, the linkage hub) passes
     * BaseActivity's region gate and then inits the module itself.
     */
    private volatile String region = "ZH";
    private volatile boolean userExperience;
    private volatile String clientDeviceId = "";
    private volatile String phoneId = "";
    private volatile String appVersion = "";
    private volatile String sdkVersionName = "";
    private volatile int uiVersion;
    private volatile int ecaVersion;
    private volatile PushTokenRefresher pushTokenRefresher;
    private volatile AuthRefresher authRefresher;
    private volatile ContextHelper contextHelper;
    private volatile AuthHuaweiId authHuaweiId;
    private volatile LoginInfoEntity loginInfoEntity;
    private volatile int accountLoggedStat = ACCOUNT_NOT_LOGGED;
    private volatile boolean showFgcOnGoingShow;
    private volatile boolean networkInit;
    private volatile boolean cloudLoggedIn;
    private volatile boolean serviceRejected;
    private volatile boolean duolaInited;

    public Handler getUIHandler() {
        return uiHandler;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Posts to the one init thread, so init work runs in order and off the main thread.
     */
    public synchronized void runOnInitThread(Runnable runnable) {
        if (initHandler == null) {
            HandlerThread thread = new HandlerThread("hiscenario-init");
            thread.start();
            initHandler = new Handler(thread.getLooper());
        }
        initHandler.post(runnable);
    }

    /**
     * Needs the application: sets the module context, watches the module's activities and lets
     * the host adapter install its refreshers and device fetcher.
     */
    public void initInMainThread() {
        FastLogger.info("initInMainThread()");
        Application app = application;
        if (app == null) {
            FastLogger.error("initInMainThread, application is null");
            return;
        }
        AppContext.setContext(app);
        app.unregisterActivityLifecycleCallbacks(activityLifeCycleCallbacks);
        app.registerActivityLifecycleCallbacks(activityLifeCycleCallbacks);
        if (appAdapter == null) {
            initAppAdapter(app);
        }
        AppAdapter adapter = appAdapter;
        if (adapter != null) {
            adapter.initAuthRefresherIfNeeded();
            adapter.initPushRefresherIfNeeded();
            adapter.initDevFetcherIfNeeded();
        }
    }

    /**
     * Binds the host's services and starts the analytics reports, which run only with the user's
     * consent to the experience programme.
     */
    public void initInSubThread() {
        FastLogger.info("initInSubThread()");
        AnalyticsReporter2 reporter = AnalyticsReporter2.getInstance();
        AnalyticsReporter2.enabled = userExperience;
        reporter.url = getServer("URL_BI");
        reporter.init(application);
        AppAdapter adapter = appAdapter;
        if (adapter != null) {
            adapter.bindFgcIfNeeded();
            adapter.fetchPushTokenIfNeeded();
        }
    }

    public void initAppAdapter(Context context) {
        if (context != null) {
            appAdapter = AppAdapterFactory.createAdapter(context.getPackageName());
        }
    }

    public void initEnd() {
        FastLogger.info("initEnd()");
        duolaInited = true;
    }

    /**
     * The network is usable once the host has given the scenario server.
     */
    public void initNetworkManager() {
        networkInit = application != null && server.containsKey("URL_SCENE");
        if (networkInit) {
            NetworkManager.getInstance().init(application);
        }
        FastLogger.info("initNetworkManager(), networkInit={}", networkInit);
    }

    public void initLog() {
        AppAdapter adapter = appAdapter;
        FastLogger.info("initLog(), tag={}", adapter == null ? "" : adapter.getLogTag());
    }

    public void setAppAdapter(AppAdapter appAdapter) {
        this.appAdapter = appAdapter;
    }

    public AppAdapter getAppAdapter() {
        return appAdapter;
    }

    public int getAccountLoggedStat() {
        return accountLoggedStat;
    }

    public QueryDevice getQueryDevice() {
        return queryDevice;
    }

    public void setQueryDevice(QueryDevice queryDevice) {
        this.queryDevice = queryDevice;
    }

    public void setAbilitySetInfo(AbilitySetInfo abilitySetInfo) {
        this.abilitySetInfo = abilitySetInfo;
    }

    public AbilitySetInfo getAbilitySetInfo() {
        return abilitySetInfo;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region == null ? "" : region;
    }

    public void setUserExperience(boolean userExperience) {
        this.userExperience = userExperience;
    }

    public boolean getUserExperience() {
        return userExperience;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    public String getClientDeviceId() {
        return clientDeviceId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setUiVersion(int uiVersion) {
        this.uiVersion = uiVersion;
    }

    public int getUiVersion() {
        return uiVersion;
    }

    public void setEcaVersion(int ecaVersion) {
        this.ecaVersion = ecaVersion;
    }

    public int getEcaVersion() {
        return ecaVersion;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setPushTokenRefresher(PushTokenRefresher pushTokenRefresher) {
        this.pushTokenRefresher = pushTokenRefresher;
    }

    public PushTokenRefresher getPushTokenRefresher() {
        return pushTokenRefresher;
    }

    public void setAuthRefresher(AuthRefresher authRefresher) {
        this.authRefresher = authRefresher;
    }

    public AuthRefresher getAuthRefresher() {
        return authRefresher;
    }

    /**
     * Adds to the servers already given; a later value for a key replaces the earlier one.
     */
    public void setServer(Map<String, String> server) {
        if (server != null) {
            this.server.putAll(server);
            AccountUtils.BASE_URL = getServer("URL_SCENE");
        }
    }

    public String getServer(String key) {
        String url = server.get(key);
        return url == null ? "" : url;
    }

    public void setApplication(Application application) {
        this.application = application;
        if (application != null && AppContext.getContext() == null) {
            AppContext.setContext(application);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * code 0 is a successful sign-in; the account's id, name and avatar become shared data. Any
     * other code is kept as the account state.
     */
    public void setAuthHuaweiId(int code, AuthHuaweiId authHuaweiId) {
        accountLoggedStat = code;
        this.authHuaweiId = code == 0 ? authHuaweiId : null;
        if (this.authHuaweiId == null) {
            sharedData.remove("UID");
            sharedData.remove("UserName");
            sharedData.remove("AvatarPath");
            clearCloudLoggedIn();
            return;
        }
        putShared("UID", authHuaweiId.getUid());
        putShared("UserName", authHuaweiId.getDisplayName());
        putShared("AvatarPath", authHuaweiId.getAvatarUriString());
        onAccountLoggedIn();
    }

    /**
     * The smart home host signs in with tokens instead of an account object; same codes.
     */
    public void setLoginInfoEntity(int code, LoginInfoEntity loginInfoEntity) {
        accountLoggedStat = code;
        this.loginInfoEntity = code == 0 ? loginInfoEntity : null;
        if (this.loginInfoEntity == null) {
            sharedData.remove("UID");
            sharedData.remove("UserName");
            sharedData.remove("AvatarPath");
            clearCloudLoggedIn();
            return;
        }
        if (loginInfoEntity.mUserInfo != null) {
            putShared("UID", loginInfoEntity.mUserInfo.mUserId);
            putShared("UserName", loginInfoEntity.mUserInfo.mNickName);
            putShared("AvatarPath", loginInfoEntity.mUserInfo.mHeadPictureUrl);
        }
        onAccountLoggedIn();
    }

    private void putShared(String key, String value) {
        if (value == null) {
            sharedData.remove(key);
        } else {
            sharedData.put(key, value);
        }
    }

    private void onAccountLoggedIn() {
        serviceRejected = false;
        InitCallBackUtil.callBack("CloudGeneralSettingsUtil.queryCloudCommonSettings()", null);
        AppAdapter adapter = appAdapter;
        if (adapter != null) {
            adapter.onLogin();
        }
    }

    public void setPushToken(int pushType, String token) {
        if (token == null) {
            pushTokens.remove(pushType);
        } else {
            pushTokens.put(pushType, token);
        }
    }

    public String getPushToken(int pushType) {
        return pushTokens.get(pushType);
    }

    public void setShowFgcOnGoingShow(boolean showFgcOnGoingShow) {
        this.showFgcOnGoingShow = showFgcOnGoingShow;
    }

    public boolean isShowFgcOnGoingShow() {
        return showFgcOnGoingShow;
    }

    public void setContextHelper(ContextHelper contextHelper) {
        this.contextHelper = contextHelper;
        AppContext.setContextHelper(contextHelper);
    }

    public ContextHelper getContextHelper() {
        return contextHelper;
    }

    public Map<String, String> getSharedData() {
        return sharedData;
    }

    public HiActivityLifeCycleCallbacks getActivityLifeCycleCallbacks() {
        return activityLifeCycleCallbacks;
    }

    public boolean checkIsNetWorkReady() {
        return networkInit;
    }

    public boolean isNetworkInit() {
        return networkInit;
    }

    public boolean isDuolaInited() {
        return duolaInited;
    }

    /**
     * The signed-in account as one view of either sign-in (HMS account or smart home login), null
     * before any sign-in.
     */
    public IAuthHuaweiId getAccount() {
        return authHuaweiId != null ? IAuthHuaweiId.from(authHuaweiId) : IAuthHuaweiId.from(loginInfoEntity);
    }

    public boolean isAccountLoggedIn() {
        return authHuaweiId != null || loginInfoEntity != null;
    }

    /**
     * Asks the host to refresh the sign-in when none is known yet; answers the state as it is now.
     */
    public boolean tryAccountLoggedIn() {
        if (!isAccountLoggedIn() && authRefresher != null) {
            authRefresher.refresh();
        }
        return isAccountLoggedIn();
    }

    public boolean isCloudLoggedIn() {
        return cloudLoggedIn;
    }

    /**
     * The cloud session rests on the account sign-in and the scenario server.
     */
    public void tryLoginCloudManually() {
        if (isAccountLoggedIn() && networkInit && !serviceRejected) {
            cloudLoggedIn = true;
        }
    }

    public void clearCloudLoggedIn() {
        cloudLoggedIn = false;
    }

    public boolean isServiceRejected() {
        return serviceRejected;
    }

    /**
     * Supported where the host runs the module for China.
     */
    public boolean isSupportedRegion() {
        return "ZH".equalsIgnoreCase(region) || "CN".equalsIgnoreCase(region);
    }

    /**
     * The user refused the service: the cloud session ends and local data goes.
     */
    public void clearUserDataWhenDeny() {
        serviceRejected = true;
        clearCloudLoggedIn();
        clearUserLocalData();
    }

    /**
     * Clears the module's stored data and caches: records, scenario briefs and the voice briefing
     * apps.
     */
    public boolean clearUserLocalData() {
        FastLogger.info("clearUserLocalData()");
        InitCallBackUtil.callBack("RecordRepository.deleteRecords()", null);
        InitCallBackUtil.callBack("ScenarioRepository.INSTANCE.removeBriefs()", null);
        InitCallBackUtil.callBack("BriefingVaCacheUtil.removeVaMap()", null);
        abilitySetInfo = null;
        return DataStore.getInstance().clearDir();
    }

    /**
     * The content reported with a click: the text under "content".
     */
    public JsonObject getDottingContent(String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        return content;
    }

    /**
     * Deleting the user's data: local data and the cloud session go, the sign-in stays.
     */
    public boolean onDeleteUserData() {
        clearCloudLoggedIn();
        return clearUserLocalData();
    }
}
