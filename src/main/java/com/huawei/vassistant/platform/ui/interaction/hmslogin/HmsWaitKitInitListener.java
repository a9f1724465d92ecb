/*
 * Starts text recognition with the intent given at construction, such as one built by
 * HmsLoginResultProcess, when HmsLoginUiMsgProcessor reports the UI init message.
 */
package com.huawei.vassistant.platform.ui.interaction.hmslogin;

import android.content.Intent;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Process with wait kit init result.
 */
public class HmsWaitKitInitListener implements HmsLoginUiMsgProcessor.HmsLoginUiMsgListener {
    public Intent intent;

    public HmsWaitKitInitListener(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void hmsLoginProcess() {
        VaLog.debug("HmsWaitKitInitListener", "HmsWaitKitInitProcessor hmsLoginProcess");
        AppManager.RECOGNIZE.startTextRecognize(intent, false);
    }
}
