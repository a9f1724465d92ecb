/*
 * Shows a master lock-screen voice skill switch with navigation, smart home, alarm clock and call
 * switches under it, and writes changes to appSharePrefsKv. Each onResume rebuilds the rows from
 * IaUtils reads, registers this fragment as every switch's change listener, and hides the
 * sub-switches and summary while the master is off. A sub-switch change writes only its own key.
 * Turning the master on enables everything at once; turning it off opens a confirmation dialog
 * whose confirm disables everything and whose cancel or back re-checks the master.
 * setAllSkillsEnabled relies on the switch fields that the init methods fill in.
 */
package com.huawei.vassistant.voiceui.setting.lockscreenskill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.voiceui.R;

/**
 * 锁屏语音技能设置页面
 *
 */
public class VassistantLockScreenSkillPreferenceFragment extends BasePreferenceFragment implements
    Preference.OnPreferenceChangeListener {
    /**
     * These fields stay null until onResume's init methods find preferences of the matching type.
     * The init methods never set callSwitch when the device has neither voice nor SMS capability,
     * because the call row is then removed.
     */
    public BaseSwitchPreference totalSwitch;
    public BaseSwitchPreference navigationSwitch;
    public BaseSwitchPreference smartHomeSwitch;
    public BaseSwitchPreference alarmClockSwitch;
    public BaseSwitchPreference callSwitch;
    public BasePreference summaryPreference;

    /**
     * Holds the dialog from showDialog so onDestroy can dismiss it; each showDialog call replaces
     * it.
     */
    public AlertDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d("VassistantLockScreenSkillPreferenceFragment", "onCreate");
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.lock_screen_skill_set);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater twinInflater, ViewGroup twinParent, Bundle twinSavedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(twinInflater, twinParent, twinSavedInstanceState);
        // With no item animator, rows shown or hidden by setVisible change at once, without an
        // animation.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the change, so the switch keeps its old state. This happens for
        // a non-Boolean value, a null preference, a tap that IaUtils counts as too fast, or an
        // unknown key.
        if (!(newValue instanceof Boolean) || preference == null) {
            return false;
        }
        if (IaUtils.isFastClick()) {
            VaLog.i("VassistantLockScreenSkillPreferenceFragment", "click too fast");
            return false;
        }
        String key = preference.getKey();
        boolean isChecked = (boolean) newValue;
        // Both master branches return true, so the switch shows the new state at once. When it is
        // turned off, nothing is stored until the dialog is confirmed.
        if ("lock_screen_voice_skill_total".equals(key)) {
            if (isChecked) {
                setAllSkillsEnabled(true);
            } else {
                showDialog();
            }
        } else if ("lock_screen_voice_skill_navigation".equals(key)) {
            saveSkillState(isChecked, "lock_screen_voice_skill_navigation");
        } else if ("lock_screen_voice_skill_smart_home".equals(key)) {
            saveSkillState(isChecked, "lock_screen_voice_skill_smart_home");
        } else if ("lock_screen_voice_skill_alarm_clock".equals(key)) {
            saveSkillState(isChecked, "lock_screen_voice_skill_alarm_clock");
        } else if ("lock_screen_voice_skill_call".equals(key)) {
            saveSkillState(isChecked, "lock_screen_voice_skill_call");
        } else {
            VaLog.log("VassistantLockScreenSkillPreferenceFragment", "not the correct preferenceKey , so nothing to do");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("VassistantLockScreenSkillPreferenceFragment", "onResume");
        // Every state is read again on each resume, so the rows match the stored values whenever
        // the page returns to the front.
        initView();
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }

    private void initView() {
        initTotalPreference();
        initNavigationPreference();
        initSmartHomePreference();
        initAlarmClockPreference();
        // When this check is true the call row is removed rather than hidden, so callSwitch is not
        // assigned on this path and setAllSkillsEnabled skips it.
        if (!TelephoneUtil.isNotVoiceNorSmsCapable()) {
            initCallPreference();
        } else {
            PreferenceUtil.removePreference(findPreference("lock_screen_voice_skill_call"));
        }
        initSummaryPreference();
    }

    public final void initTotalPreference() {
        Preference preference = findPreference("lock_screen_voice_skill_total");
        if (preference instanceof BaseSwitchPreference) {
            totalSwitch = (BaseSwitchPreference) preference;
            // The master switch reflects the stored overall state. The init methods after it use
            // the same value to decide whether their rows are visible.
            totalSwitch.setChecked(IaUtils.isLockScreenVoiceSkillOn());
            totalSwitch.setOnPreferenceChangeListener(this);
        }
    }

    public final void initNavigationPreference() {
        Preference preference = findPreference("lock_screen_voice_skill_navigation");
        if (preference instanceof BaseSwitchPreference) {
            navigationSwitch = (BaseSwitchPreference) preference;
            // Visibility follows the master state, but the checked state comes from the navigation
            // skill's own stored value. A skill turned off alone stays off until the master switch
            // is turned on again.
            navigationSwitch.setVisible(IaUtils.isLockScreenVoiceSkillOn());
            navigationSwitch.setChecked(IaUtils.isLockScreenNavigationOn());
            navigationSwitch.setOnPreferenceChangeListener(this);
        }
    }

    public final void initSmartHomePreference() {
        Preference preference = findPreference("lock_screen_voice_skill_smart_home");
        if (preference instanceof BaseSwitchPreference) {
            smartHomeSwitch = (BaseSwitchPreference) preference;
            smartHomeSwitch.setVisible(IaUtils.isLockScreenVoiceSkillOn());
            smartHomeSwitch.setChecked(IaUtils.isLockScreenSmartHomeOn());
            smartHomeSwitch.setOnPreferenceChangeListener(this);
        }
    }

    public final void initAlarmClockPreference() {
        Preference preference = findPreference("lock_screen_voice_skill_alarm_clock");
        if (preference instanceof BaseSwitchPreference) {
            alarmClockSwitch = (BaseSwitchPreference) preference;
            alarmClockSwitch.setVisible(IaUtils.isLockScreenVoiceSkillOn());
            alarmClockSwitch.setChecked(IaUtils.isLockScreenAlarmClockOn());
            alarmClockSwitch.setOnPreferenceChangeListener(this);
            // When getNowakeSwitchState() returns 0, the row uses a two-line layout so the alarm
            // clock statement can show as its summary.
            if (NoWakeupUtil.getNowakeSwitchState() == 0) {
                alarmClockSwitch.setLayoutResource(R.layout.preference_two_line_with_switch);
                alarmClockSwitch.setSummary(R.string.voice_skill_alarm_clock_stament);
            }
        }
    }

    public final void initCallPreference() {
        Preference preference = findPreference("lock_screen_voice_skill_call");
        if (preference instanceof BaseSwitchPreference) {
            callSwitch = (BaseSwitchPreference) preference;
            callSwitch.setVisible(IaUtils.isLockScreenVoiceSkillOn());
            callSwitch.setChecked(IaUtils.isLockScreenDialCallOn());
            callSwitch.setOnPreferenceChangeListener(this);
        }
    }

    public final void initSummaryPreference() {
        // The summary row is shown and hidden with the sub-switches. It is not a switch, so it
        // gets no change listener.
        Preference preference = findPreference("lock_screen_voice_skill_summary2");
        if (preference instanceof BasePreference) {
            summaryPreference = (BasePreference) preference;
            summaryPreference.setVisible(IaUtils.isLockScreenVoiceSkillOn());
        }
    }

    private void showDialog() {
        VaLog.log("VassistantLockScreenSkillPreferenceFragment", "showDialog");
        if (getActivity() == null) {
            VaLog.i("VassistantLockScreenSkillPreferenceFragment", "getActivity is null!");
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(null);
        builder.setMessage(R.string.lock_screen_voice_skill_dialog_message);
        builder.setPositiveButton(R.string.skill_dialog_confirm,
            (dialog, which) -> onDialogConfirm(dialog, which));
        builder.setNegativeButton(R.string.skill_dialog_cancel,
            (dialog, which) -> onDialogCancel(dialog, which));
        dialog = builder.create();
        // Tapping outside does not close the dialog, so it ends only through the confirm button,
        // the cancel button, back, or onDestroy.
        dialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog through the cancel handler, so the total switch goes back on.
        dialog.setOnCancelListener(
            dialogInterface -> onDialogCancel(dialogInterface, DialogInterface.BUTTON_NEGATIVE));
        dialog.show();
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        if (dialog == null) {
            return;
        }
        // This writes false to the master key and all skill keys and hides the rows. The master
        // switch already shows off, because onPreferenceChange returned true.
        setAllSkillsEnabled(false);
        dialog.dismiss();
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        // Nothing was written to storage when the master switch was turned off, so restoring its
        // checked state is the only undo needed.
        totalSwitch.setChecked(true);
    }

    /**
     * Maps a preference key to its storage key and writes only that value; for example
     * ("lock_screen_voice_skill_navigation", true) stores true under
     * key_lock_screen_navigation_switch. An unknown name falls to default and writes nothing. The
     * switch itself is updated by the preference framework after onPreferenceChange returns true.
     */
    public final void saveSkillState(boolean skillState, String skillName) {
        switch (skillName) {
            case "lock_screen_voice_skill_navigation":
                VaLog.d("VassistantLockScreenSkillPreferenceFragment", "SKILL_NAVIGATION");
                AppManager.BaseStorage.appSharePrefsKv.set(
                    "key_lock_screen_navigation_switch", skillState);
                break;
            case "lock_screen_voice_skill_smart_home":
                VaLog.d("VassistantLockScreenSkillPreferenceFragment", "SKILL_SMART_HOME");
                AppManager.BaseStorage.appSharePrefsKv.set(
                    "key_lock_screen_smart_home_switch", skillState);
                break;
            case "lock_screen_voice_skill_alarm_clock":
                VaLog.d("VassistantLockScreenSkillPreferenceFragment", "SKILL_ALARM_CLOCK");
                AppManager.BaseStorage.appSharePrefsKv.set(
                    "key_lock_screen_alarm_clock_switch", skillState);
                break;
            case "lock_screen_voice_skill_call":
                VaLog.d("VassistantLockScreenSkillPreferenceFragment", "SKILL_CALL");
                AppManager.BaseStorage.appSharePrefsKv.set(
                    "key_lock_screen_call_switch", skillState);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the same value to the master key and every skill key, then checks and shows or hides
     * each row to match. For example, turning the master on sets all four skills to true, even
     * ones the user had turned off one by one. The call switch is touched only if it was set up.
     * The other fields are used without null checks, so the init methods must already have found
     * those preferences.
     */
    public final void setAllSkillsEnabled(boolean isEnabled) {
        if (callSwitch != null) {
            AppManager.BaseStorage.appSharePrefsKv.set(
                "key_lock_screen_call_switch", isEnabled);
            callSwitch.setChecked(isEnabled);
            callSwitch.setVisible(isEnabled);
        }
        // Storage is written before the rows change, so the stored state and the rows both end up
        // with the same value.
        AppManager.BaseStorage.appSharePrefsKv.set(
            "key_lock_screen_voice_skill_switch", isEnabled);
        AppManager.BaseStorage.appSharePrefsKv.set(
            "key_lock_screen_navigation_switch", isEnabled);
        AppManager.BaseStorage.appSharePrefsKv.set(
            "key_lock_screen_smart_home_switch", isEnabled);
        AppManager.BaseStorage.appSharePrefsKv.set(
            "key_lock_screen_alarm_clock_switch", isEnabled);
        navigationSwitch.setChecked(isEnabled);
        smartHomeSwitch.setChecked(isEnabled);
        alarmClockSwitch.setChecked(isEnabled);
        navigationSwitch.setVisible(isEnabled);
        smartHomeSwitch.setVisible(isEnabled);
        alarmClockSwitch.setVisible(isEnabled);
        summaryPreference.setVisible(isEnabled);
    }

}
