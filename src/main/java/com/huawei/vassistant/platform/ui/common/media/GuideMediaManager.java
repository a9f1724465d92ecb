/*
 * Plays one guide audio clip at a time from the app's assets through a MediaPlayer created once in
 * the constructor. The constructor fixes the audio attributes and wires focus, error and
 * completion callbacks; start(String) loads and plays a clip, stop() halts it, and release() frees
 * the player. The state field gates the calls: it becomes NORMAL only after a successful prepare
 * and RELEASE after release(), and isPlaying, stop and release check it first. With
 * useVolumeControl set, audio focus is requested on each start and abandoned on stop or release.
 */
package com.huawei.vassistant.platform.ui.common.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VolumeUtil;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;

import java.io.IOException;

public class GuideMediaManager implements IMediaManager {
    private static final String TAG = "GuideMediaManager";

    private static final int PLAYER_STATE_RELEASE = -1;

    private static final int PLAYER_STATE_NORMAL = 0;

    public MediaPlayer mediaPlayer;

    public boolean useVolumeControl;

    public AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public int state = PLAYER_STATE_RELEASE;

    public long startTimeMillis;

    public MediaManagerListener listener;

    public GuideMediaManager(boolean useAudioUsage, int streamType) {
        mediaPlayer = new MediaPlayer();
        useVolumeControl = useAudioUsage;
        // The legacy stream type is turned into attributes once here, so output routing is fixed
        // for the player's lifetime.
        AudioAttributes attributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
        mediaPlayer.setAudioAttributes(attributes);
        // Both a transient and a permanent focus loss stop playback; other focus changes, such as
        // ducking, are only logged.
        focusChangeListener = focusChange -> {
            VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop();
            }
        };
        // The listener is copied to a local so the field being cleared between the check and the
        // call cannot cause a null call; returning false makes MediaPlayer also fire the
        // completion callback.
        mediaPlayer.setOnErrorListener((player, message, what) -> {
            MediaManagerListener myListener = listener;
            if (myListener != null) {
                myListener.onError(message, what);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(player -> {
            MediaManagerListener myListener = listener;
            if (myListener != null) {
                myListener.onComplete();
            }
        });
    }

    public boolean isPlaying() {
        // State is checked first so a released player is never queried.
        return state != PLAYER_STATE_RELEASE && mediaPlayer.isPlaying();
    }

    @Override
    public void start(String filePath) {
        filePath = RegionVoiceGuideUtils.getVoiceGuideFilePath(filePath);
        if (StringUtils.isBlank(filePath)) {
            VaLog.error(TAG, "empty filePath");
            return;
        }

        // A request while a clip is already playing is ignored rather than switching clips.
        if (this.state == PLAYER_STATE_NORMAL && mediaPlayer.isPlaying()) {
            VaLog.debug(TAG, "mMediaPlayer isPlaying");
            return;
        }

        try {
            // reset() returns the player to Idle from a previous Started, Stopped or Completed
            // state, which setDataSource requires.
            mediaPlayer.reset();
            // Assets can be packed inside the APK, so the start offset and length locate the clip;
            // the descriptor is closed once setDataSource has returned.
            try (AssetFileDescriptor assetFileDescriptor =
                VassistantConfig.getInstance().getContext().getAssets().openFd(filePath)) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
            mediaPlayer.prepare();
            // State becomes NORMAL only after prepare succeeds; an IOException leaves it as it
            // was.
            this.state = PLAYER_STATE_NORMAL;
            if (useVolumeControl) {
                VolumeUtil.requestAudioFocus2(focusChangeListener);
            }
            mediaPlayer.start();
            // Taken right after start() returns; getStartTime reports 0 until the first successful
            // start.
            startTimeMillis = System.currentTimeMillis();
            if (listener != null) {
                listener.onStart();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
    }

    public long getStartTime() {
        return startTimeMillis;
    }

    /**
     * Audio here needs a path, so this overload does nothing.
     */
    @Override
    public void start() {
    }

    @Override
    public void release() {
        if (state == PLAYER_STATE_RELEASE) {
            VaLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        VaLog.debug(TAG, "mMediaPlayer release");
        mediaPlayer.release();
        state = PLAYER_STATE_RELEASE;
        // Clearing the listener keeps later player callbacks from reaching the caller.
        listener = null;
        if (useVolumeControl) {
            VolumeUtil.abandonAudioFocus2(focusChangeListener);
        }
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        if (state == PLAYER_STATE_RELEASE) {
            VaLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        // Focus is abandoned and onStop sent only when something was playing; the stopped player
        // is reset by the next start(String).
        if (mediaPlayer.isPlaying()) {
            VaLog.debug(TAG, "mMediaPlayer stop");
            mediaPlayer.stop();
            if (listener != null) {
                listener.onStop();
            }
            if (useVolumeControl) {
                VolumeUtil.abandonAudioFocus2(focusChangeListener);
            }
        } else {
            VaLog.debug(TAG, "[stop] mMediaPlayer is not playing");
        }
    }

    public static GuideMediaManager create(boolean useAudioUsage, int streamType) {
        return new GuideMediaManager(useAudioUsage, streamType);
    }

}
