/*
 * Wraps one WisePlayer instance from the video kit and applies playback settings kept in
 * PlayControlUtil to it. The constructor creates the player and registers playerListener for its
 * events. If the factory is missing or creation throws, player stays null, every method that uses
 * the player skips that step, and the player getters return 0, or 1.0 for the speed. A caller sets
 * a PlayEntity and then calls setupPlayback, which loads the URL, restores the stored settings and
 * saved position, and calls ready. Start, pause, suspend and resume follow, and progress is saved
 * per URL through PlayControlUtil.
 */
package com.huawei.vassistant.video.control;

import android.content.Context;
import android.view.SurfaceView;

import com.huawei.hms.videokit.player.CreateComponentException;
import com.huawei.hms.videokit.player.StreamInfo;
import com.huawei.hms.videokit.player.WisePlayer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.listener.OnWisePlayerListener;
import com.huawei.vassistant.video.logic.VideoKitSDK;
import com.huawei.vassistant.video.utils.PlayControlUtil;

/**
 * PlayControl.
 *
 */
public class PlayControl {
    private static final String TAG = "PlayControl";

    /**
     * The current video, set only through setPlayEntity, which ignores null, so this class never
     * clears it once it is set. Its url is the key under which progress is saved and restored.
     */
    public PlayEntity playEntity;

    public boolean bufferingEnabled = true;

    public Context context;

    public OnWisePlayerListener playerListener;

    public WisePlayer player;

    public PlayControl(Context context, OnWisePlayerListener listener) {
        this.context = context;
        this.playerListener = listener;
        initialize();
    }

    /**
     * Registers the single playerListener object for error, event, resolution, ready, loading,
     * play-end and seek-end callbacks, and clears the subtitle listener. Does nothing if the
     * player was not created.
     */
    public final void registerListeners() {
        if (player == null) {
            return;
        }
        player.setErrorListener(playerListener);
        player.setEventListener(playerListener);
        player.setResolutionUpdatedListener(playerListener);
        player.setReadyListener(playerListener);
        player.setLoadingListener(playerListener);
        player.setPlayEndListener(playerListener);
        player.setSeekEndListener(playerListener);
        player.setSubtitleUpdateListener(null);
    }

    /**
     * setPlayMode
     *
     * @param playMode playMode
     * @param needSetPlayMode needSetPlayMode
     */
    public void setPlayMode(int playMode, boolean needSetPlayMode) {
        // The flag controls only persistence. With true, the mode is also stored through
        // PlayControlUtil.setBufferTime, which is the value setupPlayback reads back.
        // setupPlayback itself passes false, so it does not write back the value it has just read.
        if (player != null) {
            player.setPlayMode(playMode);
        }
        if (needSetPlayMode) {
            PlayControlUtil.setBufferTime(playMode);
        }
    }

    /**
     * setPlaySpeedByLabel
     *
     * @param selectedSpeed selectedSpeed
     */
    public void setPlaySpeedByLabel(String selectedSpeed) {
        if (player == null) {
            return;
        }
        // Maps the five supported labels to speeds; any other label, such as "3.0X", leaves the
        // current speed unchanged.
        switch (selectedSpeed) {
            case "1.0X":
                player.setPlaySpeed(1.0F);
                break;
            case "1.25X":
                player.setPlaySpeed(1.25F);
                break;
            case "1.5X":
                player.setPlaySpeed(1.5F);
                break;
            case "2.0X":
                player.setPlaySpeed(2.0F);
                break;
            case "0.75X":
                player.setPlaySpeed(0.75F);
                break;
            default:
                break;
        }
    }

    public void setDisplayView(SurfaceView surfaceView) {
        if (player != null) {
            player.setView(surfaceView);
        }
    }

    /**
     * setVideoType
     *
     * @param videoType videoType
     * @param needSaveVideoType needSaveVideoType
     */
    public void setVideoType(int videoType, boolean needSaveVideoType) {
        // As with setPlayMode, passing true also stores the type through
        // PlayControlUtil.setInitBufferTime, which is the value setupPlayback reads back for the
        // video type.
        if (player != null) {
            player.setVideoType(videoType);
        }
        if (needSaveVideoType) {
            PlayControlUtil.setInitBufferTime(videoType);
        }
    }

    /**
     * Sets the player's wake mode
     *
     * @param isPlayerTaskRun is playerTaskRun
     */
    public final void applyWakeMode(boolean isPlayerTaskRun) {
        if (player == null) {
            return;
        }
        // Chooses between two fixed wake-mode flag values based on the argument; setupPlayback
        // passes PlayControlUtil.isSeekEnabled().
        if (isPlayerTaskRun) {
            player.setWakeMode(context, 536870912);
        } else {
            player.setWakeMode(context, 1);
        }
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void suspendPlayback() {
        if (player != null) {
            // Turns buffering off before suspending, but only while auto-play is on, because
            // setBuffering requires that when it is not forced.
            setBuffering(false, false);
            player.suspend();
        }
    }

    public void seekTo(int time) {
        if (player != null) {
            player.seek(time);
        }
    }

    public void clearProgress() {
        // Removes the position saved under the current URL; without an entity there is no key, so
        // nothing happens.
        if (playEntity != null) {
            VaLog.info(TAG, "clear current progress:{}", playEntity.getUrl());
            PlayControlUtil.clearProgress(playEntity.getUrl());
        }
    }

    public int getBufferTime() {
        return player != null ? player.getBufferTime() : 0;
    }

    public long getBufferingSpeed() {
        return player != null ? player.getBufferingSpeed() : 0;
    }

    public int getCurrentBitrate() {
        if (player != null) {
            StreamInfo streamInfo = player.getCurrentStreamInfo();
            if (streamInfo != null) {
                return streamInfo.getBitrate();
            }
            VaLog.info(TAG, "get current bitrate info is empty!");
        }
        return 0;
    }

    public String getCurrentName() {
        // Returns the entity's videoId, not its name, or "" when there is no entity or no id.
        return playEntity != null && playEntity.getVideoId() != null ? playEntity.getVideoId() : "";
    }

    public int getCurrentTime() {
        if (player != null) {
            VaLog.info(TAG, "the current play time:{}", player.getCurrentTime());
            return player.getCurrentTime();
        }
        VaLog.info(TAG, "wisePlayer is null, the current play time is 0");
        return 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public float getPlaySpeed() {
        return player != null ? player.getPlaySpeed() : 1.0F;
    }

    /**
     * initialize
     */
    public final void initialize() {
        // Creation must come before registration, because registerListeners returns early while
        // player is null. Calling initialize again after releasePlayer builds a fresh player.
        createPlayer();
        registerListeners();
    }

    public boolean isPlayerNull() {
        return player == null;
    }

    /**
     * createPlayer
     */
    public final void createPlayer() {
        // If the factory is not available, no player is created and player keeps its current
        // value. A CreateComponentException is logged and likewise leaves player unchanged.
        if (VideoKitSDK.getPlayerFactory() == null) {
            return;
        }
        try {
            player = VideoKitSDK.getPlayerFactory().createWisePlayer();
        } catch (CreateComponentException e) {
            VaLog.error(TAG, "initPlayer CreateComponentException");
        }
    }

    public void saveProgressAndSuspend() {
        // Saves the current position under the entity's URL and then suspends. Does nothing unless
        // both an entity and a player exist.
        if (playEntity != null && player != null) {
            PlayControlUtil.saveProgress(playEntity.getUrl(), player.getCurrentTime());
            suspendPlayback();
        }
    }

    public void resume(int time) {
        if (player != null) {
            // Turns buffering back on, subject to auto-play, before resuming from the given time.
            setBuffering(true, false);
            player.resume(time);
        }
    }

    public void setupPlayback() {
        // Sets the URL first and calls ready() last, after every setting and the saved bookmark
        // have been applied. The mode, type and bandwidth level are read from PlayControlUtil and
        // applied with false, so they are not written back. Looping is always switched off here.
        if (playEntity != null && player != null) {
            VaLog.info(TAG, "current play video url is :{}", playEntity.getUrl());
            setBufferingEnabled(true);
            // set video url to player
            player.setPlayUrl(new String[]{playEntity.getUrl()});
            // set DownloadLink strategy
            applyDownloadLink();
            // start from the saved progress
            applyBookmark();
            // set whether loop or not
            setCycleMode(false);
            // set play mode
            setPlayMode(PlayControlUtil.getBufferTime(), false);
            // set video type
            setVideoType(PlayControlUtil.getInitBufferTime(), false);
            // set bandwidth switch mode
            setBandwidthSwitchMode(PlayControlUtil.getBufferLevel(), false);
            // set the initial buffer time strategy
            applyInitBufferStrategy();
            // set the wake mode
            applyWakeMode(PlayControlUtil.isSeekEnabled());
            // prepare the player
            player.ready();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Sets the reference to null after release, so later calls do nothing instead of
            // touching a released player; initialize can create a new one.
            player.release();
            player = null;
        }
    }

    public void resetPlayer() {
        if (player != null) {
            player.reset();
        }
    }

    public void saveCurrentProgress() {
        if (playEntity != null && player != null) {
            VaLog.info(TAG, "save current progress:{}", player.getCurrentTime());
            PlayControlUtil.saveProgress(playEntity.getUrl(), player.getCurrentTime());
        }
    }

    public void setBandwidthSwitchMode(int mode, boolean needSetBandwidthLevel) {
        if (player != null) {
            // Set bandwidth switch mode
            player.setBandwidthSwitchMode(mode);
        }
        // With true, the mode is also stored through PlayControlUtil.setBufferLevel, which is the
        // value setupPlayback reads back.
        if (needSetBandwidthLevel) {
            PlayControlUtil.setBufferLevel(mode);
        }
    }

    public void applyBookmark() {
        if (playEntity != null) {
            // A saved position of 0 counts as none and leaves the player's start point alone. A
            // stored 30000 is passed to setBookmark unchanged.
            int bookmark = PlayControlUtil.getProgress(playEntity.getUrl());
            VaLog.info(TAG, "current book mark is:{}", bookmark);
            if (player != null && bookmark != 0) {
                // start playback from the saved position
                player.setBookmark(bookmark);
            }
        }
    }

    public void setBuffering(boolean buffer, boolean isForce) {
        // Without force, the status is applied only while auto-play is on. With force, it is
        // always applied and is also saved as the auto-play flag. Example: setBuffering(false,
        // true) stops buffering and turns auto-play off; after that, pause, suspend and resume
        // leave buffering alone until a forced call with true.
        if (player != null && (isForce || PlayControlUtil.isAutoPlay())) {
            player.setBufferingStatus(buffer);
            if (isForce) {
                PlayControlUtil.setAutoPlay(buffer);
            }
        }
    }

    public void setPlayEntity(PlayEntity playEntity) {
        if (playEntity != null) {
            this.playEntity = playEntity;
        }
    }

    public void setCycleMode(boolean isSingleCycle) {
        if (player != null) {
            player.setCycleMode(isSingleCycle ? 1 : 0);
        }
    }

    public final void applyDownloadLink() {
        if (player != null) {
            // Whether a single download link is used follows PlayControlUtil.isLooping().
            VaLog.info(TAG, "setDownloadLink, is download link single:{}", PlayControlUtil.isLooping());
            // property 1: single download link
            player.setProperties(1, PlayControlUtil.isLooping());
        }
    }

    public void setPlaybackPaused(boolean isPause) {
        if (player == null) {
            return;
        }
        // Pausing stops the player and then turns buffering off; unpausing starts the player and
        // then turns buffering on. Both buffering changes depend on auto-play being on.
        if (isPause) {
            player.pause();
            setBuffering(false, false);
        } else {
            player.start();
            setBuffering(true, false);
        }
    }

    public void applyInitBufferStrategy() {
        if (player != null) {
            VaLog.info(TAG, "begin set InitBufferTimeStrategy");
            // Hands the stored strategy to the player, then clears it in PlayControlUtil, so each
            // stored strategy is used once.
            player.setInitBufferTimeStrategy(PlayControlUtil.getBufferStrategy());
            PlayControlUtil.setBufferStrategy(null);
        }
    }

    public final void setBufferingEnabled(boolean bufferingEnabled) {
        this.bufferingEnabled = bufferingEnabled;
    }
}
