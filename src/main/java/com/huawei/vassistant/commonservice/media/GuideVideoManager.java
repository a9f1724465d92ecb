/*
 * Plays a video from a MediaSourceInterface URI onto a TextureView surface, with the player's life
 * tied to that surface. bindTextureView installs surfaceListener and starts at once if the surface
 * already exists; otherwise onSurfaceTextureAvailable starts it later. When the surface is
 * destroyed, the player is stopped and released but the listener is kept for the next surface.
 * start needs both a media source and a surface texture, creates the MediaPlayer lazily, and
 * returns with a log if either is missing. Focus loss stops playback, and completion abandons
 * focus when isFocus is set.
 */
package com.huawei.vassistant.commonservice.media;

import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;

import java.io.IOException;
import java.util.Optional;

/**
 * 播放视频
 */
public class GuideVideoManager implements IMediaManager {
    private static final String TAG = "GuideVideoManager";

    /**
     * Null until the first start and again after release; start recreates it through createPlayer.
     */
    public MediaPlayer mediaPlayer;
    public MediaManagerListener listener;
    public TextureView.SurfaceTextureListener surfaceListener;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    // -1代表已释放或尚未准备，0代表已准备播放
    public int playerState = -1;
    public MediaSourceInterface mediaSource;
    /**
     * Set by the surface listener, bindTextureView or setSurfaceTexture, and cleared when the
     * surface is destroyed.
     */
    public SurfaceTexture surfaceTexture;
    public boolean looping;
    /**
     * When false, start prepares the player and still reports onStart, but does not begin
     * playback.
     */
    public boolean autoStart;
    public boolean isFocus;
    public int streamType;

    /**
     * No focus, looping on, starting automatically.
     */
    public GuideVideoManager(int streamType) {
        this(false, true, true, streamType);
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener mediaManagerListener) {
        listener = mediaManagerListener;
    }

    @Override
    public void pause() {}
    @Override
    public void startPlayUrl(String url) {}
    @Override
    public void switchPlayMode(int streamType, boolean focus, int usage, String url) {}
    @Override
    public void start(String filePath) {}
    @Override
    public int getCurrentPosition() { return 0; }
    @Override
    public int getDuration() { return 0; }
    @Override
    public void seekTo(int duration) {}

    public GuideVideoManager(boolean isFocus, boolean loop, boolean start, int streamType) {
        this.looping = loop;
        this.autoStart = start;
        this.isFocus = isFocus;
        this.streamType = streamType;
        initSurfaceListener();

        initFocusListener();
    }

    public final void initFocusListener() {
        focusListener = focusChange -> onAudioFocusChanged(focusChange);
    }

    /**
     * Any loss stops playback; start() re-prepares from the source afterwards because the player
     * is reset.
     */
    public final void onAudioFocusChanged(int focusChange) {
        VaLog.info(TAG, "onAudioFocusChange:{}", focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                stop();
                break;
            default:
                break;
        }
    }

    public final void initSurfaceListener() {
        surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                VaLog.d(TAG, "onSurfaceTextureAvailable");
                surfaceTexture = surface;
                start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Do nothing
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                VaLog.d(TAG, "onSurfaceTextureDestroyed");
                stop();
                // release clears the listener, so it is saved and put back for when a new surface
                // arrives.
                MediaManagerListener currentListener = listener;
                release();
                listener = currentListener;
                surfaceTexture = null;
                // Returning true leaves releasing the SurfaceTexture to the TextureView after this
                // callback.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Do nothing
            }
        };
    }

    public final MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Only the legacy stream type is applied; no usage is set here.
            AudioAttributes.Builder mediaAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType);
            mediaPlayer.setAudioAttributes(mediaAttributes.build());
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        }
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        mediaPlayer.setOnCompletionListener(mp -> onPlayerCompletion(mp));
        return mediaPlayer;
    }

    public final boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        return false;
    }

    public final void onPlayerCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onComplete();
        }
        // When looping is on, MediaPlayer does not signal completion, so this runs only for
        // non-looping playback.
        if (isFocus) {
            VolumeUtil.abandonAudioFocus(focusListener);
        }
    }

    public void setMediaSource(MediaSourceInterface mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void bindTextureView(TextureView videoView) {
        if (videoView == null) {
            return;
        }
        videoView.setSurfaceTextureListener(surfaceListener);
        // A surface that is already available raises no onSurfaceTextureAvailable, so start is
        // called directly.
        if (videoView.isAvailable()) {
            surfaceTexture = videoView.getSurfaceTexture();
            start();
        } else {
            VaLog.error(TAG, "setVideoView not AVAILABLE");
        }
    }

    @Override
    public void start() {
        MediaSourceInterface source = mediaSource;
        if (source == null) {
            VaLog.error(TAG, "empty mediaSourceInterface");
            return;
        }
        Uri filePath = source.getSourceUri();
        if (filePath == null) {
            VaLog.error(TAG, "empty filePath");
            return;
        }

        if (surfaceTexture == null) {
            VaLog.error(TAG, "empty surfaceTexture");
            return;
        }
        // A new Surface wraps the texture on each start and is released in finally once handed to
        // the player.
        Surface surfaceView = new Surface(surfaceTexture);

        if (mediaPlayer == null) {
            mediaPlayer = createPlayer();
        }
        try {
            // Prevents a second surface-available event from restarting a video already playing.
            if (playerState == 0 && mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "videoMediaPlayer isPlaying");
                return;
            }
            mediaPlayer.reset();

            mediaPlayer.setSurface(surfaceView);
            mediaPlayer.setDataSource(AppConfig.getAppContext(), filePath, null);

            // Synchronous prepare blocks the calling thread, which for surface callbacks is the UI
            // thread.
            mediaPlayer.prepare();
            playerState = 0;
            if (isFocus) {
                VolumeUtil.requestAudioFocus(focusListener);
            }
            if (autoStart) {
                mediaPlayer.start();
            }
            mediaPlayer.setLooping(looping);

            if (listener != null) {
                listener.onStart();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "start IOException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "start IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "start IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "start SecurityException");
        } finally {
            surfaceView.release();
        }
    }

    @Override
    public void stop() {
        if (playerState == -1) {
            VaLog.info(TAG, "stop videoMediaPlayer has released");
            return;
        }

        try {
            if (mediaPlayer.isPlaying()) {
                VaLog.info(TAG, "videoMediaPlayer stop");
                mediaPlayer.stop();
                if (listener != null) {
                    listener.onStop();
                }
                if (isFocus) {
                    VolumeUtil.abandonAudioFocus(focusListener);
                }
            } else {
                VaLog.info(TAG, "stop videoMediaPlayer is not playing");
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "stop IllegalStateException");
        }
    }

    @Override
    public void release() {
        // Checks the field rather than playerState because release sets mediaPlayer to null.
        if (mediaPlayer == null) {
            VaLog.info(TAG, "release videoMediaPlayer has released");
            return;
        }

        VaLog.info(TAG, "videoMediaPlayer release");

        // The old player is captured before the field is cleared, so the pool task releases it
        // while start can build a new one right away.
        Optional<MediaPlayer> optionalPlayer = Optional.of(mediaPlayer);
        AppExecutors.multiPool.execute(() -> releaseOptionalPlayer(optionalPlayer), "GuideVideoRelease");
        playerState = -1;
        mediaPlayer = null;
        listener = null;
        if (isFocus) {
            VolumeUtil.abandonAudioFocus(focusListener);
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (playerState == -1) {
            VaLog.info(TAG, "isPlaying videoMediaPlayer has released");
            return isPlaying;
        }

        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "isPlaying IllegalStateException");
        }
        return isPlaying;
    }

    /**
     * Does not start playback; a later start() uses this texture.
     */
    public static void setSurfaceTexture(GuideVideoManager targetObj, SurfaceTexture surfaceTextureTmp) {
        targetObj.surfaceTexture = surfaceTextureTmp;
    }

    public static void releaseOptionalPlayer(Optional<MediaPlayer> optionalPlayer) {
        optionalPlayer.ifPresent(videoPlayer -> releasePlayerSafely(videoPlayer));
    }

    public static void releasePlayerSafely(MediaPlayer videoPlayer) {
        VaLog.info(TAG, "videoMediaPlayer release success");
        videoPlayer.release();
    }
}
