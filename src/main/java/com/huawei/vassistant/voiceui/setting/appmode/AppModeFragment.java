/*
 * Shows two radio preferences, full mode and basic mode, and applies a mode switch when one is
 * tapped. Each onResume looks both preferences up again, makes this fragment their click listener
 * and sets their checked state from MasterSwitchesUtil.isBasicServiceEnabled, so the radios follow
 * the stored flag rather than their own state. A click goes through onPreferenceClick, which drops
 * rapid repeats and dispatches by key to switchToFullMode or switchToBasicMode. Switching to basic
 * mode also clears the privacy flag, exits drive mode, finishes the tracked activities and
 * force-stops a package. Switching to full mode first needs ZiriUtil's privacy and permission
 * check to pass.
 */
package com.huawei.vassistant.voiceui.setting.appmode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseRadioPreference;

/**
 * 应用模式设置fragment主页
 *
 */
public class AppModeFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Taken in onCreate and passed to the privacy and permission check in switchToFullMode.
     */
    public Activity mActivity = null;

    /**
     * Both keys must match the preference keys in the appmode_set resource, because findPreference
     * and onPreferenceClick look preferences up by them.
     */
    private static final String FULL_MODE_KEY = "fusion_mode_setting_full";

    private static final String BASIC_MODE_KEY = "fusion_mode_setting_basic";

    /**
     * Stays null when the key's preference is missing or is not a BaseRadioPreference, and every
     * method that uses it checks for null first.
     */
    public BaseRadioPreference fullModePreference = null;

    public BaseRadioPreference basicModePreference = null;

    private void initPreferences() {
        bindFullModePreference();
        bindBasicModePreference();
        updateRadioStates();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        VaLog.d("AppModeFragment", "onCreate");
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("AppModeFragment", "onResume");

        // Binding again on each resume re-reads the stored mode, so a change made while this
        // screen was paused shows up here.
        initPreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("AppModeFragment", "onDestroy");
        // Removing the listeners means the preferences no longer point back at this destroyed
        // fragment.
        if (fullModePreference != null) {
            fullModePreference.setOnPreferenceClickListener(null);
        }
        if (basicModePreference != null) {
            basicModePreference.setOnPreferenceClickListener(null);
        }
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle bundle, @Nullable String s) {
        addPreferencesFromResource(R.xml.appmode_set);
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object value) {
        // Returning false rejects any value change, so the mode only changes through the click
        // handling below.
        return false;
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // A rapid repeat is reported as unhandled and starts no second switch.
        if (IaUtils.isRapidClick()) {
            VaLog.i("AppModeFragment", "FastClick");
            return false;
        }
        String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        VaLog.d("AppModeFragment", "onPreferenceClick {}", key);
        switch (key) {
            // Returning true marks the click as consumed, and any other key falls through as
            // unhandled.
            case FULL_MODE_KEY:
                switchToFullMode();
                return true;
            case BASIC_MODE_KEY:
                switchToBasicMode();
                return true;
            default:
                return false;
        }
    }

    public final void bindFullModePreference() {
        Preference preference = findPreference(FULL_MODE_KEY);
        if (preference instanceof BaseRadioPreference) {
            fullModePreference = (BaseRadioPreference) preference;
            fullModePreference.applyDecorateStyle(0);
            fullModePreference.setOnPreferenceClickListener(this);
        }
    }

    public final void bindBasicModePreference() {
        Preference preference = findPreference(BASIC_MODE_KEY);
        if (preference instanceof BaseRadioPreference) {
            basicModePreference = (BaseRadioPreference) preference;
            basicModePreference.applyDecorateStyle(8);
            basicModePreference.setOnPreferenceClickListener(this);
        }
    }

    public final void switchToBasicMode() {
        if (basicModePreference == null || basicModePreference.isChecked()) {
            return;
        }
        // The flag is written before updateRadioStates, so the radios read the new value: basic
        // becomes checked and full unchecked.
        MasterSwitchesUtil.setBasicServiceEnabled(true);
        updateRadioStates();
        // 融合开关关闭时，顺便将隐私状态也关闭
        AppManager.BaseStorage.secureKv
                .set("fusion_assistant_privacy_on", "false");
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
        // Drive mode is exited and all tracked activities are finished only after the flag and
        // privacy key are stored, so both are saved before the package is force-stopped.
        VaMessageBus.ask(PhoneUnitName.DRIVEMODE,
                new VaMessage(PhoneEvent.EXIT_DRIVEMODE));
        IaActivityManager.getInstance().finishAll();
        DmVaUtils.forceStopAppByPackageName("com.huawei.vassistant");
    }

    public final void switchToFullMode() {
        if (fullModePreference == null || fullModePreference.isChecked()) {
            return;
        }

        // If the check fails, nothing is written and both radios keep their state.
        if (ZiriUtil.isPassPrivacyAndPermissions(mActivity, 10010,
                null)) {
            MasterSwitchesUtil.setBasicServiceEnabled(false);
            MasterSwitchesUtil.handleSwitchChange("key_fusion_basic_service_mode");
            updateRadioStates();
        }
    }

    public final void updateRadioStates() {
        // Exactly one radio ends up checked: with basicMode true, full is unchecked and basic
        // checked, and with false the reverse.
        boolean basicMode = MasterSwitchesUtil.isBasicServiceEnabled();
        if (fullModePreference != null) {
            fullModePreference.setChecked(!basicMode);
        }
        if (basicModePreference != null) {
            basicModePreference.setChecked(basicMode);
        }
    }

}
