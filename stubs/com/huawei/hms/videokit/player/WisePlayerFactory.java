// Stand-in for the maker's HMS video kit class com.huawei.hms.videokit.player.WisePlayerFactory:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.videokit.player;

public class WisePlayerFactory {
    public static <R> R createWisePlayer() {
        return null;
    }
}
