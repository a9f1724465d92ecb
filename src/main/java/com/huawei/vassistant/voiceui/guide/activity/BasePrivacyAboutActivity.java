/*
 * Base toolbar activity for the screen titled with the privacy-policy about string. It hides the
 * home icon and title but keeps the up arrow, lets the screen show over the lock screen when the
 * keyguard is locked at creation, and wraps its base context with BasePrivacyUtil.applyLocale.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.voiceui.R;

class BasePrivacyAboutActivity extends ToolBarBaseActivity {
    public void configureActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        // Passing DISPLAY_HOME_AS_UP as both value and mask turns on only the up arrow and leaves
        // the other display options as they were.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public int getTitleId() {
        return R.string.hivoice_about_privacy_policy_title_R10;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock state is checked only once, at creation.
        if (KeyguardUtil.checkKeyguardLocked()) {
            this.setShowWhenLocked(true);
        }
    }



    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info("BasePrivacyAboutActivity", "onNewIntent");
        // Replaces the stored intent so later getIntent calls see the newest launch rather than
        // the first.
        setIntent(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void attachBaseContext(Context context) {
        // The locale is applied before super receives the context, so every resource this activity
        // loads uses it.
        super.attachBaseContext(BasePrivacyUtil.applyLocale(context, 1));
    }
}
