/*
 * Plays a short tick sound while the ruler is scrolled. load builds a SoundPool, starts loading
 * the sound resource and records its id. The load-complete callback marks the sound ready only
 * when loading succeeds. playRulerSound plays only when a pool, an id and that ready flag are all
 * present. release frees the pool and resets all three, so a later load can start over.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.fusion.R;

import java.util.Optional;

/**
 * 滑动刻度尺时，播放音效。
 *
 */
public class HwSoundPool {
    private static final String TAG = "HwSoundPool";
    public final Object lock = new Object();
    public SoundPool soundPool;
    public int soundId;
    public boolean loaded;

    public final Optional<SoundPool> createSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(13).build();
        // Up to seven instances of the sound can play at once, so quick scrolling can overlap
        // ticks.
        SoundPool pool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(7).build();
        return Optional.of(pool);
    }

    /**
     * 加载音效资源
     *
     * @param context 上下文
     */
    public void load(Context context) {
        if (context == null) {
            return;
        }

        Optional<SoundPool> option = createSoundPool();
        if (!option.isPresent()) {
            return;
        }

        soundPool = option.get();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                VaLog.warn(TAG, "onLoadComplete {}", status);
                // A status of 0 means the sample loaded. On any other status, loaded stays false
                // and playRulerSound logs a warning instead of playing.
                if (status == 0) {
                    loaded = true;
                }
            }
        });

        soundId = soundPool.load(context, R.raw.ruler, 1);
    }

    /**
     * 播放音效
     */
    public void playRulerSound() {
        // Play and release share lock, so a play call cannot use the pool while release is tearing
        // it down.
        synchronized (lock) {
            if (soundPool != null && soundId != 0 && loaded) {
                VaLog.debug(TAG, "playSound");
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                VaLog.warn(TAG, "SoundPool is not initialized properly!");
            }
        }
    }

    /**
     * 释放音效资源
     */
    public void release() {
        VaLog.debug(TAG, "releaseSoundPool");
        synchronized (lock) {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                soundId = 0;
                loaded = false;
            }
        }
    }
}
