/*
 * Listens for system broadcasts and removes or adjusts the floating window through the shared
 * window manager singleton. Screen off, home key, recent apps and a device shutdown action all
 * remove the window. User present lets the presenter handle the unlock and then clears the lock
 * screen window flags.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

/**
 * 广播接收器
 */
public class FloatReceiver extends SafeBroadcastReceiver {

    public final void handleFloatWindowExit() {
        VaLog.info("FloatReceiver", "handleUiExit, remove float window");
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("FloatReceiver");
    }

    /**
     * A null intent or an empty action is ignored, so later branches can compare the action
     * directly.
     */
    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.error("FloatReceiver", "onReceive action is null");
            return;
        }
        String intentAction = intent.getAction();
        VaLog.info("FloatReceiver", "intentAction = {}", intentAction);
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }
        if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
            VaLog.debug("FloatReceiver", "power button is clicked, will send app exiting message to assistant commander");
            // Only the screen-off path records an exit type, "13", and it does so before the
            // window is removed.
            CommonOperationReport.setExitType("13");
            handleFloatWindowExit();
        } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // Reads the reason extra through the secure helper. Any reason other than home key or
            // recent apps, including a missing one, is only logged.
            String reason = SecureIntentUtil.safeGetStringExtraOrNull(intent, "reason");
            if ("homekey".equals(reason)) {
                VaLog.debug("FloatReceiver", "home button is clicked, will send app exiting message to assistant commander");
                handleFloatWindowExit();
            } else if ("recentapps".equals(reason)) {
                VaLog.debug("FloatReceiver", "MultiTasks button is clicked, will send app exiting message to assistant commander");
                handleFloatWindowExit();
            } else {
                VaLog.debug("FloatReceiver", "no need to deal with reason: {}", reason);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {
            // The presenter is told about the unlock only when both the window view and its
            // presenter exist. The lock screen flags are cleared in every case.
            if (BaseFloatWindowManager.getInstance().getFloatWindowView() != null
                    && BaseFloatWindowManager.getInstance().getFloatWindowView().getFloatPresenter() != null) {
                BaseFloatWindowManager.getInstance().getFloatWindowView().getFloatPresenter().processSecuredScreenUnlocked();
            }
            BaseFloatWindowManager.getInstance().removeLockScreenWindowFlags();
        } else if ("com.huawei.vassistant.action.DEVICE_SHUTDOWN_SIGNAL".equals(intentAction)) {
            VaLog.debug("FloatReceiver", "show shout down user interface, will send app exiting message to assistant commander");
            handleFloatWindowExit();
        } else {
            VaLog.debug("FloatReceiver", "no need to receive");
        }
    }
}
