/*
 * Turns sound-trigger wake-up on or off in response to power and screen events passed in the
 * "event" extra of a start intent. Events are handled only when a system property enables this
 * behaviour and the wake-up switch is on; otherwise the service stops itself. Together, the cases
 * keep wake-up active while the device is charging or the screen is on, and switch it off only
 * when neither holds. The service cannot be bound and is not restarted by the system after being
 * killed.
 */
package com.huawei.wakeup.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

public class PowerEventService extends SafeService {
    private static final String TAG = "PowerEventService";
    /**
     * Null until first read, then caches the system property for the life of this service
     * instance.
     */
    public Boolean needHandlePowerEvent;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent safeIntent, int flags, int startId) {
        String event = SecureIntentUtil.safeGetStringExtra(safeIntent, "event", "");
        if (shouldHandlePowerEvent()) {
            handleEvent(event);
        } else {
            stopSelf();
        }
        // START_NOT_STICKY: if killed, the service is not recreated until a new start intent
        // arrives.
        return Service.START_NOT_STICKY;
    }

    public final void handleEvent(String event) {
        VaLog.d(TAG, "handleEvent:{}", event);
        // Empty or unknown events do nothing.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "power_connected":
            case "screen_on":
                WakeupUtils.activateSoundTrigger(true);
                break;
            case "power_disconnected":
                boolean isScreenOn = IaUtils.isScreenInteractive();
                VaLog.d(TAG, "power disconnected, isScreenOn:{}", isScreenOn);
                // Unplugging turns wake-up off only if the screen is already off.
                if (!isScreenOn) {
                    WakeupUtils.activateSoundTrigger(false);
                }
                break;
            case "screen_off":
                boolean isCharging = DeviceUtil.isCharging();
                VaLog.d(TAG, "screen off, isCharging:{}", isCharging);
                // Screen off turns wake-up off only if the device is not charging.
                if (!isCharging) {
                    WakeupUtils.activateSoundTrigger(false);
                }
                break;
            default:
                break;
        }
    }
    public final boolean shouldHandlePowerEvent() {
        if (needHandlePowerEvent == null) {
            // Defaults to false when the property is absent, which disables event handling.
            needHandlePowerEvent = SystemPropertiesEx.getBoolean("hw_mc.hivoice.only_support_NonLowPower_wakeup", false);
            VaLog.d(TAG, "getProp IsNeedHandlePowerEvent:{}", needHandlePowerEvent);
        }

        // Read on every call, so a switch change takes effect on the next event without restarting
        // the service.
        boolean isWakeupOn = SwitchManager.getInstance().isSoundTriggerOn();
        VaLog.d(TAG, "isWakeupOn:{},isSupport:{}", isWakeupOn, needHandlePowerEvent);
        return needHandlePowerEvent && isWakeupOn;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent safeIntent) {
        // Returning null means clients cannot bind; the service is used only through start
        // intents.
        return null;
    }
}
