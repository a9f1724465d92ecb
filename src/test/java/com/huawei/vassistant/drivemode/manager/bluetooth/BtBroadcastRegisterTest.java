package com.huawei.vassistant.drivemode.manager.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.drivemode.common.data.BtCachedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A car on the auto-enter whitelist connecting over Bluetooth starts the drive-mode Bluetooth service. */
@RunWith(RobolectricTestRunner.class)
public class BtBroadcastRegisterTest {
    private static Intent connected(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        return new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void aWhitelistedCarConnectingStartsTheBluetoothServiceOthersDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(app);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        BtCachedData.replaceCachedAddrsFromList(Collections.singletonList("00:11:22:33:44:55"));
        shadowOf(app).clearStartedServices();
        BtBroadcastRegister.AssistBluetoothReceiver receiver = new BtBroadcastRegister.AssistBluetoothReceiver();

        receiver.onReceive(app, connected("66:77:88:99:AA:BB"));
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, connected("00:11:22:33:44:55"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BtBroadcastService.class.getName(), started.getComponent().getClassName());
        assertEquals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, started.getAction());
    }
}
