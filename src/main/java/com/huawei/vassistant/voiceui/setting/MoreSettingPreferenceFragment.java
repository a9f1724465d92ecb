/*
 * Builds the assistant's "more settings" preference screen from a landscape or portrait XML set.
 * It rebinds every preference in initView on each resume, so switches and summaries are re-read
 * from storage whenever the page becomes visible. Clicks and switch changes go through
 * VoiceSettingMultiClickListener subclasses, which run process(true) only when ZiriUtil reports
 * the permission as held and process(false) otherwise. The latest such listener is kept in
 * multiClickListener so PermissionResultReceiver, registered once on the activity, can resume it
 * when a permission-result broadcast arrives. onDestroy dismisses any dialog, detaches change
 * listeners and unregisters the receiver.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.UserCharacteristicsUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.setting.call.VaVoiceCallControlSettings;
import com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity;

public class MoreSettingPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener{
    private static final String TAG = "MoreSettingPreferenceFragment";

    /**
     * Container found under the key "preference_group"; the desktop-shortcut and clear-history
     * removals go through it, so it must be set before those steps run.
     */
    private PreferenceGroup preferenceGroup;

    private BaseSwitchPreference wireControlWakeupSwitch;

    private BaseSwitchPreference userExperienceSwitch;

    /**
     * Pending permission-gated action; each listener overwrites it in onPreferenceNoMultiClick, so
     * a late permission broadcast resumes only the most recent action.
     */
    private VoiceSettingMultiClickListener multiClickListener;

    /**
     * The only dialog this fragment tracks; showDialog dismisses it before replacing it, and
     * onDestroy dismisses it too.
     */
    private AlertDialog dialog;

    private BaseSwitchPreference userCharacteristicsSwitch;

    /**
     * Cached in onCreate and used for intents, dialogs and receiver registration; if it is null
     * the receiver is never registered.
     */
    private Activity activity = null;

    private BasePreference voiceCallPref;

    private BasePreference desktopShortcutPref;

    private BasePreference continueDialogPref;

    private BasePreference clearHistoryPref;

    /**
     * Created on the first resume; a non-null value means registration already happened, which
     * stops later resumes from registering again.
     */
    private PermissionResultReceiver permissionReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        activity = getActivity();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Both branches add the main settings first and the tail section second, so the tail
        // always appears below the main entries.
        boolean landLayout = isSupportLandLayout();
        if (landLayout) {
            addPreferencesFromResource(com.huawei.vassistant.voiceui.R.xml.voice_assist_setting_more_land); // 加载主要设置
            addPreferencesFromResource(com.huawei.vassistant.voiceui.R.xml.base_tail_assist_land_set);
        } else {
            addPreferencesFromResource(com.huawei.vassistant.voiceui.R.xml.voice_assist_setting_more); // 加载主要设置
            addPreferencesFromResource(com.huawei.vassistant.voiceui.R.xml.base_tail_assist_set);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume");
        // Runs on every resume rather than once, so values changed on other pages are picked up
        // when the user returns.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        // Dismissing here keeps a dialog from staying attached to the activity after the fragment
        // is destroyed.
        dismissDialog();
        clearPreferenceListeners();
        unregisterPermissionReceiver();
    }

    /**
     * All three conditions must hold: landscape layout not disabled, device in landscape, activity
     * not in split mode; for example, landscape in split mode still gets the portrait XML.
     */
    private boolean isSupportLandLayout() {
        boolean inSplitMode = VaUtils.isSplitMode(getActivity());
        return !IaUtils.isLandLayoutDisabled()
                && IaUtils.isLandscape()
                && !inSplitMode;
    }

    private void initView() {
        // Repeat calls on later resumes return early, because registerPermissionReceiver stops
        // once permissionReceiver exists.
        registerPermissionReceiver();
        // Must run before initDesktopShortcutPref and the clear-history removal below, which both
        // remove entries through preferenceGroup.
        initPreferenceGroup();
        initVoiceCallPref();
        initDesktopShortcutPref();
        initContinueDialogPref();
        initWireControlWakeupPref();
        initUserCharacteristicsPref();
        initUserExperiencePref();
        initDeleteHistoryPref();

        // The call-control entry stays only when the manager is not hidden and incoming-call
        // broadcasts are supported; otherwise it is detached from its parent, and the getParent
        // check turns the removal into a no-op on later resumes.
        if (!PhoneUtil.isVoiceCallManagerHidden() && IaUtils.isIncomingCallBroadcastSupported()) {
            VaLog.debug(TAG, "incoming call broadcast is support.");
        } else {
            if (voiceCallPref != null && voiceCallPref.getParent() != null) {
                voiceCallPref.getParent().removePreference(voiceCallPref);
            }
        }

        // Without privacy consent, the whole parent category of the clear-history entry is removed
        // from preferenceGroup, not just the entry itself.
        if (!PrivacyUtil.isPrivacyAgreed()) {
            VaLog.debug(TAG, "privacy no agree, no display clearHistoryPref");
            if (preferenceGroup != null && clearHistoryPref != null && clearHistoryPref.getParent() != null) {
                preferenceGroup.removePreference(clearHistoryPref.getParent());
            }
        }

        if (continueDialogPref != null) {
            continueDialogPref.setSummary(getContinueDialogSummary());
        }
    }

    private void initPreferenceGroup() {
        Preference group = findPreference("preference_group");
        if (group instanceof PreferenceGroup) {
            preferenceGroup = (PreferenceGroup)group;
        }
    }

    private void initVoiceCallPref() {
        Preference callControlPref = findPreference("voice_call_manager");
        if (callControlPref instanceof BasePreference) {
            voiceCallPref = (BasePreference)callControlPref;
            // Opens the call-control settings only when the permission check passes; a false
            // result does nothing beyond logging.
            voiceCallPref.setOnPreferenceClickListener(
                    new VoiceSettingMultiClickListener() {
                        @Override
                        public void process(boolean isSuccess) {
                            VaLog.debug(TAG, "onPreferenceCallControl : isSuccess {}", isSuccess);
                            if (isSuccess) {
                                VaLog.debug(TAG, "start Call Control");
                                Intent intent = new Intent(activity, VaVoiceCallControlSettings.class);
                                intent.setClass(activity, VaVoiceCallControlSettings.class);
                                activity.startActivity(intent);
                            }
                        }
                    });
        }
    }

    private void initDesktopShortcutPref() {
        Preference desktopShortcut = findPreference("desktop_shortcut");
        // When shortcuts are unsupported, the entry is removed and gets no listener; on later
        // resumes nothing is found under the key, so the instanceof check below fails.
        if (preferenceGroup != null && desktopShortcut != null && IaUtils.isDesktopShortcutUnsupported()) {
            preferenceGroup.removePreference(desktopShortcut);
            return;
        }
        if (desktopShortcut instanceof BasePreference) {
            desktopShortcutPref = (BasePreference)desktopShortcut;
            desktopShortcutPref.setDividerVisibility(View.GONE);
            desktopShortcutPref.setOnPreferenceClickListener(
                    new VoiceSettingMultiClickListener() {
                        @Override
                        public void process(boolean isSuccess) {
                            if (!isSuccess) {
                                VaLog.debug(TAG, "desktopShortcutPref : isSuccess false");
                                return;
                            } else if (ModeUtils.isFastClick(2000)) {
                                VaLog.info(TAG, "desktopShortcut fast click");
                                return;
                            } else {
                                // 创建桌面快捷方式
                                OtherOperationReport.reportStateChange("2", "14", "2");
                                // An existing shortcut only triggers an extra pop-up report;
                                // addShortcut runs in both cases.
                                if (DesktopShortcutUtil.hasShortcut("HiVoice_shortcut")) {
                                    PopUpWindowReportUtil.report("12", "1");
                                }
                                DesktopShortcutUtil.addShortcut();
                            }
                        }
                    });
        }
    }

    private void initContinueDialogPref() {
        Preference continueDialog = findPreference("continue_dialog_settings");
        if (continueDialog instanceof BasePreference) {
            continueDialogPref = (BasePreference)continueDialog;
            continueDialogPref.setSummary(getContinueDialogSummary());
            continueDialogPref.setOnPreferenceClickListener(
                    new VoicePreference.VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            VaLog.debug(TAG, "onPreferenceClickContinueDialog : isSuccess {}", isSuccess);
                            if (isSuccess) {
                                VaLog.debug(TAG, "start continue dialog");
                                Intent intent = new Intent(activity, ContinueDialogActivity.class);
                                intent.setClass(activity, ContinueDialogActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    });
        }
    }

    private void initWireControlWakeupPref() {
        Preference wire = findPreference("key_wire_control_wakeup");
        if (wire instanceof BaseSwitchPreference) {
            wireControlWakeupSwitch = (BaseSwitchPreference)wire;
            wireControlWakeupSwitch.setDividerVisibility(View.VISIBLE);
            wireControlWakeupSwitch.setChecked(PrivacyUtil.isWireControlWakeupOn());
            // With this fragment as change listener, a toggle goes to onPreferenceChange, where
            // the permission check decides the final checked state.
            wireControlWakeupSwitch.setOnPreferenceChangeListener(this);
        }
    }

    private void initUserExperiencePref() {
        Preference userExperiencePlan = findPreference("user_experience_plan_switch");
        if (userExperiencePlan instanceof BaseSwitchPreference) {
            userExperienceSwitch = (BaseSwitchPreference)userExperiencePlan;
            userExperienceSwitch.setDividerVisibility(View.GONE);
            userExperienceSwitch.setChecked(PrivacyBaseUtil.isUserExperiencePlanEnabled());
            userExperienceSwitch.setOnPreferenceChangeListener(this);
        }
    }

    private void initUserCharacteristicsPref() {
        Preference userCharacteristics = findPreference("key_user_characteristics");
        if (userCharacteristics instanceof BaseSwitchPreference) {
            userCharacteristicsSwitch = (BaseSwitchPreference)userCharacteristics;
            userCharacteristicsSwitch.setDividerVisibility(View.VISIBLE);
            userCharacteristicsSwitch.setChecked(UserCharacteristicsUtil.isUserCharacteristicsEnabled());
            userCharacteristicsSwitch.setOnPreferenceChangeListener(this);
        }
    }

    // 初始化按钮、点击事件等
    private void initDeleteHistoryPref() {
        Preference deleteHistoryPreference = findPreference("delete_history");
        if (deleteHistoryPreference instanceof BasePreference) {
            clearHistoryPref = (BasePreference)deleteHistoryPreference;
            // A click opens the confirmation dialog only after the permission check passes.
            clearHistoryPref.setOnPreferenceClickListener(
                    new VoiceSettingMultiClickListener() {
                        @Override
                        public void process(boolean isSuccess) {
                            if (!isSuccess) {
                                VaLog.debug(TAG, "clearHistoryPref : isSuccess false");
                                return;
                            }
                            showDeleteHistoryDialog();
                        }
                    });
        }
    }

    private void showDeleteHistoryDialog() {
        // The positive button sends the delete request only when the network is available;
        // otherwise a toast is shown and nothing is sent.
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setMessage(com.huawei.vassistant.voiceui.R.string.delete_experience_history_first_dialog_content);
        builder.setPositiveButton(com.huawei.vassistant.voiceui.R.string.profile_delete, (di, item) -> {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.showToast(activity.getString(
                        com.huawei.vassistant.voiceui.R.string.skill_network_unavailable), 0);
                return;
            }
            // The tips dialog is shown right after the request is handed off; it does not wait for
            // the deletion to finish.
            deleteUserExperienceHistory();
            showClearHistoryTipsDialog();
        });
        builder.setNegativeButton(com.huawei.vassistant.voiceui.R.string.profile_canceled, (di, item) -> di.dismiss());
        showDialog(builder);
    }

    private void showClearHistoryTipsDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        // The tips content comes from an inflated custom title with no message body; its only
        // button reuses the switch-off string and just dismisses.
        View customTitle = LayoutInflater.from(activity)
                .inflate(com.huawei.vassistant.voiceui.R.layout.dialog_clear_history_tips, null);
        builder.setCustomTitle(customTitle);
        builder.setNegativeButton(com.huawei.vassistant.voiceui.R.string.switch_off_text, (di, item) -> di.dismiss());
        showDialog(builder);
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Nothing is shown when the activity is missing or finishing.
        if (activity != null && !activity.isFinishing()) {
            // Keeps at most one tracked dialog; for example, the tips dialog replaces the delete
            // confirmation in the field.
            dismissDialog();
            dialog = builder.create();
            dialog.show();
            // The positive button is read only after show(), once the dialog has been created; the
            // tips dialog has no positive button, hence the null check.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(getResources()
                        .getColor(com.huawei.vassistant.voiceui.R.color.emui_functional_red, null));
            }
        }
    }

    private void dismissDialog() {
        // The field is cleared only when the dialog was showing; a dialog already closed by its
        // buttons stays referenced until showDialog replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private String getContinueDialogSummary() {
        // Reads "continue_dialog_switch" through getBooleanAndSet with true as the default, then
        // maps true to the on-text and false to the off-text.
        return getString(PlatformAppMgr.Storage.appSharePrefsKv.getBooleanAndSet("continue_dialog_switch", true) ?
                R.string.switch_on_text : R.string.switch_off_text);
    }

    private void deleteUserExperienceHistory() {
        VaLog.debug(TAG, "deleteUserExperienceHistory");
        // The intent carries only the operation extra, with no action or component, and is handed
        // to PlatformAppMgr.sdk as a user-data intent.
        Intent intent = new Intent();

        intent.putExtra("Constants.UserData.Operation", "DeleteUserExperienceVoice");
        PlatformAppMgr.sdk.sendUserDataIntent(intent);
    }

    /**
     * Sets the change listener of each preference field that was found to null, which drops the
     * three switches' link back to this fragment.
     */
    private void clearPreferenceListeners() {
        if (voiceCallPref != null) {
            voiceCallPref.setOnPreferenceChangeListener(null);
        }

        if (desktopShortcutPref != null) {
            desktopShortcutPref.setOnPreferenceChangeListener(null);
        }

        if (continueDialogPref != null) {
            continueDialogPref.setOnPreferenceChangeListener(null);
        }

        if (wireControlWakeupSwitch != null) {
            wireControlWakeupSwitch.setOnPreferenceChangeListener(null);
        }

        if (userExperienceSwitch != null) {
            userExperienceSwitch.setOnPreferenceChangeListener(null);
        }

        if (clearHistoryPref != null) {
            clearHistoryPref.setOnPreferenceChangeListener(null);
        }

        if (userCharacteristicsSwitch != null) {
            userCharacteristicsSwitch.setOnPreferenceChangeListener(null);
        }
    }

    /**
     * Handles switch changes; the switches are updated by the permission check, so this always returns false.
     *
     * @param preference Preference
     * @param newValue Object
     * @return boolean
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        if (preference == null) {
            VaLog.warn(TAG, "onPreferenceChange preference is null");
            return false;
        }
        // Non-Boolean values are ignored; isOpen is the requested new state, not the current one.
        if (!(newValue instanceof Boolean)) {
            VaLog.warn(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return false;
        }
        String preferenceKey = preference.getKey();
        boolean isOpen = (boolean) newValue;

        // Each known key starts a permission-gated apply method; unknown keys are only logged.
        if ("user_experience_plan_switch".equals(preferenceKey)) {
            VaLog.info(TAG, "KEY_USER_EXPERIENCE_PLAN_SWITCH change");
            applyUserExperienceSwitch(preference, isOpen);
        } else if (TextUtils.equals("key_wire_control_wakeup", preferenceKey)) {
            VaLog.info(TAG, "WIRE_CONTROL_WAKEUP_SETTING change");
            applyWireControlWakeup(isOpen);
        }  else if (TextUtils.equals("key_user_characteristics", preferenceKey)) {
            VaLog.info(TAG, "USER_CHARACTERISTICS_SETTING change");
            applyUserCharacteristics(isOpen);
        } else {
            VaLog.warn(TAG, "preferenceKey: " + preferenceKey + ", isOpen: " + isOpen);
        }
        // The framework therefore never flips the switch itself; the process callbacks already
        // did. For example, tapping an off switch with permission held sets it checked inside this
        // call, while a denial sets it back to off.
        return false;
    }

    private void applyUserCharacteristics(boolean isOpen) {
        // process(false) restores the switch to !isOpen; process(true) sets it to isOpen and
        // stores that under "user_characteristics_switch".
        multiClickListener = new VoiceSettingMultiClickListener() {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.error(TAG, "userCharacteristics isSuccess false");
                    userCharacteristicsSwitch.setChecked(!isOpen);
                } else {
                    VaLog.info(TAG, "userCharacteristics isOpen：" + isOpen);
                    userCharacteristicsSwitch.setChecked(isOpen);
                    PlatformAppMgr.Storage.appSharePrefsKv.set("user_characteristics_switch", isOpen);
                }
            }
        };
        // Called directly with null instead of through a click, so the permission check runs at
        // once; the call also makes this listener the pending one for a later permission
        // broadcast.
        multiClickListener.onPreferenceNoMultiClick(null);
    }

    private void applyWireControlWakeup(boolean isOpen) {
        multiClickListener = new VoiceSettingMultiClickListener() {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.error(TAG, "wireControlWakeup isSuccess false");
                    // Same pattern as the other switches: denial restores the previous state,
                    // success stores it under "wire_control_wakeup_switch".
                    wireControlWakeupSwitch.setChecked(!isOpen);
                } else {
                    VaLog.info(TAG, "wireControlWakeup isOpen：" + isOpen);
                    wireControlWakeupSwitch.setChecked(isOpen);
                    PlatformAppMgr.Storage.appSharePrefsKv.set("wire_control_wakeup_switch", isOpen);

                    // The last report argument is "2" when turning on and "1" when turning off.
                    OtherOperationReport.report("2",
                            "13",
                            isOpen ? "2" : "1");

                }
            }
        };
        // Runs the check immediately and registers this listener as pending.
        multiClickListener.onPreferenceNoMultiClick(null);
    }

    private void applyUserExperienceSwitch(Preference preference, boolean isOpen) {
        multiClickListener = new VoiceSettingMultiClickListener() {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.error(TAG, "userExperienceSwitchPre isSuccess false");
                    // A denial puts the switch back to its state before the tap.
                    userExperienceSwitch.setChecked(!isOpen);
                } else {
                    VaLog.info(TAG, "userExperienceSwitchPre isOpen：" + isOpen);
                    // 打开同意体验改进计划
                    if (isOpen) {
                        PrivacyUtil.setUserExperiencePlanEnabled(true);
                        userExperienceSwitch.setChecked(true);
                        OtherOperationReport.reportStateChange("2", "3", "2");
                        WakeUpUploadUtil.switchWakeUpUpload(true, preference.getContext());
                    } else {
                        OtherOperationReport.reportStateChange("2", "3", "1");
                        PrivacyUtil.setUserExperiencePlanEnabled(false);
                        userExperienceSwitch.setChecked(false);
                        WakeUpUploadUtil.switchWakeUpUpload(false, preference.getContext());
                    }
                }
            }
        };
        // Same immediate check and pending registration as the other switch handlers.
        multiClickListener.onPreferenceNoMultiClick(null);
    }

    private void registerPermissionReceiver() {
        VaLog.debug(TAG, "registerReceiver");
        // Without an activity, no receiver is registered and permission broadcasts go unhandled.
        if (activity == null) {
            return;
        }

        if (permissionReceiver == null) {
            permissionReceiver = new PermissionResultReceiver();
        } else {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        String permissionPermittedAction = "com.huawei.hiassistant.action.permission_permitted";
        intentFilter.addAction(permissionPermittedAction);
        String permissionPermittedPermission =
                "com.huawei.hiassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED";
        // Only senders holding the given permission can deliver this broadcast; a null scheduler
        // makes onReceive run on the main thread.
        activity.registerReceiver(permissionReceiver, intentFilter, permissionPermittedPermission, null);
    }

    private void unregisterPermissionReceiver() {
        if (activity != null && permissionReceiver != null) {
            try {
                activity.unregisterReceiver(permissionReceiver);
            } catch (IllegalArgumentException exception) {
                VaLog.error(TAG, "unregisterReceiver exception");
            }
        }
    }

    /**
     * Base for permission-gated actions: subclasses put their work in process, which gets true
     * only when the permission check passes.
     */
    private abstract class VoiceSettingMultiClickListener extends MultiClickListener {
        public abstract void process(boolean isSuccess);

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            VaLog.debug(TAG, "onPreferenceNoMultiClick");
            // Recording this instance lets PermissionResultReceiver resume it if the check fails
            // now and a permission-result broadcast arrives later.
            multiClickListener = this;
            if (ZiriUtil.checkAndRequestPermission(MoreSettingPreferenceFragment.this.getContext(),
                    10010,
                    null)) {
                process(true);
            } else {
                process(false);
            }
            // Always reports the click as handled, whatever the permission result.
            return true;
        }

        /**
         * Continues the pending action once the permission result has been received.
         *
         * @param isPermit boolean
         */
        public void onPermissionPermitted(boolean isPermit) {
            // A denial goes straight to process(false); a grant is checked again with the same
            // call, so process(true) runs only if that check now passes.
            if (!isPermit) {
                process(false);
            } else {
                if (ZiriUtil.checkAndRequestPermission(MoreSettingPreferenceFragment.this.getContext(), 10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
            }
        }
    }

    private class PermissionResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            VaLog.debug(TAG, "PermissionResultReceiver {}", action);
            // Only the permission-permitted action is handled; a missing permit extra counts as
            // denied.
            if ("com.huawei.hiassistant.action.permission_permitted".equals(action)) {
                boolean isPermit = SecureIntentUtil.getBooleanExtra(intent,
                        "permission_permitted", false);
                String callerName = SecureIntentUtil.getStringExtra(intent, "permission_caller_name");
                // The result is forwarded only when the caller name is
                // "VaAssistantPreferenceFragment" and a listener is pending; it goes to the latest
                // listener, whichever control started it.
                if (multiClickListener != null && "VaAssistantPreferenceFragment".equals(callerName)) {
                    multiClickListener.onPermissionPermitted(isPermit);
                }
            } else {
                VaLog.debug(TAG, "unprocess {}", action);
            }
        }
    }
}
