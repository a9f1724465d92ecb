// Stand-in for the maker's HMS video kit player WisePlayer (its interface). WisePlayerFactory hands out
// MediaWisePlayer, which plays through Android's own MediaPlayer.
package com.huawei.hms.videokit.player;

import android.content.Context;
import android.os.Parcelable;
import android.view.SurfaceView;

public interface WisePlayer {
    void setPlayUrl(String[] urls);

    void setView(SurfaceView view);

    void setVideoType(int videoType);

    void setPlayMode(int playMode);

    void setPlaySpeed(float speed);

    float getPlaySpeed();

    void setWakeMode(Context context, int mode);

    void setBandwidthSwitchMode(int mode);

    void setBookmark(int bookmark);

    void setBufferingStatus(boolean buffering);

    void setCycleMode(int mode);

    void setProperties(int key, boolean value);

    void setInitBufferTimeStrategy(InitBufferTimeStrategy strategy);

    void ready();

    void start();

    void pause();

    void stop();

    void suspend();

    void resume(int time);

    void seek(int time);

    void reset();

    void release();

    int getCurrentTime();

    int getDuration();

    int getBufferTime();

    long getBufferingSpeed();

    StreamInfo getCurrentStreamInfo();

    int getVideoWidth();

    int getVideoHeight();

    void setErrorListener(ErrorListener listener);

    void setEventListener(EventListener listener);

    void setResolutionUpdatedListener(ResolutionUpdatedListener listener);

    void setReadyListener(ReadyListener listener);

    void setLoadingListener(LoadingListener listener);

    void setPlayEndListener(PlayEndListener listener);

    void setSeekEndListener(SeekEndListener listener);

    void setSubtitleUpdateListener(SubtitleUpdateListener listener);

    interface ErrorListener {
        boolean onError(WisePlayer player, int what, int extra);
    }

    interface EventListener {
        boolean onEvent(WisePlayer player, int what, int extra, Object value);
    }

    interface LoadingListener {
        void onLoadingUpdate(WisePlayer player, int percent);

        void onStartPlaying(WisePlayer player);
    }

    interface PlayEndListener {
        void onPlayEnd(WisePlayer player);
    }

    interface ReadyListener {
        void onReady(WisePlayer player);
    }

    interface ResolutionUpdatedListener {
        void onResolutionUpdated(WisePlayer player, int width, int height);
    }

    interface SeekEndListener {
        void onSeekEnd(WisePlayer player);
    }

    interface SubtitleUpdateListener {
        void onSubtitleUpdate(WisePlayer player, Parcelable[] subtitles);
    }
}
