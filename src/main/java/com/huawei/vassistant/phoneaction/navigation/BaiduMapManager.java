/*
 * Gets an authorization token that lets this app control Baidu Map by voice, then hands the token
 * to the map app. authorize runs on a background executor. If it holds no channel, it binds the
 * map's AIDL service and waits up to three seconds on a latch that the ServiceConnection counts
 * down. When the map process is running, it first asks the map for its scene over that channel.
 * requestAuthUrl then builds a GET URL from an asset-configured base address, a key read from
 * manifest metadata and a caller description, and enqueueAuthRequest sends it with OkHttp; an
 * accepted token goes back to the map through the "openVoice" call. Failures reported to the
 * caller pass through defaultAuthCallback, which forwards them and then unbinds and clears the
 * shared session fields.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.CallerBean;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FileUtils;
import com.almefen.system.ecology.aidl.IControlVoiceChannel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制百度地图
 *
 */
public class BaiduMapManager {
    private static final String TAG = "BaiduMapManager";
    private static final String SYSTEM_AI_SERVICE = "com.almefen.system.ecology.service";
    private static final String BAI_DU_MAP_PACK = "com.baidu.BaiduMap";
    private static final String ACRION_PATH = "com.huawei.vassistant";
    /**
     * Longest time authorize waits for onServiceConnected; after a timeout it goes on with
     * whatever channel it holds, which may be null.
     */
    private static final long AIDL_LATCH_DELAY_MS = 3000L;
    /**
     * Sent as "pname" both in the AIDL JSON payload and in the auth URL.
     */
    private static final String PNAME = "hw_aivoice";
    public final Context context;

    /**
     * Filled by the map's "getSceneStatus" reply and appended to the auth URL as "callee" when
     * non-empty; reset clears it.
     */
    public String baiDuScene;

    /**
     * The "status" value from the data object of the latest successful channel reply, whichever
     * method produced it.
     */
    public String authStatus;

    /**
     * Created only when authorize starts a bind. Either ServiceConnection callback counts it down,
     * so the waiting executor thread resumes whether the service connects or drops.
     */
    public CountDownLatch bindLatch = null;

    public IControlVoiceChannel controlVoiceChannel;

    /**
     * Set right after bindService whatever that call returns; unbindRouteServiceAndRelease reads
     * it to decide whether to call unbindService.
     */
    public boolean isBindService = false;

    /**
     * Stays null when createOkHttpClient returns empty, and enqueueAuthRequest then fails each
     * request at once.
     */
    public OkHttpClient okHttpClient = null;

    /**
     * Callback of the current authorize call; defaultAuthCallback forwards to it and reset clears
     * it.
     */
    public CallBackContract.BaiDuAuthCallback authCallback = null;

    private BaiduMapManager() {
        context = AppConfig.getAppContext();
        createOkHttpClient().ifPresent(okHttp -> okHttpClient = okHttp);
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * built lazily and only once.
     */
    private static class BaiduMapManagerInstance {
        public static final BaiduMapManager INSTANCE = new BaiduMapManager();

        public BaiduMapManagerInstance() {
        }

        public static BaiduMapManager getInstance() {
            return BaiduMapManagerInstance.INSTANCE;
        }
    }

    public static BaiduMapManager getInstance() {
        return BaiduMapManagerInstance.getInstance();
    }

    /**
     * Derived from the shared SSL client so its settings are kept and only the timeouts change: 10
     * minutes for read and write, 10 seconds to connect. Returns empty when no base client is
     * available.
     */
    public final Optional<OkHttpClient> createOkHttpClient() {
        Optional<OkHttpClient> okHttpClientBuilder = SecuritySslUtils.getOkHttpClient();
        if (!okHttpClientBuilder.isPresent()) {
            VaLog.e(TAG, "create okhttp error");
            return Optional.empty();
        }
        return Optional.of(okHttpClientBuilder.get().newBuilder()
            .writeTimeout(10, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build());
    }



    /**
     * Single outlet for results. onFailure forwards, then unbinds and resets, which also drops
     * authCallback; onSuccess only forwards, so the binding and channel stay for later calls.
     */
    public CallBackContract.BaiDuAuthCallback defaultAuthCallback = new CallBackContract.BaiDuAuthCallback() {

        @Override
        public void onFailure(String failure) {
            if (authCallback != null) {
                authCallback.onFailure(failure);
            }
            unbindRouteServiceAndRelease();
        }

        @Override
        public void onSuccess(String token) {
            if (authCallback != null) {
                authCallback.onSuccess(token);
            }
        }
    };

    /**
     * 授权
     */
    public void authorize(String query, CallBackContract.BaiDuAuthCallback authCallback) {
        // Stored before the background work starts, so failures raised later on the HTTP callback
        // thread still reach this caller. A second authorize call replaces the callback of a first
        // one that is still running.
        this.authCallback = authCallback;
        AppExecutors.EXECUTOR.execute(() -> {
            if (controlVoiceChannel == null) {
                VaLog.debug(TAG, "controlVoiceChannel == null");
                bindLatch = new CountDownLatch(1);
                bindRouteService();
            }
            try {
                // If a channel was already held, bindLatch is either null after a reset or an old
                // latch already at zero, so await returns at once.
                if (bindLatch != null) {
                    // The await result is ignored: after a timeout execution continues, and with
                    // no channel the "getSceneStatus" call below returns false.
                    bindLatch.await(AIDL_LATCH_DELAY_MS, TimeUnit.MILLISECONDS);
                    VaLog.debug(TAG, "await");
                }
            } catch (InterruptedException e) {
                VaLog.error(TAG, "mapAidlInterface await");
                // ignore, this exception is not cared.
            }
            // "getSceneStatus" is tried only while the map process runs (status 1 or 2). A stopped
            // map (status 0) goes straight to the HTTP request, so "callee" is added only if
            // baiDuScene is left over from an earlier call.
            int mapStatus = getMapStatus();
            VaLog.debug(TAG, "mapAidlInterface mapStatus: {}", mapStatus);
            // 1: 前台运行, 2: 后台运行
            if (mapStatus == 1 || mapStatus == 2) {
                // Besides reporting success, this call fills baiDuScene, which requestAuthUrl
                // reads next.
                boolean isAidlSuccess = executeAidlMethod("getSceneStatus", null, null);
                if (isAidlSuccess) {
                    requestAuthUrl(query);
                } else {
                    defaultAuthCallback.onFailure("aidl fail");
                }
            } else {
                requestAuthUrl(query);
            }
        }, "mapAuth");
    }

    /**
     * 通过controlVoiceChannel执行百度地图的方法
     */
    public boolean executeAidlMethod(@NonNull String method, String token, String query) {
        // Builds {"pname":..., "token":..., "query":...}, leaving out a null or empty token or
        // query, so "getSceneStatus" sends only pname.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("pname", PNAME);
            if (!TextUtils.isEmpty(token)) {
                object.put("token", token);
            }
            if (!TextUtils.isEmpty(query)) {
                object.put("query", query);
            }
        } catch (JSONException e) {
            object = null;
            VaLog.error(TAG, "isExecuteAidlMethod error");
        }
        if (object == null) {
            return false;
        }
        return controlAiVoice(method, GsonUtils.toJson(object));
    }

    public final boolean controlAiVoice(String method, String param) {
        VaLog.debug(TAG, "controlAiVoice {}", method);
        // A local copy, so a concurrent reset that nulls the field cannot cause a
        // NullPointerException between the check and the call.
        IControlVoiceChannel channel = controlVoiceChannel;
        if (channel == null) {
            VaLog.e(TAG, "controlVoiceChannel == null");
            return false;
        }
        String baiDuResult = null;
        try {
            baiDuResult = Optional.of(channel).get().onControlAIVoice(method, param);
        } catch (RemoteException e) {
            // A dead remote releases the binding and drops session state except the caller's
            // callback. baiDuResult stays null, so the method returns false.
            CallBackContract.BaiDuAuthCallback callback = authCallback;
            unbindRouteServiceAndRelease();
            authCallback = callback;
            VaLog.error(TAG, "controlAiVoice error");
        }
        // A null or empty reply, including the one left after a RemoteException, counts as
        // failure.
        if (TextUtils.isEmpty(baiDuResult)) {
            return false;
        }
        try {
            JSONObject mapResultObj = new JSONObject(baiDuResult);
            // A missing "errno" defaults to -1 and counts as an error; any nonzero code is also
            // sent as a fault event with that number.
            int baiDu = mapResultObj.optInt("errno", -1);
            VaLog.info(TAG, "baiDuResult: " + baiDu);
            if (baiDu != 0) {
                FaultEventReportAbility.getInstance().reportFault(String.valueOf(baiDu));
                return false;
            }
            // With errno 0 and no "data" object the method still returns true and leaves both
            // fields unchanged. The scene is updated only for "getSceneStatus", while every
            // method, "openVoice" included, overwrites authStatus.
            JSONObject dataObj = mapResultObj.optJSONObject("data");
            if (dataObj != null) {
                if (TextUtils.equals("getSceneStatus", method)) {
                    baiDuScene = dataObj.optString("scene");
                    VaLog.debug(TAG, "baiDuScene: {}", baiDuScene);
                }
                authStatus = dataObj.optString("status");
                VaLog.info(TAG, "baiDuStatus: " + authStatus);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "controlAiVoice baiDuResult error");
            return false;
        }
        return true;
    }

    public final void requestAuthUrl(String query) {
        // The key comes from this app's manifest; without it no request is made and the caller
        // gets "baiDuAuth fail".
        String baiDuAk = queryBaiDuAk();
        if (TextUtils.isEmpty(baiDuAk)) {
            VaLog.e(TAG, "baiDuAk = null");
            defaultAuthCallback.onFailure("baiDuAuth fail");
            return;
        }
        Request request = null;
        try {
            // Empty when the asset lacks the server entry or cannot be parsed.
            String baiDuAuthPath = checkBaiDuAuthPath();
            if (TextUtils.isEmpty(baiDuAuthPath)) {
                VaLog.debug(TAG, "authUrl is null");
                defaultAuthCallback.onFailure("call fail");
                return;
            }
            // Parameters are appended to the base URL as it stands, in this order. Example: with
            // scene "nav" the URL continues
            // "callee=nav&pname=hw_aivoice&query=...&ak=...&caller=...".
            StringBuilder url = new StringBuilder(baiDuAuthPath);
            if (!TextUtils.isEmpty(baiDuScene)) {
                url.append("callee=").append(baiDuScene);
            }
            url.append("&").append("pname=").append(PNAME);
            // The query is URL-encoded as UTF-8, so a space becomes "+" and non-ASCII text becomes
            // %XX escapes.
            url.append("&").append("query=").append(URLEncoder.encode(query, "UTF-8"));
            url.append("&").append("ak=").append(baiDuAk);
            url.append("&").append("caller=").append(GsonUtils.toJson(buildCallerBean()));
            // 不打印完整地址，避免泄露ak
            VaLog.debug(TAG, "uri: {}", baiDuAuthPath);
            request = new Request.Builder()
                .url(url.toString())
                .build();
        } catch (UnsupportedEncodingException e) {
            VaLog.error(TAG, "baiDuAuth EncodingException");
        }
        // request is null only when encoding threw; in that case nothing is sent.
        if (request != null) {
            enqueueAuthRequest(request, query);
        }
    }

    /**
     * The call is asynchronous. Its callbacks run on OkHttp's threads, so defaultAuthCallback and
     * the "openVoice" channel call run outside the executor thread.
     */
    public final void enqueueAuthRequest(Request request, String query) {
        VaLog.debug(TAG, "request: {}", request.headers());
        if (okHttpClient == null) {
            VaLog.e(TAG, "okHttpClient null ");
            defaultAuthCallback.onFailure("call fail");
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                VaLog.e(TAG, "call fail ");
                defaultAuthCallback.onFailure("call fail");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response == null || response.body() == null) {
                        defaultAuthCallback.onFailure("onResponse fail");
                        return;
                    }
                    JSONObject object = new JSONObject(response.body().string());
                    // Same errno rule as for channel replies: a missing value counts as -1, and
                    // any nonzero value fails with the server's "errstr" text and is reported as a
                    // fault.
                    int baiduAuthResult = object.optInt("errno", -1);
                    VaLog.info(TAG, "baidu: " + baiduAuthResult);
                    if (baiduAuthResult != 0) {
                        defaultAuthCallback.onFailure(object.optString("errstr"));
                        FaultEventReportAbility.getInstance().reportFault(String.valueOf(baiduAuthResult));
                        return;
                    }
                    JSONObject dataObj = object.optJSONObject("data");

                    if (dataObj != null) {
                        String token = dataObj.optString("token");
                        int status = dataObj.optInt("status");
                        // The token is used only when status is 1 and the token is non-empty. It
                        // then goes to the map together with the original query, and success is
                        // reported only if the map accepts it. Any other case fails with the
                        // server's "tips".
                        if (status == 1 && !TextUtils.isEmpty(token)) {
                            if (executeAidlMethod("openVoice", token, query)) {
                                defaultAuthCallback.onSuccess(token);
                                return;
                            }
                        } else {
                            defaultAuthCallback.onFailure(dataObj.optString("tips", ""));
                            return;
                        }
                    }
                } catch (IOException e) {
                    VaLog.error(TAG, "baiDuAuth onResponse error");
                } catch (JSONException e) {
                    VaLog.error(TAG, "baiDuAuth JSONException error");
                }
                // Reached when "data" is missing, when "openVoice" returns false, or after a read
                // or parse exception.
                defaultAuthCallback.onFailure("onResponse fail");
            }
        });
    }

    /**
     * Describes the device, this app and the map app for the "caller" URL parameter. The time is
     * the current epoch milliseconds as a decimal string, and the map's version code is narrowed
     * to int, keeping only its low 32 bits.
     */
    public final CallerBean buildCallerBean() {
        CallerBean callerBean = new CallerBean();
        callerBean.setPb(Build.BRAND);
        callerBean.setMb(Build.MODEL);
        callerBean.setOs(Build.VERSION.RELEASE);
        callerBean.setPcn(ACRION_PATH);
        callerBean.setVer(PackageUtil.getVersionName(context, ACRION_PATH));
        String currentTime = String.valueOf(System.currentTimeMillis());
        callerBean.setCtm(currentTime);
        long versionCode = PackageUtil.getVersionCode(context, BAI_DU_MAP_PACK);
        CallerBean.BaiDuMapInfo baiDuMapInfo =
            new CallerBean.BaiDuMapInfo(BAI_DU_MAP_PACK, getMapStatus(),
            new Long(versionCode).intValue(), PackageUtil.getVersionName(context,
            BAI_DU_MAP_PACK));
        callerBean.setBaiDuMapInfo(baiDuMapInfo);
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "callerBean: {}", GsonUtils.toJson(callerBean));
        }
        return callerBean;
    }

    /**
     * 百度地图状态: 0 未运行, 1 前台运行, 2 后台运行
     */
    public final int getMapStatus() {
        // A running map process gives 2; if the top activity also belongs to the map package, the
        // value becomes 1. When the process is not running the result stays 0 and the top activity
        // is not checked.
        int value = 0;
        if (ProcessUtil.isProcessRunning(BAI_DU_MAP_PACK)) {
            value = 2;
            String topPackage = DmVaUtils.getTopActivityPackageName();
            if (BAI_DU_MAP_PACK.equals(topPackage)) {
                value = 1;
            }
        }
        return value;
    }

    /**
     * 获取百度的ak
     */
    public final String queryBaiDuAk() {
        // Reads this app's own manifest metadata, not the map's. Returns "" when there is no
        // package manager, package or metadata. A missing key makes getString return null, which
        // the caller's isEmpty check also treats as failure.
        String baiDuAk = "";
        VaLog.debug(TAG, "queryBaiDuAk");
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                VaLog.e(TAG, "queryBaiDuAk packageManager null");
                return baiDuAk;
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(ACRION_PATH,
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                VaLog.error(TAG, "metaData null");
                return baiDuAk;
            }
            baiDuAk = appInfo.metaData.getString("com.baidu.lbsapi.SERVICE_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.e(TAG, " Ak NameNotFoundException");
        }
        return baiDuAk;
    }

    private String checkBaiDuAuthPath() {
        String baiDuAuthPath = "";
        // The config is read from assets on every request; it is not cached.
        String configCenterFile = FileUtils
            .readAssetFile(context, "baidu_server/baidu_server_config.json", "UTF-8");
        try {
            JSONObject json = new JSONObject(configCenterFile);
            // Without a "bai_du_auth_server" object the path stays ""; optString also gives ""
            // when "base_url" is missing.
            if (json.has("bai_du_auth_server")) {
                baiDuAuthPath = json.getJSONObject("bai_du_auth_server")
                    .optString("base_url");
            }
        } catch (JSONException e) {
            VaLog.e(TAG, "json handle fail.");
        }
        return baiDuAuthPath;
    }

    public final void bindRouteService() {
        VaLog.debug(TAG, "bindRouteService");
        // The action together with setPackage sends the bind to the map app's service, and
        // BIND_AUTO_CREATE starts that service if needed. The channel arrives later, in
        // onServiceConnected.
        Intent intent = new Intent();
        intent.setAction(SYSTEM_AI_SERVICE);
        intent.setPackage(BAI_DU_MAP_PACK);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBindService = true;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.debug(TAG, "onServiceConnected");
            // asInterface wraps the binder for calls, and the countdown below lets a waiting
            // authorize go on.
            controlVoiceChannel = IControlVoiceChannel.Stub.asInterface(service);
            if (Optional.ofNullable(bindLatch).isPresent()) {
                bindLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.debug(TAG, "onServiceDisconnected");
            // isBindService stays true, so a later unbindRouteServiceAndRelease still unregisters
            // this connection.
            controlVoiceChannel = null;
            if (Optional.ofNullable(bindLatch).isPresent()) {
                bindLatch.countDown();
            }
        }

    };

    /**
     * 解绑并释放
     */
    public void unbindRouteServiceAndRelease() {
        VaLog.debug(TAG, "unbindRouteServiceAndRelease isBindService: {}", isBindService);
        // Guarded because Android's unbindService throws IllegalArgumentException for a connection
        // that is not registered.
        if (isBindService) {
            context.unbindService(serviceConnection);
        }
        reset();
    }

    /**
     * Clears only per-session state. The context, okHttpClient and connection object remain, so
     * the singleton can bind again on the next authorize.
     */
    public final void reset() {
        VaLog.debug(TAG, "reset");
        baiDuScene = null;
        authStatus = null;
        bindLatch = null;
        authCallback = null;
        controlVoiceChannel = null;
        isBindService = false;
    }
}
