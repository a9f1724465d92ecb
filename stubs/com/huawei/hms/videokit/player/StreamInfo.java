// Stand-in for the maker's HMS video kit class com.huawei.hms.videokit.player.StreamInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.videokit.player;

public class StreamInfo {
    public int getBitrate() {
        return 0;
    }
}
