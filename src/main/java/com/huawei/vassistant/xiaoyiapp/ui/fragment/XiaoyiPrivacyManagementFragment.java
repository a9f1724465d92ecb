/*
 * Preference screen for privacy management, inflated from the fragment_privacy_management XML.
 * After the view is created, it hooks the "privacy_xiaoyi_memory" entry so that a tap opens
 * MemoryDeviceManagementActivity and reports the click. If that key is not in the screen, no
 * listener is attached.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.MemoryDeviceManagementActivity;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.Optional;

/**
 * 隐私管理
 */
public class XiaoyiPrivacyManagementFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.fragment_privacy_management, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMemoryEntry();
    }

    private void setupMemoryEntry() {
        // The Optional skips the binding when findPreference returns null for that key.
        Optional.ofNullable(findPreference("privacy_xiaoyi_memory")).ifPresent(this::bindMemoryEntryClick);
    }

    private void bindMemoryEntryClick(Object preference) {
        ((Preference) preference).setOnPreferenceClickListener(this::onMemoryEntryClicked);
    }

    /**
     * Returns true so the preference framework treats the click as handled and runs no default
     * action.
     */
    private boolean onMemoryEntryClicked(Preference preference) {
        Intent intent = new Intent(getActivity(), MemoryDeviceManagementActivity.class);
        AmsUtil.startActivity(getActivity(), intent);
        ReportUtil.reportPageClick(3, 25);
        return true;
    }
}
