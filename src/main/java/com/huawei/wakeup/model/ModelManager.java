/*
 * Owns a single model receiver per process through a lazily created singleton. It starts and stops
 * the receiver's update flow and reacts to its results. When a new model is ready, its path and
 * version are saved, and a country model update is posted to run later on the main thread.
 */
package com.huawei.wakeup.model;

import android.content.Context;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

public class ModelManager {
    private static final String TAG = "ModelManager";

    /**
     * 60000 ms, that is one minute between a model becoming ready and the update service start.
     */
    private static final int INIT_UPDATE_DELAY_MS = 60000;

    /**
     * Stays null until createModelReceiver first runs while the gate is open.
     */
    public ModelReceiver modelReceiver;

    /**
     * The nested holder defers creating the instance until getInstance first touches it, which the
     * class loader also makes thread-safe.
     */
    public static class InstanceHolder {
        public static final ModelManager INSTANCE = new ModelManager();
    }

    public static ModelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void startCountryModelUpdate(int version, Context context, String modelPath) {
        Logger.info(TAG, "start update for country model, version is " + version);
        WakeupUtils.startUpdateService(context, modelPath, version);
    }

    public void createModelReceiver(Context context) {
        // Receiver setup is skipped entirely unless WakeupUtils.IS_NEW_ROM is set; destroy uses the
        // same gate.
        if (!WakeupUtils.IS_NEW_ROM) {
            Logger.info(TAG, "createModelReceiver is prevent!");
            return;
        }
        // The receiver is built once and reused, but startUpdate runs on every call, so repeated
        // calls re-initialise the model service.
        if (modelReceiver == null) {
            modelReceiver = new ModelReceiver(
                context, new ModelListener() {
                @Override
                public void onModelError(int version) {
                    Logger.error(TAG, "new model download fail, version is " + version);
                }

                @Override
                public void onModelReady(String modelDir, int version) {
                    Logger.info(TAG, "new model is ready, version is " + version + " " + AnonymizeUtils.anonymize(modelDir));
                    // Saved with the current flag false, so the new model is recorded without
                    // being marked as the active one.
                    WakeupUtils.saveWakeupModel(
                        new ModelBean(version, modelDir, false));
                    scheduleUpdate(context, modelDir, version);
                }
            });
        }
        modelReceiver.startUpdate(context);
    }

    public void destroyModelReceiver(Context context) {
        if (!WakeupUtils.IS_NEW_ROM) {
            Logger.info(TAG, "destroyModelReceiver is prevent!");
            return;
        }
        // Stopping is skipped if no receiver was ever created.
        if (modelReceiver != null) {
            modelReceiver.stopUpdate(context);
        }
    }

    /**
     * The delay runs on the main handler. The update therefore fires on the main thread even
     * though onModelReady is called from a background executor.
     */
    public final void scheduleUpdate(Context context, String modelDir, int version) {
        AppExecutors.getMainHandler()
            .postDelayed(() -> startCountryModelUpdate(version, context, modelDir), INIT_UPDATE_DELAY_MS);
    }
}
