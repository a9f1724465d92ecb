/*
 * Base toolbar activity for the screen titled with the user-agreement string. It hides the
 * action-bar title, allows showing over the lock screen when the keyguard is locked at creation,
 * keeps the newest intent, and applies a locale through BasePrivacyUtil.applyLocale with argument
 * 2.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.voiceui.R;

class BaseUserAgreementActivity extends ToolBarBaseActivity {

    public void configureActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // Only the title is hidden; the home and up options keep their defaults.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public int getTitleId() {
        return R.string.hivoice_user_agreement;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (KeyguardUtil.checkKeyguardLocked()) {
            // The lock state is checked only at creation.
            this.setShowWhenLocked(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info("BaseUserAgreementActivity", "onNewIntent");
        // Later getIntent calls return this newest intent.
        setIntent(intent);
    }

    @Override
    public void attachBaseContext(Context context) {
        // The locale is applied before super stores the context, so resources follow it.
        super.attachBaseContext(BasePrivacyUtil.applyLocale(context, 2));
    }
}
