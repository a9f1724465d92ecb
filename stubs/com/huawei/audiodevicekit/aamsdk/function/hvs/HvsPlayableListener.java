// Stand-in for the maker's audio device kit (AAM SDK) HvsPlayableListener: told when whether HVS audio can play
// changes (the new status).
package com.huawei.audiodevicekit.aamsdk.function.hvs;

import android.os.Bundle;

public interface HvsPlayableListener {
    void onHvsPlayableStatusChange(Bundle status);
}
