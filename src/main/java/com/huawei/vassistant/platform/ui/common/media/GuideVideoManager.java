/*
 * Plays a looping video from a Uri onto the surface of a TextureView. setTextureView registers a
 * surface listener: when the surface becomes available its SurfaceTexture is stored and start()
 * runs, and when it is destroyed playback stops, the player is released and the texture cleared
 * while the caller's listener is kept. The MediaPlayer is created lazily in start() and set to
 * null on release, so each new surface gets a fresh player. start() does nothing until a media
 * source with a non-null Uri and a surface texture are both present.
 */
package com.huawei.vassistant.platform.ui.common.media;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.IOException;

public class GuideVideoManager implements IMediaManager {
    private static final String TAG = "GuideMediaManager";

    private static final int PLAYER_STATE_NORMAL = 0;
    private static final int PLAYER_STATE_RELEASE = -1;

    public MediaPlayer mediaPlayer;

    public TextureView textureView;
    public SurfaceTexture surfaceTexture;

    public int state = PLAYER_STATE_RELEASE;

    public MediaManagerListener listener;

    /**
     * If still null when the surface appears, start() logs and returns, and nothing in this class
     * retries until the surface is recreated.
     */
    public MediaSourceInterface mediaSource;

    /**
     * Video is started from mediaSource, so the path overload is empty.
     */
    @Override
    public void start(String filePath) {
    }

    @Override
    public void start() {
        if (mediaSource == null) {
            VaLog.error(TAG, "empty mediaSource");
            return;
        }
        Uri sourceUri = mediaSource.getSourceUri();
        if (sourceUri == null) {
            VaLog.error(TAG, "empty filePath");
            return;
        }

        if (surfaceTexture == null) {
            VaLog.error(TAG, "empty surfaceTexture");
            return;
        }
        // A player nulled by release() is rebuilt here with its error and completion callbacks
        // attached.
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer();
        }
        if (state == PLAYER_STATE_NORMAL && mediaPlayer.isPlaying()) {
            VaLog.debug(TAG, "mMediaPlayer isPlaying");
            return;
        }

        // The Surface wraps the stored texture and is released in finally on every path, including
        // failures.
        Surface surface = new Surface(surfaceTexture);
        try {
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(VassistantConfig.getInstance().getContext(), sourceUri, null);
            mediaPlayer.prepare();
            state = PLAYER_STATE_NORMAL;
            mediaPlayer.start();
            // Looping makes the clip restart at its end, so the completion callback is not reached
            // during normal playback.
            mediaPlayer.setLooping(true);
            if (listener != null) {
                listener.onStart();
            }
        } catch (IOException e) {
            // These failures are only logged; the listener receives no onError for them.
            VaLog.error(TAG, "IOException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "SecurityException");
        } finally {
            surface.release();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer == null) {
            VaLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        VaLog.debug(TAG, "mMediaPlayer release");
        mediaPlayer.release();
        state = PLAYER_STATE_RELEASE;
        mediaPlayer = null;
        listener = null;
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        // State is RELEASE before the first start and after release(), when mediaPlayer may be
        // null and must not be touched.
        if (state == PLAYER_STATE_RELEASE) {
            VaLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            VaLog.debug(TAG, "mMediaPlayer stop");
            // A failing stop() is logged and onStop is still sent.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "stop IllegalStateException");
            }
            if (listener != null) {
                listener.onStop();
            }
        } else {
            VaLog.debug(TAG, "[stop] mMediaPlayer is not playing");
        }
    }

    public void setMediaSource(
            MediaSourceInterface mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        // Registering the listener ties playback to the view's surface: start and teardown follow
        // its availability.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture textureG2, int width, int height) {
            VaLog.info(TAG, "onSurfaceTextureAvailable");
            surfaceTexture = textureG2;
            start();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture textureG2, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture textureG2) {
            VaLog.info(TAG, "onSurfaceTextureDestroyed");
            stop();
            // release() nulls the listener, so it is saved and restored to let the next available
            // surface report onStart to the same caller.
            MediaManagerListener currentListener = listener;
            release();
            listener = currentListener;
            surfaceTexture = null;
            // Returning true lets the TextureView release the SurfaceTexture itself; the stored
            // reference is dropped just above.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture textureG2) {

        }
    };

    public final MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();

        // Callbacks read the listener field when they fire, so a listener set after creation is
        // used; returning false makes MediaPlayer also call the completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            MediaManagerListener myListener = listener;
            if (myListener != null) {
                myListener.onError(what, extra);
            }
            return false;
        });
        player.setOnCompletionListener(mp -> {
            MediaManagerListener myListener = listener;
            if (myListener != null) {
                myListener.onComplete();
            }
        });
        return player;
    }

}
