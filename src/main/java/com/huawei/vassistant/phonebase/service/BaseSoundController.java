package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.ConditionVariable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;

import java.util.List;

/**
 * Base for a player that plays sounds through one SoundPool bound to a single legacy audio stream.
 * The constructor sizes the pool from the sound list. Subclasses implement loading and speak-now
 * playback, and may override the many empty hooks. isLoadComplete is volatile because the managing
 * class reads it from other threads to decide when loading is over. destroy releases the pool and
 * clears the listener, after which soundPool is null.
 */
abstract class BaseSoundController<T> {
    static final int INVALID_SOUND_ID = -1;
    static final int LOAD_SOUNDS_IN_MILLIS = 200;
    static final int SOUND_LOAD_STATUS_FAILED = -1;
    static final int SOUND_LOAD_STATUS_SUCCESS = 0;
    static final int SOUND_MAX_STREAMS = 4;
    static final String TAG = "ResponseSoundManagerImpl";
    int audioStream;
    Context context;
    /**
     * Cleared by destroy and resetLoadComplete. A controller whose flag is false counts as still
     * loading for BaseSoundManager.
     */
    volatile boolean isLoadComplete;
    /**
     * A ConditionVariable starts closed, so waiters block until it is opened.
     */
    final ConditionVariable loaded = new ConditionVariable();
    /**
     * Holds INVALID_SOUND_ID when no play has failed.
     */
    int lastPlayFailedSoundId = -1;
    SoundLoadListener soundControllerListener;
    List<T> soundList;
    SoundPool soundPool;

    /**
     * The list must be non-null because its size is read here. The stream parameter is stored
     * first and then reused as a scratch variable for the stream count.
     */
    public BaseSoundController(Context context, int n, List<T> list) {
        this.audioStream = n;
        this.context = context;
        this.isLoadComplete = false;
        this.soundList = list;
        SoundPool.Builder builder = new SoundPool.Builder();
        n = this.soundList.size();
        // Allocates one stream per sound, so three sounds give three concurrent streams. An empty
        // list falls back to SOUND_MAX_STREAMS, since setMaxStreams rejects values below 1.
        if (n == 0) {
            n = SOUND_MAX_STREAMS;
        } else {
            n = this.soundList.size();
        }
        builder.setMaxStreams(n);
        // The legacy stream type is turned into audio attributes, so playback follows that
        // stream's volume and routing.
        builder.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(this.audioStream).build());
        this.soundPool = builder.build();
        VaLog.verbose("ResponseSoundManagerImpl", "SoundManager()-> mAudioStream = {}", this.audioStream);
    }

    public void addSound(ResponseSoundBean responseSoundBean) {
    }

    public void deleteSound(ResponseSoundBean responseSoundBean) {
    }

    public void destroy() {
        this.isLoadComplete = false;
        SoundPool soundPool = this.soundPool;
        // The null check makes a repeated destroy harmless. After it, subclasses find soundPool
        // null.
        if (soundPool != null) {
            soundPool.release();
            this.soundPool = null;
        }
        if (this.soundControllerListener != null) {
            this.soundControllerListener = null;
        }
    }

    public abstract void loadSounds();

    public abstract void loadSounds(List<T> list);

    public void loadCustomSounds(int n) {
    }

    public void loadCustomToneSounds(List<String> list) {
    }

    public int getStreamType() {
        return this.audioStream;
    }

    public boolean isLoadComplete() {
        return this.isLoadComplete;
    }

    public void playContinuousDialogStartSound() {
    }

    public abstract boolean playSpeakNowSound(T sound, boolean flag, long delayMillis);

    public void playDriveModeSound(boolean bl) {
    }

    public void playTalkbackSound(boolean bl) {
    }

    public void resetLoadComplete() {
        // Makes the controller count as loading again for the manager's status checks.
        this.isLoadComplete = false;
    }

    public void setSoundControllerListener(SoundLoadListener soundLoadListener) {
        this.soundControllerListener = soundLoadListener;
    }

    public void setVolume(float volume) {
    }

    public void updateSound(ResponseSoundBean responseSoundBean) {
    }
}
