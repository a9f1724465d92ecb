/*
 * Preference fragment for the main settings page, built from assistant_preference_china. Resume
 * and pause are forwarded to the header preference, and each resume refreshes the update mark on
 * the hivoice item and the visibility of the hiscenario item. refreshPackageStatus can run an OTA
 * update check that refreshes the hivoice mark when it finishes. operatePreference routes taps by
 * preference key, either to fixed targets or to startActivityByKey.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.UpdateUtil;
import com.huawei.vassistant.platform.ui.preference.BaseHeadPreference;
import com.huawei.vassistant.platform.ui.preference.BasePreference;

public class AssistantStartFragment extends BaseAssistantStartFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String key) {
        setPreferencesFromResource(R.xml.assistant_preference_china, key);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHiVoiceItem();
        resumeHeader();
        updateHiScenarioItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseHeader();
    }

    @Override
    public void refreshPackageStatus() {
        super.refreshPackageStatus();
        // Short-circuit order: the permission check, which may show a dialog, runs only after
        // privacy consent.
        if (PrivacyHelper.isPrivacyAgreed()
                && PermissionUtil.checkPermissionsWithDialog(getContext(), "AssistantStartFragment",
                false, 0)) {
            // When the check finishes, the hivoice mark is redrawn so that it reflects any newly
            // found update.
            UpdateUtil.checkClientOtaUpdate(true, new UpdateUtil.CheckUpdateListener() {
                @Override
                public void onFinished() {
                    updateHiVoiceItem();
                }
            });
        }
    }

    public final void pauseHeader(){
        // instanceof also rejects null, so a page without a header preference makes this a no-op.
        Preference header = findPreference("header");
        if (header instanceof BaseHeadPreference) {
            ((BaseHeadPreference) header).onPause();
        }
    }

    public final void resumeHeader(){
        Preference header = findPreference("header");
        if (header instanceof BaseHeadPreference) {
            ((BaseHeadPreference) header).onResume();
        }
    }

    /**
     * The item appears only when child mode is available; while it is shown, the suggestion item's
     * secondary decoration is set to 0.
     */
    public final void updateHiScenarioItem() {
        Preference hiScenarioPreference = findPreference("hiscenario");
        if (hiScenarioPreference instanceof BasePreference) {
            hiScenarioPreference.setVisible(IaUtils.isChildModeAvailable());
            if (hiScenarioPreference.isVisible()) {
                Preference firstPreference = findPreference("suggestion");
                if (firstPreference instanceof BasePreference) {
                    ((BasePreference) firstPreference).setSecondaryDecorate(0);
                }
            }
        }
    }

    public final void updateHiVoiceItem() {
        Preference hiVoicePreference = findPreference("hivoice");
        if (hiVoicePreference instanceof BasePreference) {
            // The primary decoration on hivoice is visible only while an update package is
            // present.
            int visibility = UpdateUtil.hasUpdateApk() ? View.VISIBLE : View.GONE;
            ((BasePreference) hiVoicePreference).setPrimaryDecorate(visibility);
        }
    }

    /**
     *operatePreference
     *
     * @param preference preference
     */
    @Override
    public void operatePreference(Preference preference) {
        // hivision sets the exit type and opens the scanner settings, and hiscenario opens its
        // activity by class name with no exit type. hivoice reports the update state first and may
        // be consumed by the HiCar check. Any other key sets the exit type and goes to
        // startActivityByKey.
        String key = preference.getKey();
        if ("hivision".equals(key)) {
            CommonOperationReport.setExitType("9");
            Intent intent = new Intent("com.huawei.scanner.action.HIVISION_TRIGGER_SETTINGS");
            intent.setPackage("com.huawei.scanner");
            intent.putExtra("SETTINGS_TITLE", "hivision");
            intent.putExtra("source", "HiVoice");
            ActivityUtil.startActivityWithAnimation(getContext(), intent);
        } else if ("hiscenario".equals(key)) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.huawei.hiscenario.mine.SceneLinkageActivity");
            AmsUtil.startActivitySafely(getContext(), intent);
        } else if ("hivoice".equals(key)) {
            reportHiVoiceState();
            // When handleHiCarExit returns true the tap ends here and no activity is started.
            if (HiCarBusinessUtil.handleHiCarExit(true, false)) {
                return;
            }
            startActivityByKey(key);
        } else {
            CommonOperationReport.setExitType("9");
            startActivityByKey(key);
        }
    }

    public final void reportHiVoiceState() {
        // Sends "1" when an update package exists and "0" otherwise, with the "54" report type.
        UpdateUtil.reportUpdateType("54",
            UpdateUtil.hasUpdateApk() ? "1"
                : "0");
    }
}
