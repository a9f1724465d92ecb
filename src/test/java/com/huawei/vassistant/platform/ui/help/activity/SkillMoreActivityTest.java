package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The more-skills page outlives a child page that the user leaves with Back, which returns no result.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillMoreActivityTest {
    @Test
    public void childClosedWithoutResultKeepsThePage() {
        SkillMoreActivity activity = Robolectric.buildActivity(SkillMoreActivity.class).create().get();

        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);

        assertNull(activity.lastPageView);
    }
}
