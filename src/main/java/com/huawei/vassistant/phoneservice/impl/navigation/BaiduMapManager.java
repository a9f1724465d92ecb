/*
 * Sends a voice query into the map app in a fixed order. startAuth stores the caller's callback
 * and runs mapAuthFlow on a pool thread. If no channel is held, mapAuthFlow binds the app's AIDL
 * service and waits up to 3 s for the connection. If the map process is running, it first asks the
 * app for its scene and status over AIDL. It then builds an auth URL from an asset config, the
 * manifest key and device info, and sends it with OkHttp; a good reply carries a token, which goes
 * back to the app over AIDL with the query. Failures raised through the internal callback reach
 * the caller, then unbind the service and clear the shared state.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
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
 * 百度地图操作管理类
 *
 */
public class BaiduMapManager {

    private static final String TAG = "BaiduMapManager";

    /**
     * Sent as pname both in the auth URL and in every AIDL parameter object built by
     * executeAidlMethod.
     */
    private static final String BAI_DU_PNAME = "hw_aivoice";

    /**
     * Intent action used to bind the map app's AIDL service; the target package is set separately
     * in bindRouteService.
     */
    private static final String AIDL_ACTION_NAME = "com.almefen.system.ecology.service";

    /**
     * Key of the error code in both the HTTP auth response and the AIDL reply; 0 means success,
     * and a missing key reads as -1.
     */
    private static final String ERRORNO = "errno";

    /**
     * AIDL command sent after a good auth response, carrying the token and the query.
     */
    private static final String BAI_DU_OPEN_VOICE = "openVoice";

    /**
     * AIDL command sent before auth when the map process is running; only its reply updates
     * baiDuScene.
     */
    private static final String BAI_DU_GET_SCENE_STATUS = "getSceneStatus";

    /**
     * Applied in createHttpClient as the read and write timeouts, in minutes, so both are 10
     * minutes.
     */
    private static final long HTTP_READ_TIMEOUT_MIN = 10L;

    /**
     * Connect timeout, applied in seconds.
     */
    private static final long HTTP_TIME_OUT_SEC = 10L;

    /**
     * Longest wait, in milliseconds, for the service connection in mapAuthFlow; after 3000 ms the
     * flow goes on whether or not a channel arrived.
     */
    private static final long CONTROL_VOICE_MAX_TIME = 3000L;

    /**
     * Process status codes returned by getMapProcessStatus and also sent as processState in the
     * caller info: 0 not running, 1 owning the top activity, 2 running behind another app.
     */
    private static final int MAP_PROCESS_INIT = 0;

    private static final int MAP_PROCESS_FORE = 1;

    private static final int MAP_PROCESS_BACK = 2;

    /**
     * 百度地图场景
     */
    private String baiDuScene;

    /**
     * 百度地图状态
     */
    private String baiDuStatus;

    /**
     * AIDL接口设置倒数计数器
     */
    private CountDownLatch aidlLatch = null;

    /**
     * Binder proxy to the map app's service; set on connect, cleared on disconnect, on a
     * RemoteException and by reset, and checked by mapAuthFlow to decide whether to bind.
     */
    private IControlVoiceChannel controlVoiceChannel = null;

    /**
     * 是否绑定routeService服务，防止异常解绑导致的崩溃
     */
    private boolean bindService = false;

    /**
     * Stays null if SecuritySslUtils yields no client; then every auth request fails at once in
     * enqueueAuthRequest.
     */
    private OkHttpClient okHttpClient = null;

    /**
     * 授权 回调
     */
    private CallBackContract.BaiDuAuthCallback authCallback = null;

    /**
     * 内部百度授权回调
     */
    private CallBackContract.BaiDuAuthCallback internalCallback = new CallBackContract.BaiDuAuthCallback() {
        @Override
        public void onFailure(String errStr) {
            if (authCallback != null) {
                authCallback.onFailure(errStr);
            }
            // Release comes after forwarding because reset clears authCallback; since the channel
            // is cleared too, the next startAuth binds again.
            unbindRouteServiceAndRelease();
        }

        @Override
        public void onSuccess(String token) {
            // Success leaves the service bound and the channel kept, so the next flow skips
            // binding and its latch wait returns at once.
            if (authCallback != null) {
                authCallback.onSuccess(token);
            }
        }
    };

    /**
     * Application context used for binding, asset reads and package lookups; the singleton holds
     * it for the life of the process.
     */
    private final Context context = AppConfig.getAppContext();

    /**
     * Holder idiom: INSTANCE is built when getInstance is first called, and class initialization
     * makes it a single instance across threads.
     */
    private static class BaiduMapManagerInstance {
        private static final BaiduMapManager INSTANCE = new BaiduMapManager();

        static BaiduMapManager getInstance() {
            return INSTANCE;
        }
    }

    private BaiduMapManager() {
        // The client is set only if one could be built; otherwise okHttpClient stays null.
        Optional<OkHttpClient> httpClient = createHttpClient();
        httpClient.ifPresent(this::setOkHttpClient);
    }

    /**
     * 获取单例对象
     *
     * @return BaiduMapManager
     */
    public static BaiduMapManager getInstance() {
        return BaiduMapManagerInstance.getInstance();
    }

    /**
     * 请求百度授权
     *
     * @param query query
     */
    private void requestBaiDuAuth(String query) {
        // The key comes from this app's manifest metadata; without it no request is made and the
        // flow fails.
        String baiDuAk = queryBaiDuAk();
        if (TextUtils.isEmpty(baiDuAk)) {
            VaLog.warn(TAG, "baiDuAk = null");
            internalCallback.onFailure("baiDuAuth fail");
            return;
        }

        Request request = null;
        try {
            // Reads the auth base URL from a bundled asset; a JSON error or a missing entry leaves
            // it empty, which fails the flow.
            String authServerConfigJson = FileUtil.readAssetAsString(context, "baidu_server/baidu_server_config.json", "UTF-8");
            String authUrl = "";
            try {
                JSONObject jsonObject = new JSONObject(authServerConfigJson);
                if (jsonObject.has("bai_du_auth_server")) {
                    authUrl = jsonObject.getJSONObject("bai_du_auth_server").optString("base_url");
                }
            } catch (JSONException e) {
                VaLog.warn(TAG, "json handle fail.");
            }
            if (TextUtils.isEmpty(authUrl)) {
                VaLog.debug(TAG, "authUrl is null");
                internalCallback.onFailure("call fail");
                return;
            }
            // callee is added only when a scene has been stored by an earlier getSceneStatus
            // reply; the query is URL-encoded as UTF-8 and the caller info is sent as JSON.
            StringBuilder sb = new StringBuilder(authUrl);
            if (!TextUtils.isEmpty(baiDuScene)) {
                sb.append("callee=").append(baiDuScene);
            }

            sb.append("&pname=").append(BAI_DU_PNAME)
                    .append("&query=").append(URLEncoder.encode(query, "UTF-8"))
                    .append("&ak=").append(baiDuAk)
                    .append("&caller=").append(GsonUtils.toJson(buildCallerBean()));
            VaLog.debug(TAG, "uri: {}", authUrl);

            request = new Request.Builder().url(sb.toString()).build();
        } catch (UnsupportedEncodingException uee) {
            VaLog.error(TAG, "baiDuAuth EncodingException");
        }

        // request stays null only if the encoding step threw; then nothing is sent.
        if (request != null) {
            enqueueAuthRequest(request, query);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE to the service that answers AIDL_ACTION_NAME in the map package;
     * the result arrives later in serviceConnection, and bindService is set at once so release
     * knows to unbind.
     */
    private void bindRouteService() {
        VaLog.debug(TAG, "bindRouteService");
        Intent intent = new Intent();
        intent.setAction(AIDL_ACTION_NAME);
        intent.setPackage("com.baidu.BaiduMap");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bindService = true;
    }

    /**
     * Sends the auth request asynchronously; each path through the OkHttp callbacks, which run on
     * OkHttp's own threads, ends in exactly one internal callback call.
     */
    private void enqueueAuthRequest(Request request, String query) {
        VaLog.debug(TAG, "request: {}", request.headers());
        if (okHttpClient == null) {
            VaLog.warn(TAG, "okHttpClient null ");
            internalCallback.onFailure("call fail");
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VaLog.warn(TAG, "call fail ");
                internalCallback.onFailure("call fail");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response != null && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // 获取errno
                        int errno = jsonObject.optInt(ERRORNO, -1);
                        VaLog.info(TAG, "baidu: {}", errno);

                        // Success needs errno 0, data.status 1 and a non-empty token, and
                        // onSuccess is raised only if forwarding the token over AIDL also
                        // succeeds; for example errno 0 with status 0 fails with the server's tips
                        // text.
                        if (errno == 0) {
                            JSONObject subObj = jsonObject.optJSONObject("data");
                            if (null != subObj) {
                                String token = subObj.optString("token");
                                int authStatus = subObj.optInt("status");
                                if (authStatus != 1 || TextUtils.isEmpty(token)) {
                                    String msg = subObj.optString("tips", "");
                                    internalCallback.onFailure(msg);
                                    return;
                                }
                                if (executeAidlMethod(BAI_DU_OPEN_VOICE, token, query)) {
                                    internalCallback.onSuccess(token);
                                    return;
                                }
                            }
                        } else {
                            // A server-side error is passed on with its errstr and also reported
                            // as a fault event with the errno.
                            String errMsg = jsonObject.optString("errstr");
                            internalCallback.onFailure(errMsg);
                            FaultEventReportAbility.getInstance().reportBaiduMapError(String.valueOf(errno));
                            return;
                        }
                    }
                } catch (IOException ioException) {
                    VaLog.error(TAG, "baiDuAuth onResponse error");
                } catch (JSONException jsonException) {
                    VaLog.error(TAG, "baiDuAuth JSONException error");
                }
                // Reached on a null response or body, a missing data object, a failed openVoice
                // call, or a read or parse error.
                internalCallback.onFailure("onResponse fail");
            }
        });
    }

    /**
     * Sends one command over the current channel and parses the JSON reply; an absent channel, a
     * RemoteException or an empty reply count as failure, and a reply with errno 0 but no data
     * still succeeds.
     */
    private boolean controlAiVoice(String cmd, String params) {
        VaLog.debug(TAG, "controlAiVoice {}", cmd);
        String baiDuResult = Optional.ofNullable(controlVoiceChannel)
                .map(channel -> invokeControlAiVoice(cmd, params, channel)).orElse("");
        if (TextUtils.isEmpty(baiDuResult)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(baiDuResult);

            // 获取errno
            int errno = jsonObject.optInt(ERRORNO, -1);
            VaLog.info(TAG, "baiDuResult: {}", errno);
            // A nonzero errno, such as -1 when the key is absent, is reported as a fault and fails
            // the call.
            if (errno != 0) {
                FaultEventReportAbility.getInstance().reportBaiduMapError(String.valueOf(errno));
                return false;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // scene is stored only for getSceneStatus, while status is overwritten by every
                // successful reply that carries data.
                if (TextUtils.equals(BAI_DU_GET_SCENE_STATUS, cmd)) {
                    baiDuScene = dataObject.optString("scene");
                    VaLog.debug(TAG, "baiDuScene: {}", baiDuScene);
                }
                baiDuStatus = dataObject.optString("status");
                VaLog.info(TAG, "baiDuStatus: {}", baiDuStatus);
            }
            return true;
        } catch (JSONException e) {
            VaLog.error(TAG, "controlAiVoice baiDuResult error");
            return false;
        }
    }

    /**
     * Starts from the shared SSL client via newBuilder, so its other settings carry over and only
     * the three timeouts change.
     */
    private Optional<OkHttpClient> createHttpClient() {
        Optional<OkHttpClient> okHttpClientOptional = SecuritySslUtils.getOkHttpClient();
        if (!okHttpClientOptional.isPresent()) {
            VaLog.warn(TAG, "create okhttp error");
            return Optional.empty();
        }
        return Optional.of(okHttpClientOptional.get().newBuilder()
                .writeTimeout(HTTP_READ_TIMEOUT_MIN, TimeUnit.MINUTES)
                .readTimeout(HTTP_READ_TIMEOUT_MIN, TimeUnit.MINUTES)
                .connectTimeout(HTTP_TIME_OUT_SEC, TimeUnit.SECONDS).build());
    }

    /**
     * Reads the map process status live, so the value sent can differ from the one mapAuthFlow
     * checked; the long version code is narrowed to int for the int field.
     */
    private CallerBean buildCallerBean() {
        CallerBean callerBean = new CallerBean();
        callerBean.setBrand(android.os.Build.BRAND);
        callerBean.setModel(android.os.Build.MODEL);
        callerBean.setOsVersion(android.os.Build.VERSION.RELEASE);
        callerBean.setPackageName("com.huawei.vassistant");
        callerBean.setVersionName(PackageUtil.getAppVersionName(context, "com.huawei.vassistant"));
        callerBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
        long versionCode = PackageUtil.getAppLongVersionCode2(context, "com.baidu.BaiduMap");
        CallerBean.BaiDuMapInfo mapInfo = new CallerBean.BaiDuMapInfo(
                "com.baidu.BaiduMap",
                getMapProcessStatus(),
                new Long(versionCode).intValue(),
                PackageUtil.getAppVersionName(context, "com.baidu.BaiduMap"));
        callerBean.setMapInfo(mapInfo);
        if (VaLog.isDebugEnabled()) {
            VaLog.debug(TAG, "callerBean: {}", GsonUtils.toJson(callerBean));
        }
        return callerBean;
    }

    /**
     * Both callbacks count the latch down, so a disconnect also releases a waiting mapAuthFlow,
     * which then finds no channel.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 连接成功后，获取AIDL接口
            VaLog.debug(TAG, "onServiceConnected");
            controlVoiceChannel = IControlVoiceChannel.Stub.asInterface(service);
            if (aidlLatch != null) {
                aidlLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.debug(TAG, "onServiceDisconnected");
            controlVoiceChannel = null;
            if (aidlLatch != null) {
                aidlLatch.countDown();
            }
        }
    };

    /**
     * 执行百度地图aidl方法
     *
     * @param cmd 事件名称
     * @return true:执行成功 false:执行失败
     */
    public boolean executeAidlMethod(@NonNull String cmd, String token, String query) {
        // Always puts pname, and adds token and query only when non-empty; a JSON error fails the
        // call without sending anything.
        JSONObject paramJsonObject = null;
        try {
            paramJsonObject = new JSONObject();
            paramJsonObject.put("pname", BAI_DU_PNAME);
            if (!TextUtils.isEmpty(token)) {
                paramJsonObject.put("token", token);
            }

            if (!TextUtils.isEmpty(query)) {
                paramJsonObject.put("query", query);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "isExecuteAidlMethod error");
            paramJsonObject = null;
        }
        if (paramJsonObject == null) {
            return false;
        }

        return controlAiVoice(cmd, paramJsonObject.toString());
    }

    /**
     * On a RemoteException the channel is dropped, so the next flow binds again, and an empty
     * string is returned, which controlAiVoice treats as failure.
     */
    private String invokeControlAiVoice(String cmd, String params, IControlVoiceChannel channel) {
        try {
            return channel.onControlAIVoice(cmd, params);
        } catch (RemoteException e) {
            controlVoiceChannel = null;
            VaLog.error(TAG, "controlAiVoice error");
            return "";
        }
    }

    /**
     * Runs on a pool thread and can block for up to CONTROL_VOICE_MAX_TIME. A latch is created
     * only when binding, and once counted down it is kept until reset, so later awaits return at
     * once.
     */
    private void mapAuthFlow(String query) {
        if (controlVoiceChannel == null) {
            VaLog.debug(TAG, "controlVoiceChannel == null");
            aidlLatch = new CountDownLatch(1);
            bindRouteService();
        }
        try {
            if (aidlLatch != null) {
                aidlLatch.await(CONTROL_VOICE_MAX_TIME, TimeUnit.MILLISECONDS);
                VaLog.debug(TAG, "await");
            }
        } catch (InterruptedException interruptedException) {
            VaLog.error(TAG, "mapAidlInterface await");
        }

        // A running map app must answer getSceneStatus before auth; when it is not running, auth
        // goes ahead without a new scene.
        int status = getMapProcessStatus();
        VaLog.debug(TAG, "mapAidlInterface mapStatus: {}", status);
        if (status == MAP_PROCESS_FORE || status == MAP_PROCESS_BACK) {
            boolean mapResult = executeAidlMethod(BAI_DU_GET_SCENE_STATUS, null, null);
            if (mapResult) {
                requestBaiDuAuth(query);
            } else {
                internalCallback.onFailure("aidl fail");
            }
        } else {
            requestBaiDuAuth(query);
        }
    }

    private void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * 百度地图操作
     *
     * @param query 查询内容
     * @param callBack 回调
     */
    public void startAuth(String query, CallBackContract.BaiDuAuthCallback callBack) {
        // Replaces any earlier callback; the flow runs on multiPool so the caller's thread is not
        // held by the bind wait or the HTTP call.
        authCallback = callBack;
        AppExecutors.multiPool.execute(() -> mapAuthFlow(query), "mapAuth");
    }

    /**
     * Returns 0 when the process is not running, otherwise 1 if the map package owns the top
     * activity and 2 if it does not.
     */
    private int getMapProcessStatus() {
        if (!ProcessUtil.isProcessRunning("com.baidu.BaiduMap")) {
            // 未启动
            return MAP_PROCESS_INIT;
        }

        String topActivityPackage = AmsUtil.getTopActivityPackageName();
        int processStatus;
        // 前台
        if ("com.baidu.BaiduMap".equals(topActivityPackage)) {
            processStatus = MAP_PROCESS_FORE;
        } else {
            // 后台
            processStatus = MAP_PROCESS_BACK;
        }
        return processStatus;
    }

    /**
     * Returns an empty string when the package manager, this app's metadata or the lookup is
     * missing; a key absent from the metadata gives null, which TextUtils.isEmpty also treats as
     * absent.
     */
    private String queryBaiDuAk() {
        VaLog.debug(TAG, "queryBaiDuAk");
        String ak = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                VaLog.warn(TAG, "queryBaiDuAk packageManager null");
                return ak;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    "com.huawei.vassistant", PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                VaLog.error(TAG, "metaData null");
                return ak;
            }

            ak = metaData.getString("com.baidu.lbsapi.SERVICE_KEY");
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.warn(TAG, " Ak NameNotFoundException");
        }
        return ak;
    }

    /**
     * Clears all per-flow state, including the callback and the channel, without unbinding; in
     * this class only unbindRouteServiceAndRelease calls it.
     */
    private void reset() {
        VaLog.debug(TAG, "reset");
        baiDuScene = null;
        baiDuStatus = null;
        aidlLatch = null;
        authCallback = null;
        controlVoiceChannel = null;
        bindService = false;
    }

    /**
     * Unbinds only when bindRouteService has run since the last reset, then resets; the internal
     * failure path calls this too.
     */
    public void unbindRouteServiceAndRelease() {
        VaLog.debug(TAG, "unbindRouteServiceAndRelease isBindService: {}", bindService);
        if (bindService) {
            AmsUtil.unbindServiceSafely(context, serviceConnection);
        }
        reset();
    }
}
