package com.huawei.vassistant;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric's device is a phone whose set-up wizard has not finished; a phone a user holds has
 * finished it. Before each test's Application is created, this marks the device provisioned and its
 * user set up (Settings.Global, and Settings.Secure where older code reads the same keys).
 */
public class SetUpPhone implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Global.putInt(null, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(null, Settings.Secure.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(null, "user_setup_complete", 1);
    }
}
