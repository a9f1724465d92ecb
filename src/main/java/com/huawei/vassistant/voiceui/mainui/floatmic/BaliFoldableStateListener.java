/*
 * Watches fold-state callbacks and removes the float window, exiting the app, on the mode
 * transition checked below. lastDisplayMode carries the mode seen at the previous callback and is
 * seeded from the current mode in the constructor.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Bundle;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;

/**
 * FoldableStateListener
 */
public class BaliFoldableStateListener implements HwFoldScreenManagerEx.FoldableStateListener {
    private static final String TAG = "BaliFoldableStateListener";
    public int lastDisplayMode;

    public BaliFoldableStateListener() {
        lastDisplayMode = PhoneScreenUtil.getDisplayMode();
        VaLog.d(TAG, "init lastDisplayMode {}", lastDisplayMode);
    }

    @Override
    public void onStateChange(Bundle state) {
        int activeMode = PhoneScreenUtil.getDisplayMode();
        VaLog.d(TAG, "ScreenUtil.getDisplayMode() {} lastMode {}", activeMode, lastDisplayMode);
        // display mode changed from 2 to 3: remove the float window
        if (lastDisplayMode == 2 && PhoneScreenUtil.getDisplayMode() == 3) {
            BaseFloatWindowManager.getInstance()
                    .removeFloatWindowViewWithAppExit(TAG);
        }
        // Stored after the check so the next callback compares against this mode: 2 then 3
        // triggers removal once, and a following 3 then 3 does not.
        lastDisplayMode = activeMode;
    }
}
