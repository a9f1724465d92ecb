// Stand-in for the maker's audio device kit IAudioDataListener: receives one report of audio
// manager (AAM) data (data key, event key, the data).
package com.huawei.audiodevicekit.aamsdk.listener;

import android.os.Bundle;

public interface IAudioDataListener {
    void onAamDataReport(int dataKey, int eventTypeKey, Bundle extras);
}
