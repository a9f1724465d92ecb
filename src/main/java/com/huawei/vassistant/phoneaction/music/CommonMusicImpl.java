/*
 * Controls whichever app owns the current media session through its MediaController transport
 * controls, and falls back to a synthetic media-play key event when no controls exist. Most
 * commands store the caller's callback in the inherited callback field and set playStatus to 3;
 * mediaCallback then reports success once the session reaches playing or buffering state, and
 * resets playStatus to 0. Pause, the key-event fallback and apps in restartPackages report success
 * at once instead. Callers whose callback was never stored get a no-active-session result. init
 * registers mediaCallback on the current session, and destroy sets playStatus to 5 so that later
 * session-destroyed events are ignored.
 */
package com.huawei.vassistant.phoneaction.music;

import android.app.Instrumentation;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.phoneaction.music.bean.MusicInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CommonMusicImpl extends MusicMediaController {
    private static final String TAG = "CommonMusicImpl";
    /**
     * Milliseconds that pauseBriefly blocks the calling thread.
     */
    private static final int SLEEP_TIME = 500;
    // 3 while a play, skip or seek awaits its result; 5 after destroy
    public int playStatus = 2;
    /**
     * The literal "common" selects the transport controls of whatever session is current; any
     * other value is looked up as that package's own session in playMusic.
     */
    public String currentPackageName = "";
    /**
     * For these apps, pauseMusic abandons the default audio focus and sleeps for SLEEP_TIME before
     * it sends pause.
     */
    public static final List<String> mediaPackageWhitelist = new ArrayList<String>() {{
        add("com.huawei.himovie");
        add("com.zaltatro.android");
        add("com.huawei.fastapp");
        add("bubei.tingshu");
        add("com.douban.radio");
        add("com.netease.cloudmusic");
        add("cmccwm.mobilemusic");
        // 荔枝
        add("com.yibasan.lizhifm");
        // 酷我
        add("cn.kuwo.player");
    }};
    /**
     * These apps get an immediate success from notifyIfRestartPackage after play, replay, previous
     * or next, instead of success only arriving later through mediaCallback.
     */
    public static final List<String> restartPackages = new ArrayList<String>() {
        {
            add("bubei.tingshu");
            add("cmccwm.mobilemusic");
        }
    };

    public CommonMusicImpl(Context context, String packagename) {
        super(context);
        this.currentPackageName = packagename;
    }

    @Override
    public void playMusic(MusicServiceManager.Callback musicServiceManagerCallback) {
        // A session already in STATE_PLAYING is reported as success at once. With no controller or
        // no playback state, the value defaults to STATE_NONE and the command goes on.
        if (getMediaController().map(MediaController::getPlaybackState).map(PlaybackState::getState)
            .orElse(PlaybackState.STATE_NONE) == PlaybackState.STATE_PLAYING) {
            VaLog.d(TAG, "already playing");
            notifySuccess(musicServiceManagerCallback);
            return;
        }
        VaLog.i(TAG, "[playMusic]currentPackageName = {}", currentPackageName);
        // For a named package, play goes to that app's own session. When it has none, callback is
        // not updated, so notifyNoActiveSession below reports no active session, unless that same
        // callback object was already stored.
        if (!"common".equals(currentPackageName)) {
            Optional<MediaController> mediaController = VoiceMediaSessionManager.getInstance()
                .findMediaController(mContext, currentPackageName);
            if (mediaController.isPresent()) {
                playStatus = 3;
                callback = musicServiceManagerCallback;
                VaLog.d(TAG, "playMusic by MediaController");
                mediaController.get().getTransportControls().play();
            }
            notifyIfRestartPackage(musicServiceManagerCallback);
            notifyNoActiveSession(musicServiceManagerCallback);
            return;
        }
        // With no current transport controls, play is sent as a media key on mHandler, and success
        // is reported right after sending.
        Optional<MediaController.TransportControls> transportControls = getTransportControls();
        if (transportControls.isPresent()) {
            playStatus = 3;
            transportControls.get().play();
            VaLog.d(TAG, "playMusic by transportControls");
            callback = musicServiceManagerCallback;
            notifyIfRestartPackage(musicServiceManagerCallback);
        } else {
            playMusicOnHandler(musicServiceManagerCallback);
        }
    }

    public final void playMusicOnHandler(MusicServiceManager.Callback musicServiceManagerCallback) {
        Handler handler = mHandler;
        // Without a handler, the play request is dropped and the callback is never invoked.
        if (handler == null) {
            return;
        }
        handler.post(() -> sendPlayKeyEvent(musicServiceManagerCallback));
    }

    @Override
    public void pauseMusic(MusicServiceManager.Callback musicServiceManagerCallback) {
        // Whitelisted apps get the focus release and wait before pause. When transport controls
        // exist, pauseAndNotify stores the caller's callback, so notifyNoActiveSession stays
        // silent.
        getMediaController().map(MediaController::getPackageName).filter(mediaPackageWhitelist::contains)
            .ifPresent(this::resetVolumeAndWait);
        getTransportControls().ifPresent(c -> pauseAndNotify(musicServiceManagerCallback, c));
        notifyNoActiveSession(musicServiceManagerCallback);
    }

    /**
     * Runs on the caller's thread, so pauseMusic blocks for SLEEP_TIME ms for whitelisted apps.
     */
    public final void resetVolumeAndWait(String packageName) {
        VolumeUtil.abandonDefaultAudioFocus();
        pauseBriefly();
    }

    @Override
    public void replayMusic(MusicServiceManager.Callback musicServiceManagerCallback) {
        // Seeks to 0 and waits for a playing or buffering state. If the session is paused, play is
        // sent as well, because checkPlaybackState only confirms playing or buffering and a seek
        // alone would leave the command pending.
        getTransportControls().ifPresent(c -> seekToStartAndNotify(musicServiceManagerCallback, c));
        int state = getMediaController().map(MediaController::getPlaybackState).map(PlaybackState::getState).orElse(0);
        if (state == PlaybackState.STATE_PAUSED) {
            VaLog.d(TAG, "already paused");
            getTransportControls().ifPresent(CommonMusicImpl::restartPlayback);
        }
        notifyIfRestartPackage(musicServiceManagerCallback);
        notifyNoActiveSession(musicServiceManagerCallback);
    }

    @Override
    public void playPreviousMusic(MusicServiceManager.Callback musicServiceManagerCallback) {
        // Skipping stores the callback and sets playStatus to 3, so success arrives through
        // mediaCallback once the new track plays or buffers.
        getTransportControls().ifPresent(c -> skipToPreviousAndNotify(musicServiceManagerCallback, c));
        notifyIfRestartPackage(musicServiceManagerCallback);
        notifyNoActiveSession(musicServiceManagerCallback);
    }

    @Override
    public void playNextMusic(MusicServiceManager.Callback musicServiceManagerCallback) {
        getTransportControls().ifPresent(c -> skipToNextAndNotify(musicServiceManagerCallback, c));
        notifyIfRestartPackage(musicServiceManagerCallback);
        notifyNoActiveSession(musicServiceManagerCallback);
    }

    @Override
    public void playMusic(SongItem songItem, MusicServiceManager.Callback musicServiceManagerCallback) {
        // Playing a specific song is not supported here and always reports RESULT_CODE_UNSUPPORT.
        execCallback(musicServiceManagerCallback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        super.destroy();
        // Set after super.destroy so that onSessionDestroyed, which checks for 5, no longer
        // re-registers mediaCallback.
        playStatus = 5;
        VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
    }

    @Override
    public void init(MusicServiceManager.Callback musicServiceManagerCallback) {
        VaLog.d(TAG, "init");
        super.init(musicServiceManagerCallback);
        // With a null callback, registration is skipped, so no session events reach mediaCallback.
        if (musicServiceManagerCallback == null) {
            return;
        }
        String currentPackage = VoiceMediaSessionManager.getInstance().getMediaControllerPackageName(AppConfig.getAppContext());
        VaLog.d(TAG, "current package: {}", currentPackage);
        // With no current media app, OK is still reported, but mediaCallback stays unregistered
        // and mediaController unchanged.
        if (TextUtils.isEmpty(currentPackage)) {
            musicServiceManagerCallback.callback(MusicResultCode.OK, new Bundle());
            return;
        }
        VoiceMediaSessionManager.getInstance().registerCallback(currentPackage, mediaCallback);
        mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        musicServiceManagerCallback.callback(MusicResultCode.OK, new Bundle());
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String str, MusicServiceManager.Callback musicServiceManagerCallback) {
        execCallback(musicServiceManagerCallback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    public final void notifyNoActiveSession(MusicServiceManager.Callback musicServiceManagerCallback) {
        // The command methods store the caller's callback exactly when they found a controller, so
        // a mismatch here means nothing was sent. A null caller is never notified.
        if (callback != musicServiceManagerCallback && musicServiceManagerCallback != null) {
            musicServiceManagerCallback.callback(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, new Bundle());
        }
    }

    public final void notifySuccessForPackage(MusicServiceManager.Callback musicServiceManagerCallback, String packageName) {
        notifySuccess(musicServiceManagerCallback);
    }

    /**
     * Every success carries an empty bundle with code OK; a null callback is ignored.
     */
    public final void notifySuccess(MusicServiceManager.Callback musicServiceManagerCallback) {
        if (musicServiceManagerCallback == null) {
            return;
        }
        Bundle bundle = new Bundle();
        musicServiceManagerCallback.callback(MusicResultCode.OK, bundle);
    }

    /**
     * A single listener instance is shared by init, destroy and onSessionDestroyed; it completes
     * pending commands through the stored callback and playStatus.
     */
    public MediaController.Callback mediaCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            VaLog.i(TAG, "onPlaybackStateChanged state:{}", state);
            checkPlaybackState(state);
        }

        @Override
        public void onSessionEvent(@NonNull String event, @Nullable Bundle extras) {
            super.onSessionEvent(event, extras);
            VaLog.i(TAG, "onSessionEvent event:{}, extras:{}", event, extras);
        }

        @Override
        public void onSessionDestroyed() {
            // Unless destroyed, this drops the dead controller, listens on the default music
            // package instead, and passes a bundle with service_disconnect true to onStateChang.
            if (playStatus != 5) {
                VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
                mediaController = null;
                VoiceMediaSessionManager.getInstance().registerCallback(PackageNameConst.MUSIC_PACKAGE, mediaCallback);
                Bundle bundle = new Bundle();
                bundle.putBoolean("service_disconnect", true);
                onStateChang(bundle);
            }
        }

        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            VaLog.i(TAG, "onMetadataChanged metadata:{}", metadata);
            Bundle bundle = new Bundle();
            // While a command is pending, a metadata change counts as success only if the session
            // is already playing. With nothing pending, each metadata change reports OK to the
            // callback stored last.
            if (playStatus == 3) {
                getMediaController().map(MediaController::getPlaybackState)
                    .map(PlaybackState::getState)
                    .filter(playState -> isPlaying(playState))
                    .ifPresent(s -> notifyPlaying(bundle, s));
            } else {
                execCallback(callback, MusicResultCode.OK, bundle);
            }
        }

        public final void notifyPlaying(Bundle bundle, Integer playState) {
            execCallback(callback, MusicResultCode.OK, bundle);
            // Clearing playStatus stops checkPlaybackState from reporting the same command again.
            playStatus = 0;
        }

        public boolean isPlaying(Integer playState) {
            return playState == PlaybackState.STATE_PLAYING;
        }
    };

    public static void restartPlayback(MediaController.TransportControls transportControls) {
        transportControls.play();
        VaLog.i(TAG, "replayMusic");
    }

    /**
     * Copies the song, singer and album names into the bundle, then sends a custom report carrying
     * the current media package name.
     */
    public static void fillSongInfo(Bundle bundle, VoiceMediaSessionManager voiceMediaSessionManager, MusicInfo info) {
        bundle.putString("song_name", info.getMusicName());
        bundle.putString("singer_name", info.getSinger());
        bundle.putString("album_name", info.getAlbumName());
        ReportUtils.reportCustom(65997, "pkg", voiceMediaSessionManager.getMediaControllerPackageName(AppConfig.getAppContext()));
    }

    public final void checkPlaybackState(PlaybackState playbackState) {
        // A null state becomes 0, which matches neither playing nor buffering. Example: after
        // playNextMusic sets playStatus to 3, a BUFFERING update reports OK and resets it to 0, so
        // a later PLAYING update sends nothing. playStatus 1 reports success on any state change.
        int playState = playbackState != null ? playbackState.getState() : 0;
        VaLog.i(TAG, "playState: {}", playState);
        if (playStatus == 3) {
            if (playState == PlaybackState.STATE_PLAYING || playState == PlaybackState.STATE_BUFFERING) {
                notifySuccess(callback);
                playStatus = 0;
            }
        } else if (playStatus == 1) {
            notifySuccess(callback);
            playStatus = 0;
        }
    }

    public final void notifyIfRestartPackage(MusicServiceManager.Callback musicServiceManagerCallback) {
        // Success is sent only when the current controller's package is in restartPackages;
        // otherwise nothing is sent here.
        getMediaController().map(MediaController::getPackageName).filter(restartPackages::contains)
            .ifPresent((p) -> notifySuccessForPackage(musicServiceManagerCallback, p));
    }

    public final void sendPlayKeyEvent(MusicServiceManager.Callback musicServiceManagerCallback) {
        VaLog.d(TAG, "playMusic by KeyEvent");
        // sendKeyDownUpSync sends a key-down and then a key-up and waits for them; success is then
        // reported without checking whether any player reacted.
        final Instrumentation instrumentation = new Instrumentation();
        instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PLAY);
        notifySuccess(musicServiceManagerCallback);
    }

    public final void pauseBriefly() {
        try {
            Thread.sleep(SLEEP_TIME);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "interrupt: {}", e.getClass());
        }
    }

    public final void skipToNextAndNotify(MusicServiceManager.Callback musicServiceManagerCallback, MediaController.TransportControls transportControls) {
        callback = musicServiceManagerCallback;
        playStatus = 3;
        transportControls.skipToNext();
        VaLog.i(TAG, "playNextMusic");
    }

    public final void skipToPreviousAndNotify(MusicServiceManager.Callback musicServiceManagerCallback, MediaController.TransportControls transportControls) {
        VaLog.i(TAG, "playPreviousMusic");
        callback = musicServiceManagerCallback;
        playStatus = 3;
        transportControls.skipToPrevious();
    }

    public final void pauseAndNotify(MusicServiceManager.Callback musicServiceManagerCallback, MediaController.TransportControls transportControls) {
        // Pause does not wait for a state change: the callback is stored and notified at once, and
        // playStatus is left as it was.
        transportControls.pause();
        VaLog.i(TAG, "pauseMusic");
        callback = musicServiceManagerCallback;
        notifySuccess(callback);
    }

    public final void seekToStartAndNotify(MusicServiceManager.Callback musicServiceManagerCallback, MediaController.TransportControls transportControls) {
        // playStatus is set before seekTo, so a state change that arrives right after the seek is
        // already treated as this command's result.
        playStatus = 3;
        callback = musicServiceManagerCallback;
        transportControls.seekTo(0);
        VaLog.i(TAG, "replayMusic");
    }

    @Override
    public void recognizeMusic(MusicServiceManager.Callback musicServiceManagerCallback) {
        VoiceMediaSessionManager voiceMediaSessionManager = VoiceMediaSessionManager.getInstance();
        Bundle bundle = new Bundle();
        // With no active metadata, the bundle stays empty, and OK is reported either way.
        voiceMediaSessionManager.getActiveMetadata(AppConfig.getAppContext()).map(MusicUtil::buildMusicInfo)
            .ifPresent((info) -> fillSongInfo(bundle, voiceMediaSessionManager, info));
        execCallback(musicServiceManagerCallback, MusicResultCode.OK, bundle);
    }
}
