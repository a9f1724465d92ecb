package com.huawei.vassistant.voiceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoicePrintTrainingActivityTest {
    @Test
    public void enrolmentOpensOnItsIntroAndBackCancels() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VoicePrintTrainingActivity activity =
                Robolectric.buildActivity(VoicePrintTrainingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.step_layout).getVisibility());
        activity.onBackPressed();
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
