package com.huawei.wakeup.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wakeup.storage.SwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Screen and charger events reach the wake-up word trigger only on devices that keep it off in low power and only
 * while wake-up is switched on; otherwise the service drops the event and stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerEventServiceTest {
    private static boolean stoppedAfter(String event) {
        PowerEventService service = Robolectric.buildService(PowerEventService.class,
            new Intent().putExtra("event", event)).create().startCommand(0, 1).get();
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void powerEventsAreHandledOnlyWhereSupportedAndSwitchedOn() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        SwitchManager.getInstance().setSoundTriggerEnabled(true);
        assertTrue(stoppedAfter("screen_on"));

        ShadowSystemProperties.override("hw_mc.hivoice.only_support_NonLowPower_wakeup", "true");
        assertFalse(stoppedAfter("screen_on"));

        SwitchManager.getInstance().setSoundTriggerEnabled(false);
        assertTrue(stoppedAfter("screen_off"));
    }
}
