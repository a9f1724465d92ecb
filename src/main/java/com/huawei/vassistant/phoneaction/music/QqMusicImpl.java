/*
 * Controls an external music app through its bound remote API service: it checks that the app is
 * installed and new enough, binds the service, and turns assistant commands into remote calls.
 * Commands such as play, pause, skip, favourite, play mode, search and quick-play use either
 * synchronous execute calls or asynchronous executeAsync calls. Asynchronous replies arrive in
 * QqMusicApiCallback.onReturn, which retries some codes and dispatches on the callback's
 * execMethod. A single callback object can be re-sent with a new execMethod to chain steps, such
 * as folder list, then folder songs, then play by mids; voice play, then play list; or auth, then
 * caller verification, then auth again. Shared state lives in api, serviceBound, resultReported,
 * eventRegister, songMids and the base-class callback. Remote events and status queries reach the
 * UI as state bundles through onStateChang, and work from service callbacks is posted to mHandler.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phoneaction.music.qqmusic.OpenIdHelper;
import com.huawei.vassistant.phoneaction.music.qqmusic.QqMusicAuthResult;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * QQ Music implementation of MusicServiceManager.
 */
public class QqMusicImpl extends MusicServiceManager {
    private static final String TAG = "QqMusicImpl";

    private static final String QQ_MUSIC_PKG_NAME = "com.tencent.qqmusic";

    /**
     * Intent action used together with setPackage in bindMusicService to bind the remote API
     * service explicitly.
     */
    private static final String ACTION_BIND_MUSIC =
            "com.tencent.qqmusic.third.api.QQMusicApiService";

    /**
     * Bundle keys carrying the stored auth openId and token; only the user-scoped folder and song
     * queries send them.
     */
    private static final String OPEN_ID = "openId";

    private static final String OPEN_TOKEN = "openToken";

    /**
     * FOLDER_LIST is the default method for folder searches; fetchFolderList switches to
     * USER_FOLDER_LIST when folderType is 1.
     */
    private static final String FOLDER_LIST = "getFolderList";

    private static final String USER_FOLDER_LIST = "getUserFolderList";

    private static final String FOLDER_TYPE = "folderType";

    private static final String PAGE_INDEX = "page";

    private static final String FOLDER_ID = "folderId";

    /**
     * Same key as DATA; remote replies put their JSON payload or value under it.
     */
    private static final String SONG_LIST_DATA = "data";

    /**
     * SONG_COLLECTION is used for folderType 102 and USER_SONG_COLLECTION for folderType 101,
     * which also needs auth.
     */
    private static final String SONG_COLLECTION = "getSongList";

    private static final String USER_SONG_COLLECTION = "getUserSongList";

    private static final String CURRENT_SONG = "getCurrentSong";

    private static final String CODE = "code";

    private static final String ERROR = "error";

    private static final String DATA = "data";

    private static final String IS_FAVOURITE_MID = "isFavouriteMid";

    private static final String VOICE_PLAY = "voicePlay";

    private static final String PLAY_LIST = "getPlayList";

    private static final String ADD_FAVOURITE = "addToFavourite";

    private static final String REMOVE_FAVOURITE = "removeFromFavourite";

    private static final String PLAY_MODE = "playMode";

    private static final String QUICK_PLAY = "voiceShortcut";

    private static final String PLAY_SONG_MID_AT_INDEX = "playSongMidAtIndex";

    private static final String PLAY_BACK_STATE = "getPlaybackState";

    private static final String PLAY_SONG_MID = "playSongMid";

    /**
     * Method run synchronously right after the service connects; the code in its reply decides
     * between caller verification and normal start-up.
     */
    private static final String QUERY_QQ_MUSIC = "hi";

    /**
     * Folder title searched as the fallback default when a billboard search (folderType 2) asks
     * for some other title.
     */
    private static final String DEFAULT_KEY_WORD = "热歌榜";

    private static final int CODE_0 = 0;

    /**
     * Maximum number of re-sends per QqMusicApiCallback object for the retry codes 11 and 109.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Used as the postDelayed delay in milliseconds before a retry, not as a count.
     */
    private static final int RETRY_COUNT_100 = 100;

    /**
     * Minimum app version codes: 1214 for init to proceed, 1750 for the "recent" quick-play type
     * and 1847 for "personalRadio".
     */
    private static final long QQ_MUSIC_VERSION_1214 = 1214;

    private static final long QQ_MUSIC_VERSION_1750 = 1750;

    private static final long QQ_MUSIC_VERSION_1847 = 1847;

    /**
     * Means the slots picked neither a billboard (2) nor a playlist (1), so handleSearchSlots
     * falls back to voice play.
     */
    private static final int FOLDER_TYPE_NEITHER = 0;

    /**
     * Playback-state value that queryPlaybackState maps to play_state 3; every other value maps to
     * 0.
     */
    private static final int CHAR_4 = 4;

    /**
     * The four events registered after connect or verification and unregistered on disconnect and
     * destroy; onEvent switches over the same names.
     */
    public static final List<String> EVENT_NAMES =
            Arrays.asList("API_EVENT_PLAY_LIST_CHANGED", "API_EVENT_PLAY_SONG_CHANGED",
                    "API_EVENT_PLAY_STATE_CHANGED",
                    "API_EVENT_SONG_FAVORITE_STATE_CHANGED");

    /**
     * Shared mid cache: playMusic(SongItem) clears and refills it, cacheSongMids appends to it,
     * handleSongListReturn sends it as the play list, and convertToSongItem serialises it into
     * every SongItem's playParam.
     */
    public final ArrayList<String> songMids = new ArrayList<>(10);

    /**
     * Set once the init callback has received a connect or verification result; it gates the
     * one-time report in processServiceConnect and the rebind in handleServiceDisconnect, and
     * destroy clears it.
     */
    public boolean resultReported = false;

    /**
     * True only after registerEventListener succeeded remotely; onEvent ignores events while it is
     * false.
     */
    public boolean eventRegister = false;

    /**
     * Receives remote events for the registered names and turns them into state bundles for
     * onStateChang.
     */
    public IQQMusicApiEventListener eventListener = new IQQMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String eventCode, Bundle out) throws RemoteException {
            VaLog.d(TAG, "onEvent: {} isRegister:{}", eventCode, eventRegister);
            // Drops events with an empty code, a bundle that fails the check, or while no
            // registration is active.
            if (TextUtils.isEmpty(eventCode) || !SecureIntentUtil.safeGetBundleBoolean(out)
                    || !eventRegister) {
                return;
            }
            Bundle bundle = new Bundle();
            switch (eventCode) {
                case "API_EVENT_PLAY_STATE_CHANGED":
                    int state = out.getInt("playState");
                    VaLog.info(TAG, "state: {}", state);
                    // Maps the remote play state to the assistant's value: 4 becomes 3, any other
                    // value becomes 0, the same rule queryPlaybackState uses.
                    int playState = state == 4 ? 3 : 0;
                    // getCurrentSong is a synchronous remote call; song_id is left out when no
                    // current song can be read.
                    getCurrentSongOptional(
                        QqMusicImpl.this).map(Data.Song::getMid).ifPresent(songId ->
                                bundle.putString("song_id", songId));
                    bundle.putInt("play_state", playState);
                    onStateChang(bundle);
                    break;
                case "API_EVENT_PLAY_LIST_CHANGED":
                    // A play-list change is only logged; no state bundle is posted.
                    VaLog.info(TAG, "size: {}", out.getInt("playListSize") );
                    break;
                case "API_EVENT_SONG_FAVORITE_STATE_CHANGED":
                    boolean isFavorite = out.getBoolean("isFavorite");
                    VaLog.info(TAG, "isFavorite: {}", isFavorite);
                    getCurrentSongOptional(
                        QqMusicImpl.this).map(Data.Song::getMid).ifPresent(songId ->
                                bundle.putString("song_id",
                                        songId));
                    bundle.putBoolean("collect_state",
                            isFavorite);
                    onStateChang(bundle);
                    break;
                case "API_EVENT_PLAY_SONG_CHANGED":
                    String songJson = out.getString("playSong");
                    VaLog.info(TAG, "song: {}", songJson);
                    // A null or unparsable song JSON posts nothing; otherwise the song becomes a
                    // one-item list.
                    Optional.ofNullable(songJson).map(
                        json -> GsonUtils.fromJsonSanitized(json, Data.Song.class)
                    ).map(song -> toSongItems(QqMusicImpl.this, song)).ifPresent(
                            songList -> {
                                bundle.putParcelableArrayList("song_list", songList);
                                onStateChang(bundle);
                            }
                        );
                    // After a song change this re-reads playback state and favourite state for the
                    // new song, posting both through onStateChang; no callback is passed.
                    queryMusicStatus(new Bundle(), null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered through LocalBroadcastManager in registerVerifyReceiver and unregistered in
     * handleVerifyResult and destroy; it hands the verification result to mHandler.
     */
    public BroadcastReceiver verifyReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (!SecureIntentUtil.safeGetBooleanExtra(intent) || context == null) {
                return;
            }
            VaLog.info(TAG, "intent action: {}", intent.getAction());
            if ("callback_verify_notify".equals(intent.getAction())) {
                String ret = SecureIntentUtil.safeGetStringExtraOrNull(intent, "ret");
                if (mHandler != null) {
                    // The result string is handled on mHandler; if mHandler is null the result is
                    // dropped.
                    mHandler.post(() -> handleVerifyResultFor(QqMusicImpl.this, ret));
                }
            }
        }
    };

    /**
     * Records whether bindService accepted the request, not whether the service is connected; api
     * is set only in onServiceConnected.
     */
    public boolean serviceBound = false;

    /**
     * Null before connection and after destroy or disconnect; every execute helper checks it and
     * returns an empty Bundle or false instead of calling out.
     */
    public IQQMusicApi api;

    /**
     * Request parked when requestAuth answers code 5; handleVerifyResult resumes or fails it and
     * then clears the field.
     */
    public QqMusicApiCallback authCallback;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VaLog.d(TAG, "onServiceConnected");
            // api is assigned before the connect work is posted, so processServiceConnect can
            // already issue calls through it.
            api = IQQMusicApi.Stub.asInterface(iBinder);
            if (mHandler != null) {
                mHandler.post(() -> processServiceConnectFor(QqMusicImpl.this));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VaLog.d(TAG, "onServiceDisconnected");
            if (null != mHandler) {
                mHandler.post(() -> handleServiceDisconnectFor(QqMusicImpl.this));
            }
        }
    };

    public QqMusicImpl(Context context) {
        super(context);
    }

    @Override
    public void addToFavourite(Callback musicCallback) {
        favouriteControl(ADD_FAVOURITE, musicCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        VaLog.d(TAG, "destroy");
        resultReported = false;
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(verifyReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.i(TAG, "unregisterReceiver exception");
        }
        // Events are unregistered while api is still set, because unregisterEventListener does
        // nothing once api is null.
        unregisterEventListener(EVENT_NAMES);
        api = null;
        if (serviceBound) {
            unbindMusicService();
            serviceBound = false;
        }
    }

    @Override
    public void init(Callback musicCallback) {
        super.init(musicCallback);
        VaLog.d(TAG, "init");
        // Stored before the null check, so a null callback also clears the base-class callback.
        callback = musicCallback;
        if (musicCallback == null) {
            return;
        }
        if (!PackageUtil.isAppInstalled2(mContext, QQ_MUSIC_PKG_NAME)) {
            musicCallback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        if (PackageUtil.getAppLongVersionCode2(mContext, QQ_MUSIC_PKG_NAME) < QQ_MUSIC_VERSION_1214) {
            musicCallback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        // An existing binding is reported as OK without binding again.
        if (serviceBound) {
            musicCallback.callback(MusicResultCode.OK, new Bundle());
            return;
        }
        serviceBound = bindMusicService();
        if (!serviceBound) {
            musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void jumpToMusicApp(String pageName, String bundleInfo, Callback ptrMusicCallback) {
        if (ptrMusicCallback == null) {
            return;
        }
        if ("musicPlayer".equals(pageName)) {
            callback = ptrMusicCallback;
            startDeeplink("qqmusic://qq.com/other/showPlayView?p={}", QQ_MUSIC_PKG_NAME, true);
            if (callback != null) {
                callback.callback(MusicResultCode.OK, new Bundle());
            }
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } else {
            ptrMusicCallback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
        }
    }

    @Override
    public void pauseMusic(Callback musicCallback) {
        executeAndReport("pauseMusic", musicCallback);
    }

    @Override
    public void playMusic(SongItem songItem, Callback musicCallback) {
        if (musicCallback == null) {
            return;
        }
        if (songItem == null || TextUtils.isEmpty(songItem.getSongId()) || TextUtils.isEmpty(
                songItem.getPlayParam())) {
            VaLog.warn(TAG, "invalid parameters.");
            musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        String[] songs = GsonUtils.fromJsonSanitized(songItem.getPlayParam(), String[].class);
        // An empty or unparsable mid array falls back to resuming or starting the current song.
        if (songs == null || songs.length == 0) {
            VaLog.warn(TAG, "play current song");
            playMusic(musicCallback);
        } else {
            songMids.clear();
            songMids.addAll(Arrays.asList(songs));
            int index = songMids.indexOf(songItem.getSongId());
            // If the song id is not in its own mid list, nothing is sent and OTHER_ERROR is
            // reported.
            if (index < 0) {
                VaLog.warn(TAG, "not found the song in mid list: {}", songItem.getSongId());
                musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                return;
            }
            Bundle playMode = new Bundle();
            playMode.putStringArrayList("midList", songMids);
            playMode.putInt("index", index);
            // The reply comes back through handleReturnResult, which reports the mapped code with
            // an empty bundle.
            boolean result = executeAsyncMethod(PLAY_SONG_MID_AT_INDEX, playMode,
                    new QqMusicApiCallback(this, PLAY_SONG_MID_AT_INDEX, playMode, musicCallback));
            if (!result) {
                musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
        }
    }

    @Override
    public void playNextMusic(Callback musicCallback) {
        executeAndReport("skipToNext", musicCallback);
    }

    @Override
    public void playPreviousMusic(Callback musicCallback) {
        executeAndReport("skipToPrevious", musicCallback);
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String keyWord,
            Callback musicCallback) {
        if (musicCallback == null || musicCardData == null) {
            return;
        }
        if (handleSearchSlots(musicCardData.getSlotList(), musicCallback)) {
            return;
        }
        String query = musicCardData.getOriginalText();
        ArrayList<String> slots = new ArrayList<>(10);
        for (String slot : musicCardData.getSlotList()) {
            if (!TextUtils.isEmpty(slot)) {
                slots.add(slot);
            }
        }
        VaLog.info(TAG, "slot list size: {}", slots.size());
        Bundle params = new Bundle();
        params.putString("query", query);
        params.putStringArrayList("slotList", slots);
        boolean result = executeAsyncMethod(VOICE_PLAY, params,
                new QqMusicApiCallback(this, VOICE_PLAY, params, musicCallback));
        if (!result) {
            musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void queryMusicStatus(Bundle extra, Callback musicCallback) {
        getCurrentSong().ifPresent(song -> queryPlaybackState(song));
        favouriteControl(IS_FAVOURITE_MID, musicCallback);
    }

    @Override
    public void quickPlayMusic(String musicType, Callback musicCallback) {
        if (musicCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(musicType)) {
            musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        Bundle params = new Bundle();
        switch (musicType) {
            case "favourite":
                params.putString("intent", "favorite");
                break;
            case "local":
                params.putString("intent", "localSong");
                break;
            case "download":
                params.putString("intent", "downloadSong");
                break;
            case "recent":
                if (PackageUtil.getAppLongVersionCode2(mContext, QQ_MUSIC_PKG_NAME) < QQ_MUSIC_VERSION_1750) {
                    musicCallback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
                    return;
                }
                params.putString("intent", "recentPlay");
                break;
            case "personalRadio":
                if (PackageUtil.getAppLongVersionCode2(mContext, QQ_MUSIC_PKG_NAME) < QQ_MUSIC_VERSION_1847) {
                    musicCallback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
                    return;
                }
                params.putString("intent", "personalRadio");
                break;
            default:
                musicCallback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
                return;
        }
        // The reply is reported through reportVoiceShortcutResult together with the current song.
        boolean result = executeAsyncMethod(QUICK_PLAY, params, new QqMusicApiCallback(this,
                QUICK_PLAY, params, musicCallback));
        if (!result) {
            musicCallback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void removeFromFavourite(Callback musicCallback) {
        favouriteControl(REMOVE_FAVOURITE, musicCallback);
    }

    @Override
    public void setPlayMode(PlayMode playMode, Callback musicCallback) {
        int playModeCode = toPlayModeCode(playMode);
        setPlayModeRemote(playModeCode, musicCallback);
    }

    @Override
    public void playMusic(Callback musicCallback) {
        Bundle bundle = executeSyncMethod(PLAY_BACK_STATE, new Bundle());
        int code = SecureIntentUtil.safeGetInt(bundle, CODE);
        if (code == CODE_0 && SecureIntentUtil.safeGetInt(bundle, DATA) == 5) {
            executeAndReport("resumeMusic", musicCallback);
        } else {
            executeAndReport("playMusic", musicCallback);
        }
        VaLog.info(TAG, "[playMusic] code={}, queryState={}", code, bundle);
    }

    /**
     * QQ music api interface callback, used in requesting QQ music interface
     */
    public static class QqMusicApiCallback extends IQQMusicApiCallback.Stub {
        WeakReference<QqMusicImpl> qqMusicWeakReference;

        String execMethod;

        String folderId;

        /**
         * Starts as 1 (playlist) or 2 (billboard) from the slots, and is rewritten to 101 or 102
         * before folder songs are fetched; the auth resume step reads it.
         */
        int folderType;

        /**
         * Page of the folder search, 0 at first and incremented by handleFolderListReturn while no
         * title matches and more pages exist.
         */
        int page;

        String keyWord;

        Bundle methodParams;

        String songId;

        Callback callback;

        /**
         * Fallback folder id, chosen from the first page that yields one and kept across later
         * pages.
         */
        String defaultFolderId = "";

        /**
         * Never reset, so the limit of three retries covers the whole chain of steps carried by
         * this object.
         */
        int retryCount = 0;

        /**
         * Set by handleSongListReturn and returned as song_list when the playSongMid reply
         * arrives.
         */
        ArrayList<SongItem> songItems;

        private QqMusicApiCallback(QqMusicImpl qqMusic, String execMethod, Bundle arg,
                Callback callback) {
            this.qqMusicWeakReference = new WeakReference<>(qqMusic);
            this.execMethod = execMethod;
            this.methodParams = arg;
            this.callback = callback;
        }

        @Override
        public void onReturn(Bundle ret) throws RemoteException {
            if (TextUtils.isEmpty(execMethod) || !SecureIntentUtil.safeGetBundleBoolean(ret)) {
                return;
            }
            // A reply without a code is treated as code 1, which maps to OTHER_ERROR.
            int errorCode = ret.getInt("code", 1);
            VaTrace.logDebug(TAG, "execMethod: {}, errorCode: {}", execMethod, errorCode);
            // Replies whose string form exceeds 131072 characters are dropped without calling the
            // callback.
            if (ret.toString().length() > 131072) {
                VaLog.warn(TAG, "data is too large.");
                return;
            }
            QqMusicImpl qqMusicImpl = qqMusicWeakReference.get();
            if (qqMusicImpl == null) {
                return;
            }
            // Retry codes 11 and 109 re-send the same method, params and callback after 100 ms.
            // For example, a fourth 109 (retryCount already 3) goes to normal handling, where 109
            // maps to OK.
            if (isRetryCodeFor(qqMusicImpl, errorCode) && retryCount < RETRY_COUNT) {
                qqMusicImpl.mHandler.postDelayed(() -> {
                    retryCount++;
                    // If the re-send cannot be issued because api is null or the call fails, the
                    // request ends with OTHER_ERROR.
                    if (!executeAsyncFor(qqMusicImpl, execMethod, methodParams, QqMusicApiCallback.this)
                            && callback != null) {
                        callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                    }
                }, RETRY_COUNT_100);
            } else {
                VaLog.info(TAG, "result: {}", ret);
                // handle return result
                handleReturnResult(qqMusicImpl, errorCode, ret);

                // report fault event
                if (errorCode != 0) {
                    String errorMsg = ret.getString(ERROR, "");
                    FaultEventReportAbility.getInstance().reportCommandIntent(QQ_MUSIC_PKG_NAME,
                            String.valueOf(errorCode), errorMsg);
                }
            }
        }

        private void handleReturnResult(QqMusicImpl qqMusicImpl, int errorCode, Bundle ret) {
            Bundle bundle = new Bundle();
            VaLog.d(TAG, "handleReturnResult execMethod {} errorCode {}", execMethod,
                    errorCode);
            switch (execMethod) {
                case FOLDER_LIST:
                case USER_FOLDER_LIST:
                    handleFolderListReturnFor(qqMusicImpl, errorCode, ret, this);
                    break;
                case SONG_COLLECTION:
                case USER_SONG_COLLECTION:
                    handleSongListReturnFor(qqMusicImpl, errorCode, ret, this);
                    break;
                case PLAY_LIST:
                    // Builds the one-item list holding the current song from the play list,
                    // reports it, then makes this callback the impl's callback before onSpeakTop50
                    // runs.
                    List<SongItem> songList = buildSongItemsFor(qqMusicImpl, ret, true);
                    bundle.putParcelableArrayList("song_list",
                            (ArrayList<SongItem>) songList);
                    if (callback != null) {
                        setSongIdAndSinger(bundle, songList);
                        callback.callback(toResultCode(qqMusicImpl, errorCode), bundle);
                        qqMusicImpl.callback = callback;
                        qqMusicImpl.onSpeakTop50(bundle);
                    }
                    break;
                case IS_FAVOURITE_MID:
                    handleIsFavouriteReturnFor(qqMusicImpl, songId, ret);
                    break;
                case VOICE_PLAY:
                    handleVoicePlayReturn(qqMusicImpl, errorCode);
                    break;
                case PLAY_SONG_MID_AT_INDEX:
                    if (callback != null) {
                        callback.callback(toResultCode(qqMusicImpl, errorCode), bundle);
                    }
                    break;
                case PLAY_SONG_MID:
                    handlePlaySongMidReturnFor(qqMusicImpl, errorCode, this);
                    break;
                case ADD_FAVOURITE:
                case REMOVE_FAVOURITE:
                    handleFavouriteControlReturn(qqMusicImpl, errorCode);
                    break;
                case QUICK_PLAY:
                    reportVoiceShortcutResult(qqMusicImpl, errorCode, callback);
                    break;
                case "requestAuth":
                    handleRequestAuthResult(qqMusicImpl, errorCode, ret);
                    break;
                default:
                    break;
            }
        }

        /**
         * Copies id, singer and name of the first item; an empty list or a null first item leaves
         * the bundle unchanged.
         */
        private void setSongIdAndSinger(Bundle bundle, List<SongItem> songList) {
            if (songList.size() > 0) {
                SongItem songItem = songList.get(0);
                if (songItem != null) {
                    bundle.putString("song_id", songItem.getSongId());
                    bundle.putString("singer_name", songItem.getSinger());
                    bundle.putString("song_name", songItem.getSongName());
                }
            }
        }

        /**
         * Code 5 parks this request and starts caller verification. Code 0 decrypts and checks the
         * auth result and then resumes the folder step: 101 fetches the stored folderId's songs, 1
         * repeats the folder search, and any other type ends with OTHER_ERROR.
         */
        private void handleRequestAuthResult(QqMusicImpl qqMusicImpl, int errorCode, Bundle ret) {
            if (errorCode == 5) {
                setAuthCallback(qqMusicImpl, this);
                verifyCallerFor(qqMusicImpl);
                return;
            }
            if (errorCode == 0) {
                String decryptString = OpenIdHelper.decryptString(SecureIntentUtil
                        .safeGetStringFromBundle(ret, "encryptString"));
                VaLog.info(TAG, "qqDecryptString is empty: {}", TextUtils.isEmpty(decryptString));
                QqMusicAuthResult result = GsonUtils.fromJsonSanitized(decryptString,
                        QqMusicAuthResult.class);
                // A reply that fails to decrypt, parse or pass the sign check falls through to the
                // error report below.
                if (result != null && OpenIdHelper.checkQqMusicSign(result.getSign(),
                        result.getNonce())) {
                    OpenIdHelper.setAuthResult(result);
                    if (folderType == 101) {
                        fetchFolderSongsFor(qqMusicImpl, folderId, folderType, this);
                    } else if (folderType == 1) {
                        fetchFolderListFor(qqMusicImpl, keyWord, folderType, this);
                    } else {
                        VaLog.i(TAG, "invalid folder type.");
                        if (callback != null) {
                            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                        }
                    }
                    return;
                }
            }
            if (callback != null) {
                // error code为0处理为error code 203
                callback.callback(toResultCode(qqMusicImpl,
                        errorCode == 0 ? 203 : errorCode), new Bundle());
            }
        }

        /**
         * Codes 0 and 1030 turn this callback into a getPlayList request for page 0, so the next
         * reply reports the song now playing; other codes are reported as mapped.
         */
        private void handleVoicePlayReturn(QqMusicImpl qqMusicImpl, int errorCode) {
            if (errorCode == 0 || errorCode == 1030) {
                Bundle params = new Bundle();
                params.putInt(PAGE_INDEX, 0);
                execMethod = PLAY_LIST;
                if (!executeAsyncFor(qqMusicImpl, PLAY_LIST, params, this) && callback != null) {
                    callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                }
            } else if (callback != null) {
                callback.callback(toResultCode(qqMusicImpl, errorCode), new Bundle());
            }
        }

        /**
         * On success it adds song_id and collect_state, which is true for add and false for
         * remove. It attaches the current song list in every case, which costs another synchronous
         * call.
         */
        private void handleFavouriteControlReturn(QqMusicImpl qqMusicImpl, int errorCode) {
            Bundle bundle = new Bundle();
            if (errorCode == 0) {
                bundle.putString("song_id", songId);
                bundle.putBoolean("collect_state", ADD_FAVOURITE.equals(execMethod));
            }
            getCurrentSongOptional(qqMusicImpl).map(
                song -> toSongItems(qqMusicImpl, song)).ifPresent(
                    songList -> bundle.putParcelableArrayList("song_list",
                            songList));
            if (callback != null) {
                callback.callback(toResultCode(qqMusicImpl, errorCode), bundle);
            }
        }
    }

    /**
     * Static bridges like this one give the nested callback class and lambdas access to instance
     * members of a given QqMusicImpl.
     */
    public static MusicResultCode toResultCode(QqMusicImpl qqMusicImpl, int errorCode) {
        return qqMusicImpl.toMusicResultCode(errorCode);
    }

    public static ArrayList<SongItem> buildSongItemsFor(QqMusicImpl qqMusicImpl, Bundle arg,
            boolean isCurrentSong) {
        return qqMusicImpl.buildSongItemList(arg, isCurrentSong);
    }

    public static ArrayList<SongItem> toSongItems(QqMusicImpl qqMusicImpl, Data.Song song) {
        return qqMusicImpl.toSongItemList(song);
    }

    public static void processServiceConnectFor(QqMusicImpl qqMusicImpl) {
        qqMusicImpl.processServiceConnect();
    }

    public static void handleServiceDisconnectFor(QqMusicImpl qqMusicImpl) {
        qqMusicImpl.handleServiceDisconnect();
    }

    public static void handleIsFavouriteReturnFor(QqMusicImpl qqMusicImpl, String songId, Bundle ret) {
        qqMusicImpl.handleIsFavouriteReturn(songId, ret);
    }

    public static void reportVoiceShortcutResult(QqMusicImpl qqMusicImpl, int errorCode,
            Callback musicCallback) {
        qqMusicImpl.reportCurrentSongResult(errorCode, musicCallback);
    }

    /**
     * The song array arrives as a JSON string under the "data" key.
     */
    public static String getSongArrayJson(Bundle ret) {
        return ret.getString(SONG_LIST_DATA);
    }

    public static Data.Song[] parseSongArrayJson(String data) {
        return GsonUtils.fromJsonSanitized(data, Data.Song[].class);
    }

    public static void verifyCallerFor(QqMusicImpl qqMusicImpl) {
        qqMusicImpl.registerVerifyReceiver();
    }

    public static void handleVerifyResultFor(QqMusicImpl qqMusicImpl, String data) {
        qqMusicImpl.handleVerifyResult(data);
    }

    /**
     * Replaces any request already parked for verification.
     */
    public static void setAuthCallback(QqMusicImpl qqMusicImpl, QqMusicApiCallback callback) {
        qqMusicImpl.authCallback = callback;
    }

    public static Data.FolderInfo[] parseFolderInfos(String data) {
        return GsonUtils.fromJsonSanitized(data, Data.FolderInfo[].class);
    }

    /**
     * Copies into a mutable ArrayList; parseFolderList calls it only after a non-null parse.
     */
    public static ArrayList<Data.FolderInfo> toFolderList(Data.FolderInfo[] folderInfos) {
        return new ArrayList<>(Arrays.asList(folderInfos));
    }

    public static String getFolderListJson(Bundle ret) {
        return ret.getString(SONG_LIST_DATA);
    }

    /**
     * Fallback when a folder yields no mids. Type 101 reuses apiCallback for a voicePlay with a
     * fixed query and no slots, so the reply goes through handleVoicePlayReturn; other types
     * report RESULT_CODE_NO_CONTENT_FOUND. The only caller, handleSongListReturn, has already
     * checked that callback is not null.
     */
    public final void playRecommendedMusic(int type, QqMusicApiCallback apiCallback) {
        Bundle bundle = new Bundle();
        if (type == 101) {
            bundle.putString("query", "推荐音乐");
            bundle.putStringArrayList("slotList", new ArrayList<>(0));
            apiCallback.execMethod = VOICE_PLAY;
            apiCallback.methodParams = bundle;
            boolean result = executeAsyncFor(this, VOICE_PLAY, bundle, apiCallback);
            if (!result) {
                apiCallback.callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR,
                    new Bundle());
            }
        } else {
            apiCallback.callback.callback(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND,
                new Bundle());
        }
    }

    public static boolean isRetryCodeFor(QqMusicImpl qqMusicImpl, int errorCode) {
        return qqMusicImpl.isRetryErrorCode(errorCode);
    }

    /**
     * Returns false when api is null or the remote call throws RemoteException.
     */
    public static boolean executeAsyncFor(QqMusicImpl qqMusicImpl, String method,
            Bundle arg, IQQMusicApiCallback callback) {
        return qqMusicImpl.executeAsyncMethod(method, arg, callback);
    }

    /**
     * Appends without clearing, skipping null songs and null mids.
     */
    public final void cacheSongMids(Data.Song[] songArray) {
        if (songArray == null || songArray.length == 0) {
            VaLog.info(TAG, "no song in play list.");
            return;
        }
        for (Data.Song song : songArray) {
            Optional.ofNullable(song).map(Data.Song::getMid).ifPresent(songMids::add);
        }
    }

    /**
     * Synchronous remote call; the result is empty when api is null, the reply has no "data"
     * string, or parsing yields null.
     */
    public final Optional<Data.Song> getCurrentSong() {
        return Optional.ofNullable(
                executeSyncMethod(CURRENT_SONG,
                        new Bundle())).map(QqMusicImpl::getSongJson).map(
                QqMusicImpl::parseSong);
    }

    /**
     * eventRegister is cleared only if the remote unregister succeeds.
     */
    public final void unregisterListenerWith(List<String> eventList, IQQMusicApi apiNew) {
        try {
            apiNew.unregisterEventListener(eventList, eventListener);
            eventRegister = false;
        } catch (RemoteException e) {
            VaLog.warn(TAG, "unregisterEventListener:{}", e.getClass());
        }
    }

    /**
     * PLAY_MODE_REPEAT_CURRENT_SONG gives 1, PLAY_MODE_RANDOM gives 2, and every other mode gives
     * 0.
     */
    public final int toPlayModeCode(PlayMode playMode) {
        switch (playMode) {
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                return 1;
            case PLAY_MODE_RANDOM:
                return 2;
            default:
                return 0;
        }
    }

    public final void registerListenerWith(List<String> eventList, IQQMusicApi apiNew) {
        try {
            apiNew.registerEventListener(eventList, eventListener);
            eventRegister = true;
        } catch (RemoteException e) {
            VaLog.warn(TAG, "registerEventListener: {}", e.getClass());
        }
    }

    /**
     * Tells the UI the service is gone, drops the binding and api, and binds again only if a
     * start-up result had already been reported. Events are unregistered first, while api is still
     * set.
     */
    private void handleServiceDisconnect() {
        unregisterEventListener(EVENT_NAMES);
        Bundle bundle = new Bundle();
        bundle.putBoolean("service_disconnect", true);
        onStateChang(bundle);
        if (serviceBound) {
            unbindMusicService();
            api = null;
            serviceBound = false;
        }
        // rebind only if the service had been connected successfully before
        if (resultReported) {
            serviceBound = bindMusicService();
        }
    }

    public static Optional<Data.Song> getCurrentSongOptional(QqMusicImpl qqMusicImpl) {
        return qqMusicImpl.getCurrentSong();
    }

    public final Optional<SongItem> toSongItemOptional(Data.Song songObj) {
        return Optional.ofNullable(songObj).map(this::convertToSongItem);
    }

    /**
     * The list has zero items when song is null and one item otherwise.
     */
    public final ArrayList<SongItem> toSongItemList(Data.Song song) {
        ArrayList<SongItem> songList = new ArrayList<>(10);
        toSongItemOptional(song).ifPresent(songList::add);
        return songList;
    }

    /**
     * Returns a boxed Boolean so it fits the Optional chain in executeAsyncMethod.
     */
    public static Boolean executeAsyncCall(String methodName, Bundle arg, IQQMusicApiCallback callback,
            IQQMusicApi apiNew) {
        try {
            apiNew.executeAsync(methodName, arg, callback);
            return Boolean.TRUE;
        } catch (RemoteException e) {
            VaLog.warn(TAG, "executeAsync: {}", e.getClass());
            return Boolean.FALSE;
        }
    }

    public final boolean executeAsyncMethod(String methodName, Bundle arg,
            IQQMusicApiCallback callback) {
        VaTrace.logDebug(TAG, "executeAsync, method: {}", methodName);
        return Optional.ofNullable(api).map(
                api02 -> executeAsyncCall(methodName, arg, callback, api02)).orElse(
                Boolean.FALSE);
    }

    /**
     * Replaces the impl's callback with musicCallback, then reports the current song, or an empty
     * list if there is none.
     */
    public final void reportCurrentSongResult(int errorCode, Callback musicCallback) {
        callback = musicCallback;
        reportSongResult(errorCode, getCurrentSong().orElse(null));
    }

    public final void reportSongResult(int errorCode, Data.Song song) {
        if (callback == null) {
            return;
        }
        ArrayList<SongItem> songList = toSongItemList(song);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("song_list", songList);
        callback.callback(toMusicResultCode(errorCode), bundle);
    }

    /**
     * Never returns null: a null api, a RemoteException or a reply that fails the bundle check all
     * yield an empty Bundle.
     */
    private Bundle executeSyncMethod(String method, Bundle arg) {
        VaTrace.logDebug(TAG, "execute, method: {}", method);
        return Optional.ofNullable(api).map(api02 -> executeSync(method, arg, api02)).orElse(
                new Bundle());
    }

    public static Bundle executeSync(String method, Bundle arg, IQQMusicApi apiNew) {
        try {
            Bundle bundle = apiNew.execute(method, arg);
            if (SecureIntentUtil.safeGetBundleBoolean(bundle)) {
                return bundle;
            }
        } catch (RemoteException e) {
            VaLog.warn(TAG, "execute: {}", e.getClass());
        }
        return new Bundle();
    }

    /**
     * A reply without a code counts as 1. For example, {code=0} gives 0 (OK), and an empty reply
     * gives 1, which toMusicResultCode turns into OTHER_ERROR.
     */
    private int executeAndGetCode(String method, Bundle arg) {
        Bundle bundle = executeSyncMethod(method, arg);
        int code = 1;
        if (bundle.containsKey(CODE)) {
            code = SecureIntentUtil.safeGetIntWithDefault(bundle, CODE, 1);
        }
        VaLog.info(TAG, "result: {}, error code: {}", bundle, code);
        return code;
    }

    /**
     * Runs a parameterless command synchronously and reports its code along with the current song.
     */
    private void executeAndReport(String methodName, Callback musicCallback) {
        int ret = executeAndGetCode(methodName, new Bundle());
        reportCurrentSongResult(ret, musicCallback);
    }

    /**
     * song_list is attached only when the earlier song-list step produced items.
     */
    public final void handlePlaySongMidReturn(int errorCode, QqMusicApiCallback qqMusicApiCallback) {
        Bundle bundle = new Bundle();
        ArrayList<SongItem> songItems = qqMusicApiCallback.songItems;
        if (songItems != null && !songItems.isEmpty()) {
            bundle.putParcelableArrayList("song_list",
                    qqMusicApiCallback.songItems);
        }
        Callback ptrCallback = qqMusicApiCallback.callback;
        if (ptrCallback != null) {
            ptrCallback.callback(toMusicResultCode(errorCode), bundle);
        }
    }

    /**
     * Songs match when the first mid is non-empty and equal to the second; if both mids are empty,
     * they match on equal non-empty titles. For example, mids "x" and "" do not match.
     */
    public final boolean isSameSong(Data.Song songFirst, Data.Song songSecond) {
        if (songFirst == null || songSecond == null) {
            return false;
        }
        if (!TextUtils.isEmpty(songFirst.getMid()) && songFirst.getMid().equals(songSecond.getMid()))
        {
            return true;
        }
        return TextUtils.isEmpty(songFirst.getMid()) && TextUtils.isEmpty(songSecond.getMid())
               && !TextUtils.isEmpty(songFirst.getTitle()) && songFirst.getTitle()
                                                                       .equals(songSecond
                                                                               .getTitle());
    }

    /**
     * Codes 0 and 200 count as success. Building the items appends their mids to songMids, and if
     * songMids then holds anything the whole cache is sent to playSongMid on this same callback;
     * otherwise playRecommendedMusic runs.
     */
    public final void handleSongListReturn(int errorCode, Bundle arg,
            QqMusicApiCallback qqMusicApiCallback) {
        if (qqMusicApiCallback == null || qqMusicApiCallback.callback == null) {
            return;
        }
        if (errorCode == 0 || errorCode == 200) {
            ArrayList<SongItem> songItems = buildSongItemsFor(this, arg, false);
            qqMusicApiCallback.songItems = songItems;
            if (!songMids.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("midList", songMids);
                qqMusicApiCallback.execMethod = PLAY_SONG_MID;
                qqMusicApiCallback.methodParams = bundle;
                boolean result = executeAsyncFor(this, PLAY_SONG_MID, bundle, qqMusicApiCallback);
                if (!result) {
                    qqMusicApiCallback.callback.callback(
                        MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                }
            } else {
                playRecommendedMusic(qqMusicApiCallback.folderType, qqMusicApiCallback);
            }
        } else {
            qqMusicApiCallback.callback.callback(toMusicResultCode(errorCode), new Bundle());
        }
    }

    /**
     * Reads the first element of the boolean array under "data"; a missing or empty array means
     * not collected. A state bundle is posted in every case.
     */
    public final void handleIsFavouriteReturn(String songId, Bundle ret) {
        boolean collectState = false;
        boolean[] favouriteInfoArray = null;
        try {
            if (ret != null) {
                favouriteInfoArray = ret.getBooleanArray(DATA);
            }
            if (favouriteInfoArray != null && favouriteInfoArray.length > 0) {
                collectState = favouriteInfoArray[0];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.warn(TAG, "handleIsFavouriteReturn ArrayIndexOutOfBoundsException");
        }
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        bundle.putBoolean("collect_state", collectState);
        onStateChang(bundle);
    }

    private void unregisterEventListener(List<String> eventNameList) {
        VaLog.info(TAG, "unregisterEventListener, api: {}", api);
        Optional.ofNullable(api).ifPresent(
            (apiNew) -> unregisterListenerWith(eventNameList, apiNew)
        );
    }

    /**
     * Returns an empty list for a null bundle or for missing or unparsable JSON.
     */
    public final ArrayList<Data.FolderInfo> parseFolderList(Bundle ret) {
        return Optional.ofNullable(ret).map(QqMusicImpl::getFolderListJson).map(
                QqMusicImpl::parseFolderInfos)
                .map(
                        QqMusicImpl::toFolderList)
                .orElse(new ArrayList<>(0));
    }

    /**
     * Exact match on the main title; the first match wins, and an empty keyword never matches.
     */
    public final Optional<Data.FolderInfo> findFolderByTitle(ArrayList<Data.FolderInfo> folderList,
            String keyWord) {
        if (folderList == null || folderList.isEmpty()) {
            return Optional.empty();
        }
        if (TextUtils.isEmpty(keyWord)) {
            return Optional.empty();
        }
        for (Data.FolderInfo folder : folderList) {
            if (TextUtils.equals(folder.getMainTitle(), keyWord)) {
                return Optional.of(folder);
            }
        }
        VaLog.info(TAG, "no match");
        return Optional.empty();
    }

    public static void reportFolderError(Callback callback) {
        Bundle bundle = new Bundle();
        callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, bundle);
    }

    public static void reportSongError(Callback callback) {
        callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
    }

    public static String getSongJson(Bundle ret) {
        return ret.getString(DATA);
    }

    public static Data.Song parseSong(String json) {
        return GsonUtils.fromJsonSanitized(json, Data.Song.class);
    }

    /**
     * Always asks for page 0. Type 101 needs a valid auth; without one, the folder id and type are
     * parked on the callback and requestAuth runs, and handleRequestAuthResult resumes here. Every
     * other type, including 102, uses SONG_COLLECTION.
     */
    public final void fetchFolderSongs(String folderId, int folderType,
            QqMusicApiCallback qqMusicApiCallback) {
        Bundle params = new Bundle();
        params.putInt(FOLDER_TYPE, folderType);
        params.putInt(PAGE_INDEX, 0);
        params.putString(FOLDER_ID, folderId);
        if (folderType == 101) {
            if (!OpenIdHelper.isAuthValid()) {
                qqMusicApiCallback.folderId = folderId;
                qqMusicApiCallback.folderType = 101;
                requestAuth(qqMusicApiCallback);
                return;
            }
            String openId = OpenIdHelper.getOpenId();
            String openToken = OpenIdHelper.getOpenToken();
            params.putString(OPEN_ID, openId);
            params.putString(OPEN_TOKEN, openToken);
            qqMusicApiCallback.execMethod = USER_SONG_COLLECTION;
        } else {
            qqMusicApiCallback.execMethod = SONG_COLLECTION;
        }
        qqMusicApiCallback.methodParams = params;
        boolean result = executeAsyncFor(this, qqMusicApiCallback.execMethod, params,
                qqMusicApiCallback);
        if (!result) {
            Optional.ofNullable(qqMusicApiCallback.callback).ifPresent(QqMusicImpl::reportSongError);
        }
    }

    /**
     * A billboard slot wins over a playlist. For example, ["billBoard=Top","isPlayList=1"] gives
     * type 2 with keyword "Top", ["songSheet=Mix"] gives type 1 with "Mix", and ["isPlayList=1"]
     * alone gives type 1 with an empty keyword.
     */
    public final boolean handleSearchSlots(String[] slotList, Callback musicCallback) {
        String songSheet = "";
        String billBoard = "";
        boolean isPlayList = false;
        for (String slot : slotList) {
            if (TextUtils.isEmpty(slot)) {
                continue;
            }
            if (slot.startsWith("songSheet=")) {
                // Takes everything after the first '='.
                songSheet = slot.substring(slot.indexOf("=") + 1);
                isPlayList = true;
            } else if ("isPlayList=1".equals(slot)) {
                isPlayList = true;
            } else if (slot.startsWith("billBoard=")) {
                billBoard = slot.substring(slot.indexOf("=") + 1);
            } else {
                VaLog.info(TAG, "slot: {}", slot);
            }
        }
        int folderType = FOLDER_TYPE_NEITHER;
        if (!TextUtils.isEmpty(billBoard)) {
            folderType = 2;
        } else if (isPlayList) {
            folderType = 1;
        }
        String keyWord = (folderType == 2 ? billBoard : songSheet);
        VaLog.d(TAG, "search keyword:{}, folderType:{}",
            AnonymizeUtils.maskEveryOtherChar(keyWord), folderType);
        QqMusicApiCallback apiCallback = new QqMusicApiCallback(this,
            FOLDER_LIST, new Bundle(), musicCallback);
        // Returns false without sending anything when no folder type was chosen, so playSearchList
        // continues with voicePlay.
        if (folderType != FOLDER_TYPE_NEITHER) {
            fetchFolderList(keyWord, folderType, apiCallback);
            return true;
        }
        return false;
    }

    public static void handlePlaySongMidReturnFor(QqMusicImpl qqMusicImpl, int errorCode,
            QqMusicApiCallback qqMusicApiCallback) {
        qqMusicImpl.handlePlaySongMidReturn(errorCode, qqMusicApiCallback);
    }

    /**
     * Binds by explicit package with BIND_AUTO_CREATE. The return value only says whether the bind
     * was accepted; the connection arrives later in serviceConnection.
     */
    public final boolean bindMusicService() {
        VaLog.d(TAG, "bindQqMusicService");
        Intent intent = new Intent(ACTION_BIND_MUSIC);
        intent.setPackage(QQ_MUSIC_PKG_NAME);
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void setPlayModeRemote(int mode, Callback musicCallback) {
        Bundle bundle = new Bundle();
        bundle.putInt(PLAY_MODE, mode);
        int ret = executeAndGetCode("setPlayMode", bundle);
        reportCurrentSongResult(ret, musicCallback);
    }

    /**
     * Only code 0 posts a state (data 4 gives play_state 3, anything else 0) along with the song's
     * mid; other codes are only logged.
     */
    public final void queryPlaybackState(Data.Song songObj) {
        Bundle bundle = executeSyncMethod(PLAY_BACK_STATE, new Bundle());
        Bundle backBundle = new Bundle();
        int code = SecureIntentUtil.safeGetInt(bundle, CODE);
        if (code == CODE_0) {
            int playState =
                    SecureIntentUtil.safeGetInt(bundle, DATA) == CHAR_4 ? 3 : 0;
            backBundle.putInt("play_state", playState);
            backBundle.putString("song_id", songObj.getMid());
            onStateChang(backBundle);
        }
        VaLog.info(TAG, "code={}, queryState={}", code, bundle);
    }

    /**
     * 0, 109 and 1030 all count as OK; any code not listed, such as 1 or 203, becomes
     * RESULT_CODE_OTHER_ERROR.
     */
    private MusicResultCode toMusicResultCode(int errorCode) {
        switch (errorCode) {
            case 0:
            case 109:
                return MusicResultCode.OK;
            case 3:
                return MusicResultCode.RESULT_CODE_UNSUPPORT;
            case 201:
            case 106:
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case 7:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case 12:
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
            case 101:
                return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            case 107:
                return MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET;
            case 1033:
                return MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED;
            case 1032:
                return MusicResultCode.RESULT_CODE_NEED_TO_PAY;
            case 1031:
                return MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED;
            case 1030:
                return MusicResultCode.OK;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    // error codes after which the same request is sent again
    public final boolean isRetryErrorCode(int errorCode) {
        return errorCode == 11 || errorCode == 109;
    }

    /**
     * Missing singer or album becomes an empty string. playParam is the JSON of the whole songMids
     * cache at this moment, which is what playMusic(SongItem) later searches for the song's index.
     */
    public final SongItem convertToSongItem(Data.Song song) {
        SongItem songItem = new SongItem();
        String singer = Optional.ofNullable(song.getSinger()).map(Data.Singer::getTitle).orElse("");
        songItem.setSinger(singer);
        songItem.setSongId(song.getMid());
        songItem.setPosterUrl(
            Optional.ofNullable(song.getAlbum()).map(Data.Album::getCoverUri).orElse("")
        );
        songItem.setSongName(song.getTitle());
        String playParam = GsonUtils.toJson(songMids.toArray());
        songItem.setPlayParam(playParam);
        VaLog.info(TAG, "play parameter: {}", songItem.getPlayParam());
        return songItem;
    }

    public final void processServiceConnect() {
        // While the keyguard is locked, background start is allowed for the app only around the
        // start-up call; it is restored right after.
        if (KeyguardUtil.checkKeyguardLocked()) {
            SystemManagerUtil.allowBackgroundStart(QQ_MUSIC_PKG_NAME);
        }
        Bundle bundle =  executeSyncMethod(QUERY_QQ_MUSIC, new Bundle());
        int code = CODE_0;
        if (bundle.containsKey(CODE)) {
            // A reply without a code counts as 0, so start-up is treated as successful.
            code =  SecureIntentUtil.safeGetIntWithDefault(bundle, CODE, 0);
        }
        VaTrace.logDebug(TAG, "processServiceConnect code: {}" + code);
        SystemManagerUtil.restoreBackgroundStart(QQ_MUSIC_PKG_NAME);
        if (bundle.containsKey(DATA)) {
            VaLog.info(TAG, "processServiceConnect, data: {}",
                SecureIntentUtil.safeGetStringFromBundle(bundle, DATA));
        }
        MusicResultCode result = toMusicResultCode(code);
        // Code 12 may submit a user-interaction intention when the feature flag and the
        // foreground-activity check both hold, and it starts the app's process; the mapped result
        // is still reported below.
        if (code == 12) {
            if (FeatureCustUtil.isXiaoyiApp && DmVaUtils.isXiaoYiMainActivityRunTop()) {
                AppManager.SDK.submitIntentionAction(new IntentionActionContent("MultiAction",
                        "UserInteraction", new Payload()));
            }
            CommonCmd.startQQMusicProcess(mContext, QQ_MUSIC_PKG_NAME);
        }
        // Code 5 defers the start-up report to handleVerifyResult; otherwise events are
        // registered, init's callback is answered once, and the current status is queried.
        if (code == 5) {
            registerVerifyReceiver();
        } else {
            registerEventListener(EVENT_NAMES);
            if (callback != null && !resultReported) {
                callback.callback(result, new Bundle());
                resultReported = true;
            }
            queryMusicStatus(new Bundle(), null);
        }

        // report fault event
        if (code != 0) {
            String errorMsg = SecureIntentUtil.safeGetStringWithDefault(bundle, ERROR, "");
            FaultEventReportAbility.getInstance().reportCommandIntent(QQ_MUSIC_PKG_NAME,
                    String.valueOf(code), errorMsg);
        }
    }

    public final void unbindMusicService() {
        VaLog.d(TAG, "unbindQqMusicService");
        AmsUtil.unbindServiceSafely(mContext, serviceConnection);
    }

    /**
     * Shared by add, remove and the favourite query: it sends the current song's mid as a one-item
     * midList and records the mid on the callback for the reply. No current song means OTHER_ERROR
     * without a remote call.
     */
    public final void favouriteControl(String methodName, Callback musicCallback) {
        String songId = getCurrentSong().map(Data.Song::getMid).orElse("");
        Bundle bundle = new Bundle();
        if ("".equals(songId)) {
            execCallback(musicCallback, MusicResultCode.RESULT_CODE_OTHER_ERROR, bundle);
            return;
        }
        ArrayList<String> midList = new ArrayList<>(1);
        midList.add(songId);
        bundle.putStringArrayList("midList", midList);
        QqMusicApiCallback apiCallback = new QqMusicApiCallback(this,
                methodName, bundle, musicCallback);
        apiCallback.songId = songId;
        boolean result = executeAsyncMethod(methodName, bundle, apiCallback);
        if (!result) {
            execCallback(musicCallback, MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Sends the callback's current page. Type 1 needs auth and uses USER_FOLDER_LIST with openId
     * and token; other types keep the execMethod already set on the callback. keyWord and
     * folderType are stored first so the auth and paging steps can repeat the search.
     */
    public final void fetchFolderList(String keyWord, int folderType, QqMusicApiCallback qqMusicApiCallback) {
        if (qqMusicApiCallback == null) {
            return;
        }
        qqMusicApiCallback.folderType = folderType;
        qqMusicApiCallback.keyWord = keyWord;
        Bundle bundle = new Bundle();
        bundle.putString(FOLDER_ID, "");
        bundle.putInt(PAGE_INDEX, qqMusicApiCallback.page);
        bundle.putInt(FOLDER_TYPE, folderType);
        if (folderType == 1) {
            if (!OpenIdHelper.isAuthValid()) {
                requestAuth(qqMusicApiCallback);
                return;
            }
            bundle.putString(OPEN_ID, OpenIdHelper.getOpenId());
            bundle.putString(OPEN_TOKEN, OpenIdHelper.getOpenToken());
            qqMusicApiCallback.execMethod = USER_FOLDER_LIST;
        }
        qqMusicApiCallback.methodParams = bundle;
        boolean result =
                executeAsyncFor(this, qqMusicApiCallback.execMethod, bundle, qqMusicApiCallback);
        if (!result) {
            Optional.ofNullable(qqMusicApiCallback.callback).ifPresent(QqMusicImpl::reportFolderError);
        }
    }

    private void registerEventListener(List<String> eventNameList) {
        VaLog.info(TAG, "registerEventListener, api: {}", api);
        Optional.ofNullable(api).ifPresent(api02 -> registerListenerWith(eventNameList, api02));
    }

    /**
     * The receiver is registered before verification starts so the reply broadcast is not missed;
     * the current time in milliseconds, encrypted, is sent as the binder string.
     */
    private void registerVerifyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_verify_notify");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(verifyReceiver, intentFilter);
        String binder = String.valueOf(System.currentTimeMillis());
        String encryptStr = OpenIdHelper.encryptString(binder);
        delay();
        CommonCmd.verifyCallerIdentity(mContext, "YOUR_QQ_MUSIC_APP_ID", mContext.getPackageName(), encryptStr,
                "exampleqqmusicapi://");
    }

    /**
     * Only "0" counts as success. A parked auth request is re-sent on success and failed
     * otherwise. Unlike processServiceConnect, the init callback is answered here whenever it is
     * set, and afterwards events are registered, status is queried and the receiver is removed.
     */
    public final void handleVerifyResult(String data) {
        VaLog.info(TAG, "ret: {}", data);
        MusicResultCode result;
        if ("0".equals(data)) {
            result = MusicResultCode.OK;
        } else {
            result = MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
        if (authCallback != null) {
            if (result == MusicResultCode.OK) {
                requestAuth(authCallback);
            } else if (authCallback.callback != null) {
                authCallback.callback.callback(result, new Bundle());
            }
            authCallback = null;
        }
        if (callback != null) {
            callback.callback(result, new Bundle());
            resultReported = true;
        }
        registerEventListener(EVENT_NAMES);
        queryMusicStatus(new Bundle(), null);
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(verifyReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.i(TAG, "unregisterReceiver exception");
        }
    }

    /**
     * Switches the callback to "requestAuth" so onReturn routes the reply to
     * handleRequestAuthResult, which keeps the folder fields on the callback for the resume step.
     */
    public final void requestAuth(QqMusicApiCallback qqMusicApiCallback) {
        String binder = String.valueOf(System.currentTimeMillis());
        String cryptoString = OpenIdHelper.encryptString(binder);
        Bundle bundle = new Bundle();
        bundle.putString("encryptString", cryptoString);
        qqMusicApiCallback.execMethod = "requestAuth";
        qqMusicApiCallback.methodParams = bundle;
        if (!executeAsyncMethod("requestAuth", bundle, qqMusicApiCallback)) {
            Optional.ofNullable(qqMusicApiCallback.callback).ifPresent(QqMusicImpl::reportFolderError);
        }
    }

    public static void fetchFolderSongsFor(QqMusicImpl qqMusicImpl, String folderId, int folderType,
            QqMusicApiCallback qqMusicApiCallback) {
        qqMusicImpl.fetchFolderSongs(folderId, folderType, qqMusicApiCallback);
    }

    /**
     * Returns at most one item. For example, songs [A,B,C] with current song B in play-list mode
     * yield [B]; outside play-list mode currentIndex stays 0 and yields [A]; no songs yield an
     * empty list. All parsed mids are still appended to songMids.
     */
    public final ArrayList<SongItem> buildSongItemList(Bundle ret, boolean isPlayList) {
        Data.Song[] songs = parseSongs(ret);
        cacheSongMids(songs);
        List<SongItem> list = new ArrayList<>(10);
        int currentIndex = 0;
        Optional<Data.Song> songOptional = Optional.empty();
        if (isPlayList) {
            songOptional = getCurrentSong();
        }
        for (Data.Song value : songs) {
            toSongItemOptional(value).ifPresent(list::add);
            if (isPlayList) {
                Data.Song currSong = songOptional.orElse(null);
                if (isSameSong(currSong, value)) {
                    currentIndex = list.size() - 1;
                }
            }
        }
        int listSize = list.size();
        VaLog.info(TAG, "currentIndex: {}, size: {}, currentSong id: {}", currentIndex, listSize,
                songOptional.map(Data.Song::getMid));
        // only the current song is kept in the returned list
        if (listSize > 1) {
            currentIndex = (listSize - currentIndex < 1 ? listSize - 1 : currentIndex);
            List<SongItem> subList = list.subList(currentIndex, currentIndex + 1);
            list = new ArrayList<>(subList);
        }
        return (ArrayList<SongItem>) list;
    }

    /**
     * Never returns null; a null bundle, missing JSON or a failed parse give an empty array.
     */
    public final Data.Song[] parseSongs(Bundle ret) {
        return Optional.ofNullable(ret).map(QqMusicImpl::getSongArrayJson).map(
                QqMusicImpl::parseSongArrayJson).orElse(
                new Data.Song[0]);
    }

    public static void fetchFolderListFor(QqMusicImpl qqMusicImpl, String keyWord, int folderType,
            QqMusicApiCallback qqMusicApiCallback) {
        qqMusicImpl.fetchFolderList(keyWord, folderType, qqMusicApiCallback);
    }

    public static void handleFolderListReturnFor(QqMusicImpl qqMusicImpl, int errorCode, Bundle ret,
            QqMusicApiCallback qqMusicApiCallback) {
        qqMusicImpl.handleFolderListReturn(errorCode, ret, qqMusicApiCallback);
    }

    public static void handleSongListReturnFor(QqMusicImpl qqMusicImpl, int errorCode, Bundle ret,
            QqMusicApiCallback qqMusicApiCallback) {
        qqMusicImpl.handleSongListReturn(errorCode, ret, qqMusicApiCallback);
    }

    /**
     * On success it looks for the keyword on this page and picks a default once; with no match and
     * hasMore, it asks for the next page. For example, type 1 with "Mix" and no match on page 0
     * fetches page 1, and a match there with id "42" leads to fetchFolderSongs("42", 101). Codes
     * 203 and 204 start auth, and other codes are reported as mapped.
     */
    public final void handleFolderListReturn(int errorCode, Bundle ret,
            QqMusicApiCallback qqMusicApiCallback) {
        if (errorCode == 0) {
            boolean hasMore = SecureIntentUtil.safeGetBooleanWithDefault(ret, "hasMore", false);
            ArrayList<Data.FolderInfo> folderList = parseFolderList(ret);
            String folderId = "";
            if (folderList.size() > 0) {
                Optional<Data.FolderInfo> folderInfo =
                        findFolderByTitle(folderList, qqMusicApiCallback.keyWord);
                if (folderInfo.isPresent()) {
                    folderId = folderInfo.get().getId();
                }
                if (TextUtils.isEmpty(qqMusicApiCallback.defaultFolderId)) {
                    qqMusicApiCallback.defaultFolderId =
                            pickDefaultFolderId(qqMusicApiCallback.folderType,
                        qqMusicApiCallback.keyWord, folderList);
                }
                if (!TextUtils.isEmpty(qqMusicApiCallback.keyWord) && TextUtils.isEmpty(folderId)
                        && hasMore) {
                    // 未匹配到搜索folderName，并且有更多内容，查询下一页内容
                    qqMusicApiCallback.page =
                            ++qqMusicApiCallback.page;
                    fetchFolderList(qqMusicApiCallback.keyWord,
                            qqMusicApiCallback.folderType, qqMusicApiCallback);
                    return;
                }
            }
            // With no match and no default, an empty folder id is passed on to fetchFolderSongs.
            if (TextUtils.isEmpty(folderId)) {
                folderId = qqMusicApiCallback.defaultFolderId;
            }
            // 获取歌单列表
            if (qqMusicApiCallback.folderType == 2) {
                qqMusicApiCallback.folderType = 102;
            } else {
                qqMusicApiCallback.folderType = 101;
            }
            fetchFolderSongs(folderId, qqMusicApiCallback.folderType, qqMusicApiCallback);
        } else if (errorCode == 204 || errorCode == 203) {
            // authorization required
            requestAuth(qqMusicApiCallback);
        } else {
            qqMusicApiCallback.callback.callback(toMusicResultCode(errorCode),
                new Bundle());
        }
    }

    /**
     * For billboards (type 2) with some other keyword, it returns the id of the DEFAULT_KEY_WORD
     * folder on this page, or "" if that folder is absent. Otherwise it takes the first folder
     * unless its title equals the fixed title compared below, in which case it takes the second; a
     * lone folder with that title gives "".
     */
    public final String pickDefaultFolderId(int folderType, String keyWord,
            ArrayList<Data.FolderInfo> folderList) {
        if (folderList.isEmpty()) {
            return "";
        }

        String folderId = "";
        if (folderType == 2 && !TextUtils.equals(keyWord, DEFAULT_KEY_WORD)) {
            Optional<Data.FolderInfo> folderInfo =
                    findFolderByTitle(folderList, DEFAULT_KEY_WORD);
            if (folderInfo.isPresent()) {
                folderId = folderInfo.get().getId();
            }
        } else {
            Data.FolderInfo firstInfo = folderList.get(0);
            if (!TextUtils.equals("我喜欢", firstInfo.getMainTitle())) {
                folderId = firstInfo.getId();
            } else if (folderList.size() > 1) {
                folderId = folderList.get(1).getId();
            } else {
                VaLog.info(TAG, "no default songSheet.");
            }
        }
        return folderId;
    }
}
