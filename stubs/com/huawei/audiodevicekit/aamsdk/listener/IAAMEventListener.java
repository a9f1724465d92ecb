// Stand-in for the maker's audio device kit (AAM SDK) IAAMEventListener: told of data events from the audio
// device service (event type, sub type, data).
package com.huawei.audiodevicekit.aamsdk.listener;

import android.os.Bundle;

public interface IAAMEventListener {
    void onAamDataEvent(int eventType, int subType, Bundle data);
}
