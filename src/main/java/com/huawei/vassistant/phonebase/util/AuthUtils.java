/*
 * Obtains account credentials through silent sign-in and manages a PKI app certificate kept in the
 * "auth_config" shared preferences. requestAccessInfoAsync builds the static authParams on first
 * use through buildAuthParams, which for packages named "com.huawei..." adds two scopes whose URLs
 * getAuthServiceUrl reads from the auth_services.json asset. The sign-in task's outcome reaches
 * the HmsListener on the AccountRequestExecutor. The certificate side runs through the singleton:
 * getPkiCert serves the stored cert, or schedules fetchAppAuthCert on a background pool when none
 * is stored or it is older than 30 days. fetchAppAuthCert persists the cert and its time only
 * after privacy consent, otherwise keeping it in cachedPkiCert.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.security.pkisdk.PKIAuthClient;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.impl.hms.AccountRequestExecutor;

import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证相关工具类
 *
 */
public class AuthUtils {

    public static final String authKeyOne = WhiteboxCipher.decrypt4Aes("29P1di-cmwiFvD2mea9MER==fqoDpfySwXau4YsSFk7f83v2tFVHEUkBfURc3r3LO6ASS8edSVTn0QymLT5t0Nhd");
    public static final String authKeyTwo = WhiteboxCipher.decrypt4Aes("7ouOVnXOflkWY_yX1z_F6B==4pbk6NllZLisg0dmj0irixb9gJUHeMgs40jGtDCTeUa94T0LWnGWyYDUWk01mSC2");
    public static final String authKeyThree = WhiteboxCipher.decrypt4Aes("AJwL7YoyaOXCJNmCN6Oa6U==7G75_KeCoFPLlIVfJxrlUuhjrobMFBK6jWmK85NUlper2Si8PfQDIO_w9mXZ65LH");
    public static final String authKeyFour = WhiteboxCipher.decrypt4Aes("CrKEuNJJ00-4LFUTjwiI1Q==3IHoz-9A2lDMbpPtJ-z9BQgeRSyvAutpCtM-lFZdEsEgG0fa4opXV1TQ-Zot2E0v");

    /**
     * In the shown code this is assigned only when it is still null, so the parameters built on
     * the first sign-in request are reused by every later request in the process.
     */
    public static HuaweiIdAuthParams authParams = null;

    /**
     * Lets fetchAppAuthCert return early while a fetch is already running; every return after it
     * is set to true first resets it to false.
     */
    public AtomicBoolean certFetchInProgress = new AtomicBoolean();

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final AuthUtils instance = new AuthUtils();

        public static AuthUtils getInstance() {
            return instance;
        }
    }

    /**
     * Packages whose name does not start with "com.huawei" ask only for the ID and access tokens;
     * the others also ask for the uid and two scopes. If an asset key is missing, the scope is
     * still built, with an empty URL.
     */
    public static HuaweiIdAuthParams buildAuthParams() {
        if (!AppConfig.getAppContext().getPackageName().startsWith("com.huawei")) {
            VaLog.debug("AuthUtils", "non-huawei pkg");
            return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setIdToken().setAccessToken().createParams();
        }
        VaLog.debug("AuthUtils", "huawei pkg");
        ArrayList<Scope> scopeList = new ArrayList<>();
        String authServiceUrlOne = getAuthServiceUrl("scope_smart_home_skill");
        String authServiceUrlTwo = getAuthServiceUrl("scope_smart_home_devices");
        Scope scopeOne = new Scope(authServiceUrlOne);
        Scope scopeTwo = new Scope(authServiceUrlTwo);
        scopeList.add(scopeOne);
        scopeList.add(scopeTwo);
        return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken().setScopeList(scopeList).setAccessToken().setUid().createParams();
    }

    public static Optional<AuthHuaweiIdConversion> convertAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        if (authHuaweiId == null) {
            return Optional.empty();
        }
        // Logs only whether the token and uid are empty, never their values.
        VaLog.debug("AuthUtils", "async AT empty? {}, async uid empty? {}",
                TextUtils.isEmpty(authHuaweiId.getAccessToken()),
                TextUtils.isEmpty(authHuaweiId.getUid()));
        AuthHuaweiIdConversion conversionId = new AuthHuaweiIdConversion();
        conversionId.setAccessToken(authHuaweiId.getAccessToken());
        conversionId.setUid(authHuaweiId.getUid());
        return Optional.of(conversionId);
    }

    /**
     * 单例
     */
    public static AuthUtils getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 获取鉴权服务的scope
     *
     * @param serviceName 鉴权服务key
     * @return 鉴权服务的根路径
     */
    public static String getAuthServiceUrl(String serviceName) {
        // Reads and parses the asset on every call; the expected shape is {serviceName: {"url":
        // ...}}. A missing key, an empty url or malformed JSON all yield "" instead of an
        // exception. Example: with {"scope_smart_home_skill":{"url":"u"}}, key
        // scope_smart_home_skill gives "u" and scope_smart_home_devices gives "".
        String smartHomeJsonObjStr = FileUtil.readAssetAsString(AppConfig.getAppContext(),
                "auth_services.json", "UTF-8");
        JSONObject smartHomeJsonObj;
        try {
            smartHomeJsonObj = new JSONObject(smartHomeJsonObjStr);
            boolean isContainServiceName = smartHomeJsonObj.has(serviceName);
            if (!isContainServiceName) {
                VaLog.error("AuthUtils", "no this key");
                return "";
            }
            JSONObject authServicesObj = smartHomeJsonObj.getJSONObject(serviceName);
            String url = authServicesObj.optString("url");
            if (TextUtils.isEmpty(url)) {
                VaLog.error("AuthUtils", "url is empty");
                return "";
            }
            return url;
        } catch (org.json.JSONException e) {
            VaLog.error("AuthUtils", "getSmartHomeUrl JSONException");
            return "";
        }
    }

    /**
     * Runs on the AccountRequestExecutor; a null authHuaweiId still produces onSuccess, carrying
     * Optional.empty().
     */
    public static void handleAccessInfoSuccess(HmsListener hmsListener, AuthHuaweiId authHuaweiId) {
        VaLog.info("AuthUtils", "requestAccessInfoAsynchronous success");
        if (hmsListener != null) {
            hmsListener.onSuccess(convertAuthHuaweiId(authHuaweiId));
        }
    }

    /**
     * The exception is only logged as a generic message; the listener receives onFail with no
     * details.
     */
    public static void handleAccessInfoFailure(HmsListener hmsListener, Exception exception) {
        VaLog.info("AuthUtils", "requestAccessInfoAsynchronous fail.");
        notifyAuthFailure(hmsListener);
    }

    /**
     * 华为ID静默登录，成功时回调access token和uid，失败时回调onFail
     *
     * @param activity   应用界面上下文
     * @param hmsListener 异步认证回调
     */
    public static void requestAccessInfoAsync(Activity activity, HmsListener hmsListener) {
        VaLog.debug("AuthUtils", "requestAccessInfoAsynchronous");
        if (authParams == null) {
            authParams = buildAuthParams();
        }
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(activity, authParams);
        // A missing service or task is reported through onFail synchronously on the calling
        // thread, whereas task outcomes arrive later on the executor.
        if (authService == null) {
            notifyAuthFailure(hmsListener);
            return;
        }
        Task<AuthHuaweiId> task = authService.silentSignIn();
        if (task == null) {
            notifyAuthFailure(hmsListener);
            return;
        }
        // Both listeners run on the AccountRequestExecutor; exactly one of them fires, depending
        // on how silent sign-in ends.
        task.addOnFailureListener(AccountRequestExecutor.getInstance(),
                exception -> handleAccessInfoFailure(hmsListener, exception))
                .addOnSuccessListener(AccountRequestExecutor.getInstance(),
                        authHuaweiId -> handleAccessInfoSuccess(hmsListener, authHuaweiId));
    }

    public static void notifyAuthFailure(HmsListener hmsListener) {
        if (hmsListener != null) {
            hmsListener.onFail();
        }
    }

    /**
     * Blocking PKI call, so getPkiCert runs it on AppExecutors.multiPool. It does nothing unless
     * the device is Huawei-branded and HiAi is installed.
     */
    public final void fetchAppAuthCert() {
        if (!PropertyUtil.isHuaweiBrand() || !IaUtils.isHiAiInstalled()) {
            VaLog.info("AuthUtils", "not support PKI, return");
            return;
        }
        VaLog.debug("AuthUtils", "getAppAuthCert");
        // A second caller arriving while a fetch runs returns at once and gets no cert from this
        // call.
        if (certFetchInProgress.get()) {
            VaLog.info("AuthUtils", "is getting cert");
            return;
        }
        certFetchInProgress.set(true);

        // Builder exceptions are swallowed; a null client ends the fetch and clears the
        // in-progress flag.
        PKIAuthClient pkiClient = null;
        try {
            pkiClient = PKIAuthClient.getBuilder().build();
        } catch (Exception e) {
            VaLog.error("AuthUtils", "getBuilder exception");
        }
        if (pkiClient == null) {
            VaLog.error("AuthUtils", "pkiClient is null");
            certFetchInProgress.set(false);
            return;
        }

        long startTime = System.currentTimeMillis();
        String appAuthCert = "";
        try {
            // Any exception leaves appAuthCert as "", which the emptiness check below treats as a
            // failed fetch.
            appAuthCert = pkiClient.getAppAuthCert("vassistant_auth_cert");
        } catch (Exception e) {
            VaLog.error("AuthUtils", "getAppAuthCert exception");
        }
        VaLog.debug("AuthUtils", "getAppAuthCert time {}", System.currentTimeMillis() - startTime);

        if (TextUtils.isEmpty(appAuthCert)) {
            VaLog.error("AuthUtils", "cert is empty");
            certFetchInProgress.set(false);
            return;
        }

        // Without privacy consent the cert is held only in memory for getPkiCert to hand out. Once
        // consent exists, the cert and the current time are saved together, so getPkiCert measures
        // the cert's age from this save, and the memory copy is cleared.
        if (PrivacyHelper.isPrivacyAgreed()) {
            saveCert(appAuthCert);
            saveAuthTime();
            cachedPkiCert = "";
        } else {
            cachedPkiCert = appAuthCert;
        }
        certFetchInProgress.set(false);
    }

    /**
     * Returns 0 when no time was ever saved, so a stored cert without a time counts as older than
     * 30 days.
     */
    public final long getLastAuthTime() {
        return getAuthPrefs().getLong("auth_last_time", 0L);
    }

    /**
     * Holds a cert fetched before privacy consent; empty once a cert has been persisted.
     */
    public String cachedPkiCert = "";

    /**
     * 获取PKI证书，本地无证书或证书超过30天时异步刷新
     *
     * @return pki cert
     */
    public String getPkiCert() {
        VaLog.debug("AuthUtils", "getPkiCert");
        // Non-Huawei brands get "" and no fetch is scheduled.
        if (!PropertyUtil.isHuaweiBrand()) {
            VaLog.info("AuthUtils", "not support PKI");
            return "";
        }
        String cert = getStoredCert();
        if (TextUtils.isEmpty(cert)) {
            VaLog.info("AuthUtils", "cert is null");
            // The fetch is asynchronous, so this call returns whatever cachedPkiCert holds now;
            // the first call therefore usually returns "" and later calls may get the cached cert.
            AppExecutors.multiPool.execute(() -> fetchAppAuthCert(), "getPkiCert");

            String cachedCert = cachedPkiCert;
            if (!TextUtils.isEmpty(cachedCert)) {
                VaLog.debug("AuthUtils", "appCert has exists");
            }
            return cachedCert;
        }

        VaLog.debug("AuthUtils", "cert has exists");
        long currentTime = System.currentTimeMillis();
        long lastTime = getLastAuthTime();
        // 2592000000 ms is 30 days. Example: a cert saved 31 days ago gives 2678400000 >
        // 2592000000, so a refresh is scheduled and "" is returned instead of the stored cert; at
        // exactly 30 days the cert is still returned.
        if (currentTime - lastTime > 2592000000L) {  // 30 * 24 * 3600 * 1000
            VaLog.info("AuthUtils", "time more than 30");
            AppExecutors.multiPool.execute(() ->fetchAppAuthCert(), "checkPkiCert");
            return "";
        }
        return cert;
    }

    public final String getStoredCert() {
        return getAuthPrefs().getString("auth_cert", "");
    }

    /**
     * MODE_PRIVATE keeps the cert and time readable only by this app's uid.
     */
    public final SharedPreferences getAuthPrefs() {
        return AppConfig.getAppContext().getSharedPreferences("auth_config", Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk asynchronously, so the in-memory preferences are updated before the
     * write completes.
     */
    public final void saveCert(String cert) {
        SharedPreferences.Editor editor = getAuthPrefs().edit();
        if (editor != null) {
            editor.putString("auth_cert", cert);
            editor.apply();
        }
    }

    public final void saveAuthTime() {
        SharedPreferences.Editor editor = getAuthPrefs().edit();
        if (editor != null) {
            editor.putLong("auth_last_time", System.currentTimeMillis());
            editor.apply();
        }
    }
}
