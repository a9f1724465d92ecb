package com.huawei.hiscenario.common.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Bluetooth state and paired devices for the bluetooth dialogs, and the masked address they store.
 */
public final class BluetoothUtils {
    private static final String ADDRESS_SEPARATOR = ":";

    private static final String MASK = "**";

    private BluetoothUtils() {
    }

    public static boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Empty when bluetooth is off or the devices may not be read.
     */
    public static Set<BluetoothDevice> getBluetoothPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return Collections.emptySet();
        }
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            return devices == null ? Collections.emptySet() : new HashSet<>(devices);
        } catch (SecurityException e) {
            FastLogger.error("getBluetoothPairedDevices no permission");
            return Collections.emptySet();
        }
    }

    /**
     * Asks the user to switch bluetooth on.
     */
    public static void tryOpenBluetooth(Context context) {
        if (context == null || isBluetoothOpened()) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            FastLogger.error("tryOpenBluetooth failed");
        }
    }

    /**
     * BluetoothDevice.getAlias is there from Android 11 on.
     */
    public static boolean isSupportGetDeviceAlias() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Keeps the first and last part of the address and masks the rest, so
     * "AA:BB:CC:DD:EE:FF" gives "AA:**:**:**:**:FF".
     */
    public static String getAnonymizedAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String[] parts = address.split(ADDRESS_SEPARATOR);
        if (parts.length < 3) {
            return MASK;
        }
        StringBuilder builder = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length - 1; i++) {
            builder.append(ADDRESS_SEPARATOR).append(MASK);
        }
        return builder.append(ADDRESS_SEPARATOR).append(parts[parts.length - 1]).toString();
    }
}
