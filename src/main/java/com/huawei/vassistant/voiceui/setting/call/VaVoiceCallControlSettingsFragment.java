/*
 * Builds the voice call control settings screen from an XML preference resource and keeps its
 * switches in step with values held in AppManager.BaseStorage.appShareKvPrimary. After the view is
 * created, setupPreferences caches each preference by key, removes those the device, SIM or region
 * does not support, attaches this fragment as change or click listener and loads the current
 * states; onResume loads them again. onPreferenceChange routes a toggled switch by its key to a
 * handler that writes the store, updates the switch and reports the change through
 * OtherOperationReport. A message-bus listener registered in onCreate and removed in onDestroy
 * refreshes the incoming call broadcast switch when asked.
 */
package com.huawei.vassistant.voiceui.setting.call;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;
import com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

public class VaVoiceCallControlSettingsFragment extends VaVoiceCallBaseFragment {
    private static final String TAG = "VAVoiceCallControlSettingsFragment";
    private static final String PREFERENCE_MULTI_DEVICE = "multi_device_voice_broadcast";
    private static final String PREFERENCE_MEETIME_PRIORITY_SWITCH = "voice_control_settings_meetime_priority_switch";
    /**
     * Cached preference views filled by findPreferences; each stays null when its key is missing
     * or has another type, and most are set back to null in onDestroy, which is why many uses
     * check for null first.
     */
    public BaseSwitchPreference quickCallSwitch = null;
    /**
     * Read only inside setupPreferences, so setOneShotSupported has to be called before
     * onViewCreated to decide whether the one-shot entry stays on the screen.
     */
    public boolean oneShotSupported = false;
    public BasePreference oneShotPreference = null;
    public BaseSwitchPreference incomingCallControlSwitch = null;
    public BaseSwitchPreference incomingCallBroadcastSwitch = null;
    public BasePreference multiDeviceBroadcastPreference = null;
    public BaseSwitchPreference smartCallSwitch = null;
    public BaseSwitchPreference lockScreenDialSwitch = null;
    public BaseSwitchPreference meetimePrioritySwitch = null;
    /**
     * Held in a final field so registerMessageBus and unregisterMessageBus pass the same listener
     * object; a new lambda created at unregister time would be a different object from the
     * registered one.
     */
    public final VaEventListener eventListener = message -> handleMessage2(message);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here ties the listener's lifetime to onCreate and onDestroy, where
        // unregisterMessageBus is the matching last step.
        registerMessageBus();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.va_voicecallcontrol_settings, rootKey);
    }

    /**
     * Disables the item animator of the preference list.
     */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                             Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences exist only after onCreatePreferences has inflated the XML, so lookup,
        // pruning and state loading run here.
        setupPreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener is detached before its field is nulled, so the null checks in the handlers
        // and refresh methods then skip these switches; the message bus listener is removed last,
        // after super.onDestroy.
        if (quickCallSwitch != null) {
            this.quickCallSwitch.setOnPreferenceChangeListener(null);
            this.quickCallSwitch = null;
        }
        if (incomingCallControlSwitch != null) {
            this.incomingCallControlSwitch.setOnPreferenceChangeListener(null);
            this.incomingCallControlSwitch = null;
        }
        if (this.incomingCallBroadcastSwitch != null) {
            this.incomingCallBroadcastSwitch.setOnPreferenceChangeListener(null);
            this.incomingCallBroadcastSwitch = null;
        }
        if (this.lockScreenDialSwitch != null) {
            this.lockScreenDialSwitch.setOnPreferenceChangeListener(null);
            this.lockScreenDialSwitch = null;
        }
        if (this.oneShotPreference != null) {
            this.oneShotPreference.setOnPreferenceClickListener(null);
            this.oneShotPreference = null;
        }
        if (meetimePrioritySwitch != null) {
            this.meetimePrioritySwitch.setOnPreferenceChangeListener(null);
            this.meetimePrioritySwitch = null;
        }
        unregisterMessageBus();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only Boolean values from switches are handled; any other value, or a null preference,
        // falls through to return false, which makes the preference library reject the change.
        if ((newValue instanceof Boolean) && preference != null) {
            // A rejected fast click returns false, so the switch keeps its previous checked state.
            boolean isFastClick = IaUtils.isFastClick();
            if (isFastClick) {
                VaLog.i(TAG, "click too fast");
                return false;
            }
            String preferenceKey = preference.getKey();
            boolean isOpen = (boolean) newValue;
            if ("voice_control_setting_incomingcall_control".equals(preferenceKey)) {
                // The handler's result is passed back so enabling can be refused with false while
                // the permission or prompt path runs.
                return onIncomingCallControlChanged(isOpen);
            } else if ("voice_control_setting_voice_broadcast_on_off".equals(preferenceKey)) {
                onIncomingCallBroadcastChanged(isOpen);
                return true;
            } else if ("quick_calling_switch".equals(preferenceKey)) {
                // Accepted without a handler; nothing in this class writes a value for this
                // switch.
                return true;
            } else if ("lock_screen_dial_call_switch_key".equals(preferenceKey)) {
                onLockScreenDialCallChanged(isOpen);
                return true;
            } else if ("voice_control_settings_smart_call_switch".equals(preferenceKey)) {
                onSmartCallChanged(isOpen);
                return true;
            } else if (PREFERENCE_MEETIME_PRIORITY_SWITCH.equals(preferenceKey)) {
                saveMeetimePriority(isOpen);
                return true;
            }
            VaLog.debug(TAG, "not the correct preferenceKey , so nothing to do");
        }
        return false;
    }

    /**
     * Turning off always succeeds: it stores 0, unchecks the switch and reports. Turning on
     * delegates to enableIncomingCallControl, whose boolean becomes the onPreferenceChange result.
     */
    public final boolean onIncomingCallControlChanged(final boolean isOpen) {
        if (isOpen) {
            return enableIncomingCallControl();
        } else {
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch", 0);
            if (incomingCallControlSwitch != null) {
                this.incomingCallControlSwitch.setChecked(false);
            }
            // In the switch handlers here the last report argument is "2" when a feature is turned
            // on and "1" when it is turned off.
            OtherOperationReport.reportStateChange("2", "5", "1");
            return true;
        }
    }

    @Override
    public void incomingCallOpen() {
        // Without privacy consent only the switch is unchecked and nothing is stored or reported;
        // with consent the value 1 is stored, the switch checked and the change reported.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            incomingCallControlSwitch.setChecked(false);
        } else {
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch", 1);
            incomingCallControlSwitch.setChecked(true);
            OtherOperationReport.reportStateChange("2", "5", "2");
        }
    }

    /**
     * When isUserClickCallControlNoMorePromptState holds, missing answer-call permissions are
     * requested but the feature is enabled at once and true is returned. Otherwise nothing is
     * stored: with permissions the no-more dialog is shown, without them permissions are
     * requested, and false keeps the switch unchecked.
     */
    public final boolean enableIncomingCallControl() {
        if (isUserClickCallControlNoMorePromptState()) {
            if (!checkAnswerCallPermissions()) {
                requestAnswerCallPermission();
            }
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch", 1);
            if (incomingCallControlSwitch != null) {
                this.incomingCallControlSwitch.setChecked(true);
            }
            OtherOperationReport.reportStateChange("2", "5", "2");
            return true;
        } else {
            if (checkAnswerCallPermissions()) {
                showNoMoreDialog();
            } else {
                requestAnswerCallPermission();
            }
            return false;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.error(TAG, "preference is null");
            return false;
        }
        String preferenceKey = preference.getKey();
        VaLog.d(TAG, "preference key:{}", preferenceKey);
        // Only the multi-device broadcast entry is handled; it opens the broadcast activity by
        // explicit package and class name through AmsUtil.startActivitySafely. Every key, handled
        // or not, returns false.
        if (TextUtils.equals(preferenceKey, PREFERENCE_MULTI_DEVICE)) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                    "com.huawei.vassistant",
                    "com.huawei.vassistant.voiceui.setting.voicebroadcast"
                            + ".VassistantIncomingCallBroadcastActivity");
            intent.setComponent(componentName);
            AmsUtil.startActivitySafely(activity, intent);
        }
        return false;
    }

    @Override
    public void onResume() {
        VaLog.debug(TAG, "onResume");
        // Each state is reloaded from storage on every resume so the screen shows values changed
        // while it was hidden, for example in the activities this fragment starts; super.onResume
        // runs after the refresh.
        updateIncomingCallControlState();
        refreshIncomingCallBroadcastSetting();
        updateLockScreenDialState();
        updateSmartCallState();
        updateMeetimePriorityState();
        if (oneShotPreference != null) {
            oneShotPreference.setSummary(WakeupUtils.refreshOneShotText());
        }
        updateMultiDeviceSummary();
        super.onResume();
    }

    public final void updateLockScreenDialState() {
        // The lock-screen switch is only looked up when this feature is supported (see
        // findLockScreenPreference), so the same feature check guards the refresh.
        if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            boolean lockScreenDialCallState = getCallStateWhenScreenLock();
            VaLog.debug(TAG, "getLockScreenDialCallState:{}", lockScreenDialCallState);
            if (lockScreenDialSwitch != null) {
                this.lockScreenDialSwitch.setChecked(lockScreenDialCallState);
            }
        }
    }

    public final void updateMeetimePriorityState() {
        // The checked state comes from IaUtils.isMeetimePriorityOn, not directly from the key that
        // saveMeetimePriority writes.
        boolean isAuthing = IaUtils.isMeetimePriorityOn();
        if (meetimePrioritySwitch != null) {
            meetimePrioritySwitch.setChecked(isAuthing);
        }
    }

    public final void updateSmartCallState() {
        // Read back through IaUtils.isSmartCallOn rather than from the smart_call_switch key that
        // onSmartCallChanged writes.
        boolean smartCallState = IaUtils.isSmartCallOn();
        VaLog.debug(TAG, "getSmartCallState:{}", smartCallState);
        if (smartCallSwitch != null) {
            this.smartCallSwitch.setChecked(smartCallState);
        }
    }

    @Override
    public void refreshIncomingCallBroadcastSetting() {
        boolean incomingCallBroadcastState = getIncomingCallBroadcastState();
        VaLog.debug(TAG, "refreshIncomingCallBroadcastSetting:{}", incomingCallBroadcastState);
        if (incomingCallBroadcastSwitch != null) {
            this.incomingCallBroadcastSwitch.setChecked(incomingCallBroadcastState);
        }
    }

    public final void updateMultiDeviceSummary() {
        if (multiDeviceBroadcastPreference != null) {
            multiDeviceBroadcastPreference.setSummary(getIncomingCallBroadcastSummary());
        }
    }

    public final void updateIncomingCallControlState() {
        boolean incomingCallControlState = getIncomingCallControlState();
        incomingCallControlSwitch.setChecked(incomingCallControlState);
        // The summary is reset to the tip text from VaUtils each time the state is loaded, both at
        // setup and on resume.
        incomingCallControlSwitch.setSummary(VaUtils.getIncommingCallControlTips(activity));
    }

    public final String getIncomingCallBroadcastSummary() {
        Context context = AppConfig.getAppContext();
        String incomingCallVoiceBroadcastSwitch = AppManager.BaseStorage.appShareKvPrimary
                .getString("incoming_call_voice_broadcast_switch", "0");
        VaLog.d(TAG, "incomingCallVoiceBroadcastSwitch:{}", incomingCallVoiceBroadcastSwitch);
        // A missing key reads as "0" and gives the disabled text; "1", "2" and "3" each select one
        // of the other three texts; any other stored value gives an empty summary.
        switch (incomingCallVoiceBroadcastSwitch) {
            case "0":
                return context.getString(R.string.incoming_call_broadcast_disable);
            case "1":
                return context.getString(R.string.incoming_call_broadcast_at_any_time);
            case "2":
                return context.getString(R.string.incoming_call_broadcast_wear_headset);
            case "3":
                return context.getString(R.string.incoming_call_broadcast_car_and_headset);
            default:
                return "";
        }
    }

    public final void onIncomingCallBroadcastChanged(boolean isOpen) {
        // Turning off always stores 0 and reports. Turning on first checks privacy consent and,
        // without it, unchecks the switch and returns before anything is stored or reported.
        if (!isOpen) {
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 0);
            if (incomingCallBroadcastSwitch != null) {
                this.incomingCallBroadcastSwitch.setChecked(false);
            }
            OtherOperationReport.reportStateChange("2", "6", "1");
        } else {
            if (!PrivacyHelper.isPrivacyAgreed()) {
                incomingCallBroadcastSwitch.setChecked(false);
                return;
            }
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 1);
            if (incomingCallBroadcastSwitch != null) {
                this.incomingCallBroadcastSwitch.setChecked(true);
            }
            OtherOperationReport.reportStateChange("2", "6", "2");
        }
    }

    public final void registerMessageBus() {
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, this.eventListener);
    }

    private void handleMessage2(VaMessage message) {
        // Only UPDATE_VOICE_BROADCAST_UI is acted on. With multi-device incoming call broadcast
        // enabled the switch was removed in favour of the multi-device entry (see
        // updateIncomingCallBroadcastPreferences), so no refresh is done.
        if (message.getEvent() == PhoneEvent.UPDATE_VOICE_BROADCAST_UI) {
            if (IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()) {
                return;
            }
            VaLog.d(TAG, "receive UPDATE_VOICE_BROADCAST_UI");
            refreshIncomingCallBroadcastSetting();
        } else {
            VaLog.i(TAG, "unknown event");
        }
    }

    public final void unregisterMessageBus() {
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, this.eventListener);
    }

    /**
     * Reports first, then updates the switch, then stores the state as a string, e.g. turning it
     * on writes "1" under lock_screen_dial_call_switch and turning it off writes "0".
     */
    public final void onLockScreenDialCallChanged(boolean isOpen) {
        int status;
        if (isOpen) {
            status = 1;
            OtherOperationReport.reportStateChange("2", "4", "2");
        } else {
            status = 0;
            OtherOperationReport.reportStateChange("2", "4", "1");
        }
        if (lockScreenDialSwitch != null) {
            lockScreenDialSwitch.setChecked(isOpen);
        }
        AppManager.BaseStorage.appShareKvPrimary.set("lock_screen_dial_call_switch",
                String.valueOf(status));
    }

    /**
     * Same order and string encoding as the lock-screen handler, stored under smart_call_switch.
     */
    public final void onSmartCallChanged(boolean isOpen) {
        int status;
        if (isOpen) {
            status = 1;
            OtherOperationReport.reportStateChange("2", "26", "2");
        } else {
            status = 0;
            OtherOperationReport.reportStateChange("2", "26", "1");
        }
        if (smartCallSwitch != null) {
            smartCallSwitch.setChecked(isOpen);
        }
        AppManager.BaseStorage.appShareKvPrimary.set("smart_call_switch",
                String.valueOf(status));
    }

    private void setupPreferences() {
        // findPreferences must run first because every later step works on the cached fields;
        // applyLastPreferenceLayout runs last because it styles whichever preference is last once
        // all removals are done.
        findPreferences();
        // The property defaults to true, so quick call is removed only when the property is false
        // or one of the other conditions holds.
        boolean isQuickCallActive =
                SystemPropertiesEx.getBoolean("ro.config.quick_call_enabled", true);
        if (TelephoneUtil.isNotVoiceNorSmsCapable() || TelephoneUtil.isNotVoiceCapable() || !isQuickCallActive
                || PowerKeyUtils.isPowerKeyInvoked()) {
            removePreferenceFromGroup(quickCallSwitch);
        } else if (quickCallSwitch != null) {
            quickCallSwitch.setOnPreferenceChangeListener(this);
        }
        // Incoming call control needs voice-or-SMS capability and PhoneUtil support; otherwise the
        // switch is removed and never gets a listener or state.
        if (TelephoneUtil.isNotVoiceNorSmsCapable() || !PhoneUtil.isSupportIncomingCallControl()) {
            removePreferenceFromGroup(incomingCallControlSwitch);
        } else {
            incomingCallControlSwitch.setOnPreferenceChangeListener(this);
            updateIncomingCallControlState();
        }
        updateIncomingCallBroadcastPreferences();
        updateSimDependentPreferences();
        // When isEmuiSdkBelow21 holds the meetime priority switch is removed; otherwise its state
        // is loaded and this fragment becomes its change listener.
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            removePreferenceFromGroup(meetimePrioritySwitch);
        } else {
            updateMeetimePriorityState();
            if (meetimePrioritySwitch != null) {
                this.meetimePrioritySwitch.setOnPreferenceChangeListener(this);
            }
        }
        applyLastPreferenceLayout();
    }

    /**
     * At most one of the two broadcast entries stays. With multi-device broadcast enabled the
     * clickable multi-device entry with its mode summary stays and the switch goes; otherwise the
     * switch stays with its loaded state. Devices that are neither voice nor SMS capable lose
     * both.
     */
    public final void updateIncomingCallBroadcastPreferences() {
        if (!TelephoneUtil.isNotVoiceNorSmsCapable()) {
            if (IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()) {
                if (multiDeviceBroadcastPreference != null) {
                    multiDeviceBroadcastPreference.setOnPreferenceClickListener(this);
                }
                updateMultiDeviceSummary();
                removePreferenceFromGroup(incomingCallBroadcastSwitch);
            } else {
                if (incomingCallBroadcastSwitch != null) {
                    incomingCallBroadcastSwitch.setOnPreferenceChangeListener(this);
                }
                refreshIncomingCallBroadcastSetting();
                removePreferenceFromGroup(multiDeviceBroadcastPreference);
            }
        } else {
            removePreferenceFromGroup(incomingCallBroadcastSwitch);
            removePreferenceFromGroup(multiDeviceBroadcastPreference);
        }
    }

    public final void saveMeetimePriority(boolean isOpen) {
        // Stored as a boolean, unlike the integer and string values the other handlers write.
        AppManager.BaseStorage.appShareKvPrimary.set("meetime_priority_switch", isOpen);
    }

    public final void updateSimDependentPreferences() {
        // The one-shot entry stays only when oneShotSupported is true and isEmuiSdkBelow21 holds;
        // in that case the lock-screen and smart call switches are removed from the group and the
        // one-shot entry is bound instead.
        if (!oneShotSupported || !RomVersionUtil.isEmuiSdkBelow21()) {
            removePreferenceFromGroup(oneShotPreference);
        } else {
            if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
                removePreferenceFromGroup(lockScreenDialSwitch);
            }
            removePreferenceFromGroup(smartCallSwitch);
            bindOneShotPreference(oneShotPreference);
        }
        // Independently of the one-shot choice, SIM support decides whether the lock-screen and
        // smart call switches get listeners and loaded states; without it they are removed.
        if (VoiceRouter.createService(TelephoneService.class).isSupportSimCard()) {
            if (lockScreenDialSwitch != null) {
                lockScreenDialSwitch.setOnPreferenceChangeListener(this);
            }
            if (smartCallSwitch != null) {
                smartCallSwitch.setOnPreferenceChangeListener(this);
            }
            updateLockScreenDialState();
            updateSmartCallState();
        } else {
            if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
                removePreferenceFromGroup(lockScreenDialSwitch);
            }
            removePreferenceFromGroup(smartCallSwitch);
        }
    }

    public final void findPreferences() {
        // Each lookup keeps the result only when it has the expected type, so a missing key or a
        // different preference class leaves the field null instead of causing a
        // ClassCastException.
        Preference preference = findPreference("start_one_shot_setting");
        if (preference instanceof BasePreference) {
            oneShotPreference = (BasePreference) preference;
        }

        preference = findPreference("quick_calling_switch");
        if (preference instanceof BaseSwitchPreference) {
            quickCallSwitch = (BaseSwitchPreference) preference;
        }

        preference = findPreference("voice_control_setting_incomingcall_control");
        if (preference instanceof BaseSwitchPreference) {
            incomingCallControlSwitch = (BaseSwitchPreference) preference;
        }

        preference = findPreference("voice_control_setting_voice_broadcast_on_off");
        if (preference instanceof BaseSwitchPreference) {
            incomingCallBroadcastSwitch = (BaseSwitchPreference) preference;
        }

        findLockScreenPreference();
        preference = findPreference("voice_control_settings_smart_call_switch");
        if (preference instanceof BaseSwitchPreference) {
            smartCallSwitch = (BaseSwitchPreference) preference;
        }

        preference = findPreference(PREFERENCE_MEETIME_PRIORITY_SWITCH);
        if (preference instanceof BaseSwitchPreference) {
            meetimePrioritySwitch = (BaseSwitchPreference) preference;
        }

        preference = findPreference(PREFERENCE_MULTI_DEVICE);
        if (preference instanceof BasePreference) {
            multiDeviceBroadcastPreference = (BasePreference) preference;
        }
    }

    public final void findLockScreenPreference() {
        // When the feature is absent the entry is hidden and lockScreenDialSwitch keeps its
        // current value, so later code guards it with the same feature check.
        if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            Preference preference = findPreference("lock_screen_dial_call_switch_key");
            if (preference instanceof BaseSwitchPreference) {
                lockScreenDialSwitch = (BaseSwitchPreference) preference;
            }
        } else {
            PreferenceUtil.hidePreference(findPreference("lock_screen_dial_call_switch_key"));
        }
    }

    public void setOneShotSupported(boolean oneShotSupported) {
        this.oneShotSupported = oneShotSupported;
    }

    public final void removePreferenceFromGroup(Preference preference) {
        // The group is looked up by key on every call; when it is absent nothing is removed.
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("voice_call_control_settings");
        if (preferenceGroup != null) {
            preferenceGroup.removePreference(preference);
        }
    }

    /**
     * Gives the last preference of the group the layout without a bottom line.
     */
    public final void applyLastPreferenceLayout() {
        Preference preference = findPreference("voice_call_control_settings");
        if (!(preference instanceof PreferenceGroup)) {
            return;
        }
        PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
        if (preferenceGroup == null || preferenceGroup.getPreferenceCount() < 1) {
            VaLog.error(TAG, "Have mo preference");
            return;
        }
        // Example: when setupPreferences removed the meetime priority switch, the remaining entry
        // before it in the group is now last and receives this styling.
        Preference lastPreference = preferenceGroup.getPreference(preferenceGroup.getPreferenceCount() - 1);
        if (lastPreference == null) {
            VaLog.error(TAG, "Have last preference error");
            return;
        }
        // Switches hide their primary decoration; any other preference type switches to the
        // preference_zero_line layout.
        if (lastPreference instanceof BaseSwitchPreference) {
            BaseSwitchPreference baseSwitchPreference = (BaseSwitchPreference) lastPreference;
            baseSwitchPreference.setPrimaryDecorate(View.GONE);
        } else {
            lastPreference.setLayoutResource(R.layout.preference_zero_line);
        }
    }

    public final void bindOneShotPreference(BasePreference oneShotPreference) {
        // When RegionWakeupSettings.isWakeupAllowedDefault is false the entry is removed from the
        // group instead of being bound. Otherwise the click listener is a
        // VoiceSettingMultiClickListener, and process reports and opens VaOneShotSettings only
        // when validClick is true.
        if (RegionWakeupSettings.isWakeupAllowedDefault()) {
            oneShotPreference.setSecondaryDecorate(View.VISIBLE);
            oneShotPreference.setOnPreferenceClickListener(
                    new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean validClick) {
                    VaLog.d(TAG, "start VaOneShotSettings");
                    if (validClick) {
                        // A stored hw_soundtrigger_enabled of 1 reports "2"; 0, a missing key
                        // (default 0) or any other value reports "1".
                        boolean isWakeUpOpen = AppManager.BaseStorage.secureKv
                                .getInt("hw_soundtrigger_enabled", 0) == 1;
                        String param = isWakeUpOpen ? "2" : "1";
                        OtherOperationReport.reportStateChange("2", "20", param);
                        Intent intent = new Intent(VaVoiceCallControlSettingsFragment.this.activity,
                                VaOneShotSettings.class);
                        AmsUtil.startActivitySafely(VaVoiceCallControlSettingsFragment.this.activity, intent);
                    }
                }
            });
        } else {
            removePreferenceFromGroup(oneShotPreference);
        }
    }
}
