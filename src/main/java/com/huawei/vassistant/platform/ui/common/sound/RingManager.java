/*
 * Keeps one process-wide SoundPool preloaded with the ring sound for the current language.
 * getInstance returns the cached instance and rebuilds it, releasing the old pool, only when the
 * requested useAudioUsage differs; otherwise context and streamType from later calls are ignored.
 * Construction picks the sound resources, builds the pool, then loads the sounds on a thread pool.
 * loadCondition opens once every sound has reported load completion, and soundIdMap maps each raw
 * resource ID to its SoundPool sound ID.
 */
package com.huawei.vassistant.platform.ui.common.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.ConditionVariable;
import android.provider.Settings;
import android.util.SparseIntArray;

import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

public final class RingManager {
    private static final String TAG = "RingManager";
    /**
     * Each array holds one resource, so the pool's stream limit and the load-count target are both
     * 1.
     */
    public static final int[] VIVID_RING_IDS = {R.raw.ring_vivid};
    public static final int[] VIVID_EN_RING_IDS = {R.raw.ring_vivid_en};
    public static volatile RingManager instance = null;
    public Context context;
    public int[] soundIds = null;
    public SoundPool soundPool = null;
    public final ConditionVariable loadCondition = new ConditionVariable();
    public final SparseIntArray soundIdMap = new SparseIntArray();

    public int streamType;
    public int loadedCount = 0;
    public boolean useAudioUsage;

    public RingManager(Context context, int streamType, boolean useAudioUsage) {
        this.useAudioUsage = useAudioUsage;
        this.context = context;
        this.streamType = streamType;
        loadResources(useAudioUsage);
    }

    public final boolean isUseAudioUsage() {
        return useAudioUsage;
    }

    /**
     * 获取实例
     * @param context
     * @return RingManager实例
     */
    public static RingManager getInstance(Context context, int streamType, boolean useAudioUsage) {
        VaLog.debug(TAG, "getInstance");
        if (instance == null || instance.isUseAudioUsage() != useAudioUsage) {
            if (instance != null && instance.soundPool != null) {
                instance.soundPool.release();
            }
            instance = new RingManager(context, streamType, useAudioUsage);
        }
        return instance;
    }

    public final void loadSoundsAsync() {
        PlatformAppMgr.Tools.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadSounds();
            }
        }, "loadSounds");
    }

    public final void loadResources(boolean useAudioUsage) {
        VaLog.debug(TAG, "loadResources");
        // A compatible-language value of 0 selects VIVID_RING_IDS; any other value selects
        // VIVID_EN_RING_IDS.
        if (ZiriUtil.getCompatibleLanguage() == 0) {
            this.soundIds = VIVID_RING_IDS;
        } else {
            this.soundIds = VIVID_EN_RING_IDS;
        }
        // The pool is built before loading starts because loadSounds uses soundPool.
        initSoundPool(useAudioUsage);
        loadSoundsAsync();
    }

    public final void initSoundPool(boolean useAudioUsage) {
        if (useAudioUsage) {
            int zenMode = 0;
            try {
                // A missing setting leaves zenMode at 0, which takes the ringtone usage below.
                zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            } catch (Settings.SettingNotFoundException e) {
                VaLog.error(TAG, "initSoundPool SettingNotFoundException");
            }
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // Only a zen_mode of 2 switches to notification usage; every other value uses
            // notification-ringtone usage.
            if (zenMode == 2) {
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            } else {
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            }
            // The stream limit equals the number of sounds, one stream per sound.
            soundPool = new SoundPool.Builder().setAudioAttributes(builder.build())
                    .setMaxStreams(this.soundIds.length)
                    .build();
        } else {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // Without audio usage, routing comes only from the legacy stream type given to the
            // constructor.
            builder.setLegacyStreamType(streamType);
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(this.soundIds.length)
                    .setAudioAttributes(builder.build())
                    .build();
        }
    }

    /**
     * 获取声音资源ID
     * @return ID
     */
    public int getSoundId(int type) {
        // Out-of-range types fall back to the first entry; with one entry, type 3 or -1 both
        // return soundIds[0]. The result is a raw resource ID, which soundIdMap converts to a pool
        // ID.
        if (type >= 0 && type < soundIds.length) {
            return soundIds[type];
        }

        return soundIds[0];
    }

    public final void loadSounds() {
        // The counter is reset so a reload counts from zero, and the listener is set before any
        // load() so no completion is missed.
        loadedCount = 0;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // Completions are counted regardless of status, so a failed load still counts
                // toward opening loadCondition.
                if (++loadedCount == soundIds.length) {
                    VaLog.debug(TAG, "loadFilesEnd fileCnt:{}", loadedCount);
                    loadCondition.open();
                } else {
                    VaLog.debug(TAG, "loadFiles fileCnt:{}", loadedCount);
                }
            }
        });

        for (int index = 0; index < soundIds.length; ++index) {
            VaLog.debug(TAG, "load {} sound", index);
            // 1 is passed as the load priority; the returned sound ID is the one SoundPool's
            // play() takes.
            int soundId = soundPool.load(context, soundIds[index], 1);
            soundIdMap.put(soundIds[index], soundId);
        }
    }
}
