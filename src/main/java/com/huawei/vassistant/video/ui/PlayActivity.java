/*
 * Full-screen video player screen that plays one entry at a time from a list of PlayEntity items.
 * It switches entries on taps or on commands that VideoControlListener delivers through the
 * message bus, and reports each outcome through ActionPresenter. Video data comes from the launch
 * intent, from startPlayer or refreshVideoData, or from the static currentVideoData left by an
 * earlier instance. PlayControl drives the player and PlayView draws the controls, while one
 * shared PlayState holds the flags that lifecycle, surface, network, audio-focus and player
 * callbacks all read and write. View and player changes from callbacks are posted with
 * runOnUiThread, and a main-looper Handler runs a 500 ms progress loop plus delayed close and
 * end-of-play steps.
 */
package com.huawei.vassistant.video.ui;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.huawei.hms.videokit.player.WisePlayer;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.video.R;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.control.NetworkCallbackImpl;
import com.huawei.vassistant.video.control.PlayControl;
import com.huawei.vassistant.video.control.PlayState;
import com.huawei.vassistant.video.listener.DeviceScreenListener;
import com.huawei.vassistant.video.listener.NetworkListener;
import com.huawei.vassistant.video.listener.OnPlayWindowListener;
import com.huawei.vassistant.video.listener.OnWisePlayerListener;
import com.huawei.vassistant.video.listener.VideoControlListener;
import com.huawei.vassistant.video.logic.VideoKitSDK;
import com.huawei.vassistant.video.logic.videomessage.VideoUnitName;
import com.huawei.vassistant.video.presenter.ActionPresenter;
import com.huawei.vassistant.video.presenter.VideoControlPresenter;
import com.huawei.vassistant.video.utils.VideoUtils;
import com.huawei.vassistant.video.view.PlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view listener, player listener, network listener and command target at once, so each
 * of those sources mutates the same PlayState and player.
 */
public class PlayActivity extends SafeActivity implements OnPlayWindowListener, OnWisePlayerListener, NetworkListener,
    VideoControlPresenter {
    private static final String TAG = "PlayActivity";

    private static final String FOREGROUND_FLAG = "video_activity_foreground";

    /**
     * Sends the result codes for every action back out; the numeric codes passed to it are chosen
     * per case in the methods below.
     */
    private ActionPresenter actionPresenter = new ActionPresenter();

    /**
     * Cleared and refilled by applyVideoData; playState.getVideoType() is the index into it, so
     * each get() relies on that index having been clamped to the list range.
     */
    private List<PlayEntity> playEntityList = new ArrayList<>();

    private DeviceScreenListener deviceScreenListener;

    private VaEventListener videoEventListener;

    /**
     * Static, so it outlives a single activity instance; playCachedVideoData replays it when a new
     * instance is created without a pending start request.
     */
    private static ActionVideoData currentVideoData;

    private PlayView playView;

    private PlayControl playControl;

    /**
     * Shared flag holder: videoType is the current index, playMode the index being left, bookmark
     * the pending switch direction, isMuted the network flag and isLocked whether playback is
     * wanted.
     */
    private PlayState playState = new PlayState();

    private ConnectivityManager connectivityManager;

    private NetworkCallbackImpl networkCallback;

    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, so onStop
     * releases exactly the focus request made in onStart and resumePlayer.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VaLog.debug(TAG, "audio focus change, focusChange:{}", focusChange);
            handleAudioFocusChange(focusChange);
        }
    };

    /**
     * Advances the index and plays the next entry. Bookmark 1 is read later by onResolutionUpdated
     * to report the switch once the new video has loaded.
     */
    private void playNextVideo() {
        playState.setBookmark(1);
        playState.setPlayMode(playState.getVideoType());
        playState.setVideoType(playState.getVideoType() + 1);
        // Past the end, the index is put back and a boundary action is reported. Example: 3
        // entries at index 2 gives playMode 2 and videoType 3; 3 >= 3 resets videoType to 2 and
        // playMode to 1, then sends next action 2.
        if (playState.getVideoType() >= playEntityList.size()) {
            playState.setVideoType(playEntityList.size() - 1);
            playState.setPlayMode(playState.getVideoType() - 1);
            actionPresenter.sendNextAction(2);
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 1, 1);
        } else {
            // Refreshes the arrow states for the new index before loading it.
            updatePlayViewControls(currentVideoData != null && currentVideoData.isLoop());
            changeVideo();
        }
    }

    /**
     * Mirror of playNextVideo with bookmark 2. Example: at index 0, videoType becomes -1, is reset
     * to 0, playMode becomes 1, and previous action 2 is reported instead of switching.
     */
    private void playPreviousVideo() {
        playState.setBookmark(2);
        playState.setPlayMode(playState.getVideoType());
        playState.setVideoType(playState.getVideoType() - 1);
        if (playState.getVideoType() < 0) {
            playState.setVideoType(0);
            playState.setPlayMode(playState.getVideoType() + 1);
            actionPresenter.sendPreviousAction(2);
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 1, 1);
        } else {
            updatePlayViewControls(currentVideoData != null && currentVideoData.isLoop());
            changeVideo();
        }
    }

    /**
     * Loads the current entry into playControl and starts setup. Setting isReady here keeps
     * onNetworkRestored from setting up the same entry a second time.
     */
    private void playCurrentEntity() {
        playState.setReady(true);
        playControl.setPlayEntity(playEntityList.get(playState.getVideoType()));
        playView.setBitrateDisplay(false);
        playControl.setupPlayback();
    }

    /**
     * Replaces the player with a fresh PlayControl at the same index. It is used after the player
     * was left unusable by a network error. A null entry closes the screen.
     */
    private void rebuildWisePlayer() {
        VaLog.debug(TAG, "rebuildWisePlayer playControl:{}", playControl);
        if (playControl == null) {
            return;
        }
        pausePlayer();
        releaseWisePlayer();
        playControl = new PlayControl(this, this);
        PlayEntity playEntity = playEntityList.get(playState.getVideoType());
        if (playEntity == null) {
            finish();
            return;
        }
        playControl.setPlayEntity(playEntity);
        startPlayback();
    }

    /**
     * Snapshots playback into PlayState before a report: position into errorCode, name into
     * statusMessage, duration into retryCount. isViewProgress selects the seek bar position (used
     * by onStop) instead of the player time.
     */
    private void recordCurrentVideoData(boolean isViewProgress) {
        if (playControl == null || playView == null) {
            VaLog.debug(TAG, "recordCurrentVideoData playControl or playView is null");
            return;
        }
        if (isViewProgress) {
            playState.setErrorCode(playView.getSeekProgress());
        } else {
            playState.setErrorCode(playControl.getCurrentTime());
        }
        playState.setStatusMessage(playControl.getCurrentName());
        playState.setRetryCount(playControl.getDuration());
    }

    // 1: refresh progress, 4: playback ended, 5: close page, 6: screen unlocked
    private final Handler playHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every branch may touch views directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                VaLog.debug(TAG, "current msg is empty.");
                return;
            }
            switch (msg.what) {
                case 1:
                    setPlayingProgressMessage();
                    break;
                // Besides resetting the button, this clears every pending message, which also ends
                // the progress loop.
                case 4:
                    if (playView != null) {
                        playView.resetPlayButton();
                    }
                    removeCallbacksAndMessages(null);
                    break;
                case 5:
                    finish();
                    break;
                case 6:
                    onScreenUnlocked();
                    break;
                default:
                    break;
            }
        }

        // Self-rescheduling refresh every 500 ms. While isPrepared is set (the user is dragging
        // the seek bar), it neither updates nor reschedules, so the drag position is not
        // overwritten. onStopTrackingTouch restarts the loop.
        private void setPlayingProgressMessage() {
            if (!playState.isPrepared()) {
                if (playView != null && playControl != null) {
                    playView.updateSeekProgress(playControl.getCurrentTime(), playControl.getBufferTime(),
                        playControl.getBufferingSpeed(), playControl.getCurrentBitrate());
                }
                sendEmptyMessageDelayed(1, 500L);
            }
        }
    };

    /**
     * Both registrations are undone in onDestroy. The screen listener posts message 6 to
     * playHandler on unlock.
     */
    private void registerListeners() {
        videoEventListener = new VideoControlListener(this);
        VaMessageBus.registerListener(VideoUnitName.VIDEO, videoEventListener);
        deviceScreenListener = new DeviceScreenListener();
        deviceScreenListener.register(playHandler);
    }

    /**
     * Registers for all network changes with a default NetworkRequest. The callback object is
     * built around this activity as its NetworkListener, and it is unregistered in onDestroy when
     * both fields are set.
     */
    private void registerNetworkCallback() {
        Object cmObject = AppConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cmObject instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) cmObject;
        }
        if (connectivityManager != null) {
            networkCallback = new NetworkCallbackImpl(this);
            NetworkRequest networkRequest = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        } else {
            VaLog.debug(TAG, "registerNetworkChange:connectivityManager is null");
        }
    }

    /**
     * Stops and releases the current player but leaves the field set, so callers must assign a new
     * PlayControl before using it again. Progress is saved only if the video did not end, so a
     * finished video does not store its end position.
     */
    private void releaseWisePlayer() {
        VaLog.debug(TAG, "releaseWisePlayer playControl:{}", playControl);
        if (playControl == null) {
            return;
        }
        if (!playState.isEnded()) {
            playControl.saveCurrentProgress();
            playState.setEnded(false);
        }
        playControl.stopPlayback();
        playControl.releasePlayer();
    }

    /**
     * Replaces the entry list and clamps the requested index into range. Example: index 5 with 3
     * entries becomes 2, and index -1 becomes 0. Callers check isVideoDataEmpty first, because
     * get() on an empty list would throw.
     */
    private void applyVideoData(ActionVideoData actionVideoData) {
        playEntityList.clear();
        playEntityList.addAll(actionVideoData.getPlayEntityList());
        int newIndex = actionVideoData.getIndex();
        if (newIndex >= playEntityList.size()) {
            newIndex = playEntityList.size() - 1;
        }
        if (newIndex < 0) {
            newIndex = 0;
        }
        PlayEntity currentEntity = playEntityList.get(newIndex);
        if (currentEntity != null) {
            playState.setStatusMessage(currentEntity.getVideoId());
        }
        playState.setVideoType(newIndex);
        // Also updates the static copy used by later instances.
        currentVideoData = actionVideoData;
        if (playView != null) {
            playView.applyVideoInfo(actionVideoData.getUrl(), currentVideoData.getCover());
        }
    }

    /**
     * Prepares the loaded entry. The surface is attached and resumed here only if it already
     * exists (isPlaying); otherwise surfaceCreated attaches it later.
     */
    private void startPlayback() {
        playControl.setupPlayback();
        if (playState.isPlaying()) {
            playControl.setDisplayView(playView.getSurfaceView());
            playState.setBuffering(false);
            playControl.resume(-1);
            // The hasMessages check avoids starting a second progress loop, which would double the
            // refresh rate.
            if (!playHandler.hasMessages(1)) {
                playHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Resumes after unlock only when the network flag is set and playback was wanted (isLocked),
     * so a video the user paused stays paused.
     */
    private void onScreenUnlocked() {
        VaLog.debug(TAG, "screen unlock, isUserPlaying:{}", playState.isLocked());
        if (!playState.isMuted()) {
            VaLog.debug(TAG, "screen unlock\uff0cno network");
            return;
        }
        if (playControl == null) {
            return;
        }
        if (playState.isLocked()) {
            playControl.setPlaybackPaused(true);
            resumePlayer();
        }
    }

    /**
     * When the argument is true, both arrows are hidden; callers pass the loop flag. Enabled
     * states follow the index. Example: with 3 entries at index 2, previous is enabled and next is
     * disabled. An empty list always disables next.
     */
    private void updatePlayViewControls(boolean isPlayStatus) {
        if (playView == null) {
            return;
        }
        if (isPlayStatus) {
            playView.setPreviousVisibility(View.INVISIBLE);
            playView.setNextVisibility(View.INVISIBLE);
        } else {
            playView.setPreviousVisibility(View.VISIBLE);
            playView.setNextVisibility(View.VISIBLE);
        }
        if (playState.getVideoType() == 0) {
            playView.setPreviousEnabled(false);
        } else {
            playView.setPreviousEnabled(true);
        }
        if (playEntityList.size() == 0 || playState.getVideoType() == playEntityList.size() - 1) {
            playView.setNextEnabled(false);
        } else {
            playView.setNextEnabled(true);
        }
    }

    /**
     * Posted to the UI thread because it is called from the player error callback.
     */
    private void showNoNetworkTip() {
        if (playView == null || playControl == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VaLog.debug(TAG, "showNoNetworkTip");
                playView.setWifiTipVisible(true);
            }
        });
    }

    @Override
    public void exit() {
        VaLog.debug(TAG, "action back, exit video");
        PlayActivity.this.finish();
    }

    /**
     * Reports an empty name when no player exists yet.
     */
    @Override
    public void getCurrentVideoName() {
        VaLog.debug(TAG, "action get video name");
        actionPresenter.sendGetVideoName(playControl != null ? playControl.getCurrentName() : "");
    }

    private void setupSystemUi() {
        VideoUtils.setFullscreenStyle(this);
        ActivityUtil.setCutoutModeAlways(this);
        ActivityUtil.applyActivityInsets(this);
    }

    /**
     * Both kinds of focus loss pause playback. Gain resumes only if playback was wanted and
     * bookmark is not 3. Other values, such as loss with ducking, are only logged.
     */
    private void handleAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausePlayer();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (playState.isLocked() && playState.getBookmark() != 3) {
                resumePlayer();
            }
        } else {
            VaLog.debug(TAG, "other audio type\uff0cfocusChange:{}", focusChange);
        }
    }

    /**
     * Chooses the startup source. A pending start request waits for the intent, cached data is
     * replayed, and with neither the screen closes after 3 seconds through message 5.
     */
    private void playCachedVideoData() {
        if (VideoKitSDK.isStartRequested()) {
            VaLog.d(TAG, "is from action play");
        } else if (currentVideoData != null) {
            VaLog.debug(TAG, "current video data, currentVideoData:{}", currentVideoData);
            startPlayer(currentVideoData);
        } else {
            playHandler.sendEmptyMessageDelayed(5, 3000L);
        }
    }

    /**
     * Ignores taps that IaUtils reports as too rapid. Prev and next record the current video
     * first, so any report carries the position of the video being left.
     */
    @Override
    public void onClick(View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.ll_play) {
            togglePlayPause();
        } else if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.ll_previous) {
            recordCurrentVideoData(false);
            playPreviousVideo();
        } else if (viewId == R.id.ll_next) {
            recordCurrentVideoData(false);
            playNextVideo();
        } else {
            VaLog.debug(TAG, "no button response");
        }
    }

    /**
     * isLoading means playback is running, so this pauses or plays. Playing also sets
     * isSubtitleOn, which on cellular stops onStartPlaying from pausing again, and clears
     * bookmark.
     */
    private void togglePlayPause() {
        if (playState.isLoading()) {
            playState.setLocked(false);
            pausePlayer();
            actionPresenter.sendPause(0);
        } else {
            playState.setLocked(true);
            playState.setSubtitleOn(true);
            playState.setBookmark(0);
            resumePlayer();
            actionPresenter.sendPlayResume(0);
        }
    }

    /**
     * Switches the player to the entry at the current index. The steps run in order: save the old
     * progress, drop all pending messages (progress loop, delayed close), reset the player, then
     * load and start.
     */
    private void changeVideo() {
        if (playControl == null || playView == null) {
            return;
        }
        if (!playState.isEnded()) {
            playControl.saveCurrentProgress();
            playState.setEnded(false);
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        PlayEntity playEntity = playEntityList.get(playState.getVideoType());
        VaLog.debug(TAG, "changeVideo playEntity:{}", playEntity);
        if (playEntity != null) {
            playControl.resetPlayer();
            playView.showPlayButtonWithBuffering();
            VaLog.debug(TAG, "reset video");
            // If resetting left no player, the failure is reported and the screen closes rather
            // than loading into a missing player.
            if (playControl.isPlayerNull()) {
                VaLog.debug(TAG, "changeVideo init video fail");
                actionPresenter.handleVideoAction(currentVideoData, playState, 1);
                finish();
            } else {
                playControl.setPlayEntity(playEntity);
                startPlayback();
                if (currentVideoData != null) {
                    // Stores the new index in the cached data so a later instance resumes on this
                    // entry.
                    currentVideoData.setIndex(playState.getVideoType());
                }
            }
        } else {
            actionPresenter.handleVideoAction(currentVideoData, playState, 1);
        }
    }

    private boolean isVideoDataEmpty(ActionVideoData actionVideoData) {
        return actionVideoData == null || actionVideoData.getPlayEntityList() == null
            || actionVideoData.getPlayEntityList().size() == 0;
    }

    /**
     * Replaces the playlist from a command. Empty data is reported with a fresh PlayState. Without
     * the network flag, the data is stored but playback does not switch.
     */
    @Override
    public void refreshVideoData(ActionVideoData actionVideoData) {
        VaLog.debug(TAG, "refresh video data, actionVideoData:{}", actionVideoData);
        if (isVideoDataEmpty(actionVideoData)) {
            VaLog.error(TAG, "refresh video data, actionVideoData is null");
            actionPresenter.handleVideoAction(currentVideoData, new PlayState(), 1);
            return;
        }
        applyVideoData(actionVideoData);
        if (!playState.isMuted()) {
            VaLog.error(TAG, "refresh video data, no network");
            actionPresenter.handleVideoAction(currentVideoData, playState, 1);
            return;
        }
        updatePlayViewControls(actionVideoData.isLoop());
        changeVideo();
    }

    /**
     * Hides the no-network tip. Setup runs only while isReady is false, because startPlayer calls
     * playCurrentEntity first; later network callbacks then only clear the tip.
     */
    private void onNetworkRestored() {
        if (playView == null || playControl == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playView != null) {
                    playView.setWifiTipVisible(false);
                    if (!playState.isReady()) {
                        playCurrentEntity();
                        startPlayback();
                    }
                }
            }
        });
    }

    /**
     * Starts a new playlist. The order matters: apply the data, build and show the view, release
     * any old player, then create the new one. Playback starts only if the network flag is set,
     * otherwise the failure is reported.
     */
    @Override
    public void startPlayer(ActionVideoData actionVideoData) {
        VaLog.debug(TAG, "start video player, actionVideoData:{}", actionVideoData);
        if (isVideoDataEmpty(actionVideoData)) {
            VaLog.error(TAG, "actionVideoData is null");
            actionPresenter.handleVideoAction(currentVideoData, playState, 1);
            return;
        }
        VaLog.debug(TAG, "playEntityList:{}", playEntityList);
        applyVideoData(actionVideoData);
        createPlayView(actionVideoData);
        releaseWisePlayer();
        playControl = new PlayControl(this, this);
        updatePlayViewControls(actionVideoData.isLoop());
        if (playState.isMuted()) {
            playCurrentEntity();
            onNetworkRestored();
        } else {
            actionPresenter.handleVideoAction(currentVideoData, playState, 1);
        }
        // isFullScreen is true only between onResume and onPause, so the foreground flag is
        // written only while visible.
        if (playState.isFullScreen()) {
            MemoryCache.put(FOREGROUND_FLAG, 1);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int weight, int height) {
    }

    /**
     * isPlaying records that the surface exists. If surfaceDestroyed had suspended playback
     * (isBuffering), playback resumes and the progress loop starts unless one is already queued.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        VaLog.debug(TAG, "surface created");
        playState.setPlaying(true);
        playControl.setDisplayView(playView.getSurfaceView());
        if (playState.isBuffering()) {
            playState.setBuffering(false);
            playControl.resume(-1);
            if (!playHandler.hasMessages(1)) {
                playHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Marks the player as suspended so surfaceCreated knows to resume it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        VaLog.debug(TAG, "surfaceDestroyed");
        playState.setPlaying(false);
        playState.setBuffering(true);
        if (playControl != null) {
            playControl.suspendPlayback();
        }
    }

    /**
     * isCached is cleared before the rebuild so later network callbacks do not rebuild again.
     */
    private void restartPlayerOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playState.setCached(false);
                rebuildWisePlayer();
            }
        });
    }

    /**
     * Reads the payload under the key "videoData". After starting it, the start request is reset
     * so later creations fall back to cached data.
     */
    private void parseIntentData() {
        ActionVideoData actionData = SecureIntentUtil.safeGetParcelableExtraAs(getIntent(),
            "videoData", ActionVideoData.class);
        if (actionData == null) {
            VaLog.error(TAG, "parseIntentData data null");
        } else {
            startPlayer(actionData);
            VideoKitSDK.resetStartRequested();
        }
    }

    /**
     * Each call builds a new PlayView and replaces the content, so repeated startPlayer calls do
     * not stack views.
     */
    private void createPlayView(ActionVideoData actionVideoData) {
        playView = new PlayView(this, playState, this, this);
        setContentView(playView.createView());
        playView.applyVideoInfo(actionVideoData.getUrl(), actionVideoData.getCover());
    }

    /**
     * Command handler for next. Without network it reports code 1, with a single entry code 4, and
     * otherwise it switches. In every case the current position is recorded first.
     */
    @Override
    public void videoNext() {
        VaLog.debug(TAG, "action video next");
        recordCurrentVideoData(false);
        if (!playState.isMuted()) {
            actionPresenter.sendNextAction(1);
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 1, 1);
        } else if (playEntityList.size() == 1) {
            actionPresenter.sendNextAction(4);
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 1, 1);
        } else {
            playNextVideo();
        }
    }

    /**
     * Without network it reports code 1. If playback is wanted, isLoading is forced true so
     * togglePlayPause takes its pause branch. Otherwise it reports code 3.
     */
    @Override
    public void videoPause() {
        VaLog.debug(TAG, "action video pause");
        if (!playState.isMuted()) {
            actionPresenter.sendPause(1);
        } else if (playState.isLocked()) {
            playState.setLoading(true);
            togglePlayPause();
        } else {
            actionPresenter.sendPause(3);
        }
    }

    /**
     * Without network it reports code 1. If playback is already wanted, it only reports code 0.
     * Otherwise isLoading is forced false so togglePlayPause takes its play branch.
     */
    @Override
    public void videoPlayResume() {
        VaLog.debug(TAG, "action video play resume");
        if (!playState.isMuted()) {
            actionPresenter.sendPlayResume(1);
        } else if (playState.isLocked()) {
            actionPresenter.sendPlayResume(0);
        } else {
            playState.setBookmark(3);
            playState.setLoading(false);
            togglePlayPause();
        }
    }

    @Override
    public void videoPrevious() {
        VaLog.debug(TAG, "action video previous");
        recordCurrentVideoData(false);
        if (!playState.isMuted()) {
            actionPresenter.sendPreviousAction(1);
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 1, 1);
        } else if (playEntityList.size() == 1) {
            actionPresenter.sendPreviousAction(4);
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 1, 1);
        } else {
            playPreviousVideo();
        }
    }

    /**
     * Leaving cellular clears isSeekable. A broken player is rebuilt. Otherwise isLandscape
     * restores the state stored on entering cellular. Example: playing, then cellular stores
     * isLandscape true and pausePlayer clears isLocked; back on other transport, the last branch
     * sets isLocked and resumes.
     */
    private void handleOtherNetwork() {
        playState.setSeekable(false);
        if (playState.isCached()) {
            restartPlayerOnUi();
        } else if (!playState.isLandscape() || playState.isLocked()) {
            if (playState.isLocked()) {
                resumePlayer();
            }
        } else {
            playState.setLandscape(false);
            playState.setLocked(true);
            resumePlayer();
        }
    }

    /**
     * Applies a speed by its label and mirrors the choice in the menu; it does nothing before both
     * player and view exist.
     */
    private void setPlaybackSpeed(String setSpeed) {
        if (playControl == null || playView == null) {
            return;
        }
        playControl.setPlaySpeedByLabel(setSpeed);
        VaLog.debug(TAG, "current set speed value:{}", playControl.getPlaySpeed());
        playView.onSpeedSelected(setSpeed);
        playView.highlightSpeedText(setSpeed);
    }

    /**
     * Posts the pause to the UI thread. isLocked is cleared only on cellular (isSeekable), so
     * pauses from focus loss keep it and let focus gain or unlock resume. The progress loop is
     * stopped.
     */
    private void pausePlayer() {
        if (playControl == null || playView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playState.isSeekable()) {
                    playState.setLocked(false);
                }
                playControl.setPlaybackPaused(true);
                playState.setLoading(false);
                playHandler.removeCallbacksAndMessages(null);
                playView.showPlayState();
            }
        });
    }

    /**
     * Requests audio focus again on each resume, unpauses, marks playing and restarts the progress
     * loop.
     */
    private void resumePlayer() {
        if (playControl == null || playView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VolumeUtil.requestAudioFocus(audioFocusListener);
                playControl.setPlaybackPaused(false);
                playState.setLoading(true);
                playState.setEnded(false);
                playHandler.sendEmptyMessage(1);
                playView.showPauseState();
            }
        });
    }

    /**
     * Listeners and the network callback are registered before any playback starts, so early
     * events reach this instance. Cached data is tried before the intent payload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        registerListeners();
        registerNetworkCallback();
        playCachedVideoData();
        VideoUtils.makeNavigationBarTransparent(this);
        parseIntentData();
    }

    /**
     * Undoes each registration from onCreate and releases the player, so no callback outlives the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        releaseWisePlayer();
        VideoKitSDK.resetStartRequested();
        VaMessageBus.unregisterListener(VideoUnitName.VIDEO, videoEventListener);
        if (deviceScreenListener != null) {
            deviceScreenListener.unregister();
        }
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        if (playView != null) {
            playView.release();
        }
    }

    /**
     * Reports the failure first. The branch for 1201 is logged as no network; it clears the
     * network flag, marks the player for rebuild, pauses and shows the tip. Any other error closes
     * the screen after 3 seconds. Returns false.
     */
    @Override
    public boolean onError(WisePlayer wisePlayer, int what, int extra) {
        VaLog.debug(TAG, "onError what:{} extra:{}", what, extra);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playView.hideBufferingView();
            }
        });
        actionPresenter.handleVideoAction(currentVideoData, playState, 1);
        if (what == 1201) {
            VaLog.debug(TAG, "onError no network");
            playState.setMuted(false);
            playState.setCached(true);
            pausePlayer();
            showNoNetworkTip();
        } else {
            playHandler.sendEmptyMessageDelayed(5, 3000L);
        }
        return false;
    }

    /**
     * Only logs and returns true for every event.
     */
    @Override
    public boolean onEvent(WisePlayer wisePlayer, int what, int extra, Object object) {
        VaLog.debug(TAG, "onEvent = {} extra = {}", what, extra);
        return true;
    }

    /**
     * Below 100 percent it shows progress and speed; at 100 it hides the buffering view.
     */
    @Override
    public void onLoadingUpdate(WisePlayer wisePlayer, final int percent) {
        VaLog.debug(TAG, "update buffering percent :{}, buffering speed :{}", percent, playControl.getBufferingSpeed());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percent < 100) {
                    playView.updateBufferingProgress(percent, playControl.getBufferingSpeed());
                } else {
                    playView.hideBufferingView();
                }
            }
        });
    }

    /**
     * Sets the network flag so commands are accepted again, then clears the tip and sets up if
     * needed.
     */
    @Override
    public void onNetworkAvailable(Network network) {
        VaLog.debug(TAG, "onAvailable: network connected");
        playState.setMuted(true);
        onNetworkRestored();
    }

    @Override
    public void onNetworkCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        VaLog.debug(TAG, "onCapabilitiesChanged: network change, isUserPlaying:{}", playState.isLocked());
        playState.setMuted(true);
        onNetworkRestored();
        // Transport-specific handling waits until the network is validated.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return;
        }
        // On entering cellular, isLandscape keeps the current isLocked value so handleOtherNetwork can
        // restore it later. isSeekable then makes pausePlayer clear isLocked and makes
        // onStartPlaying pause a fresh start. A player left broken by error 1201 (isCached) is
        // rebuilt with isSubtitleOn cleared, so it stops again as soon as it starts.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            VaLog.debug(TAG, "onCapabilitiesChanged: current network is cell phone traffic");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlayActivity.this, getString(R.string.mobile_traffic_tip_change),
                        Toast.LENGTH_LONG).show();
                    playState.setLandscape(playState.isSeekable() ? playState.isLandscape() : playState.isLocked());
                    playState.setSeekable(true);
                    if (playState.isCached()) {
                        playState.setSubtitleOn(false);
                        restartPlayerOnUi();
                    } else {
                        pausePlayer();
                    }
                }
            });
        } else {
            VaLog.debug(TAG, "onCapabilitiesChanged: other network");
            handleOtherNetwork();
        }
    }

    /**
     * Only logs; the network flag is cleared only by error 1201 in onError.
     */
    @Override
    public void onNetworkLost(Network network) {
        VaLog.debug(TAG, "onLost: network disconnected");
    }

    /**
     * isLocked takes isLoading, so onResume and unlock know whether playback was running. Clearing
     * handler messages also drops a pending delayed close or end-of-play step.
     */
    @Override
    public void onPause() {
        super.onPause();
        VaLog.debug(TAG, "onPause, isPlaying:{}", playState.isLoading());
        playState.setFullScreen(false);
        playState.setLocked(playState.isLoading());
        if (playView != null) {
            playView.dismissBuffering();
        }
        if (playControl != null) {
            playControl.saveProgressAndSuspend();
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Records and reports the finished position before clearing progress. isEnded keeps
     * releaseWisePlayer and changeVideo from saving the end position. The play button is reset
     * after 1 second.
     */
    @Override
    public void onPlayEnd(WisePlayer wisePlayer) {
        VaLog.debug(TAG, "onPlayEnd: {}", wisePlayer.getCurrentTime());
        recordCurrentVideoData(false);
        actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 0, 0);
        playControl.clearProgress();
        playState.setLoading(false);
        playState.setLocked(false);
        playState.setEnded(true);
        playHandler.sendEmptyMessageDelayed(4, 1000L);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Starts playback once prepared and marks it wanted. The pause icon is shown unless on
     * cellular without an explicit play, because onStartPlaying then pauses. The progress loop
     * starts after 500 ms.
     */
    @Override
    public void onReady(WisePlayer wisePlayer) {
        VaLog.debug(TAG, "onReady end,the video start play");
        playControl.play();
        playState.setLoading(true);
        playState.setLocked(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playView.setVideoDuration(wisePlayer);
                if (!playState.isSeekable() || playState.isSubtitleOn()) {
                    playView.showPauseState();
                }
                playView.updatePlayerInfo(wisePlayer, playControl.getCurrentName());
                playHandler.sendEmptyMessageDelayed(1, 500L);
            }
        });
        actionPresenter.sendStartPlayerCallback(currentVideoData, playState, 1);
    }

    /**
     * Fits the surface to the new size and, if a switch was pending (bookmark 1 or 2), reports it
     * now. A next switch is reported only when the index is above 0. The bookmark is cleared so a
     * later resolution change does not report again.
     */
    @Override
    public void onResolutionUpdated(WisePlayer wisePlayer, int width, int height) {
        VaLog.debug(TAG, "current video width:{} height:{}", width, height);
        playView.updatePlayerInfo(wisePlayer, playControl.getCurrentName());
        playView.fitSurfaceToVideo(wisePlayer);
        if (playState.getBookmark() == 1) {
            if (playState.getVideoType() > 0) {
                actionPresenter.sendNextAction(0);
            }
        } else if (playState.getBookmark() == 2) {
            actionPresenter.sendPreviousAction(0);
        } else {
            VaLog.debug(TAG, "other reason onResolutionUpdated");
        }
        if (playState.getBookmark() != 0) {
            actionPresenter.sendFinishedChangeVideo(currentVideoData, playState, 0, 1);
        }
        playState.setBookmark(0);
    }

    /**
     * Resumes the player only if the surface still exists; otherwise surfaceCreated does it.
     */
    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume isSuspend:{}", playState.isBuffering());
        setupSystemUi();
        playState.setFullScreen(true);
        if (playState.isPlaying()) {
            if (playControl != null) {
                playControl.resume(-1);
            }
            if (!playHandler.hasMessages(1)) {
                playHandler.sendEmptyMessage(1);
            }
        }
        if (playView != null) {
            playView.resumeView();
            playView.restoreBrightness();
        }
        MemoryCache.put(FOREGROUND_FLAG, 1);
    }

    @Override
    public void onSeekEnd(WisePlayer wisePlayer) {
    }

    @Override
    public void onSpeedItemClick(String label) {
        setPlaybackSpeed(label);
    }

    /**
     * Audio focus requested here is abandoned in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        VaLog.debug(TAG, "onStart, isPlaying:{}", playState.isLoading());
        VolumeUtil.requestAudioFocus(audioFocusListener);
        AppAdapter.getInstance().onCreate();
    }

    /**
     * Clears isEnded. On cellular without an explicit play, it stores isLocked into isLandscape so
     * handleOtherNetwork can resume later, then pauses.
     */
    @Override
    public void onStartPlaying(WisePlayer wisePlayer) {
        VaLog.debug(TAG, "onStartPlaying");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playView.hideBufferingView();
                playState.setEnded(false);
                if (playState.isSeekable() && !playState.isSubtitleOn()) {
                    playState.setLandscape(playState.isLocked());
                    pausePlayer();
                }
            }
        });
    }

    /**
     * Setting isPrepared halts the progress loop during the drag; nothing happens without the
     * network flag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        VaLog.debug(TAG, "onStartTrackingTouch isUserTrackingTouch:{}", playState.isPrepared());
        if (playState.isMuted()) {
            playState.setPrepared(true);
            playView.cancelAutoHide();
        }
    }

    /**
     * Uses the seek bar position, since the player may already be suspended by onPause, then
     * reports the exit with code 2 and releases audio focus.
     */
    @Override
    public void onStop() {
        super.onStop();
        VaLog.debug(TAG, "onStop, isPlaying:{}", playState.isLoading());
        recordCurrentVideoData(true);
        actionPresenter.sendBackExit(currentVideoData, playState, 2);
        AppAdapter.getInstance().releaseVoiceKitDefault();
        VolumeUtil.abandonAudioFocus(audioFocusListener);
        MemoryCache.put(FOREGROUND_FLAG, 0);
    }

    /**
     * Ends a drag: clears isPrepared, marks playback wanted, seeks to the bar position and
     * resumes. The progress loop restarts after 500 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        VaLog.debug(TAG, "onStopTrackingTouch Progress:{}", seekbar.getProgress());
        if (playState.isMuted()) {
            playState.setEnded(false);
            playState.setPrepared(false);
            playState.setLocked(true);
            playControl.seekTo(seekbar.getProgress());
            playView.setBitrateDisplay(true);
            playView.updateSeekProgress(seekbar.getProgress(), playControl.getBufferTime(),
                playControl.getBufferingSpeed(), playControl.getCurrentBitrate());
            resumePlayer();
            if (playState.isLoading()) {
                playView.scheduleAutoHide();
            }
            playHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    /**
     * Only logs the count of subtitle items.
     */
    @Override
    public void onSubtitleUpdate(WisePlayer wisePlayer, Parcelable[] parcelables) {
        VaLog.debug(TAG, "onSubtitleUpdate length:{}", parcelables.length);
    }

    /**
     * Reapplies the full-screen style and hides system UI each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VaLog.debug(TAG, "window focus changed, hasFocus:{}", hasFocus);
        if (hasFocus) {
            VideoUtils.setFullscreenStyle(this);
            if (playView != null) {
                playView.hideSystemUi();
            }
        }
    }
}
