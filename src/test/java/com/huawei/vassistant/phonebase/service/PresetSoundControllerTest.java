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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A batch load whose list holds a sound that was played, and so loaded, before it: the batch still
 * completes once the other sounds have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetSoundControllerTest {
    @Test
    public void batchWithASoundLoadedEarlierCompletes() {
        PresetSoundController controller = new PresetSoundController(RuntimeEnvironment.getApplication(),
            AudioManager.STREAM_MUSIC, new ArrayList<>());
        ShadowSoundPool pool = Shadows.shadowOf(controller.soundPool);
        controller.playSoundById(R.raw.start);
        pool.notifyResourceLoaded(R.raw.start, true);
        controller.setSoundControllerListener(() -> { });

        controller.loadSounds(Arrays.asList(R.raw.start, R.raw.stop));
        pool.notifyResourceLoaded(R.raw.stop, true);

        assertTrue(controller.isLoadComplete());
    }
}
