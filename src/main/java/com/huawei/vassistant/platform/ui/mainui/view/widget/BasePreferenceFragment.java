package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

/**
 * The base view of the setting interface
 */
public class BasePreferenceFragment extends PreferenceFragment {
    /**
     * Remove a custom preference from the parent layout.
     *
     * @param parentLayout The parent layout from which the specified custom preference is removed.
     * @param pref The specified custom preference.
     */
    protected void removePreference2(PreferenceGroup parentLayout, Preference pref) {
        // A null group means the preference sits directly on the screen, so it is removed from the
        // preference screen instead.
        if (parentLayout != null) {
            // Remove the custom preference from the target group layout.
            parentLayout.removePreference(pref);
        } else {
            // Remove the custom preference from the interface.
            getPreferenceScreen().removePreference(pref);
        }
    }
}
