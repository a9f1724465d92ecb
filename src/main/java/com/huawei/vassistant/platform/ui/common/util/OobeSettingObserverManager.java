/*
 * Watches the secure "device_provisioned" setting and reacts to its first change. On that change
 * it reads the stored training result, and if it is true it sets the sound trigger flag and, one
 * second later, asks the audio service to start recognition. It then unregisters itself either
 * way, so each registration handles at most one change. One shared instance comes from the holder.
 * registerObserver must run before any change can be handled, and both calls do nothing when the
 * application context was null at construction.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

public class OobeSettingObserverManager {
    private static final String TAG = "OobeSettingObserverManager";

    /**
     * Holds the observer from the latest registerObserver call; unregisterObserver removes only
     * this reference.
     */
    public OobeSettingObserver observer;
    /**
     * Captured once when the instance is built, so a null here disables both register and
     * unregister for the life of the singleton.
     */
    public Context context = VassistantConfig.getAppContext();

    public final class OobeSettingObserver extends ContentObserver {
        public OobeSettingObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Defaults to false when the key is missing, so no result means no sound trigger
            // activation.
            boolean isTrainingSuccess = AppManager.BaseStorage.SECURE_KV
                    .getBoolean("oobe_training_result", false);
            VaLog.d(OobeSettingObserverManager.TAG, "training success: {}", isTrainingSuccess);
            if (isTrainingSuccess) {
                // The flag is written before recognition starts, and the start is delayed 1000 ms
                // on the async handler rather than run on the main thread that delivered onChange.
                AppManager.BaseStorage.SECURE_KV.set("hw_soundtrigger_enabled", 1);
                AppExecutors.getAsyncHandler().postDelayed(() -> {
                    activateSoundTrigger();
                }, 1000L);
            }
            // Runs whether or not training succeeded, so a single setting change ends the watch.
            OobeSettingObserverManager.this.unregisterObserver();
        }

        public void activateSoundTrigger() {
            // Only logs the return value of startRecognition(true); the result is not acted on.
            VaLog.d(OobeSettingObserverManager.TAG, "activateSoundTrigger result: {}",
                    AudioServiceEx.getInstance().startRecognition(true));
        }
    }

    /**
     * The instance is created when the holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final OobeSettingObserverManager INSTANCE = new OobeSettingObserverManager();

        public static OobeSettingObserverManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public OobeSettingObserverManager() {
    }

    public static OobeSettingObserverManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void registerObserver() {
        if (context == null) {
            VaLog.i(TAG, "context is null!");
            return;
        }
        // The main-looper handler makes onChange run on the main thread.
        observer = new OobeSettingObserver(new Handler(Looper.getMainLooper()));
        try {
            // Passing true also reports changes on descendant URIs of the setting.
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("device_provisioned"), true, observer);
        } catch (SecurityException | IllegalArgumentException e) {
            // On failure the observer stays assigned, so a later unregister attempt still runs.
            VaLog.error(TAG, "registerOobeSettingObserver Exception");
        }
    }

    public void unregisterObserver() {
        if (context == null) {
            VaLog.i(TAG, "context is null!");
            return;
        }
        try {
            // Skips the resolver call when registerObserver never ran or returned early.
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unregisterOobeSettingObserver Exception");
        }
    }
}
