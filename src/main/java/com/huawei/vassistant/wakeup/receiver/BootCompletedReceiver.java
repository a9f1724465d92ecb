/*
 * Handles the boot-completed broadcast. It marks the boot event in ChipsUtil and, when a wake-up
 * settings file exists, starts the silent model update service with the from-boot flag and a zero
 * argument.
 */
package com.huawei.vassistant.wakeup.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.wakeup.update.SilenceUpdateManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

/**
 * 开机广播监听
 *
 */
public class BootCompletedReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "BootCompletedReceiver";

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // The broadcast is handled only when Binder.getCallingUid equals this process uid; a
        // mismatch ends handling before the action is even read.
        int callingUid = Binder.getCallingUid();
        int myUid = android.os.Process.myUid();
        if (callingUid != myUid) {
            Logger.warn(TAG, "uid check failed");
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "onReceive:" + action);
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return;
        }
        ChipsUtil.setBootEvent(true);
        if (WakeupUtils.hasWakeupSettingsFile()) {
            SilenceUpdateManager.getInstance().startUpdateService(true, 0);
        }
    }
}
