/* Stand-in for the phone maker's framework extension AudioManagerEx (com.huawei.android.media); no registry serves it. Source activity goes through the hidden android.media.AudioSystem.isSourceActive by reflection; speaker routing through stock AudioManager; mode callbacks are stock AudioManager's mode-changed listeners (API 31+), run on the callback's handler (the main thread without one). */
package com.huawei.android.media;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioManagerEx {
    private final Map<IAudioModeCallback, AudioManager.OnModeChangedListener> listeners = new ConcurrentHashMap<>();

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
        Application app = ActivityThread.currentApplication();
        if (app == null || callback == null || listeners.containsKey(callback)) {
            return;
        }
        AudioManager.OnModeChangedListener listener = callback::onAudioModeChanged;
        listeners.put(callback, listener);
        app.getSystemService(AudioManager.class)
            .addOnModeChangedListener(handler != null ? handler::post : app.getMainExecutor(), listener);
    }

    public void unregisterAudioModeCallback(IAudioModeCallback callback) {
        Application app = ActivityThread.currentApplication();
        AudioManager.OnModeChangedListener listener = callback == null ? null : listeners.remove(callback);
        if (app != null && listener != null) {
            app.getSystemService(AudioManager.class).removeOnModeChangedListener(listener);
        }
    }
}
