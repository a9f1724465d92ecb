/*
 * Gives static helpers that start, stop, bind and unbind the wake-up service and that report
 * wake-up switch and enrollment state. Each of the four service helpers logs and returns without
 * acting when VAssistantConfig.isWakeupV2() is false. Start and stop target WakeupService
 * explicitly through the application context. Binding instead uses an action string limited to the
 * caller's package. The two switch queries count as on only when their setting is positive and
 * EngineUtils.isEnrolled() also holds.
 */
package com.huawei.wakeup;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.provider.Settings;

import com.huawei.android.os.UserHandleEx;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.WakeupSettings;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.service.WakeupService;
import com.huawei.ziri.provider.VASettings;

import java.io.File;

/**
 * Class for wakeup
 */
public class WakeupUtils {
    private static final String TAG = "WakeupUtils";

    /**
     * Start the sound trigger service
     */
    public static void startSoundTriggerService() {
        if (!VAssistantConfig.isWakeupV2()) {
            VALog.i(TAG, "startSoundTriggerService not support wakeup v2");
            return;
        }
        Intent intent = new Intent(VAssistantConfig.getAppContext(), WakeupService.class);
        // Uses the application context, so the started service is not tied to any caller's
        // lifetime.
        VAssistantConfig.getAppContext().startService(intent);
    }

    /**
     * Stop the sound trigger service
     */
    public static void stopSoundTriggerService() {
        if (!VAssistantConfig.isWakeupV2()) {
            VALog.i(TAG, "stopSoundTriggerService not support wakeup v2");
            return;
        }
        Intent intent = new Intent(VAssistantConfig.getAppContext(), WakeupService.class);
        VAssistantConfig.getAppContext().stopService(intent);
    }

    /**
     * Bind connection.
     *
     * @param context context
     * @param connection ServiceConnection for sound trigger service.
     */
    public static void bindSoundTriggerService(Context context, ServiceConnection connection) {
        if (!VAssistantConfig.isWakeupV2()) {
            VALog.i(TAG, "bindSoundTriggerService not support wakeup v2");
            return;
        }
        VALog.i(TAG, "bindSoundTriggerService context : " + context);
        Intent intent = new Intent("com.huawei.wakeup.services.WakeupService");
        // Restricting the action intent to this package keeps the bind from resolving to another
        // app's service.
        intent.setPackage(context.getPackageName());
        // BIND_AUTO_CREATE creates the service if it is not running, so binding alone can start
        // it.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind connection
     *
     * @param context context
     * @param connection ServiceConnection for sound trigger service.
     */
    public static void unbindSoundTriggerService(Context context, ServiceConnection connection) {
        if (!VAssistantConfig.isWakeupV2()) {
            VALog.i(TAG, "unbindSoundTriggerService not support wakeup v2");
            return;
        }
        VALog.i(TAG, "unbindSoundTriggerService context : " + context);
        // Unbinds the same connection passed to bindSoundTriggerService, so callers must keep that
        // instance.
        context.unbindService(connection);
    }

    /**
     * Get wakeup switch
     *
     * @param context context
     * @return Is wakeup on.
     */
    public static boolean isWakeupOn(Context context) {
        boolean isOn = false;
        int state = 0;
        try {
            // Reads the owner user's value with default 0; a missing setting throws and is logged,
            // leaving state at 0 so the result is false.
            state = VASettings.SystemSettings.getInt(context.getContentResolver(), "hw_soundtrigger_enabled",
                0, UserHandleEx.getIdentifier(UserHandleEx.OWNER));
        } catch (Settings.SettingNotFoundException e) {
            VALog.e(TAG, "isWakeupOn : SettingNotFoundException");
        }
        if (state > 0 && EngineUtils.isEnrolled()) {
            isOn = true;
        }
        return isOn;
    }
    /**
     * Get external wakeup switch state
     *
     * @param context context
     * @return Is ExternalWakeupOn.
     */
    public static boolean isExternalWakeUpOn(Context context) {
        boolean isOn = false;
        // This call takes no user argument and catches nothing, unlike the read in isWakeupOn.
        int state = VASettings.OneshotSettings.getInt(context.getContentResolver(),
                "oneshot_external_soundtrigger_enabled", 0);
        if (state > 0 && EngineUtils.isEnrolled()) {
            isOn = true;
        }
        return isOn;
    }

    /**
     * Get whether it supports sensitivity.
     *
     * @return false
     */
    public static boolean isSupportSensitivityAdjust() {
        return false;
    }

    /**
     * whether it has enrolled.
     *
     * @return True if enrolled.
     */
    public static boolean isEnrolled() {
        // Enrollment here means the model file exists on disk; a null path counts as not enrolled.
        String path = WakeupSettings.getModelFilePath();
        VALog.i(TAG, "isEnrolled: " + path);
        boolean isEnroll = false;
        if (path != null) {
            File file = new File(path);
            isEnroll = file.exists();
        }
        return isEnroll;
    }
}
