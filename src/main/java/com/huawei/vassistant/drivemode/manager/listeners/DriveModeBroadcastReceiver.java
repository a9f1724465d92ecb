/*
 * Handles broadcasts while drive mode is on. An exit request coming from the notification or the
 * floating button turns drive mode off. A ringer mode change is recorded as the mode to restore
 * later, unless the app caused that change itself. The action is logged before the drive mode
 * check, and any broadcast that arrives outside drive mode is then dropped.
 */
package com.huawei.vassistant.drivemode.manager.listeners;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;

/**
 * 接收免打扰的广播消息：通知栏或悬浮按钮选择退出免打扰，以及铃声模式变化
 */

public class DriveModeBroadcastReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "DriveModeBroadcastReceiver";

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.warn(TAG, "onReceive intent is null!");
            return;
        }
        String curAction = intent.getAction();
        if (TextUtils.isEmpty(curAction)) {
            return;
        }
        VaLog.verbose(TAG, "Action: {}", curAction);

        // Outside drive mode, both actions are ignored, so a stray exit or ringer change cannot
        // touch the saved ringer state.
        if (!DriveModeManager.getInstance().isInDriveMode()) {
            return;
        }
        if ("com.huawei.drivemode.action.EXIT".equals(curAction)) {
            VaLog.d(TAG, "user exit drive mode");
            String exitType = SecureIntentUtil.safeGetStringExtraOrNull(intent, "type");
            // Only the "notice" and "button" types end drive mode. A missing or other type is
            // logged and changes nothing.
            if ("notice".equals(exitType)) {
                DriveModeManager.getInstance().changeDriveModeState(false, "notice");
            } else if ("button".equals(exitType)) {
                DriveModeManager.getInstance().changeDriveModeState(false, "button");
            } else {
                VaLog.i(TAG, "not support type: {}", exitType);
            }
        } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(curAction)) {
            // The app's own ringer changes also raise this broadcast. The flag is cleared after
            // one such broadcast, so the next change is treated as the user's.
            if (DriveModeUtil.isRingerModeSetByApp()) {
                VaLog.d(TAG, "ringer mode changed by vassistant. Do not save new ring mode");
                DriveModeUtil.setRingerModeAppSet(false);
            } else {
                VaLog.d(TAG, "ringer mode changed by user. Save new ring mode.");
                DriveModeUtil.setRingerModeUserSet(true);
                // If the broadcast has no ringer mode extra, silent is saved as the mode to
                // restore.
                int changedMode = SecureIntentUtil.safeGetIntExtra(intent, AudioManager.EXTRA_RINGER_MODE,
                        AudioManager.RINGER_MODE_SILENT);
                DriveModeUtil.saveRestoredRingerMode(changedMode);
            }
        } else {
            VaLog.warn(TAG, "unexpected action");
        }
    }
}
