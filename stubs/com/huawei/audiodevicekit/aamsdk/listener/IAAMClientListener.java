// Stand-in for the maker's audio device kit (AAM SDK) IAAMClientListener: told when the connection to the audio
// device service changes and when the service answers an asynchronous call (command, result bundle).
package com.huawei.audiodevicekit.aamsdk.listener;

import android.os.Bundle;

public interface IAAMClientListener {
    void onConnectStateChange(boolean isConnected);

    void aamServiceCallback(byte command, Bundle result);
}
