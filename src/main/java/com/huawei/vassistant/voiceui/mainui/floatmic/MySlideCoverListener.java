/*
 * Reacts to slide cover events by removing the floating window with an app exit. This happens when
 * the slide setting is turned off or the cover reaches state 0, while state 2 and all other states
 * only log.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SlideCoverManager;

/**
 * MySlideCoverListener
 */
public class MySlideCoverListener implements SlideCoverManager.SlideCoverListener {
    private static final String TAG = "MySlideCoverListener";

    @Override
    public void onSlideSettingChange(boolean enable) {
        if (!enable) {
            VaLog.d(TAG, "onSlideSettingChange isn't hivoice.");
            // The reason string passed in names which event caused the removal.
            BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("slideChange");
        }
    }

    @Override
    public void onSlideStateChange(int state) {
        if (state == 2) {
            VaLog.d(TAG, "onSlideStateChange open.");
        } else if (state == 0) {
            VaLog.d(TAG, "onSlideStateChange close.");
            BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("slidClose");
        } else {
            VaLog.d(TAG, "onSlideStateChange sliding or nothing.");
        }
    }
}
