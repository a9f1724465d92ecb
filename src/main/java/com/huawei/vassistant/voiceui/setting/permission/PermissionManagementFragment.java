/*
 * Settings page that lists the assistant's permission groups and lets the user change them.
 * Preferences come from va_permission_management. On each onResume every preference is looked up
 * by key and gets its group's permission names from PermissionUtil.PERMISSION_GROUPS, an on/off
 * status and a click listener. A click goes through clickPermissions. It opens the system app
 * details page when the whole group is granted and asks for the permissions otherwise, then
 * reports the action under the activity's session. Because onResume rebuilds everything, statuses
 * changed in system settings show up when the user returns.
 */
package com.huawei.vassistant.voiceui.setting.permission;

import android.os.Bundle;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.preference.PermissionPreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.lab.BaseVassistantLabPreferenceFragment;

public class PermissionManagementFragment extends BaseVassistantLabPreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "PermissionManagementFragment";
    /**
     * These keys must match the preference keys declared in the va_permission_management XML.
     */
    private static final String PERMISSION_LOCATION_KEY = "location_permissions_settings";
    private static final String PERMISSION_STORAGE_KEY = "storage_permissions_settings";
    private static final String PERMISSION_PHONE_KEY = "phone_permissions_settings";
    private static final String PERMISSION_MICROPHONE_KEY = "microphone_permissions_settings";
    private static final String PERMISSION_CONTACTS_KEY = "address_book_permissions_settings";
    private static final String PERMISSION_MESSAGES_KEY = "information_permissions_settings";
    private static final String PERMISSION_CALLLOGS_KEY = "call_record_permissions_settings";

    /**
     * The fields stay null until the first onResume has found their preferences.
     */
    public PermissionPreference locationPreference;
    public PermissionPreference storagePreference;
    public PermissionPreference phonePreference;
    public PermissionPreference microphonePreference;
    public PermissionPreference contactsPreference;
    public PermissionPreference messagingPreference;
    public PermissionPreference callLogsPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Only loads the preference tree; binding happens later in initView, on every resume.
        addPreferencesFromResource(R.xml.va_permission_management);
    }

    /**
     * Called from onResume, so each preference's status and listener are set again every time the
     * page comes back into view.
     */
    private void initView() {
        initStoragePreference();
        initPhonePreference();
        initLocationPreference();
        initMicrophonePreference();
        initContactsPreference();
        initMessagingPreference();
        initCallLogsPreference();
    }

    public void initContactsPreference() {
        Preference preference = findPreference(PERMISSION_CONTACTS_KEY);
        // The calls below use the field directly, so the XML must declare a PermissionPreference
        // under this key; otherwise the field keeps its earlier value, which is null on the first
        // pass. The other init methods follow the same pattern.
        if (preference instanceof PermissionPreference) {
            contactsPreference = (PermissionPreference) preference;
        }
        // The group name also serves as the report title in onContactsClicked, so the map key and
        // the reported title always match.
        String[] contactsPermissions = PermissionUtil.PERMISSION_GROUPS.get("contacts");
        updatePermissionSummary(contactsPreference, contactsPermissions);
        // The listener captures this array, so a click uses the permission list read during the
        // latest resume.
        contactsPreference.setOnPreferenceClickListener(preference1 ->
                onContactsClicked(contactsPermissions, preference1));
    }

    public void initCallLogsPreference() {
        Preference preference = findPreference(PERMISSION_CALLLOGS_KEY);
        if (preference instanceof PermissionPreference) {
            callLogsPreference = (PermissionPreference) preference;
        }
        String[] callLogsPermissions = PermissionUtil.PERMISSION_GROUPS.get("callLogs");
        updatePermissionSummary(callLogsPreference, callLogsPermissions);
        callLogsPreference.setOnPreferenceClickListener(preference1 ->
                onCallLogsClicked(callLogsPermissions, preference1));
    }

    public void initMessagingPreference() {
        Preference preference = findPreference(PERMISSION_MESSAGES_KEY);
        if (preference instanceof PermissionPreference) {
            messagingPreference = (PermissionPreference) preference;
        }
        String[] messagingPermissions = PermissionUtil.PERMISSION_GROUPS.get("messaging");
        updatePermissionSummary(messagingPreference, messagingPermissions);
        messagingPreference.setOnPreferenceClickListener(preference1 ->
                onMessagingClicked(messagingPermissions, preference1));
    }

    public void initLocationPreference() {
        Preference preference = findPreference(PERMISSION_LOCATION_KEY);
        if (preference instanceof PermissionPreference) {
            locationPreference = (PermissionPreference) preference;
        }
        String[] locationPermissions = PermissionUtil.PERMISSION_GROUPS.get("location");
        updatePermissionSummary(locationPreference, locationPermissions);
        locationPreference.setOnPreferenceClickListener(preference1 ->
                onLocationClicked(locationPermissions, preference1));
    }

    public void initMicrophonePreference() {
        Preference preference = findPreference(PERMISSION_MICROPHONE_KEY);
        if (preference instanceof PermissionPreference) {
            microphonePreference = (PermissionPreference) preference;
        }
        String[] microphonePermissions = PermissionUtil.PERMISSION_GROUPS.get("microphone");
        updatePermissionSummary(microphonePreference, microphonePermissions);
        microphonePreference.setOnPreferenceClickListener(preference1 ->
                onMicrophoneClicked(microphonePermissions, preference1));
    }

    public void initPhonePreference() {
        Preference preference = findPreference(PERMISSION_PHONE_KEY);
        if (preference instanceof PermissionPreference) {
            phonePreference = (PermissionPreference) preference;
        }
        String[] phonePermissions = PermissionUtil.PERMISSION_GROUPS.get("phone");
        updatePermissionSummary(phonePreference, phonePermissions);
        phonePreference.setOnPreferenceClickListener(preference1 ->
                onPhoneClicked(phonePermissions, preference1));
    }

    public void initStoragePreference() {
        Preference preference = findPreference(PERMISSION_STORAGE_KEY);
        if (preference instanceof PermissionPreference) {
            storagePreference = (PermissionPreference) preference;
            // The summary is only set when the lookup succeeded, and its text differs depending on
            // FeatureCustUtil.isXiaoyiApp.
            int storageDesc = FeatureCustUtil.isXiaoyiApp ? R.string.voice_permission_storage_desc_app
                    : R.string.voice_permission_storage_desc;
            storagePreference.setSummary(storageDesc);
        }
        String[] storagePermissions = PermissionUtil.PERMISSION_GROUPS.get("storage");
        updatePermissionSummary(storagePreference, storagePermissions);
        storagePreference.setOnPreferenceClickListener(preference1 ->
                onStorageClicked(storagePermissions, preference1));
    }

    /**
     * Returning true tells the preference framework the click was handled. Each handler passes
     * only its group's permissions and name to clickPermissions.
     */
    public final boolean onContactsClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "contacts");
        return true;
    }

    public final boolean onCallLogsClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "callLogs");
        return true;
    }

    public final boolean onMessagingClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "messaging");
        return true;
    }

    public final boolean onLocationClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "location");
        return true;
    }

    public final boolean onMicrophoneClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "microphone");
        return true;
    }

    public final boolean onPhoneClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "phone");
        return true;
    }

    public final boolean onStorageClicked(String[] permissions, Preference preference) {
        clickPermissions(permissions, "storage");
        return true;
    }

    public final void clickPermissions(String[] permissions, String title) {
        // Clicks that come within the interval of 1000 given to IaUtils.isFastClick are dropped,
        // so nothing is launched, requested or reported.
        if (IaUtils.isFastClick(1000)) {
            return;
        }
        VaLog.d(TAG, "clickPermissions:{}", title);
        // State 1 means the whole group is granted. Any other state, including 2 (not granted) or
        // an unrecognised value, leads to a permission request.
        int permissionState = PermissionUtil.getPermissionState(permissions);
        // 1: 权限已全部授予，跳转到应用详情设置页
        if (permissionState == 1) {
            ActivityUtil.jumpToAppDetailsSettings(getContext());
        } else {
            // The request is made through the host activity with request code 6.
            PermissionUtil.handleActivityPermissionRequest(permissions, getActivity(), 6);
        }
        // The reported state is the one read before the jump or the request, not the state
        // afterwards. The session comes from PermissionManagementActivity.onStart.
        AssistantReportUtils.reportPermissionAction(
                FusionReportUtils.getFragmentSession(PermissionManagementActivity.class.getSimpleName()),
            "click", title, String.valueOf(permissionState));
    }


    public final void updatePermissionSummary(PermissionPreference preference, String[] permissions) {
        // For example, state 1 shows the "on" text and state 2 shows the "off" text. Any other
        // value clears the status text instead of keeping the old one.
        int permissionState = PermissionUtil.getPermissionState(permissions);
        // 1: 已开启；2: 已关闭；其他状态不显示
        if (permissionState == 1) {
            preference.setPermissionStatus(getString(R.string.permission_switch_on));
        } else if (permissionState == 2) {
            preference.setPermissionStatus(getString(R.string.permission_switch_off));
        } else {
            preference.setPermissionStatus("");
        }
    }

    /**
     * Rebinding here refreshes every status after the user returns from the app details page or a
     * permission dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
