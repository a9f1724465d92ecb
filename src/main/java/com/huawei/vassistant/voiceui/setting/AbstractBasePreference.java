/*
 * Builds and maintains a block of voice-assistant settings entries inside a preference fragment.
 * It looks entries up by key, removes the ones the device or region does not support, fills
 * summaries and switch states from stored settings, and attaches click or change handlers. onInit
 * expects activity and iaPreferenceFragment to be set already. It registers a permission-result
 * broadcast receiver and a message-bus listener, then initializes each entry, and onDestroy undoes
 * both. Click handlers are VoiceSettingMultiClickListener instances that run a
 * privacy-and-permission check and pass the outcome to process; the last one clicked is kept in
 * MemoryCache so a later permission broadcast can resume it.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.platform.ui.setting.SubPreferenceInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceFragment;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.guide.freewakeup.FreeWakeupSettingActivity;
import com.huawei.vassistant.voiceui.setting.lab.VassistantLabPreferenceActivity;
import com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for settings sections: fields are protected so subclasses can reach the looked-up entries,
 * and the lifecycle callbacks onInit, onResume, onPreferenceChange and onDestroy come from
 * SubPreferenceInterface.
 */
public abstract class AbstractBasePreference implements SubPreferenceInterface {
    private static final String AI_KEY_CONFIG = "ai_key_config";
    private static final String BASIC_SETTING_CATEGORY_BROADCAST = "voice_basic_setting_category_broadcast";
    private static final String BLUETOOTH_WAKEUP = "key_bluetooth_wakeup";

    /**
     * MemoryCache key under which a click listener stores itself, so PermissionResultReceiver can
     * later hand a permission result back to that same listener.
     */
    private static final String CURRENT_LISTENER = "currentClickListener";
    private static final String LABORATORY_MANAGER = "laboratory_manager";

    /**
     * Permission a broadcaster must hold; it is passed to registerReceiver, so broadcasts from
     * senders without it never reach PermissionResultReceiver.
     */
    private static final String SENDER_PERMISSION = "com.huawei.hiassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED";
    private static final String START_FREE_WAKEUP = "start_free_wakeup";
    private static final String START_ONE_SHOT_SETTING = "start_one_shot_setting";
    private static final String TAG = "AbstractBasePreference";
    private static final String USER_CHARACTERISTICS_SETTING = "key_user_characteristics";
    private static final String WIRE_CONTROL_WAKEUP_SETTING = "key_wire_control_wakeup";
    protected VaAssistantPreferenceActivity activity;
    protected BasePreference aiKeyConfig;
    protected VoiceSettingMultiClickListener bluetoothSettingMultiClickListener;
    protected BasePreference labManagerPref;
    protected VoiceSettingMultiClickListener voiceSettingMultiClickListener;
    protected VoiceSettingMultiClickListener wireControlSettingMultiClickListener;
    /**
     * These fields are filled during onInit and stay null when the fragment has no entry for the
     * key or the entry has another type, so code below checks them for null before use.
     */
    protected BaseSwitchPreference bluetoothWakeup = null;
    protected PreferenceGroup startupGroup = null;
    protected VaAssistantPreferenceFragment iaPreferenceFragment = null;
    protected BasePreference startOneShotSetting = null;
    protected BasePreference startFreeWakeup = null;
    protected BaseSwitchPreference wireControlWakeup = null;
    protected BaseSwitchPreference userExperienceSwitchPre = null;
    /**
     * Created by initRegister and reset to null by unregisterReceiver, so the two together let
     * registration happen at most once at a time.
     */
    private PermissionResultReceiver permissionResultReceiver = null;
    /**
     * On UPDATE_VOICE_SET_UI it re-reads the key press type and rewrites the AI key summary;
     * registered at the end of onInit and removed in onDestroy.
     */
    private VaEventListener listener = (VaEventListener)message -> {
            if (message.getEvent() == PhoneEvent.UPDATE_VOICE_SET_UI) {
                VaLog.debug(TAG, "UPDATE_VOICE_SET_UI");
                if (aiKeyConfig != null){
                    aiKeyConfig.setSummary(refreshAiKeyShowState());
                }
            }
        };
    /**
     * Inner, non-static class so it can read the enclosing voiceSettingMultiClickListener field
     * when fetching the cached listener.
     */
    public class PermissionResultReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Nothing to resume when no click has cached a listener yet, e.g. a broadcast that
            // arrives before the user taps any entry.
            if (!MemoryCache.contains(CURRENT_LISTENER)) {
                return;
            }
            VoiceSettingMultiClickListener listener = MemoryCache.get(CURRENT_LISTENER, voiceSettingMultiClickListener);
            VaLog.debug(TAG, "PermissionResultReceiver {}", new Object[]{intent.getAction()});
            if ("com.huawei.hiassistant.action.permission_permitted".equals(intent.getAction())) {
                // A missing extra counts as not permitted, which makes the listener call
                // process(false).
                boolean isPermitted = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "permission_permitted", false);
                String callerName = SecureIntentUtil.safeGetStringExtraOrNull(intent, "permission_caller_name");
                // Results tagged with any other caller name are ignored, so a permission result
                // meant for another screen does not toggle these entries.
                if (listener !=null && "VaAssistantPreferenceFragment".equals(callerName)) {
                    listener.onPermissionPermitted(isPermitted);
                }
            } else {
                VaLog.debug(TAG, "unprocess {}", new Object[]{intent.getAction()});
            }
        }
        public PermissionResultReceiver() {
        }
    }

    /**
     * Default click path: cache itself under CURRENT_LISTENER, run the privacy-and-permission
     * check, then call process with the result; subclasses decide in process what success means.
     */
    public static abstract class VoiceSettingMultiClickListener extends MultiClickListener {
        private Activity baseActivity;

        public abstract void process(boolean isSuccess);

            public VoiceSettingMultiClickListener(Activity activity) {
            this.baseActivity = activity;
        }

        /**
         * Called by PermissionResultReceiver; a grant is re-checked with the same test used on
         * click, so if the check still fails the result is process(false), and a denial goes
         * straight to process(false).
         */
        public void onPermissionPermitted(boolean isPermitted) {
            if (isPermitted) {
                if (ZiriUtil.isPassPrivacyAndPermissions(this.baseActivity, 10010, null)) {
                    process(true);
                    return;
                } else {
                    process(false);
                    return;
                }
            }
            process(false);
        }

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            VaLog.debug(TAG, "onPreferenceNoMultiClick");
            // Cached before the check so PermissionResultReceiver can route a later permission
            // result to this listener.
            MemoryCache.put(CURRENT_LISTENER, this);
            if (preference != null) {
                String preferenceKey = preference.getKey();
                // For the user-experience and user-characteristics entries, when privacy is not
                // agreed but the stored value is true, process(true) runs without the permission
                // check.
                if ("user_experience_plan_switch".equals(preferenceKey) || USER_CHARACTERISTICS_SETTING.equals(preferenceKey)) {
                    boolean sharePreferenceResult = AppManager.BaseStorage.appSharePrefsKv.getBoolean(preferenceKey, false);
                    if (!PrivacyHelper.isPrivacyAgreed() && sharePreferenceResult) {
                        process(true);
                        return true;
                    }
                }
            }
            if (ZiriUtil.isPassPrivacyAndPermissions(this.baseActivity, 10010, null)) {
                process(true);
            } else {
                process(false);
            }
            // The click is always reported as handled, whatever the check returned.
            return true;
        }
    }

    /**
     * Lets the AI key click listener open the config screen through its enclosing instance.
     */
    public static void launchAiKeyConfig(AbstractBasePreference preference) {
        preference.startAiKeyConfigActivity();
    }

    /**
     * When the entry is missing or the AI key is unsupported, the entry is removed and the field
     * nulled, so onResume and the bus listener skip it; otherwise it gets a title, a summary and a
     * click handler.
     */
    private void initAiKeyConfig() {
        VaLog.debug(TAG, "initAiKeyConfig");
        if (aiKeyConfig == null || !PowerKeyUtils.isSupportAiKey()) {
            PreferenceUtil.removePreference(aiKeyConfig);
            aiKeyConfig = null;
            return;
        }
        VaLog.debug(TAG, "nonsupport homo.");
        aiKeyConfig.setTitle(activity.getString(R.string.power_key_config_title));
        aiKeyConfig.setSummary(refreshAiKeyShowState());
        // Overrides the click so the config screen opens with no privacy or permission check and
        // without caching itself under CURRENT_LISTENER.
        VoiceSettingMultiClickListener aiKeyClickListener = new VoiceSettingMultiClickListener(activity) {

            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.debug(TAG, "onPreferenceNoMultiClick");
                process(true);
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                VaLog.debug(TAG, "startAiKeyConfigActivity");
                if (isSuccess) {
                    // Reports "2" when the key press type is "power" and "1" otherwise, matching
                    // the On/Off choice in refreshAiKeyShowState.
                    OtherOperationReport.reportStateChange("2", "21",
                            "power".equals(PowerKeyUtils.getKeyPressType()) ? "2" : "1");
                    launchAiKeyConfig(AbstractBasePreference.this);
                }
            }
        };
        aiKeyConfig.setOnPreferenceClickListener(aiKeyClickListener);


    }


    /**
     * The listener is built even when the entry is missing, because
     * onPreferenceClickBluetoothWakeupSwitch calls it without a null check.
     */
    private void initBluetoothWakeup() {
        Preference preference = iaPreferenceFragment.findPreference(BLUETOOTH_WAKEUP);
        if (preference instanceof BaseSwitchPreference) {
            bluetoothWakeup = (BaseSwitchPreference)preference;
            bluetoothWakeup.setPrimaryDecorate(View.VISIBLE);
            bluetoothWakeup.setChecked(PrivacyBaseUtil.isBluetoothWakeupSwitchOn());
            bluetoothWakeup.setOnPreferenceChangeListener(iaPreferenceFragment);
        }
        bluetoothSettingMultiClickListener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.debug(TAG, "onPreferenceNoMultiClick Bluetooth");
                MemoryCache.put(CURRENT_LISTENER, this);
                // Turning the switch off (stored value on) skips the check; turning it on requires
                // privacy and permissions to pass.
                if (PrivacyBaseUtil.isBluetoothWakeupSwitchOn()) {
                    process(true);
                } else if (ZiriUtil.isPassPrivacyAndPermissions(activity, 10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                // Toggles from the stored value, not from the change event's value. Example:
                // stored false and check passes gives UI checked and stored true; check fails
                // resets the UI to false, undoing the switch's own flip.
                boolean bluetoothSwitch = PrivacyBaseUtil.isBluetoothWakeupSwitchOn();
                if (!isSuccess) {
                    VaLog.i(TAG, "bluetoothWakeup isSuccess false");
                    if (bluetoothWakeup != null) {
                        bluetoothWakeup.setChecked(bluetoothSwitch);
                    }
                    return;
                }
                VaLog.d(TAG, "bluetoothWakeup isOpen:{}", !bluetoothSwitch);
                if (bluetoothWakeup != null) {
                    bluetoothWakeup.setChecked(!bluetoothSwitch);
                }
                // Persists the new state so the next isBluetoothWakeupSwitchOn read and the UI
                // agree.
                AppManager.BaseStorage.appShareKvPrimary.set("key_bluetooth_wakeup_switch", !bluetoothSwitch);
            }
        };
    }

    private void initFreeWakeupConfig() {
        VaLog.debug(TAG, "initFreeWakeupConfig");
        if (startFreeWakeup == null) {
            return;
        }
        // Shown with a handler only when free wake-up is supported; otherwise the entry is taken
        // out of the screen.
        if (WakeupSettings.isFreeWakeupSupported()) {
            startFreeWakeup.setSecondaryDecorate(View.VISIBLE);
            // Uses the base click path, so the free wake-up screen opens only after the
            // privacy-and-permission check passes.
            startFreeWakeup.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.d(TAG, "start Free wakeup");
                    if (isSuccess) {
                        Intent intent = new Intent(activity, FreeWakeupSettingActivity.class);
                        AmsUtil.startActivitySafely(activity, intent);
                    }
                }
            });
        } else {
            PreferenceUtil.removePreference(startFreeWakeup);
        }

    }

    /**
     * Leaves the field and the entry untouched when no BasePreference exists for the key.
     */
    private void initLaboratory() {
        Preference preference = iaPreferenceFragment.findPreference(LABORATORY_MANAGER);
        if (preference instanceof BasePreference) {
            labManagerPref = (BasePreference)preference;
        }else {
            return;
        }
        labManagerPref.setSecondaryDecorate(View.GONE);
        VoiceSettingMultiClickListener laboratoryClickListener = new VoiceSettingMultiClickListener(activity) {

            // Skips the privacy check and cache step, so the lab screen always opens on click.
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.debug(TAG, "onPreferenceNoMultiClick process");
                process(true);
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                VaLog.debug(TAG, "startLaboratoryActivity");
                if (isSuccess) {
                    OtherOperationReport.reportStateChange("2", "15", "2");
                    Intent labIntent = new Intent(activity, VassistantLabPreferenceActivity.class);
                    AmsUtil.startActivitySafely(activity, labIntent);
                }
            }
        };
        labManagerPref.setOnPreferenceClickListener(laboratoryClickListener);
    }


    private void initOneShotSetting() {
        VaLog.debug(TAG, "initOneShotSetting");
        if (startOneShotSetting == null) {
            return;
        }
        // The one-shot entry stays only when wake-up is allowed by default in the region;
        // otherwise it is removed.
        if (RegionWakeupSettings.isWakeupAllowedDefault()) {
            startOneShotSetting.setSecondaryDecorate(View.VISIBLE);
            startOneShotSetting.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.d(TAG, "start VaOneShotSettings");
                    if (isSuccess) {
                        // Stored as an int; 1 is reported as "2", and any other value, including
                        // the default 0, as "1".
                        int oneShotSwitch = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0);
                        OtherOperationReport.reportStateChange("2", "20",
                                oneShotSwitch == 1 ? "2" : "1");
                        Intent intent = new Intent(activity, VaOneShotSettings.class);
                        AmsUtil.startActivitySafely(activity, intent);
                    }
                }
            });
        }else {
            PreferenceUtil.removePreference(startOneShotSetting);
        }
    }

    private void initRegister() {
        VaLog.debug(TAG, "registerReceiver");
        // The null check on the field keeps a repeated onInit from registering a second receiver.
        if (activity != null && permissionResultReceiver == null) {
            permissionResultReceiver = new PermissionResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hiassistant.action.permission_permitted");
            try {
                activity.registerReceiver(permissionResultReceiver, intentFilter, SENDER_PERMISSION, null);
            } catch (IllegalArgumentException e) {
                VaLog.i(TAG, "registerReceiver exception");
            }
        }
    }

    private void initUserExperienceSwitch() {
        VaLog.debug(TAG, "initUserExperienceSwitch");
        Preference userExperienceSwitch = iaPreferenceFragment.findPreference("user_experience_plan_switch");
        if (userExperienceSwitch instanceof BaseSwitchPreference) {
            userExperienceSwitchPre = (BaseSwitchPreference)userExperienceSwitch;
            // When the property is off, child mode hides and unchecks the switch; otherwise the
            // switch is shown and mirrors the stored user-experience-plan state.
            if (!FeatureCustUtil.propertyEnabled) {
                if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                    userExperienceSwitchPre.setVisible(false);
                    userExperienceSwitchPre.setChecked(false);
                } else {
                    userExperienceSwitchPre.setVisible(true);
                    boolean needOpenPlan = PrivacyHelper.isUserExperiencePlanOn();
                    userExperienceSwitchPre.setChecked(needOpenPlan);
                }
            } else {
                userExperienceSwitchPre.setChecked(PrivacyHelper.isUserExperiencePlanOn());
            }
            // Change events go to the fragment; removePreferenceChangeListener detaches it again
            // in onDestroy.
            userExperienceSwitchPre.setOnPreferenceChangeListener(iaPreferenceFragment);
        }

    }

    private void initWireControlWakeup() {
        Preference controlPreference = iaPreferenceFragment.findPreference(WIRE_CONTROL_WAKEUP_SETTING);
        if (controlPreference instanceof BaseSwitchPreference) {
            wireControlWakeup = (BaseSwitchPreference)controlPreference;
            wireControlWakeup.setPrimaryDecorate(View.VISIBLE);
            wireControlWakeup.setChecked(BasePrivacyUtil.isWireControlWakeupSwitchOn());
            wireControlWakeup.setOnPreferenceChangeListener(iaPreferenceFragment);
        }
        // Same toggle scheme as the bluetooth listener: turning off skips the check, turning on
        // needs it, and process flips the stored value.
        wireControlSettingMultiClickListener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.debug(TAG, "onPreferenceNoMultiClick wire control");
                MemoryCache.put(CURRENT_LISTENER, this);
                if (BasePrivacyUtil.isWireControlWakeupSwitchOn()) {
                    process(true);
                } else if (ZiriUtil.isPassPrivacyAndPermissions(activity, 10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                boolean wireControlWakeupSwitch = BasePrivacyUtil.isWireControlWakeupSwitchOn();
                if (!isSuccess) {
                    VaLog.i(TAG, "wireControlWakeup isSuccess false");
                    if (wireControlWakeup != null) {
                        wireControlWakeup.setChecked(wireControlWakeupSwitch);
                    }
                    return;
                }
                VaLog.d(TAG, "wireControlWakeup isOpen:{}", !wireControlWakeupSwitch);
                if (wireControlWakeup != null) {
                    wireControlWakeup.setChecked(!wireControlWakeupSwitch);
                }
                AppManager.BaseStorage.appShareKvPrimary.set("wire_control_wakeup_switch", !wireControlWakeupSwitch);
                // Reports "2" when the switch is now on and "1" when it is now off.
                OtherOperationReport.reportStateChange("2", "13", !wireControlWakeupSwitch ? "2" : "1");
            }
        };
    }

    private void onPreferenceClickBluetoothWakeupSwitch() {
        // The overriding click method never reads its argument, so null is passed.
        bluetoothSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    private void onPreferenceClickWireControlWakeupSwitch() {
        wireControlSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    /**
     * Returns the On text only when the key press type equals "power"; any other value, null
     * included, gives Off, since TextUtils.equals accepts null.
     */
    private String refreshAiKeyShowState() {
        int stringId;
        int stringId2 = R.string.switch_off_text;
        String state = PowerKeyUtils.getKeyPressType();
        if (TextUtils.equals(state, "power")) {
            stringId = R.string.switch_on_text;
        } else {
            stringId = stringId2;
        }
        VaLog.debug(TAG, "refreshAiKeyShowState, state = {}", state);
        return iaPreferenceFragment.getString(stringId);
    }

    private String refreshFreeWakeupState() {
        int stringId;
        int stringId2 = R.string.switch_off_text;
        // On only when the stored int is exactly 1; a missing value reads as 0 and shows Off.
        boolean isEnable = AppManager.BaseStorage.secureKv.getInt("hn_freewakeup_enabled", 0) == 1;
        if (isEnable) {
            stringId = R.string.switch_on_text;
        } else {
            stringId = stringId2;
        }
        VaLog.debug(TAG, "refreshFreeWakeupState, state = {}", isEnable);
        return iaPreferenceFragment.getString(stringId);
    }

    private void startAiKeyConfigActivity() {
        VaLog.debug(TAG, "startAiKeyConfigActivity.");
        // Opens the config only if the package has an activity for the wake-up action; otherwise
        // it just logs.
        if (VaUtils.hasActionInSpecialActivity("com.huawei.vassistant.action.ACTION_WAKEUP", "com.huawei.vassistant")) {
            PowerKeyUtils.startAiKeyConfigActivity(activity);
        } else {
            VaLog.debug(TAG, "with out wake up settings.");
        }
    }


    private void unregisterReceiver() {
        VaLog.debug(TAG, "unregisterReceiver");
        // A second call does nothing because the field is cleared after the first; an unregister
        // error is logged and the field is still cleared.
        if (activity != null && permissionResultReceiver != null) {
            try {
                activity.unregisterReceiver(permissionResultReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            permissionResultReceiver = null;
        }
    }


    @Override
    public void doDismissDialog() {
    }

    /**
     * Leaves each field unchanged when its key is missing or has another type; it must run before
     * the init methods that read these fields.
     */
    public void initActivityPreference() {
        VaLog.debug(TAG, "initActivityPreference");
        Preference oneShotPreference = iaPreferenceFragment.findPreference(START_ONE_SHOT_SETTING);
        if (oneShotPreference instanceof BasePreference) {
            startOneShotSetting = (BasePreference) oneShotPreference;
        }
        Preference aiKeyPreference = iaPreferenceFragment.findPreference(AI_KEY_CONFIG);
        if (aiKeyPreference instanceof BasePreference) {
            aiKeyConfig = (BasePreference) aiKeyPreference;
        }
        Preference preference = iaPreferenceFragment.findPreference(START_FREE_WAKEUP);
        if (preference instanceof BasePreference) {
            startFreeWakeup = (BasePreference) preference;
        }
        Preference preferenceBroadcast = iaPreferenceFragment.findPreference(BASIC_SETTING_CATEGORY_BROADCAST);
        if (preferenceBroadcast instanceof PreferenceGroup) {
            startupGroup = (PreferenceGroup) preferenceBroadcast;
        }
    }
    /**
     * Empty here; onResume calls it first, before the summaries are refreshed.
     */
    public void initLayout() {
    }

    @Override
    public void onDestroy(){
        // Change listeners are detached first so the fragment stops routing switch changes into
        // listeners about to be nulled.
        removePreferenceChangeListener();
        voiceSettingMultiClickListener = null;
        wireControlSettingMultiClickListener = null;
        bluetoothSettingMultiClickListener = null;
        unregisterReceiver();
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, listener);
    }

    @Override
    public void onInit() {
       // initActivityPreference must come before the one-shot, AI key and free wake-up setup,
       // which read its fields; the bus listener is registered last, once aiKeyConfig is settled.
       initRegister();
       initActivityPreference();
       initOneShotSetting();
       initAiKeyConfig();
       initFreeWakeupConfig();
       initUserExperienceSwitch();
       initLaboratory();
       initWireControlWakeup();
       initBluetoothWakeup();
       VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, listener);
    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        VaLog.debug(TAG, " Abstract onPreferenceChange");
        if (preference == null) {
            VaLog.warn(TAG, "onPreferenceChange preference is null");
            return;
        }
        // Non-Boolean values are dropped; for the two wake-up keys the value is only logged, since
        // the listeners toggle from stored state.
        if (!(newValue instanceof Boolean)) {
            VaLog.warn(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return;
        }
        String preferenceKey = preference.getKey();
        boolean isOpen = ((Boolean)newValue).booleanValue();
        if (WIRE_CONTROL_WAKEUP_SETTING.equals(preferenceKey)) {
            VaLog.d(TAG, "WIRE_CONTROL_WAKEUP_SETTING change");
            onPreferenceClickWireControlWakeupSwitch();
        } else {
            VaLog.warn(TAG, "preferenceKey:{}, isOpen:{}", preferenceKey, isOpen);
        }
        if (BLUETOOTH_WAKEUP.equals(preferenceKey)) {
            VaLog.d(TAG, "WIRE_CONTROL_WAKEUP_SETTING change");
            onPreferenceClickBluetoothWakeupSwitch();
        } else {
            VaLog.warn(TAG, "preferenceKey:{}, isOpen:{}", preferenceKey, isOpen);
        }
    }

    @Override
    public void onResume() {
        // Summaries are re-read on every resume, so changes made in screens opened from here show
        // up when returning.
        VaLog.d(TAG, "onResume");
        initLayout();
        if (startOneShotSetting != null) {
            startOneShotSetting.setSummary(WakeupUtils.refreshOneShotText());
        }
        if (aiKeyConfig != null) {
            aiKeyConfig.setSummary(refreshAiKeyShowState());
        }
        if (startFreeWakeup != null) {
            startFreeWakeup.setSummary(refreshFreeWakeupState());
        }
        refreshLineViewVisibility(startupGroup);
    }
    /**
     * Hides the group when it has no children or none are visible; otherwise it shows the group
     * and hides the divider decoration only on the last visible child.
     */
    public void refreshLineViewVisibility(PreferenceGroup group) {
        if (group == null) {
            return;
        }
        int preferencesNum = group.getPreferenceCount();
        if (preferencesNum <= 0) {
            group.setVisible(false);
            return;
        }
        List<Preference> visiblePreferences = new ArrayList<Preference>(preferencesNum);
        for (int i = 0; i < preferencesNum; i++) {
            Preference preference = group.getPreference(i);
            if (preference != null && preference.isVisible()) {
                visiblePreferences.add(preference);
            }
        }
        int preferenceCount = visiblePreferences.size();
        if (preferenceCount <= 0) {
            group.setVisible(false);
            return;
        }
        group.setVisible(true);
        for (int i = 0; i < preferenceCount; i++) {
            Preference currentPreference = visiblePreferences.get(i);
            // Example: visible A, B, C give A and B VISIBLE and C GONE; hidden children are
            // skipped, so the last visible one loses its line.
            int decorateVisibility = (i == preferenceCount - 1) ? View.GONE : View.VISIBLE;
            // BasePreference uses its secondary decoration and BaseSwitchPreference its primary
            // one; other types are only logged.
            if (currentPreference instanceof BasePreference) {
                BasePreference currentBasePreference = (BasePreference) currentPreference;
                currentBasePreference.setSecondaryDecorate(decorateVisibility);
            } else if (currentPreference instanceof BaseSwitchPreference) {
                BaseSwitchPreference currentBaseSwitchPreference = (BaseSwitchPreference) currentPreference;
                currentBaseSwitchPreference.setPrimaryDecorate(decorateVisibility);
            } else {
                VaLog.i(TAG, "preference error");
            }
        }
    }

    /**
     * Detaches the fragment from the three switches so no change callbacks arrive after teardown.
     */
    public void removePreferenceChangeListener() {
        if (userExperienceSwitchPre != null) {
            userExperienceSwitchPre.setOnPreferenceChangeListener(null);
        }
        if (wireControlWakeup != null) {
            wireControlWakeup.setOnPreferenceChangeListener(null);
        }
        if (bluetoothWakeup != null) {
            bluetoothWakeup.setOnPreferenceChangeListener(null);
        }
    }
}
