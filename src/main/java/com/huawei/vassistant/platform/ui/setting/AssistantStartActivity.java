/*
 * Hosts the assistant's main settings page. onCreate applies the default locale, sets the title
 * and places an AssistantStartFragment in fl_container. The options menu is trimmed by
 * FeatureCustUtil.propertyEnabled, and its items open other activities by class name through
 * AmsUtil.startActivitySafely. fusionSettingItem is shared by onCreateOptionsMenu and onResume, so
 * the item's visibility follows the basic-service switch each time the page returns. onStart and
 * onStop bracket each visible period for a page-duration report.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.router.Router;

import java.util.Locale;

@Router(path = "HWVA.PATH.SETTING_START_ACTIVITY")
public class AssistantStartActivity extends SettingBaseActivity {
    private static final String TAG = "AssistantStartActivity";

    /**
     * Reset in every onStart and read in onStop, so each visible period is reported on its own.
     */
    public long startTimeMillis;

    /**
     * Set only when propertyEnabled is true; it stays null until the menu is created, which is why
     * onResume checks it.
     */
    public MenuItem fusionSettingItem;

    @Override
    public boolean isBindVoiceKitSdk() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition replaces the closing animation; every exit,
        // including back and the home arrow, passes through here.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the default locale and its text direction to the resource configuration before
        // the layout is inflated.
        Configuration configurations = getResources().getConfiguration();
        Locale locale = Locale.getDefault();
        configurations.setLocale(locale);
        configurations.setLayoutDirection(locale);
        createConfigurationContext(configurations);
        setContentView(R.layout.hwassistant_introduction_layout);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarUtil.setActionBarTitle(this, getString(R.string.settings_smart_assistant));
            // In split mode the page sits beside another pane, so the up arrow is turned off.
            if (VaUtils.isSplitMode(this)) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AssistantStartFragment fragment = new AssistantStartFragment();
        // replace rather than add keeps a single fragment in fl_container even when the fragment
        // manager has restored one after recreation.
        fragmentTransaction.replace(R.id.fl_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.personalize_settings_menu, menu);
        // With the property on, the personalize entry gives way to the fusion entry, which is
        // shown only while the basic service is off. Otherwise the fusion and about entries are
        // removed instead.
        if (FeatureCustUtil.propertyEnabled) {
            menu.removeItem(R.id.personalize_setting);
            fusionSettingItem = menu.findItem(R.id.fusion_setting);
            fusionSettingItem.setVisible(!MasterSwitchesUtil.isBasicServiceEnabled());
        } else {
            menu.removeItem(R.id.fusion_setting);
            menu.removeItem(R.id.about_menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        // The home arrow is handled here and returns true without calling super.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.personalize_setting || itemId == R.id.fusion_setting) {
            OtherOperationReport.reportOption("6",
                "0");
            openPersonalizeSettings();
        } else if (itemId == R.id.feedback) {
            openFeedbackPage();
        } else if (itemId == R.id.about_menu) {
            openAboutPage();
        } else {
            VaLog.d(TAG, "onOptionsItemSelected, itemId: {}", itemId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The basic-service switch can change while another page is in front, so the item's
        // visibility is refreshed on every return.
        if (FeatureCustUtil.propertyEnabled && fusionSettingItem != null) {
            fusionSettingItem.setVisible(!MasterSwitchesUtil.isBasicServiceEnabled());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportPageDuration(TAG, startTimeMillis, "", "");
    }

    public final void openPersonalizeSettings() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.huawei.vassistant.voiceui.setting.profile.PersonalizeSettingActivity");
        AmsUtil.startActivitySafely(this, intent);
    }

    public final void openFeedbackPage() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity");
        // Tells the feedback screen that it was opened from settings.
        intent.putExtra("from_setting", true);
        AmsUtil.startActivitySafely(this, intent);
    }

    public final void openAboutPage() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.huawei.vassistant.voiceui.setting.about.AboutActivity");
        AmsUtil.startActivitySafely(this, intent);
    }

}
