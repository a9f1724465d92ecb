/*
 * Drives the music app whose package init looks up, through its MediaSession and through
 * deeplinks, and turns the session's callbacks into result codes for the caller's Callback. init
 * checks that the app is installed and recent enough, registers mediaCallback and fetches the
 * controller. Commands then go either through TransportControls or through a deeplink, which is
 * started via a transparent activity when the assistant is in front. Each request stores its
 * Callback in callback and a code in currentStatus, and MediaCallback reads that status to decide
 * whether to answer the request, report buffering, or only pass state on to onStateChang. destroy
 * unregisters the callback and sets status 5, so a lost session is no longer re-registered.
 */
package com.huawei.vassistant.phoneaction.music;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.phoneaction.music.bean.MusicInfo;
import com.huawei.vassistant.phoneaction.music.huawei.HuaweiMusicTransparentActivity;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VaConstants;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 通过 MediaSession 控制音乐应用
 */
public class HuaweiMusicImpl extends MusicMediaController {
    private static final String TAG = "HuaweiMusicImpl";

    /**
     * Metadata version at or above this value selects the path with simulated buffering progress
     * and play_state in currentBundle; lower versions use the wait-time check in
     * handlePlayStateChange.
     */
    private static final int MUSIC_VERSION_INT_1 = 1;

    /**
     * Minimum milliseconds since init's requestTime before a legacy-version app's playing state
     * counts as the answer to a play request.
     */
    private static final int CHECK_PROGRESS_TIME = 10000;

    private static final int MSG_WHAT_PROGRESS = 1;

    /**
     * Tick interval of progressHandler, so the simulated progress moves on average about 12 points
     * every 600 ms.
     */
    private static final long PROGRESS_DURATION = 600L;

    /**
     * Last song bundle built from metadata or playback state; the progress timer keeps writing
     * into it, and it is nulled by resetPlaybackState and destroy.
     */
    public Bundle currentBundle;

    /**
     * Source of the random 0 to 24 increment added to bufferProgress on each timer tick.
     */
    public final SecureRandom random = new SecureRandom();

    /**
     * Deeplink kept by quickPlayMusic so that a "-9" play failure can retry it once with
     * requestPermission=1; empty means no retry.
     */
    public String pendingDeeplink = "";

    /**
     * Empty until init runs; every version check, registration and deeplink launch uses it
     * afterwards.
     */
    public String packageName = "";

    /**
     * Request state read by the callbacks: 4 is set by single or resumed play and quick play, 5 by
     * playSearchList and destroy, 2 by next or previous, 3 by like or dislike, 6 after buffering
     * is reported, 7 after a play result is delivered, and 0 means idle.
     */
    public int currentStatus = 0;

    /**
     * Number of songs in the current list request; it caps how many VIP or pay failures are
     * swallowed before one is reported.
     */
    public int listSize = 1;

    /**
     * Count of VIP or pay failures seen in the current list request; any non-zero value turns the
     * next reported code into VIP_PERMISSION_REQUIRED and is then cleared.
     */
    public int failedCount = 0;

    /**
     * Set only by init; handlePlayStateChange measures the legacy wait time from it.
     */
    public long requestTime = 0L;

    /**
     * One shared instance, so that register and unregister calls on VoiceMediaSessionManager refer
     * to the same object.
     */
    public MediaCallback mediaCallback = new MediaCallback();

    /**
     * Simulated buffering percentage from 0 to 100; it stays at or below 90 until play_state 3 is
     * seen, then it becomes exactly 100.
     */
    public int bufferProgress = 0;

    /**
     * Ensures that onSpeakTop50 runs at most once across status-7 metadata changes; nothing shown
     * here sets it back to false.
     */
    public boolean speakTop50Done = false;

    // 缓冲期间模拟递增播放进度
    public final Handler progressHandler = new Handler(AppExecutors.getHandlerThread().getLooper()) {
        // Each tick adds 0 to 24 to the progress and clamps it through updateBufferProgress. For
        // example, 80 plus 20 with play_state 6 gives min(90, 100) = 90. It then publishes the
        // bundle and schedules the next tick. A missing play_state reads as 0, so the progress
        // stays capped at 90, and ticks continue until play_state becomes 3 or the queue is
        // cleared.
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_WHAT_PROGRESS) {
                int playState = currentBundle.getInt("play_state");
                bufferProgress = bufferProgress + random.nextInt(25);
                updateBufferProgress(playState);
                VaLog.debug(TAG, "update progress currentBufferProgress = {}", bufferProgress);
                currentBundle.putInt("progress_value", bufferProgress);
                onStateChang(currentBundle);
                // Only the playing state pushes the value to exactly 100, so this stop happens
                // only once playback is confirmed.
                if (bufferProgress == 100) {
                    progressHandler.removeCallbacksAndMessages(null);
                    return;
                }
                progressHandler.sendEmptyMessageDelayed(MSG_WHAT_PROGRESS, PROGRESS_DURATION);
            }
        }
    };

    /**
     * Turns MediaSession callbacks into request results or state updates, using currentStatus to
     * decide which pending request, if any, a callback answers.
     */
    public class MediaCallback extends MediaController.Callback {
        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            VaLog.d(TAG, "onMetadataChanged mCurrentStatus:{}", currentStatus);
            ArrayList<SongItem> list = parseSongList(metadata);
            if (list == null || list.isEmpty()) {
                VaLog.debug(TAG, "[onMetadataChanged] list is null");
                return;
            }
            SongItem songItem = list.get(0);
            if (songItem == null) {
                VaLog.debug(TAG, "[onMetadataChanged] songItem is null");
                return;
            }
            Bundle data = createSongBundle(list, songItem);
            data.putString("singer_name", songItem.getSinger());
            data.putString("song_name", songItem.getSongName());
            handleMetadataState(data, metadata);
        }

        /**
         * Routes a metadata change by request state. For a pending play (4, 5 or 6), only a
         * session that is already playing completes the request. For next or previous (2), the
         * change itself is the answer, and the status returns to 0. For status 7 it triggers the
         * top-50 prompt once. Otherwise the change is only broadcast. The data bundle becomes
         * currentBundle, so the progress timer keeps updating this same object.
         */
        public final void handleMetadataState(Bundle data, final MediaMetadata metadata) {
            currentBundle = data;
            currentBundle.putInt("progress_value", bufferProgress);
            int version = getMusicVersion(metadata);
            final Optional<Integer> currentPlayState = getMediaController()
                    .map(MediaController::getPlaybackState)
                    .map(PlaybackState::getState);
            // If the controller is missing or not playing, nothing is sent, and the play request
            // stays open for a later callback.
            if (checkPlayingState() || currentStatus == 6) {
                currentPlayState.filter(state -> state == PlaybackState.STATE_PLAYING)
                        .ifPresent(currentState -> handlePlayStateResult(version, data, currentState));
            } else if (currentStatus == 2) {
                if (version >= MUSIC_VERSION_INT_1) {
                    currentPlayState.ifPresent(this::putPlayState);
                    // After a track skip, apps of version 1 or more get simulated progress on the
                    // new track until a playing state stops the timer.
                    progressHandler.sendEmptyMessageDelayed(MSG_WHAT_PROGRESS, PROGRESS_DURATION);
                }
                execCallback(callback, MusicResultCode.OK, currentBundle);
                requestVipInfo();
                queryMusicStatus(currentBundle, null);
                currentStatus = 0;
            } else if (currentStatus == 7) {
                // Only the first metadata change in status 7 triggers onSpeakTop50; later ones
                // reset the status and return here.
                if (speakTop50Done) {
                    currentStatus = 0;
                    return;
                }
                onSpeakTop50(data);
                speakTop50Done = true;
                currentStatus = 0;
            } else {
                requestVipInfo();
                onStateChang(currentBundle);
                queryMusicStatus(currentBundle, null);
            }
        }

        /**
         * data and currentBundle are the same object here, so both branches answer with the
         * current song. The version-1 branch also records the state and stops the simulated
         * progress. Moving to status 7 prevents the same request from being answered twice.
         */
        public final void handlePlayStateResult(int version, Bundle data, Integer state) {
            if (version >= MUSIC_VERSION_INT_1) {
                currentBundle.putInt("play_state", state);
                progressHandler.removeCallbacksAndMessages(null);
                execCallback(callback, MusicResultCode.OK, currentBundle);
                queryMusicStatus(currentBundle, null);
            } else {
                execCallback(callback, MusicResultCode.OK, data);
                queryMusicStatus(data, null);
            }
            requestVipInfo();
            currentStatus = 7;
        }

        public final void putPlayState(Integer state) {
            currentBundle.putInt("play_state", state);
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            HuaweiMusicImpl.this.handlePlaybackState(state);
        }

        @Override
        public void onSessionDestroyed() {
            // Status 5 is set by destroy and during a list request; in that state a lost session
            // is neither re-registered nor reported as a disconnect.
            if (currentStatus == 5) {
                return;
            }
            // Dropping the stale controller and registering again for packageName lets a new
            // session of the same app be picked up; listeners receive service_disconnect in the
            // meantime.
            VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
            HuaweiMusicImpl.this.mediaController = null;
            VoiceMediaSessionManager.getInstance().registerCallback(packageName, mediaCallback);
            Bundle bundle = new Bundle();
            bundle.putBoolean("service_disconnect", true);
            onStateChang(bundle);
        }

        @Override
        public void onSessionEvent(@NonNull String event, @Nullable Bundle extras) {
            super.onSessionEvent(event, extras);
            VaTrace.logDebug(TAG, "onSessionEvent event: {}", event);
            // An empty event name is answered as a generic error on the stored callback.
            if (TextUtils.isEmpty(event)) {
                if (callback != null) {
                    callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                }
                return;
            }
            switch (event) {
                case "com.huawei.music.action.RESULT_SONGVIPINFO":
                    onGetVipInfo(extras);
                    break;
                case "favoriteStateChange":
                case "com.huawei.music.action.LIKE_STATUS":
                    handleResultEvent(extras);
                    break;
                case "playFailed":
                    handlePlaySessionEvent(extras);
                    break;
                case "noUserAgreement":
                    // The app is opened and the agreement code is sent only while a request
                    // callback is stored.
                    if (callback != null) {
                        launchMusicApp();
                        callback.callback(MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED, new Bundle());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public HuaweiMusicImpl(Context context) {
        super(context);
    }

    /**
     * Null callback is a no-op. The order is: package lookup, install check, minimum version code,
     * then session registration. Only a full pass reports OK and starts the requestTime clock that
     * legacy play answers wait on.
     */
    @Override
    public void init(Callback callback) {
        VaLog.d(TAG, "init");
        if (callback == null) {
            return;
        }
        this.callback = callback;
        packageName = PackageNameConst.getMusicPackage();
        if (!PackageUtil.isAppInstalled(mContext, packageName)) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        // Installed apps below this version code are refused before any session callback is
        // registered.
        if (PackageUtil.getVersionCode(mContext, packageName) < 121107309L) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        VoiceMediaSessionManager.getInstance().registerCallback(packageName, mediaCallback);
        mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        callback.callback(MusicResultCode.OK, new Bundle());
        requestTime = System.currentTimeMillis();
    }

    @Override
    public void destroy() {
        // Status 5 must be set so that a session destroyed after this point does not re-register
        // mediaCallback.
        super.destroy();
        VaLog.d(TAG, "destroy");
        VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
        currentStatus = 5;
        progressHandler.removeCallbacksAndMessages(null);
        currentBundle = null;
    }

    @Override
    public void playMusic(SongItem songItem, Callback cb) {
        if (cb == null) {
            return;
        }
        if (songItem == null) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, null);
            return;
        }
        VaLog.debug(TAG, "playMusic: {}", songItem.getSongId());
        String playParam = songItem.getPlayParam();
        if (TextUtils.isEmpty(songItem.getSongId()) || TextUtils.isEmpty(playParam)) {
            playMusic(cb);
            return;
        }
        callback = cb;
        resetPlaybackState();
        currentStatus = 4;
        listSize = 1;
        failedCount = 0;
        playDeeplink(playParam.replace("showPlayer=1", "showPlayer=0"));
    }

    /**
     * With transport controls it stores cb, sets status 4 and sends play. The current playback
     * state is then fed back at once, so an app that is already playing answers without waiting
     * for a callback. Without controls it falls back to a media key on the handler thread.
     */
    @Override
    public void playMusic(Callback cb) {
        Optional<MediaController.TransportControls> transportControls = getTransportControls();
        if (transportControls.isPresent()) {
            resetPlaybackState();
            currentStatus = 4;
            callback = cb;
            transportControls.get().play();
            VaLog.d(TAG, "playMusic by transportControl");
        } else {
            // 无 transportControl 时使用 keyEvent 播放
            progressHandler.post(() -> playMusicByKeyEvent(cb));
            return;
        }
        // callback was just set to cb, so notifyResult sends nothing on this path; the code only
        // reaches a cb that differs from the stored one.
        notifyResult(cb, MusicResultCode.RESULT_CODE_UNSUPPORT);
        handlePlaybackState(getMediaController().map(MediaController::getPlaybackState).orElse(null));
    }

    /**
     * Simulates a media-play key press, registers for session callbacks and answers OK at once. cb
     * is not stored, so no later play result reaches it.
     */
    public final void playMusicByKeyEvent(Callback cb) {
        VaLog.d(TAG, "playMusic by KeyEvent");
        currentStatus = 4;
        // 播放快捷键
        new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PLAY);
        VoiceMediaSessionManager.getInstance().registerCallback(packageName, mediaCallback);
        notifyResult(cb, MusicResultCode.OK);
    }

    @Override
    public void playSearchList(final MusicCardData musicCardData, String cardType, Callback cb) {
        if (cb == null) {
            return;
        }
        if ("history".equals(cardType)) {
            cb.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
            return;
        }
        if (musicCardData == null || TextUtils.isEmpty(musicCardData.getDirectiveUrl())) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        callback = cb;
        resetPlaybackState();
        currentStatus = 5;
        listSize = Optional.ofNullable(musicCardData.getMusicList()).map(List::size).orElse(0);
        failedCount = 0;
        String deeplink = musicCardData.getDirectiveUrl();
        playDeeplink(appendNoAgreementParam(deeplink));
        // Without showPlayer=0 the request is answered OK immediately and the status is cleared.
        // With it, the answer comes from session callbacks and failure events.
        if (!deeplink.contains("showPlayer=0")) {
            currentStatus = 0;
            cb.callback(MusicResultCode.OK, new Bundle());
        }
    }

    @Override
    public void quickPlayMusic(String cardType, Callback cb) {
        if (cb == null) {
            return;
        }
        if (PackageUtil.getVersionCode(mContext, packageName) < 121115300L) {
            cb.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        if (TextUtils.isEmpty(cardType)) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        callback = cb;
        String deeplink = buildQuickPlayUrl(cardType);
        // An empty URL means buildQuickPlayUrl has already sent VERSION_MISMATCH or UNSUPPORT.
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }
        resetPlaybackState();
        currentStatus = 4;
        // Set after resetPlaybackState, which clears pendingDeeplink, so that a "-9" failure can
        // retry this link.
        pendingDeeplink = appendNoAgreementParam(deeplink);
        playDeeplink(pendingDeeplink);
    }

    @Override
    public void jumpToMusicApp(String portal, String vivaDefaultDeeplink, Callback cb) {
        if ("musicPlayer".equals(portal)) {
            String deeplink = vivaDefaultDeeplink;
            if (TextUtils.isEmpty(deeplink)) {
                deeplink = "hwmediacenter://com.android.mediacenter/"
                        + "playMusicEx?contentType=1&contentInfo=[]&showPlayer=0&justShowPlayer=true";
            } else {
                deeplink += "&justShowPlayer=true";
            }
            deeplink = deeplink.replace("showPlayer=0", "showPlayer=1");
            startDeeplink(deeplink, packageName, true);
            cb.callback(MusicResultCode.OK, new Bundle());
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            return;
        }
        // notifyResult skips a cb that is already the stored callback.
        notifyOtherError(cb);
    }

    @Override
    public void requestVipInfo() {
        VaLog.debug(TAG, "requestVipInfo");
        getTransportControls().ifPresent(HuaweiMusicImpl::sendVipInfoQuery);
    }

    @Override
    public void pauseMusic(Callback cb) {
        getTransportControls().ifPresent(HuaweiMusicImpl::sendPauseCommand);
        notifyStatusBundle(cb);
    }

    @Override
    public void playNextMusic(Callback callback) {
        getTransportControls().ifPresent(controls -> sendNextTrack(callback, controls));
        notifyOtherError(callback);
    }

    @Override
    public void queryMusicStatus(Bundle bundle, Callback cb) {
        getTransportControls().ifPresent(this::sendLikeStatusQuery);
        onStateChang(buildPlayStateBundle());
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        getTransportControls().ifPresent(controls -> sendPreviousTrack(callback, controls));
        notifyOtherError(callback);
    }

    @Override
    public void addToFavourite(Callback callback) {
        getTransportControls().ifPresent(controls -> sendLikeAction(callback, controls));
        notifyOtherError(callback);
    }

    @Override
    public void removeFromFavourite(Callback callback) {
        getTransportControls().ifPresent(controls -> sendDislikeAction(callback, controls));
        notifyOtherError(callback);
    }

    @Override
    public void setPlayMode(PlayMode playMode, Callback callback) {
        int mode = toPlayModeValue(playMode);
        if (mode == -1) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        getTransportControls().ifPresent(controls -> sendRepeatMode(mode, controls));
        notifyStatusBundle(callback);
    }

    private void notifyOtherError(Callback callback) {
        notifyResult(callback, MusicResultCode.RESULT_CODE_OTHER_ERROR);
    }

    private void notifyStatusBundle(Callback callback) {
        if (callback == null) {
            return;
        }
        Bundle bundle = buildPlayStateBundle();
        callback.callback(MusicResultCode.OK, bundle);
    }

    /**
     * A null state counts as 0. Nothing happens unless the controller has metadata that parses to
     * a song.
     */
    private void handlePlaybackState(PlaybackState state) {
        int playState;
        if (state != null) {
            playState = state.getState();
        } else {
            playState = 0;
        }
        VaLog.d(TAG, "playState: {}", playState);
        getMediaController().map(MediaController::getMetadata).map(this::parseSongList)
                .filter(HuaweiMusicImpl::isNotEmpty).ifPresent(list -> handlePlayStateChange(playState, list));
    }

    public static Bundle createSongListBundle(ArrayList<SongItem> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("song_list", list);
        return bundle;
    }

    public static boolean isNotEmpty(ArrayList<SongItem> list) {
        return !list.isEmpty();
    }

    public static void sendPauseCommand(MediaController.TransportControls controls) {
        controls.pause();
        VaLog.debug(TAG, "pauseMusic");
    }

    public static void sendVipInfoQuery(MediaController.TransportControls controls) {
        controls.sendCustomAction("com.huawei.music.action.QUERY_SONGVIPINFO", new Bundle());
    }

    public static void sendRepeatMode(int mode, MediaController.TransportControls controls) {
        Bundle bundle = new Bundle();
        bundle.putInt("repeat_mode_key", mode);
        VaLog.d(TAG, "setPlayMode:{}", mode);
        controls.sendCustomAction("com.android.mediacenter.action.REPEAT_MODE", bundle);
    }

    // 仅在回调不是当前保存的回调时通知结果
    public final void notifyResult(Callback callback, MusicResultCode code) {
        // For example, when playNextMusic has just stored cb, this stays silent; when cb was never
        // stored, it receives the code.
        if (this.callback != callback && callback != null) {
            callback.callback(code, new Bundle());
        }
    }

    public final MusicResultCode toFavoriteResultCode(int result) {
        // 0 and 1 are successful like states, 4 means login is needed, and anything else,
        // including the -1 default for a missing result, is a generic error.
        if (result != 0 && result != 1) {
            if (result != 4) {
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
            }
            return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
        }
        return MusicResultCode.OK;
    }

    public final MusicResultCode toPlayFailedResultCode(String reason) {
        // Maps the app's playFailed reason string to a result code; no reason maps to OK, and
        // unknown reasons, including the "-1" default, give a generic error.
        switch (reason) {
            case "-2":
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case "-3":
                return MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET;
            case "-4":
                return MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED;
            case "-5":
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case "-6":
                return MusicResultCode.RESULT_CODE_NEED_TO_PAY;
            case "-7":
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
            case "-8":
                return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            case "-9":
            case "-11":
                return MusicResultCode.RESULT_CODE_STORAGE_REQUIRED;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    /**
     * Returns an empty list when the metadata yields no MusicInfo, and otherwise exactly one song.
     * Content type "19" is tagged audio and every other type music.
     */
    public final ArrayList<SongItem> parseSongList(MediaMetadata metadata) {
        MusicInfo info = MusicUtil.buildMusicInfo(metadata);
        ArrayList<SongItem> list = new ArrayList<>(10);
        if (info != null) {
            SongItem songItem = new SongItem();
            if (!TextUtils.isEmpty(info.getIconUrl())) {
                songItem.setPosterUrl(info.getIconUrl());
            }
            if (info.getIcon() != null) {
                songItem.setSongImage(info.getIcon());
            }
            songItem.setSinger(info.getSinger());
            songItem.setSongName(info.getMusicName());
            songItem.setSongId(info.getContentId());
            if ("19".equals(info.getContentType())) {
                songItem.setContentType("audio");
            } else {
                songItem.setContentType("music");
            }
            list.add(songItem);
        }
        VaLog.debug(TAG, "list size: {}", list.size());
        return list;
    }

    public final int toPlayModeValue(PlayMode playMode) {
        // In order becomes 0, random keeps the default 1, repeat list becomes 2, repeat current
        // song becomes 3, and any other enum value gives -1.
        int mode = 1;
        switch (playMode) {
            case PLAY_MODE_IN_ORDER:
                mode = 0;
                break;
            case PLAY_MODE_REPEAT_LIST:
                mode = 2;
                break;
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                mode = 3;
                break;
            case PLAY_MODE_RANDOM:
                break;
            default:
                mode = -1;
                break;
        }
        return mode;
    }

    @NonNull
    public final Bundle createSongBundle(ArrayList<SongItem> list, SongItem songItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("song_list", list);
        bundle.putString("song_id", songItem.getSongId());
        return bundle;
    }

    public final String appendNoAgreementParam(String deeplink) {
        // Links that keep the player hidden call delay() and request return code 1; others request
        // code 2.
        if (deeplink.contains("showPlayer=0")) {
            delay();
            return deeplink + "&needReturnCodeIfNotAgree=1";
        }
        return deeplink + "&needReturnCodeIfNotAgree=2";
    }

    /**
     * Maps a card type to a fixed app deeplink that differs by contentType, or by rcmScenario for
     * the two recommendation types. For refused types it sends the error on callback and returns
     * an empty string, so callers must check for empty.
     */
    public final String buildQuickPlayUrl(String cardType) {
        String deeplink;
        switch (cardType) {
            case "favourite":
                deeplink = "hwmediacenter://com.android.mediacenter/playMusicEx?contentType=412&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            case "recent":
                deeplink = "hwmediacenter://com.android.mediacenter/playMusicEx?contentType=410&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            case "local":
                deeplink = "hwmediacenter://com.android.mediacenter/playMusicEx?contentType=411&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            case "personalRadio":
            case "recommend":
                // Recommendation cards need the higher version code 121118351.
                if (PackageUtil.getVersionCode(mContext, packageName) < 121118351L) {
                    callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
                    return "";
                }
                deeplink = TextUtils.equals(cardType, "recommend")
                        ? "hwmediacenter://com.android.mediacenter/playRcmSong?rcmScenario=1&showPlayer=0&timeOut=5000&pver=121103000&portal=ut&from=com.huawei.vassistant&needback=0&channelid=1&nopage=1"
                        : "hwmediacenter://com.android.mediacenter/playRcmSong?rcmScenario=2&showPlayer=0&timeOut=5000&pver=121103000&portal=ut&from=com.huawei.vassistant&needback=0&channelid=1&nopage=1";
                break;
            case "download":
                deeplink = "hwmediacenter://com.android.mediacenter/playMusicEx?contentType=413&contentInfo=-1&showPlayer=0&position=0&portal=ut&from=com.huawei.vassistant&needback=0&command=next&timeOut=5000&needGoPage=1";
                break;
            default:
                callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
                return "";
        }
        return deeplink;
    }

    /**
     * Reads the app's custom version key; missing metadata, a missing key or unparseable text all
     * give 0, which selects the legacy path.
     */
    @SuppressLint("WrongConstant")
    public final int getMusicVersion(MediaMetadata metadata) {
        if (metadata == null) {
            return 0;
        }
        CharSequence version = metadata.getText("com.huawei.music.version");
        VaLog.d(TAG, "getHwMusicInfoFixedVersion:{}", String.valueOf(version));
        if (version == null) {
            return 0;
        }
        return NumberUtil.parseIntOrDefault(version.toString(), 0);
    }

    public final Bundle buildPlayStateBundle() {
        // An empty Bundle stands in when there is no controller or no metadata.
        return getMediaController().map(MediaController::getMetadata).map(this::parseSongList)
                .map(HuaweiMusicImpl::createSongListBundle).orElse(new Bundle());
    }

    public final void handleResultEvent(Bundle bundle) {
        // Bundles that fail the secure check are dropped without any answer.
        if (!SecureIntentUtil.isValidBundle(bundle)) {
            return;
        }
        String contentId = SecureIntentUtil.getSecureBundleString(bundle, "contentId", "");
        int result = SecureIntentUtil.getSecureBundleInt(bundle, "result", -1);
        VaLog.debug(TAG, "contentid: {},result: {}", contentId, result);
        boolean isLiked = result == 1;
        MusicResultCode code = toFavoriteResultCode(result);
        // Nothing is reported when there is no controller.
        getMediaController().ifPresent(controller -> handleFavoriteResult(contentId, result, isLiked, code, controller));
    }

    /**
     * Turns a playFailed event into a result. It skips the mobile-network reminder during a track
     * skip, and it swallows VIP or pay failures during a list until failedCount reaches listSize
     * or 3. For example, with listSize 10 the first two failures return early and the third is
     * reported.
     */
    public final void handlePlaySessionEvent(Bundle bundle) {
        if (!SecureIntentUtil.isValidBundle(bundle)) {
            return;
        }
        String reason = SecureIntentUtil.getSecureBundleString(bundle, "reason", "-1");
        VaLog.debug(TAG, "handlePlaySessionEvent, reason: {} mCurrentStatus {}", reason, currentStatus);
        MusicResultCode code = toPlayFailedResultCode(reason);
        if (currentStatus == 2 && code == MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET) {
            VaLog.i(TAG, "errorCode is RESULT_CODE_REMIND_MOBILE_NET");
            return;
        }
        if (code == MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED) {
            launchMusicApp();
        }
        // 播放列表时逐首失败, 失败数未达上限前不通知
        if (currentStatus == 5 && (code == MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED
                || code == MusicResultCode.RESULT_CODE_NEED_TO_PAY)) {
            failedCount = failedCount + 1;
            if (failedCount < listSize && failedCount < 3) {
                VaLog.debug(TAG, "failed count: {}, listSize: {}", failedCount, listSize);
                return;
            }
        }
        // Any counted failure, including swallowed ones, changes the reported code to
        // VIP_PERMISSION_REQUIRED, even when this failure was NEED_TO_PAY or of another kind.
        if (failedCount > 0) {
            code = MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED;
            failedCount = 0;
        }
        if (callback != null) {
            callback.callback(code, new Bundle());
        }
        // toPlayFailedResultCode never returns OK, so every failure that gets this far is
        // reported.
        if (code != MusicResultCode.OK) {
            FaultEventReportAbility.getInstance().reportCommandIntent(packageName, reason, reason);
        }
        // The retry runs at most once per quick play, because pendingDeeplink is cleared after
        // being used. It drops the timeout and adds requestPermission=1.
        if (TextUtils.equals(reason, "-9") && !TextUtils.isEmpty(pendingDeeplink)) {
            pendingDeeplink = pendingDeeplink.replace("&timeOut=5000", "") + "&requestPermission=1";
            playDeeplink(pendingDeeplink);
            pendingDeeplink = "";
        }
    }

    /**
     * Version-1 path for playback changes. PlaybackState 3 is STATE_PLAYING and 6 is
     * STATE_BUFFERING. Playing during a pending play answers OK and moves to status 7. The first
     * buffering during a play request reports MUSIC_BUFFERING and starts the simulated progress.
     * Buffering once progress has reached 100 is marked as playing without broadcasting. Every
     * other case is broadcast.
     */
    public final void handleBufferingState(int playState, Bundle bundle) {
        currentBundle = bundle;
        if (bufferProgress < 100) {
            updateBufferProgress(playState);
        }
        currentBundle.putInt("progress_value", bufferProgress);
        if ((checkPlayingState() || currentStatus == 6) && playState == 3) {
            notifyPlayResult(MusicResultCode.OK, currentBundle);
            currentStatus = 7;
            progressHandler.removeCallbacksAndMessages(null);
            return;
        }
        // Status 6 is set here, so later buffering callbacks skip this branch and the timer is
        // started only once per request.
        if (checkPlayingState() && playState == 6) {
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_MUSIC_BUFFERING, currentBundle);
            }
            currentStatus = 6;
            progressHandler.sendEmptyMessageDelayed(MSG_WHAT_PROGRESS, PROGRESS_DURATION);
            requestVipInfo();
            queryMusicStatus(currentBundle, null);
            return;
        }
        if (playState == 6 && bufferProgress == 100) {
            currentBundle.putInt("play_state", 3);
            return;
        }
        onStateChang(currentBundle);
    }

    public final boolean checkPlayingState() {
        int status = this.currentStatus;
        return status == 4 || status == 5;
    }

    public final void sendLikeAction(Callback callback, MediaController.TransportControls controls) {
        this.callback = callback;
        currentStatus = 3;
        sendCustomCommand(controls, "com.huawei.music.action.LIKE");
    }

    /**
     * Bundle for a like result. Song details are attached only when the current song matches
     * contentId or the id is empty, and collect_state only for results 0 and 1. A pending like or
     * dislike (status 3) gets the answer; otherwise it is broadcast.
     */
    public final void handleFavoriteResult(String contentId, int result, boolean isLiked, MusicResultCode code,
            MediaController controller) {
        ArrayList<SongItem> list = parseSongList(controller.getMetadata());
        Bundle bundle = new Bundle();
        bundle.putString("song_id", contentId);
        if (!list.isEmpty() && (TextUtils.equals(list.get(0).getSongId(), contentId) || TextUtils.isEmpty(contentId))) {
            bundle.putParcelableArrayList("song_list", list);
            PlaybackState playbackState = controller.getPlaybackState();
            bundle.putInt("play_state", playbackState != null ? playbackState.getState() : 0);
            bundle.putString("song_id", list.get(0).getSongId());
        }
        if (result == 1 || result == 0) {
            bundle.putBoolean("collect_state", isLiked);
        }
        if (currentStatus == 3) {
            notifyPlayResult(code, bundle);
            currentStatus = 0;
        } else {
            onStateChang(bundle);
        }
    }

    /**
     * The list is non-empty here because handlePlaybackState filters it, and the controller is
     * present because that same chain just read its metadata.
     */
    public final void handlePlayStateChange(int playState, ArrayList<SongItem> list) {
        SongItem songItem = list.get(0);
        if (songItem == null) {
            VaLog.debug(TAG, "[handlePlayStateChangeEvent] songItem is null");
            return;
        }
        Bundle bundle = createSongBundle(list, songItem);
        bundle.putInt("play_state", playState);
        if (getMusicVersion(getMediaController().get().getMetadata()) < MUSIC_VERSION_INT_1) {
            long waitingTime = System.currentTimeMillis() - requestTime;
            VaLog.debug(TAG, "waitingTime = {}", waitingTime);
            // Legacy apps count as playing only after 10 s since init. For example, a playing
            // state 3 s after init is only broadcast, with STATE_BUFFERING shown as STATE_PAUSED
            // (2).
            if (checkPlayingState() && playState == 3 && waitingTime >= CHECK_PROGRESS_TIME) {
                notifyPlayResult(MusicResultCode.OK, bundle);
                requestVipInfo();
                queryMusicStatus(bundle, null);
                currentStatus = 7;
            } else {
                if (playState == 6) {
                    bundle.putInt("play_state", 2);
                }
                onStateChang(bundle);
            }
        } else {
            handleBufferingState(playState, bundle);
        }
    }

    /**
     * Stores the callback and sets status 2, so the next metadata change answers OK; this also
     * suppresses the error fallback in playNextMusic.
     */
    public final void sendNextTrack(Callback callback, MediaController.TransportControls controls) {
        this.callback = callback;
        resetPlaybackState();
        currentStatus = 2;
        controls.skipToNext();
        VaLog.debug(TAG, "playNextMusic");
    }

    public final void sendPreviousTrack(Callback callback, MediaController.TransportControls controls) {
        this.callback = callback;
        resetPlaybackState();
        currentStatus = 2;
        controls.skipToPrevious();
        VaLog.debug(TAG, "playPreviousMusic");
    }

    public final void sendLikeStatusQuery(MediaController.TransportControls controls) {
        sendCustomCommand(controls, "com.huawei.music.action.LIKE_STATUS");
    }

    public final void sendDislikeAction(Callback callback, MediaController.TransportControls controls) {
        this.callback = callback;
        currentStatus = 3;
        sendCustomCommand(controls, "com.huawei.music.action.DISLIKE");
    }

    public final void launchMusicApp() {
        // Opens the app explicitly only for version codes below 121120300.
        if (PackageUtil.getVersionCode(mContext, this.packageName) < 121120300L) {
            OpenAppUtil.startAppByPackage(mContext, this.packageName, null);
        }
    }

    /**
     * Must run before each new request, so that old progress, a stale bundle, a pending retry link
     * or timer ticks do not leak into it.
     */
    public final void resetPlaybackState() {
        currentBundle = null;
        bufferProgress = 0;
        pendingDeeplink = "";
        progressHandler.removeCallbacksAndMessages(null);
    }

    public final void notifyPlayResult(MusicResultCode code, Bundle bundle) {
        // Without a stored callback, only successes are broadcast, and failures are dropped.
        if (callback != null) {
            callback.callback(code, bundle);
        } else if (code == MusicResultCode.OK) {
            onStateChang(bundle);
        } else {
            VaLog.debug(TAG, "do not notify result.");
        }
    }

    public final void sendCustomCommand(MediaController.TransportControls controls, String action) {
        Bundle bundle = new Bundle();
        // Every custom command carries this flag, so the app is asked to show no toast for
        // voice-driven actions.
        bundle.putBoolean("com.huawei.music.disable.toast", true);
        controls.sendCustomAction(action, bundle);
        VaLog.debug(TAG, "sendCustomAction: {}", action);
    }

    /**
     * Adds showProgressDialog=0. When the assistant is in front with an active voice session and
     * an unlocked keyguard, the link goes through the transparent activity; otherwise it is
     * started on packageName directly.
     */
    public final void playDeeplink(String url) {
        String deeplink = url + "&showProgressDialog=0";
        String topPackageName = AmsUtil.getTopActivityPackageName();
        VaLog.d(TAG, "topActivityPackageName: {}", topPackageName);
        if (VaConstants.VASSISTANT_PACKAGE_NAME.equals(topPackageName) && VoiceSession.isSessionActive()
                && !KeyguardUtil.checkKeyguardLocked()) {
            startTransparentActivity(deeplink);
        } else {
            startDeeplink(deeplink, packageName, false);
        }
    }

    public final void startTransparentActivity(String deeplink) {
        VaLog.debug(TAG, "startTransparentActivity");
        try {
            Intent intent = new Intent(mContext, HuaweiMusicTransparentActivity.class);
            if (!TextUtils.isEmpty(deeplink)) {
                intent.putExtra("deeplink", deeplink);
            }
            // FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK replaces any existing task of the
            // activity instead of stacking on it.
            intent.addCategory(Intent.CATEGORY_DEFAULT)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            VaLog.error(TAG, "cannot found activity to handle url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
        }
    }

    public final void updateBufferProgress(int playState) {
        VaLog.debug(TAG, "updateBufferProgress playState = {}", playState);
        // Playing jumps straight to 100. Any other state caps the value at 90; for example 95
        // becomes 90, while 40 stays 40.
        if (playState == 3) {
            VaLog.debug(TAG, "update progress playing");
            bufferProgress = 100;
        } else {
            VaLog.debug(TAG, "update progress buffering");
            bufferProgress = Math.min(90, bufferProgress);
        }
    }
}
