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
 * "Pause" for Ximalaya while its control service is not connected: nothing is paused, so the caller
 * must not be told it worked.
 */
@RunWith(RobolectricTestRunner.class)
public class XimalayaImplTest {
    @Test
    public void commandWithoutAConnectedServiceIsNotReportedAsDone() {
        XimalayaImpl ximalaya = new XimalayaImpl(RuntimeEnvironment.getApplication());
        List<MusicResultCode> results = new ArrayList<>();

        ximalaya.pauseMusic(new MusicServiceManager.Callback() {
            @Override
            public void callback(MusicResultCode resultCode, Bundle bundle) {
                results.add(resultCode);
            }

            @Override
            public void onChange(Bundle bundle, int type) {
            }
        });

        assertEquals(1, results.size());
        assertEquals(MusicResultCode.RESULT_CODE_OTHER_ERROR, results.get(0));
    }
}
