// Stand-in for the maker's HMS video kit: the initial buffering strategy given to a player.
package com.huawei.hms.videokit.player;

public class InitBufferTimeStrategy {
}
