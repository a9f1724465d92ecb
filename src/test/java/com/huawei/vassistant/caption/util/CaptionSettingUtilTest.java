package com.huawei.vassistant.caption.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.ui.bean.AiSubtitleSettingParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptionSettingUtilTest {
    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AiSubtitleThirdSettingsCachedInfo.putCached("THIRD_APP_NAME", "");
    }

    @Test
    public void captionsUseTheSoundSourceAndTransparencyChosenInSettings() {
        CaptionKeyUtils.putInt("audio_source_idx", 1); // the microphone, next to the speaker
        CaptionSettingUtil.savePellucidity(60);

        assertTrue(CaptionSettingUtil.isMicAudioSource());
        assertFalse(CaptionSettingUtil.isMediaAudioSource());
        AiSubtitleSettingParams params = CaptionSettingUtil.getCurrentSettingParams();
        assertEquals(1, params.getVoiceSourceIndex());
        assertEquals(60, params.getPelluciditySize());
    }

    @Test
    public void aThirdPartyAppsSettingsWinOverTheStoredOnes() {
        CaptionKeyUtils.putInt("audio_source_idx", 0); // media sound
        AiSubtitleThirdSettingsCachedInfo.putCached("THIRD_APP_NAME", "com.example.meeting");
        AiSubtitleThirdSettingsCachedInfo.putCached("SOUND_SOURCE", "MIC");

        assertTrue(CaptionSettingUtil.isMicAudioSource());
        assertEquals(1, CaptionSettingUtil.getCurrentSettingParams().getVoiceSourceIndex());
        assertEquals(100, CaptionSettingUtil.getCurrentSettingParams().getPelluciditySize()); // its default
    }
}
