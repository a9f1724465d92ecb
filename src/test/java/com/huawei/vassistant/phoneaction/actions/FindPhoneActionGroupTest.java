package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Find my phone": the directive opens the ringing find-phone screen of this app, in a new task since
 * the action runs outside an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneActionGroupTest {
    @Test
    public void findDirectiveOpensTheFindPhoneScreen() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(4, new FindPhoneActionGroup().findPhone(null));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.vassistant.platform.ui.findphone.activity.FindPhoneActivity",
            started.getComponent().getClassName());
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
