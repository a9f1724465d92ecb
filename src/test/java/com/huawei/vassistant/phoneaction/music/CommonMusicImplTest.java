package com.huawei.vassistant.phoneaction.music;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * "Pause" while no player has a media session: nothing can be paused, and the caller is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMusicImplTest {
    @Test
    public void pauseWithoutASessionReportsNoActiveSession() {
        CommonMusicImpl music = new CommonMusicImpl(RuntimeEnvironment.getApplication(), "common");
        List<MusicResultCode> results = new ArrayList<>();

        music.pauseMusic(new MusicServiceManager.Callback() {
            @Override
            public void callback(MusicResultCode resultCode, Bundle bundle) {
                results.add(resultCode);
            }

            @Override
            public void onChange(Bundle bundle, int type) {
            }
        });

        assertEquals(1, results.size());
        assertEquals(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, results.get(0));
    }
}
