/*
 * Fills in the base listener's hooks: starting and cancelling skill learning around the customize
 * float window, exiting real machine test mode, and starting the real machine countdown after
 * dialog cleanup.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Intent;

import com.huawei.vassistant.phonebase.realmachinetest.RealMachineCountDown;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.voiceui.skilllearn.SkillLearnUtils;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

/**
 * VoiceUiControlMsgListenerImpl
 *
 */
public class VoiceUiControlMsgListenerImpl extends VoiceUiControlMsgListenerBase {
    @Override
    public void startSkillLearn(Intent msgIntent) {
        // The float window is dismissed only when the customize window is not showing; skill
        // learning starts in both cases.
        if (!CustomizeFloatWindowManager.isCustomizeShowing()) {
            dismissFloatWindowIfShown();
        }
        SkillLearnUtils.startSkillLearn(msgIntent);
    }

    @Override
    public void onRealMachineTestExit() {
        RealMachineTestUtil.exitRealMachineTestMode(null);
    }

    @Override
    public void cancelSkillLearn() {
        // Removal is requested only while the customize window is showing.
        if (CustomizeFloatWindowManager.isCustomizeShowing()) {
            CustomizeFloatWindowManager.getInstance().requestRemoveFloatWindow();
        }
    }

    @Override
    public void onDialogCleanup() {
        // Called at the end of onDialogFinished; the countdown starts only in real machine mode.
        if (RealMachineTestUtil.isInRealMachineMode()) {
            RealMachineCountDown.getInstance().startTimer();
        }
    }
}
