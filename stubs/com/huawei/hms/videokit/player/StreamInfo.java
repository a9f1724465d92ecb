// Stand-in for the maker's HMS video kit: the stream a player is playing (its bitrate).
package com.huawei.hms.videokit.player;

public interface StreamInfo {
    int getBitrate();
}
