package com.huawei.vassistant.drivemode.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.drivemode.manager.bluetooth.BtBroadcastRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BtDataContentProviderTest {
    private static final String AUTHORITY = "com.huawei.vassistant.drivemode.btdata";
    private static final Uri URI = Uri.parse("content://" + AUTHORITY);

    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(BtDataContentProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        BtCachedData.replaceCachedAddrsFromList(java.util.Collections.emptyList());
    }

    private static Intent connected(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        return new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void aRestoredCarWhitelistDecidesWhichConnectionsCount() {
        Bundle extras = new Bundle();
        extras.putStringArray("car_bluetooth_addr", new String[] {"00:11:22:33:44:55"});

        assertEquals(0, resolver.call(URI, "backupAutoEnterWhiteList", null, extras).getInt("resultCode"));

        assertTrue(BtBroadcastRegister.checkBtIntent(connected("00:11:22:33:44:55")));
        assertFalse(BtBroadcastRegister.checkBtIntent(connected("66:77:88:99:AA:BB")));
    }

    @Test
    public void unknownCallsAndCallsWithoutExtrasChangeNothing() {
        BtCachedData.replaceCachedAddrsFromList(java.util.Collections.singletonList("00:11:22:33:44:55"));

        assertEquals(-1, resolver.call(URI, "backupAutoEnterWhiteList", null, null).getInt("resultCode"));
        assertEquals(-1, resolver.call(URI, "clearWhiteList", null, new Bundle()).getInt("resultCode"));
        assertEquals(0, resolver.call(URI, "backupAutoEnterWhiteList", null, new Bundle()).getInt("resultCode"));
        assertTrue(BtCachedData.getCachedAddrs().contains("00:11:22:33:44:55"));
    }
}
