/*
 * Connects to the music app's remote API service and drives playback through it, reporting each
 * outcome to the caller's MusicServiceManager callback. init checks that the app is installed and
 * recent enough, then binds. Once connected, the handler posts requestToken and the event listener
 * is registered. The decrypted token reply fills the token field and answers the callback that
 * init stored. Every command path requires checkBindStatus to pass, wraps a JSON "data" string in
 * a Bundle and sends it with executeAsync, using a NeteaseMusicApiCallback that maps the remote
 * code to a MusicResultCode. Disconnect and destroy unregister the listener, unbind, and clear
 * cmApi and bound.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.MusicPlayCallParams;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phoneaction.music.netease.NeteaseCommonCmd;
import com.huawei.vassistant.phoneaction.music.netease.NeteaseHelper;
import com.huawei.vassistant.phoneaction.music.netease.bean.NeteaseMusicData;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.netease.cloudmusic.third.api.contract.ICMApi;
import com.netease.cloudmusic.third.api.contract.ICMApiCallback;
import com.netease.cloudmusic.third.api.contract.ICMApiEventListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class NeteaseCloudMusicImpl extends MusicServiceManager {
    private static final String TAG = "NeteaseCloudMusicImpl";

    /**
     * Binder proxy set in onServiceConnected; it is null before connection and after disconnect or
     * destroy, and executeAsync and the listener helpers do nothing while it is null.
     */
    public ICMApi cmApi;

    /**
     * Stays empty until the CMAPI_GET_TOKEN reply is decrypted in handleGetTokenReturn, and
     * checkBindStatus blocks commands while it is empty. It is sent both inside the JSON payload
     * and as the second argument of api.executeAsync.
     */
    public String token = "";

    /**
     * Holds the result of bindService, not of the connection itself, so it can be true before
     * onServiceConnected runs; commands still fail checkBindStatus until a token arrives.
     */
    public boolean bound = false;

    /**
     * Subscribes to the three event names returned by events(); only the play error event can
     * reach the pending callback, and every other event is only logged.
     */
    public ICMApiEventListener.Stub eventListener = new ICMApiEventListener.Stub() {
        @Override
        public List<String> events() {
            return Arrays.asList("EVENT_PLAY_INFO", "EVENT_PLAY_ERROR", "status");
        }

        @Override
        public void onEvent(String event, Bundle bundle) {
            if (event == null || bundle == null) {
                VaLog.i(TAG, "[onEvent] event or bundle is null");
                return;
            }
            switch (event) {
                case "EVENT_PLAY_INFO":
                    VaLog.d(TAG, "[onEvent] music name = {}",
                            SecureIntentUtil.safeGetStringFromBundle(bundle, "name"));
                    break;
                case "EVENT_PLAY_ERROR":
                    // 平台发送播放错误事件
                    int errorCode = SecureIntentUtil.safeGetInt(bundle,
                            "code");
                    String errorMsg = SecureIntentUtil.safeGetStringFromBundle(
                            bundle, "msg");
                    VaLog.d(TAG, "[onEvent] errorCode = {} | errorMsg = {}", errorCode,
                            errorMsg);
                    // Only code 999 is forwarded, as RESULT_CODE_REMIND_MOBILE_NET, and only when
                    // a pending callback exists; any other error code is just logged.
                    if (errorCode == 999 && callback != null) {
                        // 需要二次确认
                        callback.callback(MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET,
                                new Bundle());
                    }
                    break;
                case "status":
                    // 播放器当前播放状态
                    VaLog.d(TAG, "[onEvent] play status = {}",
                            SecureIntentUtil.safeGetStringFromBundle(bundle, "status"));
                    break;
                default:
                    VaLog.d(TAG, "[onEvent] event = {}", event);
                    break;
            }
        }
    };

    /**
     * Both callbacks post their work to mHandler, so the token request and the teardown run on
     * that handler and not on the binder thread; if mHandler is null, no token is requested and no
     * disconnect cleanup happens.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(TAG, "onServiceConnected");
            cmApi = ICMApi.Stub.asInterface(service);
            // 发起异步获取token请求
            if (mHandler != null) {
                mHandler.post(() -> requestToken());
            }
            // The listener is registered at once, without waiting for the token, and it uses the
            // cmApi value assigned a few lines above.
            registerListenerIfBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(TAG, "onServiceDisconnected");
            if (mHandler != null) {
                mHandler.post(() -> handleDisconnect());
            }
        }
    };

    public NeteaseCloudMusicImpl(Context context) {
        super(context);
    }

    /**
     * Maps remote codes to result codes, for example 510 gives OK, 509 gives
     * RESULT_CODE_USER_LOGIN_REQUIRED and an unlisted code such as 404 gives
     * RESULT_CODE_OTHER_ERROR.
     */
    private MusicResultCode convertErrorCodeToResultCode(int errorCode) {
        VaTrace.logInfo(TAG, "[convertErrorCodeToResultCode] errorCode = {}", errorCode);
        switch (errorCode) {
            case 200:
            case 510:
            case 511:
                return MusicResultCode.OK;
            case 509:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case 601:
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    /**
     * Undoes the applyForResourceUse made in init, with the same package, argument and tag; init
     * schedules this call 500 ms after applying.
     */
    public static void releaseResource(PowerKitService powerKitService) {
        powerKitService.unApplyForResourceUse("com.netease.cloudmusic", 1, "user-vassistant");
    }

    /**
     * The listener is unregistered before cmApi is cleared because unregistering needs the proxy.
     * onStateChang receives a bundle with service_disconnect set to true. Unbinding and clearing
     * happen only while bound, so a destroy that already ran is not repeated.
     */
    private void handleDisconnect() {
        // 服务失去连接，清除状态
        unregisterListenerIfBound();
        Bundle bundle = new Bundle();
        bundle.putBoolean("service_disconnect", true);
        onStateChang(bundle);
        if (bound) {
            unbindCmApiService();
            cmApi = null;
            bound = false;
        }
    }

    public final void unregisterListenerIfBound() {
        Optional.ofNullable(cmApi).ifPresent(this::unregisterEventListener);
    }

    @Override
    public void addToFavourite(MusicServiceManager.Callback callback) {
        sendControlCommand("subscribe", callback, "0");
    }

    /**
     * Unregisters while cmApi is still set, then clears it, and unbinds only if bound so the
     * connection is released once. It finally cancels the keep-alive that init may have requested.
     */
    @Override
    public void destroy() {
        unregisterListenerIfBound();
        cmApi = null;
        if (bound) {
            unbindCmApiService();
            bound = false;
        }
        super.destroy();
        SystemManagerUtil.cancelKeepAppAlive("com.netease.cloudmusic");
    }

    /**
     * A null callback returns after super.init without binding. A missing app or a version code
     * below 10101 is answered at once, and so is an existing binding, with OK and no new token
     * request. Otherwise the callback is stored so the later token reply can answer it; a failed
     * bind answers RESULT_CODE_OTHER_ERROR, while a successful bind answers nothing here.
     */
    @Override
    public void init(MusicServiceManager.Callback callback) {
        super.init(callback);
        if (callback == null) {
            return;
        }
        if (!PackageUtil.isAppInstalled2(mContext, "com.netease.cloudmusic")) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        if (PackageUtil.getAppLongVersionCode2(mContext, "com.netease.cloudmusic")
                < 10101L) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        if (bound) {
            callback.callback(MusicResultCode.OK, new Bundle());
            return;
        }
        this.callback = callback;
        // On a locked keyguard the app is kept alive and a resource is applied for with 179000,
        // then the calling thread sleeps 100 ms and the release is queued for 500 ms later.
        if (KeyguardUtil.checkKeyguardLocked()) {
            SystemManagerUtil.keepAppAlive("com.netease.cloudmusic");
            PowerKitService powerKitService = VoiceRouter.createService(PowerKitService.class);
            powerKitService.applyForResourceUse("com.netease.cloudmusic", 179000L, "user-vassistant");
            SystemClock.sleep(100L);
            AppExecutors.getAsyncHandler().postDelayed(() -> releaseResource(powerKitService), 500L);
        }
        bound = bindCmApiService();
        if (!bound) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Starts the app process, or moves its task to the front, before binding, and may mark the
     * voice session active or show the float view depending on the assistant's state. Returns the
     * bindService result, or false on SecurityException.
     */
    public final boolean bindCmApiService() {
        VaLog.d(TAG, "bindCmApiService");
        Intent intent = new Intent("com.netease.cloudmusic.third.api.CMApiService");
        intent.setPackage("com.netease.cloudmusic");
        boolean isXYTop = DmVaUtils.isXiaoYiMainActivityRunTop();
        delay();
        if (isXYTop) {
            VoiceSession.setSessionActive(true);
        }
        if (AppManager.SDK.isSpeaking()) {
            startFloatView(isXYTop);
        }
        // If the app process is not running it is launched so the service has a host; otherwise
        // its task is moved to the front.
        if (!ProcessUtil.isProcessRunning("com.netease.cloudmusic")) {
            VaLog.d(TAG, "netease process not exist");
            int result = NeteaseCommonCmd.startNeteaseCloudMusic(mContext);
            VaLog.i(TAG, "start NeteaseCloudMusic App result = {}", result);
        } else {
            AmsUtil.moveTaskToFrontByPackage("com.netease.cloudmusic");
        }
        try {
            return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException exception) {
            VaLog.e(TAG, "SecurityException !!!");
            return false;
        }
    }

    /**
     * Converts the mode to the string the remote player expects: repeat list gives "1", random
     * gives "2" and repeat current song gives "3". Any other mode falls back to "1".
     */
    public final String getPlayModeValue(PlayMode mPlayMode) {
        String playMode;
        switch (mPlayMode) {
            case PLAY_MODE_REPEAT_LIST:
                playMode = "1";
                break;
            case PLAY_MODE_RANDOM:
                playMode = "2";
                break;
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                playMode = "3";
                break;
            default:
                playMode = "1";
                break;
        }
        return playMode;
    }

    /**
     * A null callback returns without sending anything. params is used only for "changeMode"; for
     * example mode "changeMode" with "2" adds playMode "2" next to action, token and actionTarget
     * "playController". Other commands ignore params, which is why their callers pass "0".
     */
    public final void sendControlCommand(String mode, Callback callback, String params) {
        if (callback == null) {
            return;
        }
        if (!checkBindStatus()) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        Map<String, Object> map = new HashMap<>(4);
        map.put("action", mode);
        map.put("token", this.token);
        map.put("actionTarget", "playController");
        if ("changeMode".equals(mode)) {
            map.put("playMode", params);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", new JSONObject(map).toString());
        bundle.putString("channel", "example-channel");
        // False here means cmApi was null or the remote call threw RemoteException, so the caller
        // is answered at once because no reply callback will come.
        if (!executeAsync("CMAPI_PLAY_CONTROLLER", bundle, new NeteaseMusicApiCallback(
                this, mode, callback))) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void pauseMusic(Callback callback) {
        sendControlCommand("pause", callback, "0");
    }

    @Override
    public void playMusic(SongItem song, Callback callback) {
    }

    @Override
    public void playMusic(Callback callback) {
        sendControlCommand("play", callback, "0");
    }

    @Override
    public void playNextMusic(Callback callback) {
        sendControlCommand("next", callback, "0");
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        sendControlCommand("previous", callback, "0");
    }

    /**
     * Returns false without touching the callback, so the caller has to report the failure. A null
     * card falls back to a new MusicPlayCallParams, and null data returns false. The action parsed
     * from the data, or "play" when it is missing, decides how NeteaseMusicApiCallback routes the
     * reply; an action outside its handled list means the callback is never answered. The data is
     * forwarded unchanged and the params' cmd is used as the remote command.
     */
    public final boolean playMusicCard(MusicCardData musicParamsInfo, Callback playMusicCallback) {
        if (!checkBindStatus()) {
            return false;
        }
        MusicPlayCallParams musicPlayCallParams =
                Optional.ofNullable(musicParamsInfo).map(MusicCardData::getMusicCallParams).orElse(new MusicPlayCallParams());
        JSONObject musicData = musicPlayCallParams.getData();
        if (musicData == null) {
            return false;
        }
        NeteaseMusicData data = GsonUtils.fromJsonSanitized(musicData.toString(), NeteaseMusicData.class);
        String execAction = data != null && !TextUtils.isEmpty(data.getAction()) ? data.getAction() : "play";
        Bundle bundle = new Bundle();
        bundle.putString("data", musicData.toString());
        bundle.putString("channel", "example-channel");
        return executeAsync(musicPlayCallParams.getCmd(), bundle, new NeteaseMusicApiCallback(this,
                execAction, playMusicCallback));
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String linkMusicApp, Callback playMusicCallback) {
        if (playMusicCallback == null) {
            return;
        }
        if (!playMusicCard(musicCardData, playMusicCallback)) {
            playMusicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Gives false when no proxy is connected, and otherwise whatever doExecuteAsync returns.
     */
    public final boolean executeAsync(String cmd, Bundle bundle,
                                 NeteaseMusicApiCallback apiCallback) {
        VaTrace.logDebug(TAG, "executeAsync, method: {}", cmd);
        return Optional.ofNullable(cmApi).map(api -> doExecuteAsync(cmd, bundle,
                apiCallback, api)).orElse(false);
    }

    /**
     * The current token travels as its own argument on every remote call; true means only that the
     * call was handed over, and the result comes later through apiCallback.
     */
    public final Boolean doExecuteAsync(String cmCmd, Bundle data, NeteaseMusicApiCallback apiCallback,
                                   ICMApi api) {
        try {
            api.executeAsync(cmCmd, this.token, data, apiCallback);
            return true;
        } catch (RemoteException e) {
            VaLog.e(TAG, "executeAsync error!!!");
            return false;
        }
    }

    public final void registerEventListener(ICMApi api) {
        try {
            VaLog.i(TAG, "[registerEventListener]");
            api.registerEventListener(eventListener);
        } catch (RemoteException e) {
            VaLog.e(TAG, "Remote Exception");
        }
    }

    public final void unregisterEventListener(ICMApi api) {
        try {
            VaLog.i(TAG, "[unregisterEventListener]");
            api.unregisterEventListener(eventListener);
        } catch (RemoteException e) {
            VaLog.e(TAG, "Remote Exception");
        }
    }

    public final void registerListenerIfBound() {
        Optional.ofNullable(cmApi).ifPresent(this::registerEventListener);
    }

    public final void unbindCmApiService() {
        VaLog.d(TAG, "unbindCMApiService");
        AmsUtil.unbindServiceSafely(mContext, serviceConnection);
    }

    /**
     * Stores playMusicCallback as the pending callback so play error events can reach it, then
     * maps the source type to a target, for example "download" and "local" both give "localMusic".
     * An unrecognised type is still sent, with an empty actionTarget. The command is
     * CMAPI_OPEN_URL with action "play", so the reply is routed through handleCallback.
     */
    @Override
    public void quickPlayMusic(String musicSourceType, Callback playMusicCallback) {
        if (playMusicCallback == null) {
            return;
        }
        if (!checkBindStatus() || TextUtils.isEmpty(musicSourceType)) {
            playMusicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        callback = playMusicCallback;
        String actionTarget;
        switch (musicSourceType) {
            case "recommend":
                actionTarget = "dailySongs";
                break;
            case "recent":
                actionTarget = "recentPlay";
                break;
            case "favourite":
                actionTarget = "favoritePlaylist";
                break;
            case "local":
            case "download":
                actionTarget = "localMusic";
                break;
            case "personalRadio":
                actionTarget = "privateFm";
                break;
            default:
                actionTarget = "";
                break;
        }
        NeteaseMusicData data = new NeteaseMusicData();
        data.setActionTarget(actionTarget);
        data.setAction("play");
        data.setPlayMode("changeMode");
        Bundle params = new Bundle();
        params.putString("data", GsonUtils.toJson(data));
        params.putString("channel", "example-channel");
        if (!executeAsync("CMAPI_OPEN_URL", params, new NeteaseMusicApiCallback(this,
                "play", playMusicCallback))) {
            playMusicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Sends the encrypted request under the key encRequest and attaches the callback pending at
     * that moment, normally the one init stored. The executeAsync result is not checked, so a null
     * cmApi means no request and no answer.
     */
    public final void requestToken() {
        VaLog.i(TAG, "[getToken]");
        Map<String, String> map = new HashMap<>(4);
        map.put("encRequest", NeteaseHelper.generateEncryptString());
        JSONObject jsonObject = new JSONObject(map);
        Bundle bundle = new Bundle();
        bundle.putString("data", jsonObject.toString());
        executeAsync("CMAPI_GET_TOKEN", bundle, new NeteaseMusicApiCallback(this,
                "CMAPI_GET_TOKEN", callback));
    }

    @Override
    public void removeFromFavourite(Callback callback) {
        sendControlCommand("unsubscribe", callback, "0");
    }

    /**
     * Commands need both a successful bind and a received token; each missing precondition is
     * logged before false is returned.
     */
    public final boolean checkBindStatus() {
        if (!bound) {
            VaLog.i(TAG, "[checkBindStatus] bind first");
            return false;
        }
        if (TextUtils.isEmpty(this.token)) {
            VaLog.i(TAG, "[checkBindStatus] token is empty");
            return false;
        }
        return true;
    }

    @Override
    public void setPlayMode(PlayMode playMode, Callback callback) {
        String mode = getPlayModeValue(playMode);
        sendControlCommand("changeMode", callback, mode);
    }

    /**
     * Holds the manager only weakly, so a pending remote reply does not keep it alive; if the
     * manager has been collected, the reply is dropped. execAction chooses how the reply is
     * handled.
     */
    @VisibleForTesting(
            otherwise = 2
    )
    public static class NeteaseMusicApiCallback extends ICMApiCallback.Stub {
        WeakReference<NeteaseCloudMusicImpl> neteaseMusicWeakReference;
        String execAction;
        Callback callback;

        @VisibleForTesting(
                otherwise = 2
        )
        public NeteaseMusicApiCallback(NeteaseCloudMusicImpl neteaseCloudMusic, String action, Callback cb) {
            this.neteaseMusicWeakReference = new WeakReference<>(neteaseCloudMusic);
            this.execAction = action;
            this.callback = cb;
        }

        private void handleReturnResult(int errorCode, Bundle data) {
            NeteaseCloudMusicImpl neteaseCMImpl = neteaseMusicWeakReference.get();
            if (neteaseCMImpl == null) {
                return;
            }
            // The control actions and play replies share one code-to-result mapping, the token
            // reply has its own path, and any other action is ignored without calling back.
            switch (execAction) {
                case "play":
                case "next":
                case "previous":
                case "pause":
                case "subscribe":
                case "unsubscribe":
                case "changeMode":
                    handleCallback(neteaseCMImpl, errorCode);
                    break;
                case "CMAPI_GET_TOKEN":
                    handleGetTokenReturn(neteaseCMImpl, data, errorCode);
                    break;
                default:
                    // other command
            }
        }

        /**
         * A missing encResult is decrypted as an empty string, and the token is overwritten even
         * when the call failed. A non-empty token gives OK whatever the code is; an empty one maps
         * the code. For example code 601 with no token on an app version below 8008070 opens the
         * app and then answers RESULT_CODE_USER_AGREEMENT_REQUIRED.
         */
        private void handleGetTokenReturn(NeteaseCloudMusicImpl neteaseCloudMusicImpl, Bundle data,
                                          int errorCode) {
            String encResult = SecureIntentUtil.safeGetStringWithDefault(data,
                    "encResult", "");
            neteaseCloudMusicImpl.token = NeteaseHelper.getDecryptData(encResult).getToken();
            if (callback != null) {
                MusicResultCode musicResultCode = TextUtils.isEmpty(neteaseCloudMusicImpl.token)
                        ? neteaseCloudMusicImpl.convertErrorCodeToResultCode(errorCode)
                        : MusicResultCode.OK;
                if (musicResultCode == MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED
                        && PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), "com.netease.cloudmusic")
                        < 8008070L) {
                    OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), "com.netease.cloudmusic", null);
                }
                callback.callback(musicResultCode, new Bundle());
            }
        }

        private void handleCallback(NeteaseCloudMusicImpl neteaseCloudMusicImpl, int errorCode) {
            if (callback != null) {
                MusicResultCode musicResultCode =
                        neteaseCloudMusicImpl.convertErrorCodeToResultCode(errorCode);
                callback.callback(musicResultCode, new Bundle());
            }
        }

        /**
         * Handles a reply only when an action is set and the bundle passes safeGetBundleBoolean. A
         * missing code defaults to 501, which maps to RESULT_CODE_OTHER_ERROR. A bundle whose
         * string form is longer than 131072 characters is dropped without answering. Any code
         * other than 200, including 510 and 511 that map to OK, is also sent to the fault report.
         */
        @Override
        public void onReturn(Bundle bundle) {
            if (!TextUtils.isEmpty(execAction) && SecureIntentUtil.safeGetBundleBoolean(bundle)) {
                int errorCode = SecureIntentUtil.safeGetIntWithDefault(bundle,
                        "code", 501);
                VaTrace.logDebug(TAG, "execAction: {}, errorCode: {}", execAction, errorCode);
                if (bundle.toString().length() > 128 * 1024) {
                    VaLog.e(TAG, "data is too large.");
                    return;
                }
                handleReturnResult(errorCode, bundle);
                if (errorCode != 200) {
                    String msg = SecureIntentUtil.safeGetStringWithDefault(bundle, "msg", "");
                    FaultEventReportAbility.getInstance().reportCommandIntent("com.netease.cloudmusic",
                            String.valueOf(errorCode), msg);
                }
            }
        }
    }
}
