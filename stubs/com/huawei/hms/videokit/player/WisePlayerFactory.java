// Stand-in for the maker's HMS video kit WisePlayerFactory. The kit's service is not on this device: the factory
// initialises at once and its players hand the playing to Android's own MediaPlayer (MediaWisePlayer).
package com.huawei.hms.videokit.player;

import android.content.Context;

public class WisePlayerFactory {
    public static final int SERVICE_UNAVAILABLE = -1;

    private WisePlayerFactory() {
    }

    public static void initFactory(Context context, WisePlayerFactoryOptionsExt options, InitFactoryCallback callback) {
        if (callback != null) {
            callback.onSuccess(new WisePlayerFactory());
        }
    }

    /** A player whose callbacks come on the looper of the calling thread. */
    public WisePlayer createWisePlayer() throws CreateComponentException {
        return new MediaWisePlayer();
    }
}
