/*
 * Launches the assistant's voice activity in a fresh task for a start mode. It passes the mode,
 * the Bluetooth origin, and whether the SIM needs a PIN or PUK. A start in mode 5 is also reported
 * before the launch.
 */
package com.huawei.ziri.startmode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.TelephoneMgr;

/**
 * Utils class, using for doing something like start vassistant UI according to start modes
 *
 */
public final class ModeUtils {
    private static final String TAG = "ModeUtils";

    /**
     * start vassistant UI according to start modes
     *
     * @param startMode
     * @param bluetoothStart
     * @param isScreenOn
     */
    public static void startVAssistantUI(int startMode, boolean bluetoothStart, boolean isScreenOn) {
        VALog.d(TAG, "startVAssistantUI UI");
        Context context = VAssistantConfig.getAppContext();
        Intent in = new Intent();
        // Together with the next flag, any existing task for the activity is cleared and the
        // activity starts as the root of a new task.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int stcv_flag = 0x00008000;
        in.addFlags(stcv_flag); // FLAG_ACTIVITY_CLEAR_TASK
        in.setAction("com.huawei.action.VOICE_ASSISTANT");
        in.setPackage("com.huawei.vassistant");
        in.putExtra("com.huawei.vassistant.extra.SERVICE_START_FROMBT", bluetoothStart);
        in.putExtra("isSimCardPINorPUKRequired", TelephoneMgr.getInstance().isSimCardPinOrPukRequired());
        in.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        if (startMode == 5) {
            Reporter.c(VAssistantConfig.getAppContext(), 20);
        }
        try {
            // A missing target activity is only logged, so the caller carries on as if the UI had
            // started.
            context.startActivity(in);
        } catch (ActivityNotFoundException e) {
            VALog.e(TAG, e.getMessage());
        }
    }
}
