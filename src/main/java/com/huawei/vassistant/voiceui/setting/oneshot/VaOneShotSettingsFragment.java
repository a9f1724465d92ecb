/*
 * Runs the voice wake-up settings page: a switch that turns sound-trigger wake-up on or off, a
 * trigger-word entry that launches enrollment training, a sensitivity slider and a re-enroll tip
 * the user can close. Once the view exists, initPreferences finds these preferences and sets the
 * switch and the word summary from stored key-value flags. onResume binds the enroll service and
 * onPause unbinds it, and the switch is enabled only while that connection is live. Switch changes
 * and word clicks call startTrainingActivity, whose request code sends the returned result through
 * onEnrollResult to the matching handler. Those handlers write the shared enrolled, enabled and
 * type values that later reads depend on.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.content.IntentExEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.AnonymizeUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity;
import com.huawei.vassistant.voiceui.setting.prefs.WakeupUtils;
import com.huawei.enroll.service.IEnroll;

import java.util.Locale;

public class VaOneShotSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Set in onServiceConnected and cleared on disconnect or pause. Remote calls are skipped while
     * it is null, so sensitivity and recognition changes made then reach only local storage.
     */
    public IEnroll enrollService;

    public PreferenceScreen settingsScreen = null;
    public BaseSwitchPreference oneshotSwitch = null;
    public VaOneShotTipsPreference tipsPreference = null;
    public BasePreference triggerWordPreference = null;
    public SensitivityPreference sensitivityPreference;
    public AlertDialog dialog = null;
    /**
     * Local copy of whether wake-up is on. It is first taken from isSoundTriggerActive, then
     * updated by switch and enroll results. handleEnrollResult reads it to decide whether a failed
     * training must turn the switch back off.
     */
    public boolean enabled = false;
    /**
     * Set when the switch is turned on with no enrollment. While set, the next
     * startTrainingActivity uses request code 1004. handleEnrollResult clears it.
     */
    public boolean trainingPending = false;
    /**
     * 1 means the default word and 2 a user-defined word, as refreshTriggerWord and the result
     * handlers set it. checkEnrollAndEnable passes it as the usage when training has to be redone.
     */
    public int triggerType = 0;
    /**
     * Dialog choice: 0 is the default word and 1 is custom. It is reset to 0 each time the dialog
     * is built.
     */
    public int selectedWordIndex = 0;
    /**
     * True only when bindService returned true. onPause unbinds only in that case.
     */
    public boolean serviceBound = false;
    public int requestCode = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.va_oneshot_settings, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        recyclerView.setItemAnimator(null); // Disable item animations

        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreatePreferences has built the hierarchy, so findPreference can resolve
        // every key initPreferences looks up.
        initPreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the screen reference and cancels any dialog still held, so neither stays tied to
        // this fragment after it is destroyed.
        settingsScreen = null;
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the slider back to its saved value, then binds the service again, because onPause
        // released it.
        restoreSensitivityPreference();
        bindEngineService();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds only if the earlier bindService call succeeded. The switch is then greyed out
        // until a later onServiceConnected enables it again.
        if (serviceBound) {
            getActivity().unbindService(enrollConnection);
            serviceBound = false;
            enrollService = null;
            if (oneshotSwitch != null) {
                oneshotSwitch.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.i("VaOneShotSettings", "preference is null");
            return false;
        }
        // With custom wake-up supported, the user first picks the default or a custom word in a
        // dialog. Otherwise default-word training starts at once with usage 1, which means request
        // 1001 unless training is pending.
        if ("voice_wakeup_word".equals(preference.getKey())) {
            if (WakeupUtils.isCustomWakeupSupported()) {
                showWeChatOpenDialog();
            } else {
                startTrainingActivity(1);
                VaLog.i("VaOneShotSettings", "startTrainingActivity");
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null preference or value is let through (true), so the change is not blocked.
        if (preference == null || newValue == null) {
            return true;
        }
        VaLog.d("VaOneShotSettings", "onPreferenceChange preference key: "
                + preference.getKey() + "  newValue: " + newValue.toString());
        if ("oneshot_switch".equals(preference.getKey())) {
            // Only Boolean values reach the switch handler. Any other value type for this key is
            // refused, and the switch keeps its state.
            if (newValue instanceof Boolean) {
                return onOneshotSwitchChanged((boolean) newValue);
            }
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VaLog.i("VaOneShotSettings", "onActivityResult:" + requestCode + "mResultCode:" + resultCode);
        // Every result goes through onEnrollResult by request code. Codes it does not know are
        // ignored there.
        onEnrollResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after initTriggerWordPreference. When sensitivity is unsupported, it removes the
     * slider and hides the word entry's divider, which needs triggerWordPreference to be set
     * already.
     */
    public final void initSensitivityPreference(PreferenceCategory mPreferenceCategory) {
        Preference preference = settingsScreen.findPreference("oneshot_sensitivity");
        if (preference instanceof SensitivityPreference) {
            sensitivityPreference = (SensitivityPreference) preference;
            sensitivityPreference.setCallback(sensitivityCallback);
            if (!EngineUtils.isSensitivitySupported()) {
                if (mPreferenceCategory != null) {
                    mPreferenceCategory.removePreference(sensitivityPreference);
                }
                if (triggerWordPreference != null) {
                    triggerWordPreference.setDividerVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The click listener is attached before the entry may be removed from the category when
     * trigger words are disabled. The field stays set either way, and later code calls setSummary
     * on it.
     */
    public final void initTriggerWordPreference(PreferenceCategory mPreferenceCategory) {
        Preference preference = settingsScreen.findPreference("voice_wakeup_word");
        if (preference instanceof BasePreference) {
            triggerWordPreference = (BasePreference) preference;
        }
        if (triggerWordPreference != null) {
            triggerWordPreference.setOnPreferenceClickListener(this);
        }
        if (mPreferenceCategory != null && triggerWordPreference != null && VaUtils.isDisableTriggerWord()) {
            mPreferenceCategory.removePreference(triggerWordPreference);
        }
    }

    /**
     * Closing the tip removes it from the screen and records the closed state, so
     * removeReenrollTips keeps it hidden on later loads.
     */
    public View.OnClickListener tipsClickListener = view -> {
        if (tipsPreference != null) {
            if (settingsScreen != null) {
                settingsScreen.removePreference(tipsPreference);
            }
            WakeupSettings.setReenrollTipsClosed(true);
        }
    };

    public SensitivityPreference.Callback sensitivityCallback = new SensitivityPreference.Callback() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // do nothing when tracking touch start
        }

        // Each progress step is saved, reported and sent to the service right away, not only when
        // the drag stops.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            VaLog.i("VaOneShotSettings", "onProgressChanged progress=" + progress + " fromUser=" + fromUser);
            setSensitivity(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // do nothing when tracking touch stop
        }
    };

    /**
     * Finds the root screen and stops if it is missing, then sets up the switch, the trigger word
     * and the slider in that order. After that it seeds the switch and the summary from stored
     * flags.
     */
    public void initPreferences() {
        Preference preference = findPreference("oneshot_settings");
        if (preference instanceof PreferenceScreen) {
            settingsScreen = (PreferenceScreen) preference;
        }
        if (settingsScreen == null) {
            return; // settingsScreen must not be null
        }

        Preference categoryPreference = settingsScreen.findPreference("wakeup_preference_category");
        PreferenceCategory mPreferenceCategory = null;
        if (categoryPreference instanceof PreferenceCategory) {
            mPreferenceCategory = (PreferenceCategory) categoryPreference;
        }

        // The switch comes first, and the trigger word must come before the slider, because
        // initSensitivityPreference changes triggerWordPreference.
        initOneshotSwitch(mPreferenceCategory);
        initTriggerWordPreference(mPreferenceCategory);
        initSensitivityPreference(mPreferenceCategory);

        Preference pref = findPreference("smart_voice_setting_category");
        if (pref instanceof PreferenceGroup) {
            PreferenceGroup mGeneralSettingCategory = (PreferenceGroup)pref;
            if (mGeneralSettingCategory != null) {
                mGeneralSettingCategory.setTitle(getResources().getString(
                    R.string.oneshot_settings_other_category_ringtone).toUpperCase(Locale.getDefault()));
            }
        }

        removeReenrollTips();
        // A re-enroll flag other than 1 (1 when unset) means the stored enrollment must be redone.
        // Wake-up is turned off until training succeeds.
        int reenrollOK = PlatformAppMgr.Storage.appShareKv.getInt("oneshot_reenroll_ok", 1);
        if (reenrollOK != 1) {
            enableSoundTrigger(false);
        }
        // soundtrigger enabled if enrolled and hw_soundtrigger_enabled is true
        int bitResult = isSoundTriggerActive();
        // bitResult 1 checks the switch and 0 unchecks it. enabled is assigned after
        // refreshTriggerWord, so that call still sees the earlier value, which is false on first
        // creation.
        setPreferenceChecked(oneshotSwitch, String.valueOf(bitResult));
        refreshTriggerWord();
        enabled = (bitResult == 1);
    }

    /**
     * Bitwise AND of the enrolled flag (app storage) and the enabled flag (system storage). For
     * example, 1 and 1 give 1, while enrolled 1 and enabled 0 give 0.
     */
    public final int isSoundTriggerActive() {
        int soundTriggerEnrolled = PlatformAppMgr.Storage.appShareKv.getInt("oneshot_soundtrigger_enrolled", 0);
        int soundTriggerEnabled = PlatformAppMgr.Storage.systemKv.getInt("hw_soundtrigger_enabled", 0);
        return soundTriggerEnrolled & soundTriggerEnabled;
    }

    /**
     * Works out which word the entry shows and resets a custom type that no longer has a word
     * behind it. For example, with enrolled 0 and a stored type 2, the custom label becomes the
     * generic default text, the current word is cleared, type 1 is stored (asynchronously) and set
     * locally, and the summary shows the default word.
     */
    public final void refreshTriggerWord() {
        int soundTriggerType = PlatformAppMgr.Storage.systemKv.getInt("hw_soundtrigger_type", 1);
        String engineName = EngineUtils.getEngineName();
        String defaultWakeupWord = getString(R.string.oneshot_trigger_word_default_suffix, engineName);

        String userDefinedWord = PlatformAppMgr.Storage.appShareKv.getString("oneshot_user_defined_trigger_word");
        int isEnrolled = PlatformAppMgr.Storage.appShareKv.getInt("oneshot_soundtrigger_enrolled", 0);
        int ziriAppVersionCode = ZiriUtil.getVersionCode(getActivity());
        String currentTriggerWord = WakeupSettings.getTriggerWord();
        VaLog.i("VaOneShotSettings", "versionCode: " + ziriAppVersionCode
                + ", currentTriggerWord: " + AnonymizeUtils.anonymize(currentTriggerWord)
                + ", enrolled: " + isEnrolled
                + ", userDefined: " + AnonymizeUtils.anonymize(userDefinedWord));
        // Use default wake-up word
        if (isDefaultWordMatched(isEnrolled, userDefinedWord, ziriAppVersionCode, currentTriggerWord)) {
            // When enrolled, with no stored custom word and a new enough version code, the
            // matching fixed word takes the place of the empty custom word and is shown as type 2.
            userDefinedWord = "你好,小E";
            soundTriggerType = 2;
        }
        // Use honor wake-up word
        if (isHonorWordMatched(isEnrolled, userDefinedWord, ziriAppVersionCode, currentTriggerWord)) {
            // This check gets userDefinedWord after the first check. If the first one matched, the
            // word is no longer empty, so this branch cannot also apply.
            userDefinedWord = "我的荣耀";
            soundTriggerType = 2;
        }

        // The switch is re-enabled here only when wake-up is on and a current word exists.
        // bindEngineService disables it in the opposite case until the service connects.
        if (enabled && !TextUtils.isEmpty(currentTriggerWord)) {
            oneshotSwitch.setEnabled(true);
        }

        boolean enrolled = (isEnrolled == 1);
        String userDefinedTriggerWord;
        // A custom label is shown only when enrolled and a word is known. Otherwise a type of 2 is
        // reset to 1, both in storage and locally, and the current word is cleared.
        if (!TextUtils.isEmpty(userDefinedWord) && enrolled) {
            userDefinedTriggerWord = getString(R.string.oneshot_trigger_word_userdefine_suffix, userDefinedWord);
        } else {
            userDefinedTriggerWord = getString(R.string.oneshot_trigger_word_userdefine_default);
            if (soundTriggerType == 2) {
                WakeupSettings.clearTriggerWord();
                setTriggerType(1);
                soundTriggerType = 1;
            }
        }

        updateTriggerSummary(soundTriggerType, defaultWakeupWord, userDefinedTriggerWord);
        triggerType = soundTriggerType;
    }

    /**
     * Binds only while no service is held. Before binding, it greys out the switch when wake-up is
     * off or no word is set, and onServiceConnected enables it again.
     */
    public final void bindEngineService() {
        VaLog.i("VaOneShotSettings", "bindEngineService");
        if (this.enrollService == null) {
            if (oneshotSwitch != null && (!enabled || TextUtils.isEmpty(WakeupSettings.getTriggerWord()))) {
                oneshotSwitch.setEnabled(false);
            }
            Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
            intent.setPackage("com.huawei.vassistant");
            boolean result = getActivity().bindService(intent, enrollConnection, Context.BIND_AUTO_CREATE);
            // Records whether the bind request was accepted, not whether the service has connected
            // yet.
            serviceBound = result;
            VaLog.i("VaOneShotSettings", "bind result is:" + result);
        }
    }

    public ServiceConnection enrollConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.i("VaOneShotSettings", "onServiceConnected");
            // Wraps the binder as the enroll interface, which setSensitivity and
            // setRecognizeEnabled then call.
            enrollService = IEnroll.Stub.asInterface(service);
            if (oneshotSwitch != null) {
                oneshotSwitch.setEnabled(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            VaLog.i("VaOneShotSettings", "onServiceDisconnected");
            if (oneshotSwitch != null) {
                oneshotSwitch.setEnabled(false);
            }
            enrollService = null;
        }
    };


    /**
     * Starts enrollment training for a result. Rapid repeat clicks are dropped before any intent
     * is built.
     */
    public final void startTrainingActivity(int usage) {
        if (ModeUtils.isFastClick()) {
            VaLog.d("VaOneShotSettings", "startTrainingActivity is fast click");
            return;
        }
        Intent intent = new Intent(getActivity(), VAOneShotTrainingActivity.class);
        if (IaUtils.isHwFlagRequired()) {
            IntentExEx.addHwFlags(intent, 8);
        }
        intent.setPackage("com.huawei.vassistant");
        int type;
        // Pending training wins over usage and gives request 1004 with type 1. Otherwise usage 0
        // or 1 gives request 1001 with type 1, and any other usage, such as 2 from the custom
        // choice, gives 1002 with type 2.
        if (trainingPending) {
            requestCode = 1004;
            type = 1;
        } else if (usage != 1 && usage != 0) {
            type = 2;
            requestCode = 1002;
        } else {
            type = 1;
            requestCode = 1001;
        }
        intent.putExtra("request_type", type);

        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            VaLog.e("VaOneShotSettings", "ActivityNotFoundException");
        }
    }

    /**
     * Builds a two-item single-choice dialog (default or custom word). Continue passes the
     * selected index to selectTriggerMode, and cancel only closes the dialog.
     */
    public final void showWeChatOpenDialog() {
        VaLog.i("VaOneShotSettings", "showWeChatOpenDialog");
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.oneshot_settings_wakeup_word_title);
        String[] triggerModeItems = new String[] { getString(R.string.oneshot_wakeup_word_default),
                getString(R.string.oneshot_wakeup_word_custom) };
        // Reset on every build, so the dialog always opens on the default word, even if the user
        // picked custom last time.
        selectedWordIndex = 0;
        builder.setSingleChoiceItems(triggerModeItems, selectedWordIndex, (dialog, whichButton) ->
                this.selectedWordIndex = whichButton
        );
        builder.setPositiveButton(R.string.voice_continue, (dialog, whichButton) -> {
            selectTriggerMode(selectedWordIndex);
            dialog.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Shown only while the host activity is alive. The dialog is still kept in the field, so
        // onDestroy can cancel it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens the welcome page in a new task, clearing activities above it, with start mode 15. It
     * is reached when wake-up is switched on in the China area before the normal privacy agreement
     * is accepted.
     */
    public final void openWelcomePage() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 15);
        intent.setClass(getActivity(), VassistantWelcomePageActivity.class);
        startActivity(intent);
        new HwAnimationReflection(getActivity()).overrideTransition(1);
    }

    /**
     * Stores the raw progress, but reports and sends progress+1. For example, progress 0 sends
     * "sensibility:1" and progress 2 sends "sensibility:3". The local save happens even when no
     * service is bound.
     */
    public final void setSensitivity(int progress) {
        saveSensitivity(progress);
        int sensitivity = progress + 1;
        reportSensitivity(sensitivity);
        try {
            if (enrollService != null) {
                enrollService.setSensitivityParameter("sensibility:" + sensitivity);
            }
        } catch (RemoteException e) {
            VaLog.e("VaOneShotSettings", "RemoteException: setSensitivityParameter");
        }
    }

    /**
     * Returns a progress value on the same scale saveSensitivity writes. When nothing is saved, or
     * there is no context, it falls back to the system property, which defaults to 1.
     */
    public final int getSavedSensitivity() {
        int defaultSensitivity = SystemPropertiesEx.getInt("ro.config.default_sensitivity", 1);
        Context context = VassistantConfig.getInstance().getContext();
        return context != null
                ? context.getSharedPreferences("oneshot", Context.MODE_PRIVATE)
                .getInt("sensitivity_key", defaultSensitivity)
                : defaultSensitivity;
    }

    public final void saveSensitivity(int sensitivity) {
        Context context = VassistantConfig.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("oneshot", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("sensitivity_key", sensitivity)
                    .apply();
        }
    }

    /**
     * Returns whether the switch may take the new value. The state change is reported first, even
     * when the change is then refused. Refusals leave the switch as it was; the enroll result
     * handlers set it after training.
     */
    public final boolean onOneshotSwitchChanged(boolean isChecked) {
        if (isChecked) {
            OtherOperationReport.reportStateChange("2", "1", "2");
        } else {
            OtherOperationReport.reportStateChange("2", "1", "1");
        }
        // Turning the switch on in the China area without the normal privacy agreement opens the
        // welcome page instead and refuses the change.
        if (isChecked && !PrivacyUtil.isNormalPrivacyAgreed() && VaUtils.isChinaArea()) {
            VaLog.i("VaOneShotSettings", "Normal privacy agreement is not agreed");
            openWelcomePage();
            return false;
        }
        // True means training was launched instead of applying the change, so the switch is not
        // flipped now.
        if (checkEnrollAndEnable(isChecked)) {
            VaLog.i("VaOneShotSettings", "isChangOneshotSwitchWhenWakeup2 fail");
            return false;
        }
        enabled = isChecked;
        // Turning the switch off also stops the wake-up service.
        if (!isChecked && getActivity() != null) {
            IaUtils.stopService(getActivity(),
                    new Intent("com.huawei.wakeup.services.WakeupService").setPackage("com.huawei.vassistant"),
                    "VaOneShotSettings");
        }
        return true;
    }

    /**
     * 1001 is default-word training, 1002 a custom word and 1003 a ringtone pick. 1004 is training
     * started from the switch: it removes the tip and then falls through to the shared 1005
     * handling.
     */
    public final void onEnrollResult(int requestCode, int resultCode, Intent data) {
        VaLog.i("VaOneShotSettings", "doAfterEnroll:" + requestCode + ":" + resultCode);
        switch (requestCode) {
            case 1001:
                onDefaultEnrollResult(resultCode);
                break;
            case 1002:
                onUserWordResult(resultCode, data);
                break;
            case 1003:
                saveFindPhoneRingtone(resultCode, data);
                break;
            case 1004:
                removeReenrollTips();
            case 1005:
                handleEnrollResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The ringtone is saved only on an OK result with data, read as an int that defaults to 0.
     */
    public final void saveFindPhoneRingtone(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            int ringtone = SecureIntentUtil.getIntExtra(data, "ringtone", 0);
            PlatformAppMgr.Storage.appShareKv.set("oneshot_findphone_ringtone", ringtone);
        }
    }

    /**
     * On success, the word is read back from storage rather than from the intent. If it is empty,
     * nothing else changes. Otherwise the word is shown and saved, type 2 is stored, and wake-up
     * is switched on and checked.
     */
    public final void onUserWordResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            removeReenrollTips();
            String triggerWord = PlatformAppMgr.Storage.appShareKv.getString("oneshot_user_defined_trigger_word");
            VaLog.i("VaOneShotSettings", "triggerWord:" + AnonymizeUtils.anonymize(triggerWord));
            if (TextUtils.isEmpty(triggerWord)) {
                return;
            }
            saveUserTriggerWord(triggerWord);
            triggerType = 2;
            setTriggerType(triggerType);
            enabled = true;
            oneshotSwitch.setChecked(true);
            enableSoundTrigger(true);
        }
    }

    /**
     * On success, shows the default word when custom wake-up is supported, stores type 1 and
     * checks the switch. It writes only the system enabled flag here.
     */
    public final void onDefaultEnrollResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            removeReenrollTips();
            String engineName = EngineUtils.getEngineName();
            if (WakeupUtils.isCustomWakeupSupported()) {
                triggerWordPreference.setSummary(getString(R.string.oneshot_trigger_word_default_suffix, engineName));
            }
            triggerType = 1;
            setTriggerType(triggerType);
            oneshotSwitch.setChecked(true);
            PlatformAppMgr.Storage.systemKv.set("hw_soundtrigger_enabled", 1);
        }
    }

    /**
     * Runs on the shared executor, so a read made right after this returns may still see the old
     * type.
     */
    public final void setTriggerType(int trigger) {
        PlatformAppMgr.Tools.executor.execute(() -> WakeupSettings.setTriggerType(trigger), "setTriggerType");
    }

    /**
     * Updates the entry's summary and the stored custom word together, so refreshTriggerWord later
     * finds the same word.
     */
    public final void saveUserTriggerWord(final String triggerWord) {
        triggerWordPreference.setSummary(getString(R.string.oneshot_trigger_word_userdefine_suffix, triggerWord));
        PlatformAppMgr.Storage.appShareKv.set("oneshot_user_defined_trigger_word", triggerWord);
    }

    /**
     * Does nothing when custom wake-up is unsupported. Type 2 shows the custom label, and any
     * other type shows the default word.
     */
    public final void updateTriggerSummary(int soundTriggerType, String defaultWakeupWord, String userDefinedTriggerWord) {
        if (!WakeupUtils.isCustomWakeupSupported()) {
            return;
        }
        if (soundTriggerType != 2) {
            triggerWordPreference.setSummary(defaultWakeupWord);
        } else {
            triggerWordPreference.setSummary(userDefinedTriggerWord);
        }
    }

    /**
     * Index 1 trains with usage 2 (request 1002). Any other index trains with usage 1 (request
     * 1001), unless training is pending.
     */
    public final void selectTriggerMode(int chooseTrigger) {
        if (chooseTrigger == 1) {
            VaLog.i("VaOneShotSettings", "select user define trigger work");
            startTrainingActivity(2);
        } else {
            VaLog.i("VaOneShotSettings", "select default trigger work");
            startTrainingActivity(1);
        }
    }

    /**
     * True only for enrolled 1 with an empty or null word.
     */
    public final boolean isEnrolledWithoutWord(int isEnrolled, String triggerWord) {
        return isEnrolled == 1 && TextUtils.isEmpty(triggerWord);
    }

    /**
     * Requires the enrolled-without-word state, a version code of at least 907102 and a current
     * word equal to the fixed default word.
     */
    public final boolean isDefaultWordMatched(int isEnrolled, String triggerWord, int version,
            String currentTriggerWord) {
        boolean useDefaultWord = isEnrolledWithoutWord(isEnrolled, triggerWord)
                && (version >= 907102);
        return useDefaultWord && TextUtils.equals("你好,小E", currentTriggerWord);
    }

    /**
     * Same test as isDefaultWordMatched, but it also needs the VaUtils support check, a version
     * code of at least 909203 and the second fixed word.
     */
    public final boolean isHonorWordMatched(int isEnrolled, String triggerWord, int version,
            String currentTriggerWord) {
        boolean useHonorSupported = VaUtils.isSupportHonor() && isEnrolledWithoutWord(isEnrolled, triggerWord)
                && (version >= 909203);
        return useHonorSupported && TextUtils.equals("我的荣耀", currentTriggerWord);
    }

    /**
     * Clears the pending flag in every case. If a failed or cancelled training started while
     * wake-up was off, for example the user turned the switch on and then cancelled training, the
     * trigger is disabled, the switch is unchecked and the word is cleared.
     */
    public final void handleEnrollResult(int resultCode, Intent data) {
        trainingPending = false;
        boolean isProvisioned = isDeviceProvisioned();
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleWakeupResult(data, isProvisioned);
        } else {
            if (!enabled) {
                enableSoundTrigger(false);
                enabled = false;
                oneshotSwitch.setChecked(false);
                WakeupSettings.clearTriggerWord();
            }
        }
        // On a device that is not yet provisioned, the host activity is finished after any result.
        if (!isProvisioned) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    /**
     * RESULT_OK_CODE 1 means a custom word came back in trigger_word, and any other value means
     * the default word. An empty custom word returns early and changes no state. Both other paths
     * reset the find-phone ringtone to 0, store the type, mark wake-up enabled, check the switch
     * and enable the trigger.
     */
    public final void handleWakeupResult(Intent data, boolean isProvisioned) {
        int result = SecureIntentUtil.getIntExtra(data, "RESULT_OK_CODE", 0);
        if (result == 1) {
            String triggerWord = SecureIntentUtil.getStringExtra(data, "trigger_word");
            if (TextUtils.isEmpty(triggerWord)) {
                if (!isProvisioned) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
                return;
            }
            saveUserTriggerWord(triggerWord);
            triggerType = 2;
        } else {
            String engineName = EngineUtils.getEngineName();
            if (WakeupUtils.isCustomWakeupSupported()) {
                triggerWordPreference.setSummary(getString(R.string.oneshot_trigger_word_default_suffix, engineName));
            }
            triggerType = 1;
        }
        PlatformAppMgr.Storage.appShareKv.set("oneshot_findphone_ringtone", 0);
        setTriggerType(triggerType);
        enabled = true;
        oneshotSwitch.setChecked(true);
        enableSoundTrigger(true);
        if (!isProvisioned) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * A missing setting counts as not provisioned, because the default is 0.
     */
    public final boolean isDeviceProvisioned() {
        return Settings.Global.getInt(getActivity().getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    /**
     * The tip stays only while the re-enroll flag is 0 and the user has not closed it. An unset
     * flag reads as 1, so the tip is removed.
     */
    public final void removeReenrollTips() {
        int reenrollOK = PlatformAppMgr.Storage.appShareKv.getInt("oneshot_reenroll_ok", 1);
        if (reenrollOK != 0 || WakeupSettings.isReenrollTipsClosed()) {
            settingsScreen.removePreference(tipsPreference);
        }
    }

    /**
     * Returns true when training was launched instead. If not enrolled, it sets the pending flag,
     * so the result comes back as 1004. If the re-enroll flag is not 1, it trains with
     * triggerType, so type 2 gives 1002. Otherwise it applies the state to the trigger and to
     * recognition and returns false.
     */
    public final boolean checkEnrollAndEnable(boolean isChecked) {
        boolean hasEnroll = (PlatformAppMgr.Storage.appShareKv.getInt("oneshot_soundtrigger_enrolled", 0) == 1);
        if (!hasEnroll) {
            trainingPending = true;
            startTrainingActivity(triggerType);
            return true;
        }
        int reenrollOK = PlatformAppMgr.Storage.appShareKv.getInt("oneshot_reenroll_ok", 1);
        if (reenrollOK != 1) {
            startTrainingActivity(triggerType);
            return true;
        }
        enableSoundTrigger(isChecked);
        setRecognizeEnabled(isChecked);
        return false;
    }

    /**
     * Without a bound service nothing is sent. Remote failures are only logged.
     */
    public final void setRecognizeEnabled(boolean enabled) {
        if (enabled) {
            try {
                if (enrollService != null) {
                    enrollService.startRecognize();
                }
            } catch (RemoteException e) {
                VaLog.e("VaOneShotSettings", "startRecognize RemoteException");
            }
        } else {
            try {
                if (enrollService != null) {
                    enrollService.stopRecognize(false);
                }
            } catch (RemoteException e) {
                VaLog.e("VaOneShotSettings", "stopRecognize RemoteException");
            }
        }
    }

    /**
     * Writes the system flag synchronously, so isSoundTriggerActive sees it at once, then hands
     * the change to WakeupSettings on the executor. Turning on also sets the report flag to 1 if
     * it is still 0.
     */
    public final void enableSoundTrigger(boolean enabled) {
        int soundtrigerEnabled = 0;
        if (enabled) {
            soundtrigerEnabled = 1;
            if (PlatformAppMgr.Storage.appShareKv.getInt("key_user_enable_wakeup_for_bigreport", 0) == 0) {
                PlatformAppMgr.Storage.appShareKv.set("key_user_enable_wakeup_for_bigreport", 1);
            }
        }

        PlatformAppMgr.Storage.systemKv.set("hw_soundtrigger_enabled", soundtrigerEnabled);
        PlatformAppMgr.Tools.executor.execute(() -> WakeupSettings.enableSoundTrigger(enabled), "enableSoundTrigger");
    }

    /**
     * Maps 1 to 3 to the matching string. Any other value reports an empty source; for example,
     * progress 3 gives sensitivity 4.
     */
    public final void reportSensitivity(int sensitivity) {
        String source = "";
        switch (sensitivity) {
            case 1:
                source = "1";
                break;
            case 2:
                source = "2";
                break;
            case 3:
                source = "3";
                break;
            default:
                break;
        }
        OtherOperationReport.reportStateChange("2", "7", source);
    }

    /**
     * Runs on every resume and returns early when there is no slider or sensitivity is
     * unsupported. Otherwise it sets the saved progress, puts the slider into the wake-up category
     * and shows the word entry's divider.
     */
    public final void restoreSensitivityPreference() {
        if (sensitivityPreference == null || !EngineUtils.isSensitivitySupported()) {
            return;
        }

        sensitivityPreference.setProgress(getSavedSensitivity());
        Preference categoryPreference = settingsScreen.findPreference("wakeup_preference_category");
        if (categoryPreference instanceof PreferenceCategory) {
            PreferenceCategory weChatCategory = (PreferenceCategory) categoryPreference;
            weChatCategory.addPreference(sensitivityPreference);
        }
        triggerWordPreference.setDividerVisibility(View.VISIBLE);
    }

    /**
     * Only the string "1" checks the preference; any other value, including "0", unchecks it.
     * Types other than CheckBoxPreference and SwitchPreference are left unchanged.
     */
    public final void setPreferenceChecked(Preference preference, String result) {
        boolean checked = "1".equals(result);
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference)preference).setChecked(checked);
        }
        if (preference instanceof SwitchPreference) {
            ((SwitchPreference)preference).setChecked(checked);
        }
    }

    /**
     * Hides the switch divider and makes this fragment its change listener. The summary becomes
     * the engine-name tip only when custom wake-up is unsupported and the category exists.
     */
    public final void initOneshotSwitch(PreferenceCategory mPreferenceCategory) {
        Preference preference = settingsScreen.findPreference("oneshot_switch");
        if (preference instanceof BaseSwitchPreference) {
            oneshotSwitch = (BaseSwitchPreference) preference;
        }
        oneshotSwitch.setDividerVisibility(View.GONE);
        oneshotSwitch.setOnPreferenceChangeListener(this);

        Preference oneshotSwitchPreference = settingsScreen.findPreference("oneshot_switch_summary");
        if (oneshotSwitchPreference != null && mPreferenceCategory != null
                && !WakeupUtils.isCustomWakeupSupported()) {
            String engineName = EngineUtils.getEngineName();
            oneshotSwitchPreference.setSummary(getString(R.string.wakeup_tips, engineName));
        }

        // Looks up the key exactly as spelled. If the tip preference is found, it gets the close
        // listener that removes it and records the closed state.
        Preference tipsPreference = settingsScreen.findPreference("onshot_reenroll_tips");
        if (tipsPreference instanceof VaOneShotTipsPreference) {
            this.tipsPreference = (VaOneShotTipsPreference) tipsPreference;
            this.tipsPreference.setOnClickListener2(tipsClickListener);
        }
    }
}
