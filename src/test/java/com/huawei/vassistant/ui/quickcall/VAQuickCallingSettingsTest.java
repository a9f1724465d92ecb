package com.huawei.vassistant.ui.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Without the contact and call permissions, the quick-calling settings page closes and asks for the
 * missing ones through the app's declared permission page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class VAQuickCallingSettingsTest {
    @Test
    public void missingPermissionsAreAskedForOnTheDeclaredPermissionPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity activity = Robolectric.buildActivity(VAQuickCallingSettings.class).create().get();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.huawei.vassistant.platform.ui.PermissionsActivity", started.getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE), started.getStringArrayListExtra("permission_name"));
        assertEquals("VAQuickCallingSettings", started.getStringExtra("permission_caller_name"));
    }
}
