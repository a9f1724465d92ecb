/*
 * The final enrollment screen. Its confirm button either records training completion in the memory
 * cache or turns the voiceprint switch on and reports the auth status, then closes the screen.
 */
package com.huawei.vassistant.voiceprint;

import android.os.Bundle;
import android.view.View;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintReport;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * class VoicePrintFinishActivity
 *
 */
public class VoicePrintFinishActivity extends ToolBarBaseActivity {
    private static final String TAG = "VoicePrintFinishActivity";

    /**
     * Only when this is true and the intent carries no trusted device does confirm leave the
     * switch untouched.
     */
    public boolean trainFinishFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowAttributes();
        setContentView(R.layout.activity_voice_print_finish);
        HwButton btnKnow = (HwButton) findViewById(R.id.know_btn);
        btnKnow.setOnClickListener((view) -> onConfirmClicked(view));
    }

    private void onConfirmClicked(View view) {
        boolean isHasTrustThing = SecureIntentUtil.safeGetBooleanExtraWithDefault(
                getIntent(), "key_has_trust_thing", false);
        VaLog.d(TAG, "isHasTrustThing: {}", isHasTrustThing);
        // Example: with no trusted device and the flag at its default false, the else branch runs
        // and the switch is turned on.
        if (!isHasTrustThing && trainFinishFlag) {
            MemoryCache.put("isVoicePrintTrainFinish", Boolean.TRUE);
        } else {
            // 设置声纹开关状态为开启
            VassistantConfig.setVoicePrintSwitch(true);
            VoicePrintReport.reportAuthStatus(true, isHasTrustThing);
        }
        finish();
    }
}
