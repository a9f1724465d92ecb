// Stand-in for the maker's HMS video kit player (what WisePlayerFactory.createWisePlayer hands out): it hands
// the work to Android's own MediaPlayer, on the looper of the thread that creates it. The kit's renderer and
// its network tuning are not rebuilt: play mode, video type, bandwidth switching, buffering, the initial
// buffer strategy, wake mode and download properties are taken and not applied. MediaPlayer tells no
// bitrate or download speed, so there is no stream info and the buffering speed is 0.
package com.huawei.hms.videokit.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceView;

import java.io.IOException;

final class MediaWisePlayer implements WisePlayer {
    private final MediaPlayer player = new MediaPlayer();

    private ErrorListener errorListener;

    private EventListener eventListener;

    private ResolutionUpdatedListener resolutionListener;

    private ReadyListener readyListener;

    private LoadingListener loadingListener;

    private PlayEndListener playEndListener;

    private SeekEndListener seekEndListener;

    private boolean hasSource;

    private boolean prepared;

    private int bookmark;

    private int bufferPercent;

    private float speed = 1.0F;

    MediaWisePlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (bookmark > 0) {
                mp.seekTo(bookmark);
            }
            if (readyListener != null) {
                readyListener.onReady(this);
            }
            if (resolutionListener != null) {
                resolutionListener.onResolutionUpdated(this, mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        player.setOnCompletionListener(mp -> {
            if (playEndListener != null) {
                playEndListener.onPlayEnd(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return errorListener != null && errorListener.onError(this, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> eventListener != null && eventListener.onEvent(this, what,
            extra, null));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            if (loadingListener != null) {
                loadingListener.onLoadingUpdate(this, percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekEndListener != null) {
                seekEndListener.onSeekEnd(this);
            }
        });
    }

    @Override
    public void setPlayUrl(String[] urls) {
        hasSource = false;
        if (urls == null || urls.length == 0) {
            return;
        }
        try {
            player.setDataSource(urls[0]);
            hasSource = true;
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            hasSource = false;
        }
    }

    @Override
    public void setView(SurfaceView view) {
        player.setDisplay(view == null ? null : view.getHolder());
    }

    @Override
    public void setVideoType(int videoType) {
    }

    @Override
    public void setPlayMode(int playMode) {
    }

    @Override
    public void setPlaySpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public float getPlaySpeed() {
        return speed;
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setBandwidthSwitchMode(int mode) {
    }

    @Override
    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public void setBufferingStatus(boolean buffering) {
    }

    @Override
    public void setCycleMode(int mode) {
        player.setLooping(mode == 1);
    }

    @Override
    public void setProperties(int key, boolean value) {
    }

    @Override
    public void setInitBufferTimeStrategy(InitBufferTimeStrategy strategy) {
    }

    /** Prepares the stream; a stream that can't be opened is reported as an error, as the kit does. */
    @Override
    public void ready() {
        if (!hasSource) {
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        player.start();
        if (speed != 1.0F) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        if (loadingListener != null) {
            loadingListener.onStartPlaying(this);
        }
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    /** Leaves the screen: playback pauses and keeps its place for resume. */
    @Override
    public void suspend() {
        pause();
    }

    /** Comes back to the screen: playback goes on, from the given time when it is not negative. */
    @Override
    public void resume(int time) {
        if (time >= 0) {
            seek(time);
        }
        start();
    }

    @Override
    public void seek(int time) {
        if (prepared) {
            player.seekTo(time);
        } else {
            bookmark = time;
        }
    }

    @Override
    public void reset() {
        player.reset();
        prepared = false;
        hasSource = false;
        bookmark = 0;
        bufferPercent = 0;
    }

    @Override
    public void release() {
        player.release();
        prepared = false;
    }

    @Override
    public int getCurrentTime() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** How far the stream is loaded, in milliseconds. */
    @Override
    public int getBufferTime() {
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public long getBufferingSpeed() {
        return 0L;
    }

    @Override
    public StreamInfo getCurrentStreamInfo() {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    @Override
    public void setResolutionUpdatedListener(ResolutionUpdatedListener listener) {
        resolutionListener = listener;
    }

    @Override
    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    @Override
    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setPlayEndListener(PlayEndListener listener) {
        playEndListener = listener;
    }

    @Override
    public void setSeekEndListener(SeekEndListener listener) {
        seekEndListener = listener;
    }

    /** The kit's subtitles are not rebuilt: there are none to tell. */
    @Override
    public void setSubtitleUpdateListener(SubtitleUpdateListener listener) {
    }
}
