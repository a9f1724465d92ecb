// Stand-in for the maker's HMS video kit WisePlayerFactory. The video kit is not on this device:
// initFactory reports onFailure (SERVICE_UNAVAILABLE) and no factory is ever made.
package com.huawei.hms.videokit.player;

import android.content.Context;

public class WisePlayerFactory {
    public static final int SERVICE_UNAVAILABLE = -1;

    private WisePlayerFactory() {
    }

    public static void initFactory(Context context, WisePlayerFactoryOptionsExt options, InitFactoryCallback callback) {
        if (callback != null) {
            callback.onFailure(SERVICE_UNAVAILABLE, "video kit not available");
        }
    }

    public WisePlayer createWisePlayer() throws CreateComponentException {
        throw new CreateComponentException("video kit not available");
    }
}
