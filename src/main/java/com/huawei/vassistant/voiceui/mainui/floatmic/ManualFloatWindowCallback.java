/*
 * Runs a follow-up on the float window manager once the floating window has been added, chosen by
 * the mode given at construction. Modes 0 and 11 start work, passing whether offline mode is off,
 * 4 and 5 say the opening tips, 10 sends a refresh only when Hall2 is supported, and any other
 * mode only logs.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

/**
 * ManualFloatWindowCallback
 *
 */
public class ManualFloatWindowCallback implements FloatWindowCallbackInterface {
    /**
     * Fixed at construction and compared by value on each add.
     */
    public int mode;

    public ManualFloatWindowCallback(int mode) {
        this.mode = mode;
    }
    @Override
    public void onFloatWindowAdded() {
        VaLog.log("ManualFloatWindowCallback", "onFloatWindowAdded mode:{}", mode);
        if (mode == 0 || mode == 11) {
            BaseFloatWindowManager.getInstance().startWork(!FeatureCustUtil.isOfflineMode());
        } else if (mode == 4 || mode == 5) {
            BaseFloatWindowManager.getInstance().sayTipsAtBegin();
        } else if (mode == 10) {
            if (PropertyUtil.isSupportHall2()) {
                BaseFloatWindowManager.getInstance().sendRefreshMessage();
            }
        }
    }
}
