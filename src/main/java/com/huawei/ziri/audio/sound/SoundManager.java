/*
 * Plays the assistant's start and processing cues from a SoundPool bound to one audio stream.
 * create builds a pool sized for the start, processing and stop resources and queues their loads
 * on the calling thread before returning it. playSpeakNowSound and playHandlingSound both go
 * through playSound, which maps a raw resource id to its sample id and plays it. An optional
 * listener hears when every queued load has completed, and destroy releases the pool and drops the
 * listener.
 */
package com.huawei.ziri.audio.sound;

import android.content.Context;
import android.media.SoundPool;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.AppBenchmark;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.benchmark.WakeupBenchmark;
import com.huawei.ziri.util.ZiriUtil;

public final class SoundManager {
    private static final String TAG = "SoundManager";
    /**
     * Pause after the start cue in mode 4.
     */
    private static final int PLAY_STOP_SOUND_DELAYED_IN_MILLIS = 300;
    private static final int PAUSE_BY_POP = 600;
    /**
     * Pause after the start cue in mode 2.
     */
    private static final int PLAY_SPEAK_NOW_SOUND_DELAYED_IN_MILLIS_QUICKCALL = 350;
    /**
     * Vibration length passed to ZiriUtil.vibrate by runHandlingVibrate.
     */
    public static final int DEFAULT_HANDLING_VIBRATE_TIME = 50;
    private int[] mVASoundIds = null;
    /**
     * Empty, so it adds nothing to the pool size or the load count.
     */
    private int[] mXiaoESoundIds = null;
    private SoundPool mSoundPool = null;
    private Context mContext;
    private final ConditionVariable mLoaded = new ConditionVariable();
    private final SparseIntArray mSoundsMap = new SparseIntArray();
    private int mAudioStream;
    /**
     * Counts load callbacks; reset by destroy.
     */
    private int mNumofLoadComplete = 0;
    private SoundManagerListener mSoundManagerListener = null;

    /**
     * SoundManagerListener.
     *
     */
    public interface SoundManagerListener {
        /**
         * On notify load completed method.
         */
        void onNotifyLoadCompleted();
    }

    private SoundManager(Context context, int audioStream) {
        mContext = context;
        mAudioStream = audioStream;
        mVASoundIds = new int[]{R.raw.start, R.raw.processing, R.raw.stop};
        mXiaoESoundIds = new int[] {};
        mNumofLoadComplete = 0;
        // Stream count is 3 plus 0, one stream per cue.
        mSoundPool = new SoundPool(mVASoundIds.length + mXiaoESoundIds.length, mAudioStream, 0);
        VALog.d(TAG, "SoundManager()-> mAudioStream = " + mAudioStream);
    }

    /**
     * Function of create.
     *
     * @param context    text input context
     * @param audioStream audioStream
     *
     * @return SoundManager of bean instance
     */
    public static SoundManager create(Context context, int audioStream) {
        SoundManager soundManager = new SoundManager(context, audioStream);
        // Loads are queued before the instance is handed out, so the latch playSound waits on is
        // already open.
        soundManager.loadSounds();
        return soundManager;
    }

    /**
     * Play speak now sound.
     *
     * @param mode wise mode
     */
    public void playSpeakNowSound(int mode) {
        VALog.d(TAG, "playSpeakNowSound, Stream Type: " + mAudioStream);
        // Modes 0 and 8 play no cue and return without any sleep.
        if (mode == 0 || mode == 8) {
            VALog.d(TAG, "do not play speak now sound in normal mode!");
            return;
        }
        int startSoundResId = getStartSoundResId(mode);
        // Mode 4 also reports wake-up benchmark timing before the cue plays.
        if (mode == 4) {
            WakeupBenchmark.showBenchMarkTime();
        }
        AppBenchmark.wakeupBenchmark(TAG, "playSound");
        playSound(startSoundResId);
        // The sleeps block the calling thread after the cue starts: 350 ms in mode 2, 300 ms in
        // mode 4, none otherwise.
        switch (mode) {
            case 2:
                SystemClock.sleep(PLAY_SPEAK_NOW_SOUND_DELAYED_IN_MILLIS_QUICKCALL);
                break;
            case 4:
                SystemClock.sleep(PLAY_STOP_SOUND_DELAYED_IN_MILLIS);
                break;
            default:
                break;
        }
    }

    /**
     * Play recognition stop sound.
     *
     * @param mode wise mode
     */
    public void playRecognitionStopSound(int mode) {
    }

    /**
     * Every mode maps to the same start resource; the argument is not read.
     */
    private int getStartSoundResId(int mode) {
        return R.raw.start;
    }

    /**
     * The method to run handling vibrate.
     */
    public void runHandlingVibrate() {
        ZiriUtil.vibrate(DEFAULT_HANDLING_VIBRATE_TIME);
    }

    /**
     * The method to play handling sound.
     */
    public void playHandlingSound() {
        VALog.d(TAG, "playHandlingSound");
        int processSoundResId = getProcessSoundResId();
        playSound(processSoundResId);
    }

    private int getProcessSoundResId() {
        return R.raw.processing;
    }

    /**
     * The method to destroy method.
     */
    public void destroy() {
        if (mSoundPool != null) {
            // Resets the load count along with releasing the pool.
            mNumofLoadComplete = 0;
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mSoundManagerListener != null) {
            mSoundManagerListener = null;
        }
    }

    private void loadSounds() {
        if (mSoundPool != null) {
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mNumofLoadComplete++;
                    // The listener is notified only when every queued cue has finished loading.
                    // The pool drops load events that come before this is set, so it is set before
                    // any load. A listener set later is never told.
                    if (mNumofLoadComplete == mVASoundIds.length + mXiaoESoundIds.length
                            && mSoundManagerListener != null) {
                        mSoundManagerListener.onNotifyLoadCompleted();
                    }
                }
            });
        }
        // Each raw resource id maps to the sample id the pool returned, which playSound looks up.
        for (int i = 0; i < mVASoundIds.length; i++) {
            if (mSoundPool != null) {
                int soundId = mSoundPool.load(mContext, mVASoundIds[i], 1);
                mSoundsMap.put(mVASoundIds[i], soundId);
            }
        }
        for (int i = 0; i < mXiaoESoundIds.length; i++) {
            if (mSoundPool != null) {
                int soundId = mSoundPool.load(mContext, mXiaoESoundIds[i], 1);
                mSoundsMap.put(mXiaoESoundIds[i], soundId);
            }
        }
        // Opened once the loads are queued, not when they complete, so playSound waits only for
        // the queuing.
        mLoaded.open();
    }

    private void playSound(int sound) {
        VALog.d(TAG, "playSound, soundId: " + sound);
        if (mSoundPool != null) {
            // Pauses any cue this pool is playing so the new cue starts alone.
            mSoundPool.autoPause();
        }
        mLoaded.block();
        // Ids never loaded give -1 and nothing plays; after destroy the pool is null and nothing
        // plays either.
        int soundID = mSoundsMap.get(sound, -1);
        if (soundID != -1) {
            if (mSoundPool != null) {
                mSoundPool.play(soundID, 1, 1, 1, 0, 1.0f);
            }
        }
    }

    /**
     * Set SoundManagerListener method.
     *
     * @param soundManagerListener SoundManagerListener
     */
    public void setSoundManagerListener(SoundManagerListener soundManagerListener) {
        // Replaces any previous listener; it is notified only by load callbacks that arrive after
        // this call.
        this.mSoundManagerListener = soundManagerListener;
    }
}
