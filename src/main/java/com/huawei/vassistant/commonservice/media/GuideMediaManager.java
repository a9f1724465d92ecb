/*
 * Plays one audio or video file through a single MediaPlayer and reports lifecycle events to an
 * optional MediaManagerListener. The file comes either from app assets, prepared synchronously, or
 * from a URL, prepared asynchronously. playerState guards start, pause, stop, release, seekTo and
 * the getters: -1 (released or not prepared) makes them return early or return defaults, and 0 is
 * set once a source has been handed to the player. When isFocus is set, audio focus is requested
 * on start and abandoned on pause, stop and release. Focus loss then pauses or stops, depending on
 * the flag captured in initPlayer.
 */
package com.huawei.vassistant.commonservice.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;

import java.io.IOException;

/**
 * 播放交互式引导视频/音频
 *
 */
public class GuideMediaManager implements IMediaManager {
    private static final String TAG = "GuideMediaManager";
    /**
     * The loop in waitUntilStopped runs i from 1 to 9, so it polls at most nine times.
     */
    private static final int MAX_COUNT_DOWN_TIMES = 10;
    /**
     * Milliseconds slept between position polls, capping the wait near 9 × 20 = 180 ms.
     */
    private static final int TIME_INTERVAL = 20;
    // 重复检测次数
    private static final int RETRIACLTIMES = 2;

    public MediaPlayer mediaPlayer;
    public MediaManagerListener listener;
    /**
     * Created in initPlayer; the same instance is passed to every request and abandon call.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public boolean isFocus;

    // -1代表已释放或尚未准备，0代表已准备播放
    public int playerState = -1;

    /**
     * default constructor
     */
    public GuideMediaManager() {
        // Takes focus, uses the system stream, pauses on focus loss and does not override the
        // usage.
        this(true, AudioManager.STREAM_SYSTEM, true, 0);
    }

    /**
     * 创建实例
     *
     * @param isFocus 是否需要焦点
     * @param streamType 播放音量类型
     * @return 对象
     */
    public static GuideMediaManager createWithStreamType(boolean isFocus, int streamType) {
        // pauseWhenFocusChange is false here, so losing focus stops playback instead of pausing
        // it.
        return new GuideMediaManager(isFocus, streamType, false, 0);
    }

    /**
     * 创建实例
     *
     * @param isFocus 是否需要焦点
     * @param streamType 播放音量类型
     * @param pauseWhenFocusChange 焦点变化时，是否应该暂停
     * @return 对象
     */
    public static GuideMediaManager createWithFocusFlag(boolean isFocus, int streamType, boolean pauseWhenFocusChange) {
        return new GuideMediaManager(isFocus, streamType, pauseWhenFocusChange, 0);
    }

    /**
     * 创建实例
     *
     * @param isFocus 是否需要焦点
     * @param streamType 播放音量类型   AudioManager.STREAM_MUSIC媒体；AudioManager.STREAM_VOICE_CALL通话
     * @param pauseWhenFocusChange 焦点变化时，是否应该暂停
     * @param usage 音频属性的usage，0表示不设置
     * @return 对象
     */
    public static GuideMediaManager createWithUsage(boolean isFocus, int streamType, boolean pauseWhenFocusChange,
        int usage) {
        return new GuideMediaManager(isFocus, streamType, pauseWhenFocusChange, usage);
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener mediaManagerListener) {
        listener = mediaManagerListener;
    }

    public GuideMediaManager(boolean isFocus, int streamType, boolean pauseWhenFocusChange, int usage) {
        initPlayer(isFocus, streamType, pauseWhenFocusChange, usage);
    }

    public final void initPlayer(boolean focus, int streamType, boolean pauseWhenFocusChange, int usage) {
        // Builds a fresh player on each call; switchPlayMode releases the old one before calling
        // this.
        mediaPlayer = new MediaPlayer();
        isFocus = focus;
        try {
            AudioAttributes.Builder mediaAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType);
            // Zero means no override, leaving the usage to setLegacyStreamType alone.
            if (usage != 0) {
                mediaAttributes.setUsage(usage);
            }
            AudioAttributes attributes = mediaAttributes.build();
            mediaPlayer.setAudioAttributes(attributes);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        }
        // pauseWhenFocusChange lives only in this lambda, so changing it needs a new listener
        // through initPlayer.
        focusListener = focusChange -> onAudioFocusChanged(pauseWhenFocusChange, focusChange);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        mediaPlayer.setOnCompletionListener(mp -> onPlayerCompletion(mp));
    }

    public final void onAudioFocusChanged(boolean pauseWhenFocusChanged, int focusChange) {
        VaLog.info(TAG, "onAudioFocusChange:{}", focusChange);
        switch (focusChange) {
            // Only transient and permanent loss act; gains and AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
            // fall to default and are ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (pauseWhenFocusChanged) {
                    pauseMediaPlayer();
                } else {
                    // Passes false so the focus callback does not block on the position wait.
                    stopPlayback(false);
                }
                break;
            default:
                break;
        }
    }

    public final boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener: the listener gets onError and then onComplete.
        return false;
    }

    public final void onPlayerCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void start(String filePath) {
        startMediaPlayer(filePath);
    }

    public final void startMediaPlayer(String filePath) {
        VaLog.info(TAG, "startMediaPlayer");
        if (TextUtils.isEmpty(filePath)) {
            VaLog.error(TAG, "empty filePath");
            return;
        }

        try {
            // While already playing, a call with a different path has no effect.
            if (playerState == 0 && mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "mediaPlayer isPlaying");
                return;
            }

            // 从 assets 目录打开文件
            mediaPlayer.reset();
            // The reset above returns the player to idle so a new source can be set; the
            // descriptor is closed after prepare by try-with-resources.
            try (AssetFileDescriptor df = AppConfig.getAppContext().getAssets().openFd(filePath)) {
                mediaPlayer.setDataSource(df.getFileDescriptor(), df.getStartOffset(), df.getLength());
                mediaPlayer.prepare();
            }
            // Reached only after a successful synchronous prepare; an exception leaves the state
            // unchanged.
            playerState = 0;
            if (isFocus) {
                VolumeUtil.requestAudioFocus(focusListener);
            }
            mediaPlayer.start();
            if (listener != null) {
                // Both events fire back to back because preparation has already finished.
                listener.onPrepared();
                listener.onStart();
            }
        } catch (IOException e) {
            // Failures are only logged; the listener gets no onError for them.
            VaLog.error(TAG, "start IOException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "start IllegalArgumentException");
        }
    }

    @Override
    public void startPlayUrl(String url) {
        // Starts playback as soon as preparation finishes.
        startPlayUrl(url, true);
    }

    @Override
    public void startPlayUrl(String url, boolean autoPlay) {
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "empty url");
            return;
        }

        try {
            if (playerState == 0 && mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "mediaPlayer isPlaying");
                return;
            }

            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);

            // Set again on every call so the current autoPlay value is the one captured.
            mediaPlayer.setOnPreparedListener(mp -> onPlayerPrepared(autoPlay, mp));
            mediaPlayer.prepareAsync();
            // Set as soon as prepareAsync returns, before onPlayerPrepared runs; calls made in
            // that window reach a preparing player, and those methods catch any
            // IllegalStateException it raises.
            playerState = 0;
        } catch (IOException e) {
            VaLog.error(TAG, "start IOException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "start SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "start IllegalArgumentException");
        }
    }

    /**
     * MediaPlayer calls this after prepareAsync; with start false it only reports onPrepared and
     * leaves playback to a later start().
     */
    public final void onPlayerPrepared(boolean start, MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }

        if (!start) {
            return;
        }

        if (isFocus) {
            VolumeUtil.requestAudioFocus(focusListener);
        }

        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        }

        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void start() {
        // Resumes from the current position after a pause; unlike startMediaPlayer it neither
        // resets nor reloads the source.
        if (playerState == -1) {
            VaLog.info(TAG, "stop mediaPlayer has released");
            return;
        }

        try {
            if (!mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "mediaPlayer start");
                mediaPlayer.start();
                if (listener != null) {
                    listener.onStart();
                }
                if (isFocus) {
                    VolumeUtil.requestAudioFocus(focusListener);
                }
            } else {
                VaLog.info(TAG, "mediaPlayer is playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        }
    }

    @Override
    public void pause() {
        pauseMediaPlayer();
    }

    /**
     * Also serves as the focus-loss handler when pausing is enabled; because focus is abandoned
     * here, start() requests it again on resume.
     */
    public final void pauseMediaPlayer() {
        if (playerState == -1) {
            VaLog.info(TAG, "stop mediaPlayer has released");
            return;
        }

        try {
            if (mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "mediaPlayer pause");
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onPause();
                }
                if (isFocus) {
                    VolumeUtil.abandonAudioFocus(focusListener);
                }
            } else {
                VaLog.info(TAG, "pause mediaPlayer is not playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "pause IllegalStateException");
        }
    }

    // 停止播放，并等待播放位置稳定
    public void stopAndWait() {
        stopPlayback(true);
    }

    @Override
    public void stop() {
        stopPlayback(false);
    }

    /**
     * Acts only while actually playing: a paused player is not stopped and sends no onStop.
     */
    public final void stopPlayback(boolean needWait) {
        if (playerState == -1) {
            VaLog.info(TAG, "stop mediaPlayer has released");
            return;
        }

        try {
            if (mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "mediaPlayer stop");
                mediaPlayer.stop();
                if (needWait) {
                    // The wait runs before onStop, so the listener sees a settled position.
                    waitUntilStopped(mediaPlayer);
                }
                if (listener != null) {
                    listener.onStop();
                }
                if (isFocus) {
                    VolumeUtil.abandonAudioFocus(focusListener);
                }
            } else {
                VaLog.info(TAG, "stop mediaPlayer is not playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "stop IllegalStateException");
        }
    }

    /**
     * Polls the position every 20 ms and returns once it is unchanged on two polls in a row, or
     * after nine polls, blocking the calling thread. Example: starting at 500 and reading 520,
     * 520, 520 gives counts 0, 1, 2, so it exits after three sleeps, about 60 ms.
     */
    public final void waitUntilStopped(MediaPlayer mp) {
        VaLog.d(TAG, "countdownSafely start:{}", System.currentTimeMillis());
        int currentPosition = mp.getCurrentPosition();
        int retiractTimes = 0;
        for (int i = 1; i < MAX_COUNT_DOWN_TIMES; i++) {
            SystemClock.sleep(TIME_INTERVAL);
            int newPosition = mp.getCurrentPosition();
            if (currentPosition != newPosition) {
                retiractTimes = 0;
            } else {
                retiractTimes++;
            }

            if (retiractTimes == RETRIACLTIMES) {
                break;
            }
            currentPosition = newPosition;
        }

        VaLog.d(TAG, "countdownSafely end:{}", System.currentTimeMillis());
    }

    @Override
    public void release() {
        if (playerState == -1) {
            VaLog.info(TAG, "release mediaPlayer has released");
            return;
        }

        VaLog.info(TAG, "mediaPlayer release");
        // Release runs on a pool thread; playerState turns -1 only inside releasePlayer, so the
        // guards still pass until that task runs.
        AppExecutors.multiPool.execute(() -> releasePlayer(), "GuideMediaRelease");
    }

    @Override
    public boolean isPlaying() {
        // False when released or when the player throws.
        boolean isPlaying = false;
        if (playerState == -1) {
            VaLog.info(TAG, "isPlaying mediaPlayer has released");
            return isPlaying;
        }

        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "isPlaying IllegalStateException");
        }
        return isPlaying;
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (playerState == -1) {
            VaLog.error(TAG, "getCurrentPosition release mediaPlayer has released");
            return currentPosition;
        }

        try {
            currentPosition = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "getCurrentPosition error");
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        // MediaPlayer may report -1 when no duration is available, such as for live streams.
        int duration = 0;
        if (playerState == -1) {
            VaLog.error(TAG, "getDuration release mediaPlayer has released");
            return duration;
        }

        try {
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "getDuration error");
        }
        return duration;
    }

    @Override
    public void seekTo(int duration) {
        if (playerState == -1) {
            VaLog.error(TAG, "seekTo release mediaPlayer has released");
            return;
        }

        try {
            mediaPlayer.seekTo(duration);
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "seekTo error");
        }
    }

    @Override
    public void switchPlayMode(int streamType, boolean focus, int usage, String url) {
        if (isFocus) {
            VolumeUtil.abandonAudioFocus(focusListener);
        }
        mediaPlayer.release();
        playerState = -1;

        initPlayer(isFocus, streamType, focus, usage);
    }

    public final void releasePlayer() {
        mediaPlayer.release();
        playerState = -1;
        // Dropping the listener stops further events from reaching the caller.
        listener = null;
        if (isFocus) {
            VolumeUtil.abandonAudioFocus(focusListener);
        }
    }
}
