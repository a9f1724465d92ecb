/*
 * Adds handling for the "pc_start" command to the base wakeup processing, passing its hotword to
 * PcOfficeUtil; instances come from createInstance.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.content.Intent;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.pcoffice.PcOfficeUtil;

import java.util.Optional;

class OneShotMode extends BaseOneShotMode {

    private static final String TAG = "OneShotMode";

    public OneShotMode() {
    }

    public static OneShotMode createInstance() {
        return new OneShotMode();
    }

    @Override
    public void processCommand(Intent intent) {
        // The base class runs first, so for "pc_start" its state recording and click report come
        // before the hotword. The intent is read again because the base method returns nothing. A
        // rejection by prepareWakeup in the base does not stop the hotword handling here.
        super.processCommand(intent);
        if (intent == null) {
            VaLog.error(TAG, "null intent");
            return;
        }
        String command = SecureIntentUtil.safeGetStringExtraOrNull(intent, "command");
        if (command == null) {
            VaLog.error(TAG, "null command");
            return;
        }
        if ("pc_start".equals(command)) {
            handlePcHotWord(intent);
        }
    }
    
    public final void handlePcHotWord(Intent intent) {
        // A missing hotword is passed on as an empty string.
        String hotWord = Optional.ofNullable(
            SecureIntentUtil.safeGetStringExtraOrNull(intent, "hotWord")).orElse("");
        VaLog.d(TAG, "handlePcHotWord {}", hotWord);
        PcOfficeUtil.processPcOfficeWakeup(hotWord);
    }
}
