// Stand-in for the maker's trusted things auth SDK class com.huawei.trustedthingsauth.TrustedThings:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.trustedthingsauth;

public class TrustedThings {
    public static final com.huawei.trustedthingsauth.TrustedThings ListeningType = new TrustedThings();

    public int SUPPORT_TRUSTEDTHINGS_DEVICE_LIST = 2;

    public TrustedThings() {
    }

    public TrustedThings(Object p0, String p1) {
    }

    public <R> R registerDeviceListListener(int p0, Object p1) {
        return null;
    }

    public void unregisterDeviceListListener(int p0) {
    }

    public static interface UpdateDeviceListCallback {
        void updateDeviceList(android.os.Bundle p0);
    }
}
