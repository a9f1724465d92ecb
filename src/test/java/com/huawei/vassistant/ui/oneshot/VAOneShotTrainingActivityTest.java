package com.huawei.vassistant.ui.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.voicerhythm.VoiceRhythmView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VAOneShotTrainingActivityTest {
    @Test
    public void wakeupTrainingOpensOnItsVoiceRhythmAtStepZero() {
        VAOneShotTrainingActivity activity = Robolectric.buildActivity(VAOneShotTrainingActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.voice_surfaceview) instanceof VoiceRhythmView);
        assertEquals("0", ((TextView) activity.findViewById(R.id.process_perecent)).getText().toString());
    }

    @Test
    public void voiceRhythmFixedIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] ids = {com.huawei.voicerhythm.R.dimen.voice_rhythm_pulse_max_amp,
            com.huawei.voicerhythm.R.dimen.voice_magic_wave_big_pulse_max_amp, com.huawei.voicerhythm.R.drawable.icon_voice,
            com.huawei.voicerhythm.R.drawable.voice_rhythm_outer_glow, com.huawei.voicerhythm.R.drawable.voice_magic_wave_halo};
        String[] names = {"voice_rhythm_pulse_max_amp", "voice_magic_wave_big_pulse_max_amp", "icon_voice",
            "voice_rhythm_outer_glow", "voice_magic_wave_halo"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], res.getResourceEntryName(ids[i]));
        }
        assertTrue(res.getDimensionPixelSize(com.huawei.voicerhythm.R.dimen.voice_rhythm_curve_outer_radius)
            > res.getDimensionPixelSize(com.huawei.voicerhythm.R.dimen.voice_rhythm_curve_inner_radius));
    }
}
