/* Stand-in for the phone maker's framework extension AudioManagerEx (com.huawei.android.media); no registry serves it. Source activity goes through the hidden android.media.AudioSystem.isSourceActive by reflection; speaker routing through stock AudioManager; mode callbacks are not delivered. */
package com.huawei.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

public class AudioManagerEx {
    public static boolean isSourceActive(int source) {
        try {
            return (Boolean) Class.forName("android.media.AudioSystem").getMethod("isSourceActive", int.class)
                    .invoke(null, source);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return false;
        }
    }

    public static void setSpeakermediaOn(Context context, boolean on) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public void registerAudioModeCallback(IAudioModeCallback callback, Handler handler) {
    }

    public void unregisterAudioModeCallback(IAudioModeCallback callback) {
    }
}
