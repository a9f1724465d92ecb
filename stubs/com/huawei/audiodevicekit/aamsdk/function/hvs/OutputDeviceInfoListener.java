// Stand-in for the maker's audio device kit (AAM SDK) OutputDeviceInfoListener: told when the audio output device
// changes (its info).
package com.huawei.audiodevicekit.aamsdk.function.hvs;

import android.os.Bundle;

public interface OutputDeviceInfoListener {
    void onOutputDeviceChange(Bundle deviceInfo);
}
