/*
 * A preference screen that lists trusted device names as one-line rows in the
 * "trust_thing_category" category. The rows are rebuilt from the stored list each time the
 * fragment resumes and whenever updateDeviceList supplies a new list. Each rebuild empties the
 * category first, so repeated refreshes do not duplicate rows.
 */
package com.huawei.vassistant.voiceprint;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

/**
 * Trust things list fragment
 *
 */
public class TrustThingsListFragment extends BasePreferenceFragment {
    private static final String TAG = "TrustThingsListFragment";

    /**
     * The caller's list reference, stored as passed; changes the caller makes to it show up only
     * at the next refresh.
     */
    public List<String> trustThings;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.trust_things_set);
    }

    @Override
    public int getMyLayoutId() {
        return R.layout.trust_thing_preference_list_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        refreshPreferences();
    }

    private void refreshPreferences() {
        PreferenceGroup pCategory = (PreferenceCategory) findPreference("trust_thing_category");
        if (pCategory == null) {
            VaLog.i(TAG, "PreferenceCategory is null");
            return;
        }
        // Cleared before the empty-list return, so a null or empty list leaves the category empty.
        pCategory.removeAll();
        RecyclerView view = getListView();
        if (view != null) {
            // Reapplied on every refresh; a missing list view is skipped.
            view.setNestedScrollingEnabled(false);
            view.setPadding(0, 0, 0, 0);
        }
        // The stored challenge is only logged, half-anonymized; it does not affect the rows.
        long challenge = AppManager.BaseStorage.appSharePrefsKv.getLong("key_voice_challenge", 0L);
        VaLog.d(TAG, "challenge:{}", AnonymizeUtils.anonymizeByHalf("" + challenge));
        VaLog.w(TAG, "trustThings: {}", trustThings);
        if (trustThings == null || trustThings.size() <= 0) {
            // 未添加可信设备
            return;
        }
        for (int i = 0; i < trustThings.size(); i++) {
            BasePreference preference = new BasePreference(getContext());
            preference.setTitle(trustThings.get(i));
            preference.setLayoutResource(R.layout.preference_one_line);
            // Every row except the last gets secondary decoration 0, and the last gets View.GONE.
            // Example: with three devices, rows 0 and 1 get 0 and row 2 gets GONE.
            if (i != trustThings.size() - 1) {
                preference.setSecondaryDecorate(0);
            } else {
                preference.setSecondaryDecorate(View.GONE);
            }
            pCategory.addPreference(preference);
        }
    }

    /**
     * Update device list
     *
     * @param devices devices
     */
    public void updateDeviceList(List<String> devices) {
        VaLog.w(TAG, "onUpdateDeviceList: {}", devices);
        trustThings = devices;
        // Rebuilds at once, so the fragment must already have its preferences created when this is
        // called.
        refreshPreferences();
    }
}
