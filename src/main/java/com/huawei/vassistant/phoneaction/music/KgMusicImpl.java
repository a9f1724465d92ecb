/*
 * Connects the assistant to the external music app PKG_NAME through a bound AIDL service and turns
 * player requests into that service's execute calls. init checks the install and version, then
 * binds. onServiceConnected posts a "verify" request. Its async result registers for the
 * play-service-initialized event, and that event finally reports OK to the init callback.
 * Transport commands run synchronously and map the returned "code"; search, quick play, play mode
 * and favourites send a JSON "semanticslots" string asynchronously and are answered through
 * KgMusicApiCallback. The fields api, bound, initialized and callback are shared by these paths
 * and are cleared by destroy or on disconnect.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.MusicPlayCallParams;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.music.kgmusic.KgCommonCmd;
import com.huawei.vassistant.phoneaction.music.kgmusic.KgOpenIdHelper;
import com.huawei.vassistant.phoneaction.music.kgmusic.KgData;
import com.huawei.vassistant.phoneaction.music.kgmusic.KgRealData;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.zaltatro.android.third.api.IKGMusicApi;
import com.zaltatro.android.third.api.IKGMusicApiCallback;
import com.zaltatro.android.third.api.IKGMusicApiEventListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酷狗音乐实现类
 *
 */
public class KgMusicImpl extends MusicServiceManager {
    private static final String TAG = "KgMusicImpl";
    private static final String TYPE = "type";
    /**
     * Action tag for quickPlayMusic results; handleReturnResult routes it exactly like
     * SEMANTIC_SLOTS.
     */
    private static final String EXEC_ACTION = "voiceShortcut";

    /**
     * Remote method name for every semantic command, and also the action tag for search results.
     */
    private static final String SEMANTIC_SLOTS = "kgSemanticSlots";

    private static final String PKG_NAME = "com.zaltatro.android";
    /**
     * Lowest long version code of PKG_NAME that init accepts; for example 10100 is below it and
     * gives RESULT_CODE_VERSION_MISMATCH.
     */
    private static final long MIN_SUPPORT_KG_VERSION = 10101;

    private static final String EVENT_PLAY_SERVICE_INITIALIZED = "API_EVENT_PLAY_SERVICE_INITIALIZED";

    /**
     * Registered after a successful verify and unregistered on destroy or disconnect;
     * eventListener handles the only entry.
     */
    private final List<String> eventNames = Arrays.asList(
            EVENT_PLAY_SERVICE_INITIALIZED
    );

    /**
     * Binder proxy set in onServiceConnected and nulled in destroy and releaseConnection; every
     * execute and register helper checks it, so while it is null, commands fail at once.
     */
    private IKGMusicApi api;
    /**
     * Makes the initialization event report OK at most once; destroy resets it.
     */
    private boolean initialized = false;

    public KgMusicImpl(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        initialized = false;
        // Must run before api is nulled, because unregisterEventListeners does nothing once api is
        // null.
        unregisterEventListeners(eventNames);
        api = null;
        // Unbinds only after a successful bindService; resetting bound lets a later init bind
        // again.
        if (bound) {
            unbindKuGouService();
            bound = false;
        }
        super.destroy();
    }

    @Override
    public void init(Callback initCallback) {
        super.init(initCallback);
        VaLog.d(TAG, "init");
        // With no callback, init returns after the base init without binding, so no connection is
        // made.
        if (initCallback == null) {
            return;
        }
        if (!PackageUtil.isAppInstalled2(mContext, PKG_NAME)) {
            initCallback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        if (PackageUtil.getAppLongVersionCode2(mContext, PKG_NAME) < MIN_SUPPORT_KG_VERSION) {
            initCallback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        // When already bound, it reports OK at once and skips verification.
        if (bound) {
            initCallback.callback(MusicResultCode.OK, new Bundle());
            return;
        }

        // Stored before binding because verifyRequest and eventListener report to this field
        // rather than to a parameter.
        this.callback = initCallback;
        bound = bindKuGouService();
        VaLog.d(TAG, "isBindSuccess:{}", bound);
        // Success is not reported here; OK arrives later from eventListener once verify has
        // succeeded and the event has fired.
        if (!bound) {
            initCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    private IKGMusicApiEventListener eventListener = new IKGMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String eventName, Bundle params) throws RemoteException {
            VaTrace.logDebug(TAG, "onEvent: {}", eventName);
            // Empty event names are ignored.
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            switch (eventName) {
                case EVENT_PLAY_SERVICE_INITIALIZED:
                    VaLog.info(TAG, "callback = {} isInit = {}", callback, initialized);
                    // Reports only when a callback was stored and not yet answered, then marks the
                    // instance as initialized.
                    if (callback != null && !initialized) {
                        callback.callback(MusicResultCode.OK, new Bundle());
                        initialized = true;
                    }
                    break;
                default:
            }
        }
    };

    private boolean bindKuGouService() {
        VaLog.d(TAG, "bindKuGouMusicService");
        Intent intent = new Intent("com.zaltatro.android.third.api.KGMusicApiService");
        intent.setPackage(PKG_NAME);
        // When the assistant's main activity is on top, the voice session is marked active before
        // the app is brought up.
        boolean xiaoYiTop = DmVaUtils.isXiaoYiMainActivityRunTop();
        if (xiaoYiTop) {
            VoiceSession.setSessionActive(true);
        }
        // If that process is not running, the app is launched by deep link with this package as
        // the source and a float view is shown before binding.
        if (!ProcessUtil.isProcessRunning("com.zaltatro.android.support")) {
            VaLog.d(TAG, "kugou process not exist");
            delay();
            KgCommonCmd.startKugouDeepLink(mContext, mContext.getPackageName(), "huawei_voiceassist");
            startFloatView(xiaoYiTop);
        }
        try {
            // BIND_AUTO_CREATE creates the service if needed; a false return means the system
            // could not bind, and init then reports RESULT_CODE_OTHER_ERROR.
            return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // Both exception paths fall through to false.
            VaLog.error(TAG, "SecurityException !!!");
        } catch (Exception e) {
            VaLog.error(TAG, "bind service error, general exception!!!");
        }
        return false;
    }

    /**
     * True between a successful bindService and the unbind; read by init, destroy and
     * releaseConnection.
     */
    private boolean bound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VaLog.d(TAG, "onServiceConnected");
            api = IKGMusicApi.Stub.asInterface(iBinder);

            final KgMusicImpl kgMusicImpl = KgMusicImpl.this;
            // Verification is posted to mHandler rather than run here; if mHandler is null, no
            // verify is sent and the init callback never fires.
            if (mHandler != null) {
                mHandler.post(() -> kgMusicImpl.verifyRequest());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VaLog.d(TAG, "onServiceDisconnected");
            final KgMusicImpl kgMusicImpl = KgMusicImpl.this;
            // Disconnect cleanup goes through the same handler, so it is ordered with the posted
            // verify.
            if (mHandler != null) {
                mHandler.post(() -> kgMusicImpl.releaseConnection());
            }
        }
    };

    /**
     * ret is 0 or -1 here, as passed from handleVerifyReturn, and is only logged; registering the
     * events is what leads to the final OK.
     */
    private void onServiceReady(int ret) {
        VaLog.d(TAG, "ret: {}", ret);
        registerEventListeners(eventNames);
    }

    private void releaseConnection() {
        unregisterEventListeners(eventNames);
        Bundle param = new Bundle();
        param.putBoolean("service_disconnect", true);
        // Clearing bound makes the next init bind again instead of answering OK at once.
        if (bound) {
            unbindKuGouService();
            api = null;
            bound = false;
        }
    }

    private void verifyRequest() {
        // Verification builds its open-id bundle with true, while the commands below pass false.
        Bundle param = KgOpenIdHelper.buildOpenIdBundle(true);
        try {
            if (api != null) {
                // The callback field still holds init's callback, so a failing verify code reaches
                // init's caller through handleVerifyReturn. If the call throws, it is only logged
                // and init gets no answer.
                api.executeAsync("verify", param, new KgMusicApiCallback(this, "verify", callback));
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "verifyRequest error!!!");
        } catch (Exception e) {
            VaLog.error(TAG, "verifyRequest error, general exception!!!");
        }
    }

    private void unbindKuGouService() {
        VaLog.d(TAG, "unbindKuGouMusicService");
        // Unbinds through the AmsUtil helper.
        AmsUtil.unbindServiceSafely(mContext, serviceConnection);
    }

    @Override
    public void playMusic(SongItem song, Callback playMusicCallback) {
    }

    /**
     * 继续播放音乐
     *
     */
    @Override
    public void playMusic(Callback playMusicCallback) {
        executeSyncCommand("playMusic", playMusicCallback);
    }

    /**
     * 暂停音乐
     *
     */
    @Override
    public void pauseMusic(Callback pauseMusicCallback) {
        executeSyncCommand("pauseMusic", pauseMusicCallback);
    }

    /**
     * 播放下一首
     *
     */
    @Override
    public void playNextMusic(Callback playNextCallback) {
        executeSyncCommand("next", playNextCallback);
    }

    /**
     * 播放前一首
     *
     */
    @Override
    public void playPreviousMusic(Callback playPreviousCallback) {
        executeSyncCommand("previous", playPreviousCallback);
    }

    /**
     * Stores the callback, blocks on the remote execute and maps its "code". For example, a null
     * api yields an empty bundle, so the code is -1 and the result is RESULT_CODE_OTHER_ERROR,
     * while code 2 gives RESULT_CODE_NETWORK_REQUIRED. The callback always receives an empty
     * bundle.
     */
    private void executeSyncCommand(String method, Callback callback) {
        this.callback = callback;
        int ret = executeForErrorCode(method, new Bundle());
        if (callback != null) {
            callback.callback(mapErrorCode(ret), new Bundle());
        }
    }

    /**
     * 根据关键字快速播放，支持收藏、最近、本地音乐/下载
     *
     */
    @Override
    public void quickPlayMusic(String keyword, Callback callback) {
        Callback myCallback = callback;
        // A null callback means nothing is sent.
        if (myCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            myCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }

        String slots;
        // The keyword chooses the intent; for example, "recent" builds
        // {"type":2,"intent":"play_recent"}.
        switch (keyword) {
            case "favourite":
                slots = buildIntentParams(2, "play_favorite");
                break;
            case "recent":
                slots = buildIntentParams(2, "play_recent");
                break;
            case "download":
            case "local":
                // "download" and "local" both become play_local, with a single source slot whose
                // value is the localized R.string.local string passed as args.
                String keyVal = mContext.getString(R.string.local);
                String name = buildSingleSlotJson("source", keyVal);
                slots = buildCommandJson(2, "play_local", name, "");
                break;
            default:
                // Any other keyword is answered as unsupported without contacting the app.
                myCallback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
                return;
        }
        Bundle params = KgOpenIdHelper.buildOpenIdBundle(false);
        params.putString("semanticslots", slots);
        // A false return (no api, or the call threw) is answered at once with
        // RESULT_CODE_OTHER_ERROR; otherwise the answer comes from KgMusicApiCallback.
        if (!executeAsyncCommand(SEMANTIC_SLOTS, params, new KgMusicApiCallback(this, EXEC_ACTION, myCallback))) {
            myCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * 搜索歌曲后播放
     *
     */
    @Override
    public void playSearchList(MusicCardData musicAppInfo, String keyword, Callback callback) {
        Callback myCallback = callback;
        if (myCallback == null) {
            return;
        }
        // Missing card data falls back to a new MusicPlayCallParams, which Gson serializes into
        // semanticslots.
        MusicPlayCallParams musicPlayCallParams = Optional.ofNullable(musicAppInfo)
                .map(MusicCardData::getMusicCallParams).orElse(new MusicPlayCallParams());
        Bundle params = KgOpenIdHelper.buildOpenIdBundle(false);
        params.putString("semanticslots", GsonUtils.toJson(musicPlayCallParams));
        VaLog.info(TAG, "slots = {}", params);
        if (!executeAsyncCommand(SEMANTIC_SLOTS,
                params, new KgMusicApiCallback(this, SEMANTIC_SLOTS, myCallback))) {
            myCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * 设置播放模式，具体可参考PlayMode
     *
     */
    @Override
    public void setPlayMode(PlayMode mode, Callback callback) {
        sendPlayModeCommand(playModeToCommand(mode), callback);
    }

    /**
     * Same request shape as quick play, but tagged "setPlayMode", so a success does not open the
     * player or float view.
     */
    private void sendPlayModeCommand(String cmd, Callback callback) {
        Callback myCallback = callback;
        if (myCallback == null) {
            return;
        }

        Bundle params = KgOpenIdHelper.buildOpenIdBundle(false);
        params.putString("semanticslots", buildIntentParams(2, cmd));
        if (!executeAsyncCommand(SEMANTIC_SLOTS, params, new KgMusicApiCallback(this, "setPlayMode", myCallback))) {
            myCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }


    /**
     * For example, PLAY_MODE_RANDOM gives ctrl_shuffle; any mode not listed falls to
     * ctrl_sequential.
     */
    private String playModeToCommand(PlayMode mode) {
        switch (mode) {
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                return "ctrl_single_cycle";
            case PLAY_MODE_REPEAT_LIST:
                return "ctrl_list_cycle";
            case PLAY_MODE_RANDOM:
                return "ctrl_shuffle";
            default:
                return "ctrl_sequential";
        }
    }

    /**
     * 添加收藏
     *
     */
    @Override
    public void addToFavourite(Callback callback) {
        sendSemanticCommand(SEMANTIC_SLOTS, "add_favorite", callback);
    }

    /**
     * 删除收藏
     *
     */
    @Override
    public void removeFromFavourite(Callback callback) {
        sendSemanticCommand(SEMANTIC_SLOTS, "delete_favorite", callback);
    }

    /**
     * cmd is both the intent and the callback tag, so it must match a handleReturnResult case such
     * as "add_favorite"; any other tag drops the result without calling back. A null callback is
     * allowed here: the send failure is skipped and handleCallback ignores it.
     */
    private void sendSemanticCommand(String method, String cmd, Callback callback) {
        Bundle params = KgOpenIdHelper.buildOpenIdBundle(false);
        params.putString("semanticslots", buildIntentParams(2, cmd));
        if (!executeAsyncCommand(method, params, new KgMusicApiCallback(this, cmd, callback)) && callback != null) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * 酷狗接口异步调用结果回调
     */
    private static class KgMusicApiCallback extends IKGMusicApiCallback.Stub {
        /**
         * Chosen by the caller; selects the branch in handleReturnResult.
         */
        String execAction;
        /**
         * The caller's callback; may be null.
         */
        Callback callback;
        /**
         * Weak, so the stub handed to the remote side does not keep KgMusicImpl reachable; once
         * collected, results are dropped.
         */
        WeakReference<KgMusicImpl> kuGouMusicWeakReference;

        private KgMusicApiCallback(KgMusicImpl kgMusic, String action, Callback myCallback) {
            kuGouMusicWeakReference = new WeakReference<>(kgMusic);
            execAction = action;
            callback = myCallback;
        }

        @Override
        public void onResult(Bundle result) throws RemoteException {
            // An empty tag or a result that fails the bundle check is ignored, and no callback
            // runs.
            if (TextUtils.isEmpty(execAction) || !SecureIntentUtil.safeGetBundleBoolean(result)) {
                return;
            }
            // A missing "code" reads as -1.
            int errorCode = result.getInt("code", -1);
            VaTrace.logInfo(TAG, "execAction: {}, errorCode: {}", execAction, errorCode);
            // Results whose string form is longer than 131072 characters are discarded; the caller
            // is never answered and no fault is reported.
            if (result.toString().length() > 131072) {
                VaLog.error(TAG, "data is too large.");
                return;
            }
            // The caller is answered before the fault report.
            handleReturnResult(errorCode, result);
            // Any non-zero outer code, including -1 for a missing code, is reported with the
            // "error" text.
            if (errorCode != 0) {
                String msg = result.getString("error", "");
                FaultEventReportAbility.getInstance()
                        .reportCommandIntent(PKG_NAME, String.valueOf(errorCode), msg);
            }
        }

        private void handleReturnResult(int errorCode, Bundle result) {
            KgMusicImpl kgMusic = kuGouMusicWeakReference.get();
            if (kgMusic == null) {
                return;
            }
            switch (execAction) {
                case SEMANTIC_SLOTS:
                case EXEC_ACTION:
                    // The code inside "data" may override the outer code.
                    int realErrorCode = getRealErrorCode(errorCode, result);
                    VaLog.info(TAG, "realCode = {}", realErrorCode);
                    // The player is shown when the outer code is 0, even if the inner code
                    // differs.
                    if (errorCode == 0) {
                        kgMusic.startFloatView(DmVaUtils.isXiaoYiMainActivityRunTop());
                        kgMusic.executeSync("showPlayer", null);
                    }
                    handleCallback(kgMusic, realErrorCode, result);
                    break;
                case "setPlayMode":
                case "add_favorite":
                case "delete_favorite":
                    handleCallback(kgMusic, getRealErrorCode(errorCode, result), result);
                    break;
                case "verify":
                    // Verify uses the outer code unchanged.
                    handleVerifyReturn(kgMusic, errorCode);
                    break;
                default:
                    break;
            }
        }

        private void handleVerifyReturn(KgMusicImpl kgMusic, int errorCode) {
            // Both 0 and -1 count as ready; -1 is also what a result without "code" gives. Other
            // codes are mapped for init's caller; for example, 12 gives
            // RESULT_CODE_USER_LOGIN_REQUIRED.
            if (errorCode == 0 || errorCode == -1) {
                kgMusic.onServiceReady(errorCode);
            } else {
                Optional.ofNullable(callback)
                        .ifPresent(c -> c.callback(kgMusic.mapErrorCode(errorCode), new Bundle()));
            }
        }

        /**
         * For example, outer 0 with data {"code":15} returns 15, which maps to
         * RESULT_CODE_NO_CONTENT_FOUND; blank data, or JSON without an integer "code", keeps the
         * outer code.
         */
        private int getRealErrorCode(int errorCode, Bundle result) {
            String data = SecureIntentUtil.safeGetStringFromBundle(result, "data");
            if (data == null || TextUtils.isEmpty(data.trim())) {
                return errorCode;
            }
            int returnCode = errorCode;
            try {
                returnCode = new JSONObject(data).getInt("code");
            } catch (JSONException e) {
                VaLog.error(TAG, "JSONException !!!");
            }
            return returnCode;
        }

        /**
         * A null result gets the mapped code with an empty bundle. Otherwise the result bundle is
         * enriched with song details and passed on; this callback then becomes kgMusic.callback,
         * and onSpeakTop50 receives the same bundle.
         */
        private void handleCallback(KgMusicImpl kgMusic, int errorCode, Bundle result) {
            Optional.ofNullable(callback)
                    .ifPresent(c -> {
                        if (result == null) {
                            c.callback(kgMusic.mapErrorCode(errorCode), new Bundle());
                        } else {
                            String json = SecureIntentUtil.safeGetStringWithDefault(result, "data", "");
                            VaLog.info(TAG, "json = {}", json);
                            setSongIdAndSinger(result, json);
                            c.callback(kgMusic.mapErrorCode(errorCode), result);
                            kgMusic.callback = c;
                            kgMusic.onSpeakTop50(result);
                        }
                    });
        }

        /**
         * Reads only the first song. song_name is set whenever the list is non-empty, but song_id
         * and singer_name only when a singer is present. Blank or unparsable JSON leaves the
         * bundle unchanged.
         */
        private void setSongIdAndSinger(Bundle result, String json) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            KgRealData realData = GsonUtils.fromJsonSanitized(json, KgRealData.class);
            if (realData == null) {
                VaLog.info(TAG, "realData is null");
                return;
            }
            Optional.of(realData)
                    .map(KgRealData::getData)
                    .map(KgData.SongListInfo::getSongList)
                    .ifPresent(m -> {
                        if (m.size() > 0) {
                            KgData.Song song = m.get(0);
                            result.putString("song_name", song.getName());
                            KgData.Singer singer = song.getSinger();
                            if (singer != null) {
                                result.putString("song_id", song.songId);
                                result.putString("singer_name", singer.getName());
                            }
                        }
                    });
        }
    }

    /**
     * Both helpers do nothing while api is null; RemoteException is only logged.
     */
    private void registerEventListeners(List<String> eventList) {
        VaLog.d(TAG, "registerEventListener, api:{}", api);
        Optional.ofNullable(api).ifPresent(i -> registerListener(eventList, i));
    }

    private void unregisterEventListeners(List<String> eventList) {
        VaLog.d(TAG, "unregisterEventListener, api: {}", api);
        Optional.ofNullable(api).ifPresent(i -> unregisterListener(eventList, i));
    }

    /**
     * Returns an empty bundle when api is null or the call fails, so callers read their defaults.
     */
    private Bundle executeSync(String action, Bundle param) {
        VaLog.d(TAG, "execute, method: {}, api: {}", action, api);
        return Optional.ofNullable(api)
                .map(i -> executeSafely(action, param, i))
                .orElse(new Bundle());
    }

    /**
     * Returns the remote bundle only when it passes the bundle check; otherwise, and on any
     * exception, it returns an empty one.
     */
    private static Bundle executeSafely(String action, Bundle param, IKGMusicApi kgApi) {
        try {
            Bundle result = kgApi.execute(action, param);
            if (SecureIntentUtil.safeGetBundleBoolean(result)) {
                return result;
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "execute error!!!");
        } catch (Exception e) {
            VaLog.error(TAG, "execute error, general exception!!!");
        }
        return new Bundle();
    }

    private int executeForErrorCode(String action, Bundle param) {
        // A missing code, including every failure path of executeSync, gives -1.
        int errorCode = SecureIntentUtil.safeGetIntWithDefault(executeSync(action, param), "code", -1);
        VaTrace.logInfo(TAG, ("error code: {}"), errorCode);
        return errorCode;
    }

    /**
     * True means only that the request was sent; the outcome arrives later through the callback.
     * False means there is no api or the call threw.
     */
    private boolean executeAsyncCommand(String action, Bundle param, KgMusicApiCallback callback) {
        VaLog.info(TAG, "executeAsync, method: {}, Bundle: {}", action, param);
        return Optional.ofNullable(api)
                .map(i -> executeAsyncInternal(action, param, callback, i))
                .orElse(false);
    }

    private Boolean executeAsyncInternal(String action, Bundle param, KgMusicApiCallback callback, IKGMusicApi kgApi) {
        try {
            api.executeAsync(action, param, callback);
            return true;
        } catch (RemoteException e) {
            VaLog.error(TAG, "executeAsync error!!!");
        } catch (Exception e) {
            VaLog.error(TAG, "executeAsync error, general exception!!!");
        }
        return false;
    }

    private void registerListener(List<String> list, IKGMusicApi kgApi) {
        try {
            kgApi.registerEventListener(list, eventListener);
        } catch (RemoteException e) {
            VaLog.error(TAG, "registerEventListener error!!!");
        }
    }

    private void unregisterListener(List<String> list, IKGMusicApi kgApi) {
        try {
            kgApi.unregisterEventListener(list, eventListener);
        } catch (RemoteException e) {
            VaLog.error(TAG, "unregisterEventListener error!!!");
        }
    }

    /**
     * Maps the app's result numbers to MusicResultCode; any value not listed, including -1,
     * becomes RESULT_CODE_OTHER_ERROR.
     */
    private MusicResultCode mapErrorCode(int errorCode) {
        switch (errorCode) {
            case 15:
                return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            case 12:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case 6:
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
            case 13:
                return MusicResultCode.RESULT_CODE_NEED_TO_PAY;
            case 3:
                return MusicResultCode.RESULT_CODE_UNSUPPORT;
            case 4:
                return MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED;
            case 2:
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case 0:
                return MusicResultCode.OK;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    /**
     * For example, ("source","x") gives [{"type":"source","value":"x"}]; after a JSONException,
     * the array as built so far is returned.
     */
    private String buildSingleSlotJson(String type, String value) {
        JSONArray slotsArray = new JSONArray();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put(TYPE, type);
            dataObj.put("value", value);
            slotsArray.put(dataObj);
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException !!!");
        }
        return slotsArray.toString();
    }

    /**
     * For example, (2,"ctrl_shuffle") gives {"type":2,"intent":"ctrl_shuffle"}.
     */
    private String buildIntentParams(int intentType, String intent) {
        return buildCommandJson(intentType, intent, "", "");

    }

    /**
     * Blank args and slots are left out, and args is stored as a string value rather than nested
     * JSON. On a JSONException, an empty string is returned.
     */
    private String buildCommandJson(int intentType, String intent, String args, String slots) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(TYPE, intentType);
            obj.put("intent", intent);
            if (!TextUtils.isEmpty(args.trim())) {
                obj.put("args", args);
            }
            if (!TextUtils.isEmpty(slots.trim())) {
                obj.put("slots", slots);
            }
            return obj.toString();
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException !!!!");
            return "";
        }
    }
}
