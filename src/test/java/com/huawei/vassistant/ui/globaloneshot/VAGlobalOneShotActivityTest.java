package com.huawei.vassistant.ui.globaloneshot;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.vassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class VAGlobalOneShotActivityTest {
    @Test
    public void oneShotScreenOpensWithItsSoundCircleRecording() {
        // The recording pulse restarts on every end while recording: frames must not advance the clock on their own.
        ShadowChoreographer.setPaused(true);
        try {
            VAGlobalOneShotActivity activity = Robolectric.buildActivity(VAGlobalOneShotActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.os_circle_anim_view).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.os_tips_title).getVisibility());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}
