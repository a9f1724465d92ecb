package com.huawei.vassistant.phonebase.service;

import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import com.huawei.vassistant.phonebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * A prompt sound that has finished loading plays, whether or not anyone listens for the load.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerImplTest {
    @Test
    public void loadedStartSoundPlaysWithoutListener() {
        SoundManagerImpl manager = new SoundManagerImpl(RuntimeEnvironment.getApplication(), AudioManager.STREAM_MUSIC);
        manager.loadSounds();
        ShadowSoundPool pool = Shadows.shadowOf(manager.soundPool);
        pool.notifyResourceLoaded(R.raw.start, true);

        manager.playStartSound();

        assertTrue(pool.wasResourcePlayed(R.raw.start));
    }
}
