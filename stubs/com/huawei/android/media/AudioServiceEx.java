/* Stand-in for the phone maker's framework extension AudioServiceEx (com.huawei.android.media); no registry serves it. The maker's audio service hooks for voice wake-up are the device's own: recognition is not started. */
package com.huawei.android.media;

public class AudioServiceEx {
    private static final AudioServiceEx INSTANCE = new AudioServiceEx();

    public static AudioServiceEx getInstance() {
        return INSTANCE;
    }

    public boolean startRecognition(boolean start) {
        return false;
    }

    public void startWatchingRoutes() {
    }
}
