// Stand-in for the maker's trusted-things (trusted nearby devices) auth SDK TrustedThings: listens for
// the list of devices trusted for unlocking. The trusted-things service is not on this device, so
// registering a listener fails (ERROR_NOT_AVAILABLE) and it is never called.
package com.huawei.trustedthingsauth;

import android.content.Context;
import android.os.Bundle;

public class TrustedThings {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public TrustedThings(Context context, String packageName) {
    }

    public int registerDeviceListListener(int type, UpdateDeviceListCallback callback) {
        return ERROR_NOT_AVAILABLE;
    }

    public void unregisterDeviceListListener(int type) {
    }

    /** The kinds of list a listener can ask for. */
    public static final class ListeningType {
        public static final int SUPPORT_TRUSTEDTHINGS_DEVICE_LIST = 2;

        private ListeningType() {
        }
    }

    public interface UpdateDeviceListCallback {
        void updateDeviceList(Bundle deviceList);
    }
}
