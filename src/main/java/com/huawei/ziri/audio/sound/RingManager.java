/*
 * Keeps one shared ring-tone player that picks a Chinese or English list of raw ring resources by
 * the current language, loads them into a SoundPool on a background thread, and plays them by
 * resource id. Loading is done when the load callback has fired once per list entry, which opens a
 * latch that playSound waits on. getInstance with arguments creates or replaces the shared
 * instance; the no-argument form only returns it and yields null before the first creation.
 */
package com.huawei.ziri.audio.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.provider.Settings;
import android.util.SparseIntArray;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.util.ZiriUtil;

public final class RingManager {
    private static final String TAG = "RingManager";
    private static final String ZEN_MODE = "zen_mode";
    /**
     * Zen mode value that, in preview, switches the pool's usage from ringtone to notification.
     */
    private static final int ZEN_MODE_NO_INTERRUPTIONS = 2;
    /**
     * Volatile so the replacement made by getInstance is visible to other threads.
     */
    private static volatile RingManager sInstance = null;
    /**
     * The Chinese list has four entries and the English three; the list length sets the pool's
     * stream count and the number of load callbacks awaited.
     */
    private static final int[] RINGTONG_SOURCE_CHINESE = {R.raw.ring_vivid, R.raw.ring_fresh, R.raw.ring_morbidezza,
            R.raw.ring_sunshine};
    private static final int[] RINGTONG_SOURCE_ENGLISH = {R.raw.ring_vivid_en, R.raw.ring_fresh_en,
            R.raw.ring_sunshine_en};
    private int[] mRingIds = null;
    private SoundPool mSoundPool = null;
    private Context mContext;
    private boolean mPreview;
    /**
     * Opened by the load callback once every entry is loaded; playSound blocks on it.
     */
    private final ConditionVariable mLoaded = new ConditionVariable();
    /**
     * Maps a raw resource id to the pool's sample id; used as the lock for both loading and the
     * load callback.
     */
    private final SparseIntArray mSoundsMap = new SparseIntArray();
    private int mAudioStream;
    private int mLanguageType = 0;
    /**
     * Counts load callbacks; compared with the list length to decide when loading is done.
     */
    private int mHaveLoadFileCnt = 0;
    /**
     * Checked by playSound after its wait, so a pauseSound made while playSound is blocked on the
     * latch stops the tone from starting.
     */
    private boolean mIsPause;

    private RingManager(Context context, int audioStream, boolean preview) {
        mPreview = preview;
        mContext = context;
        mAudioStream = audioStream;
        loadResources(preview);
    }

    public static RingManager getInstance() {
        VALog.d(TAG, "getInstance");
        return sInstance;
    }

    public static RingManager getInstance(Context context, int audioStream,
                                          boolean preview) {
        VALog.d(TAG, "getInstance");
        // A change of the preview flag, or a destroyed instance, replaces the instance; the old
        // one's pool is released. A different context or audioStream reuses the existing one.
        if (sInstance == null || preview != sInstance.isPreview() || sInstance.mSoundPool == null) {
            if (sInstance != null) {
                sInstance.destroy();
            }
            sInstance = new RingManager(context, audioStream, preview);
        }
        return sInstance;
    }

    private boolean isPreview() {
        return mPreview;
    }

    /**
     * Load resources.
     *
     * @param preview preview mode
     */
    public void loadResources(boolean preview) {
        VALog.d(TAG, "loadResources");
        // Load the resource according to the current system language
        mLanguageType = ZiriUtil.getCurrentLang();
        // Language 0 selects the Chinese list; any other value selects the English one.
        if (mLanguageType == 0) {
            mRingIds = RINGTONG_SOURCE_CHINESE;
        } else {
            mRingIds = RINGTONG_SOURCE_ENGLISH;
        }
        // The pool must exist before loadSounds, since the background load uses it straight away.
        initSoundPool(preview);
        loadSounds();
    }

    private void initSoundPool(boolean preview) {
        if (preview) {
            int mode = 0;
            try {
                mode = Settings.Global.getInt(mContext.getContentResolver(), ZEN_MODE);
            } catch (Settings.SettingNotFoundException e) {
                VALog.e(TAG, "initSoundPool : SettingNotFoundException");
            }
            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            // If the zen mode setting is missing, mode stays 0 and ringtone usage is chosen.
            if (ZEN_MODE_NO_INTERRUPTIONS == mode) {
                attr.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            } else {
                attr.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            }
            mSoundPool = new SoundPool.Builder().setAudioAttributes(attr.build())
                    .setMaxStreams(mRingIds.length)
                    .build();
        } else {
            // Outside preview the pool plays on the stream type passed to getInstance.
            mSoundPool = new SoundPool(mRingIds.length, mAudioStream, 0);
        }
    }

    /**
     * Release resources.
     */
    public void releaseResources() {
        VALog.d(TAG, "releaseRelease");
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // The pool reference stays non-null here, so getInstance keeps reusing this instance; only
        // destroy clears it.
        mSoundsMap.clear();
    }

    /**
     * Get resources by index.
     *
     * @param listId input the id list
     *
     * @return the resources by index
     */
    public int getItemIds(int listId) {
        // Out-of-range indices fall back to the first entry; for example index 3 with the
        // three-entry English list returns entry 0.
        if (listId >= 0 && listId < mRingIds.length) {
            return mRingIds[listId];
        }
        return mRingIds[0];
    }

    /**
     * Destroy function.
     */
    public void destroy() {
        // Clearing the reference makes the next getInstance call build a fresh instance and makes
        // playSound return early.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    private void doLoadSounds() {
        // Reset so each load pass counts from zero up to the list length.
        mHaveLoadFileCnt = 0;
        // The listener is set before any load so no completion callback is missed.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                synchronized (mSoundsMap) {
                    mHaveLoadFileCnt++;
                    // With four Chinese entries the latch opens on the fourth callback; the status
                    // argument is not checked, so failed loads are counted too.
                    if (mHaveLoadFileCnt == mRingIds.length) {
                        VALog.d(TAG, "loadFilesEnd fileCnt:" + mHaveLoadFileCnt);
                        mLoaded.open();
                    } else {
                        VALog.d(TAG, "loadFiles fileCnt:" + mHaveLoadFileCnt);
                    }
                }
            }
        });
        // The callback takes the same lock, so no callback is counted until every id has been
        // stored in the map.
        synchronized (mSoundsMap) {
            for (int i = 0; i < mRingIds.length; i++) {
                VALog.d(TAG, "load " + i + " sound ");
                int loadId = mSoundPool.load(mContext, mRingIds[i], 1);
                mSoundsMap.put(mRingIds[i], loadId);
            }
        }
    }

    private void loadSounds() {
        // Loading runs on the shared AsyncTask thread pool, so the constructor returns before any
        // sound is queued.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doLoadSounds();
            }
        });
    }

    /**
     * Play sound.
     *
     * @param sound the sound index
     */
    public void playSound(int sound) {
        mIsPause = false;
        // A caller may still hold an instance that getInstance has since destroyed.
        if (mSoundPool == null) {
            return;
        }
        // Pauses whatever this pool is playing before the new tone starts.
        mSoundPool.autoPause();
        // Blocks the calling thread until every entry has reported loaded.
        mLoaded.block();
        // The argument is a raw resource id, such as one from getItemIds, not a list index; ids
        // not in the map are ignored.
        int soundID = mSoundsMap.get(sound, -1);
        if (soundID != -1) {
            VALog.d(TAG, "playSound:" + soundID);
            if (!mIsPause) {
                mSoundPool.play(soundID, 1, 1, 1, 0, 1.0f);
            } else {
                VALog.d(TAG, "activity is pause do not play");
            }
        }
    }

    /**
     * Pause sound.
     */
    public void pauseSound() {
        mIsPause = true;
        if (mSoundPool != null) {
            mSoundPool.autoPause();
        }
    }
}
