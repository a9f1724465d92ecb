// Stand-in for the maker's HMS video kit class com.huawei.hms.videokit.player.InitFactoryCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.videokit.player;

public class InitFactoryCallback {
    public void onFailure(int p0, String p1) {
    }

    public void onSuccess(com.huawei.hms.videokit.player.WisePlayerFactory p0) {
    }
}
