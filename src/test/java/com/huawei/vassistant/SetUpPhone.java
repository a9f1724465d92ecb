package com.huawei.vassistant;

import android.provider.Settings;

import com.huawei.vassistant.startup.VoiceStateSession;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Robolectric's device is a phone whose set-up wizard has not finished; a phone a user holds has
 * finished it. Before each test's Application is created, this marks the device provisioned and its
 * user set up (Settings.Global, and Settings.Secure where older code reads the same keys), and gives
 * its storage free room (Robolectric's reports none): 16 GiB of 64 GiB free. It also starts the app as a
 * new process would, without the start-state snapshot (VoiceStateSession, trusted for a second) that the
 * previous test's boot thread may have taken after its phone was torn down.
 */
public class SetUpPhone implements TestEnvironmentLifecyclePlugin {
    /** 4 KiB blocks: 64 GiB in all, 16 GiB free. */
    private static final int BLOCKS = 16 * 1024 * 1024;

    private static final int FREE_BLOCKS = 4 * 1024 * 1024;

    @Override
    public void onSetupApplicationState() {
        Settings.Global.putInt(null, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(null, Settings.Secure.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(null, "user_setup_complete", 1);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        VoiceStateSession.getInstance().sessions.clear();
        // The phone trusts the loopback cloud before the app builds any client; the cloud holds nothing yet.
        localserver.LocalCloud.prepare();
    }
}
