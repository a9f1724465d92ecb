/*
 * Entry screen without its own UI that hands off to Bluetooth voice wake-up and then finishes. It
 * stops early with a toast when the feature is disabled for the country. It also stops when HiCar
 * handling takes the intent, or when the Bluetooth wake-up switch is off. Otherwise
 * VoiceCommandHelp connects SCO and requests wake-up, and the callback opens the float UI in mode
 * 5.
 */
package com.huawei.vassistant.ui.quickcall;

import android.os.Bundle;
import android.widget.Toast;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;

/**
 * 语音命令行动
 *
 */
public class VoiceCommandActivity extends SafeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.d("BlueToothLaunchActivity", "onCreate");
        super.onCreate(savedInstanceState);
        if (!CountryUtil.isFeatureEnabled()) {
            VaLog.warn("BlueToothLaunchActivity", "not support start HiVoice");
            ToastUtil.showToastText(this, getString(R.string.current_country_not_support), Toast.LENGTH_LONG);
            finish();
            return;
        }
        // Short-circuits: if HiCar takes the intent, the Bluetooth switch is not checked.
        if (HiCarBusinessUtil.startWakeupServiceForHiCar(5, getIntent())
            || !PrivacyBaseUtil.isBluetoothWakeupSwitchOn()) {
            finish();
            return;
        }
        VoiceCommandHelp.startScoAndWakeup(this, getIntent(), () -> startVoiceUi());
        // Finishes right away; the callback is static and does not depend on this activity still
        // being alive.
        finish();
    }

    public static void startVoiceUi() {
        ModeUtils.startFloatUi(5);
    }
}
