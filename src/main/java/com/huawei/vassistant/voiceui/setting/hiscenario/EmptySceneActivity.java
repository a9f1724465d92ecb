/*
 * Works as a pass-through screen that hands off to the scenario settings page and then closes, so
 * finish() runs on every path through onCreate.
 */
package com.huawei.vassistant.voiceui.setting.hiscenario;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;

public class EmptySceneActivity extends SettingBaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Older system SDK levels skip the hand-off entirely and only close the screen.
        if (!RomVersionUtil.isEmuiSdkAtLeast25()) {
            VaLog.debug("EmptySceneActivity", "below EmuiEleven , return", new Object[0]);
            finish();
            return;
        }

        // The settings page is opened only after the privacy and permission check passes;
        // otherwise the screen closes with nothing opened.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.debug("EmptySceneActivity",
                    "[onCreate]  isPassPrivacyAndPermissions == false，finish", new Object[0]);
            finish();
            return;
        }
        // The scenario helper is initialised before the settings page is opened.
        HiSceniroUtil.initHiScenario();
        HiSceniroUtil.openSceneSetting(this, "vassistant_settings");
        finish();
    }
}
