/* Stand-in for the phone maker's framework extension IAudioModeCallback (com.huawei.android.media); no registry serves it. Told when the audio mode changes. */
package com.huawei.android.media;

public abstract class IAudioModeCallback {
    public void onAudioModeChanged(int audioMode) {
    }
}
