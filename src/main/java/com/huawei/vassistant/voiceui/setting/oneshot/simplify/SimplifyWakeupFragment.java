/*
 * Drives the simplified voice wakeup settings screen: an on/off switch, a wakeup word entry that
 * opens training, a sensitivity slider and a dismissible enrollment tip. onViewCreated creates the
 * OneShotSettingHelper and reads stored enrollment flags and the trigger type into triggerEnabled
 * and triggerType; those two fields then decide what is shown, checked and enabled. onResume binds
 * the enroll service and registers a phone state listener that disables preferences during calls,
 * and onPause undoes both. A switch change either starts the training activity or writes the
 * engine state and starts or stops recognition. A successful training result records trigger type
 * 2 and turns the switch on.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.simplify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.content.IntentExEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotSettingHelper;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotSettingListener;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.SensitivityPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.VaOneShotTipsPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotUtil;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

/**
 * just for voice wakeup simplify
 *
 */
public class SimplifyWakeupFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private static final String TAG = "SimplifyWakeupFragment";
    private static final String KEY_WAKEUP_SWITCH = "simplify_wakeup_switch";

    private static final String KEY_WAKEUP_SETTINGS = "simplify_wakeup_settings";
    private static final String KEY_WAKEUP_WORD = "voice_wakeup_word";
    private static final String KEY_SENSITIVITY = "simplify_wakeup_sensitivity";
    private static final String KEY_WAKEUP_SUMMARY = "simplify_switch_summary";
    private static final String KEY_CATEGORY_ENROLL = "simplify_wakeup_enroll";
    private static final String KEY_TIPS_PREFERENCE = "simplify_enroll_tips";

    /**
     * Starts as isSoundTriggerReady() in initState and is updated by switch changes and training
     * results. setPreferencesEnabled uses it to decide whether the sensitivity slider follows the
     * phone state.
     */
    public boolean triggerEnabled = false;
    /**
     * Loaded from the secure store key hw_soundtrigger_type (default 1) in logTriggerInfo and set
     * to 2 after training. isSimplifiedWakeupEnabled requires the value 2.
     */
    public int triggerType = 0;

    /**
     * Main-thread handler that delays the wakeup word click. onDestroy clears it, so a pending
     * click cannot run after destruction.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in onViewCreated. onResume, onPause and switch changes dereference it, so they
     * depend on the view having been created first.
     */
    public OneShotSettingHelper settingHelper;

    public PreferenceCategory enrollCategory;
    public PreferenceScreen settingsScreen;
    public VaOneShotTipsPreference enrollTipsPreference;
    public BasePreference wakeupWordPreference;
    public BasePreference summaryPreference;
    public BaseSwitchPreference wakeupSwitchPreference;
    public SensitivityPreference sensitivityPreference;
    /**
     * Registered during construction because registerForActivityResult must be called before the
     * fragment is created. Every training result is routed to handleTrainingResult.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), result -> {
            onTrainingResult(result);
        });
    public View.OnClickListener tipsClickListener = view -> {
        onEnrollTipsClosed(view);
    };

    public SensitivityPreference.Callback sensitivityCallback = (seekBar, progress, fromUser) -> {
        onSensitivityChanged(seekBar, progress, fromUser);
    };

    /**
     * Reacts to the enroll service connection: on connect, preferences are enabled unless a call
     * is in progress; on disconnect, only the switch is disabled.
     */
    public OneShotSettingListener settingListener = new OneShotSettingListener() {
        @Override
        public void onEngineInit(boolean isInit) {
            VaLog.d(TAG, "onEngineInit:{}", isInit);
        }

        @Override
        public void onServiceConnected() {
            VaLog.d(TAG, "onServiceConnected");
            if (VoiceRouter.get(PhoneStateService.class).isPhoneBusy()) {
                setPreferencesEnabled(false);
            } else {
                setPreferencesEnabled(true);
            }
        }

        @Override
        public void onServiceDisconnected() {
            VaLog.d(TAG, "onServiceDisconnected");
            if (wakeupSwitchPreference != null) {
                wakeupSwitchPreference.setEnabled(false);
            }
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the screen from XML. initViews later locates each preference under the
        // simplify_wakeup_settings screen.
        setPreferencesFromResource(R.xml.simplify_wakeup_settings, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // A null item animator turns off change animations, so adding or removing the tip and
        // slider rows updates without animating.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed wakeup word click so startTrainingActivity cannot run on a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause");
        // Clears the listener that onResume registered, so phone state changes no longer touch
        // this paused screen.
        VoiceRouter.get(PhoneStateService.class).setPhoneStateChangeListener(null);
        // The switch is disabled only when unbindEnrollService reports true. onResume re-enables
        // it after binding again.
        if (settingHelper.unbindEnrollService(getActivity())) {
            if (wakeupSwitchPreference != null) {
                wakeupSwitchPreference.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Null input is accepted without further action.
        if (preference == null || newValue == null) {
            return true;
        }
        VaLog.w(TAG, "preference change key: {} new value:{}", preference.getKey(), newValue.toString());
        String key = preference.getKey();
        if (KEY_WAKEUP_SWITCH.equals(key)) {
            // Only Boolean values reach changeOneshotSwitch. Its result decides whether the new
            // switch state is kept: it is rejected when training was started instead.
            if (newValue instanceof Boolean) {
                return changeOneshotSwitch((Boolean) newValue);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.d(TAG, "preference is null");
            return false;
        }
        String key = preference.getKey();
        if (KEY_WAKEUP_WORD.equals(key)) {
            // The click is consumed right away, while the training launch runs 100 ms later on the
            // main handler.
            handler.postDelayed(this::onWakeupWordClicked, 100);
            VaLog.d(TAG, "startTrainingActivity");
            return true;
        }
        VaLog.d(TAG, "preference key:{}", key);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Refreshes the slider before binding, so the sensitivity row is restored whenever
        // simplified wakeup is enrolled.
        updateEnrollSensitivity();
        if (settingHelper.bindEnrollService(getActivity())) {
            // The switch is enabled only when simplified wakeup is enrolled with trigger type 2
            // and a non-empty trigger phrase is stored.
            if (!isSimplifiedWakeupEnabled() || TextUtils.isEmpty(WakeupSettings.getTriggerPhrase())) {
                OneShotUtil.setPreferenceEnabled(wakeupSwitchPreference, false);
            } else {
                OneShotUtil.setPreferenceEnabled(wakeupSwitchPreference, true);
            }
            OneShotUtil.setPreferenceVisible(wakeupWordPreference, true);
        }
        // Registered on every resume and cleared in onPause, so exactly one listener is active
        // while the screen is visible.
        registerPhoneStateListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VaLog.d(TAG, "onViewCreated");
        // The helper must be created before initViews and the later lifecycle callbacks that use
        // it.
        settingHelper = new OneShotSettingHelper(settingListener);
        initViews();
    }

    private void onTrainingResult(ActivityResult result) {
        handleTrainingResult(result.getResultCode(), result.getData());
    }

    public final void handleTrainingResult(int resultCode, Intent data) {
        VaLog.d(TAG, "handleOnActivityResult resultCode: {}", resultCode);
        // Cancelled or failed training, meaning any code other than RESULT_OK, changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        updateTipsVisibility();
        // A stored user-defined word marks the training as complete. When it is empty, tips
        // visibility is still refreshed, but the trigger state is left alone.
        String triggerWord = AppManager.BaseStorage.appShareKvPrimary.getString("oneshot_user_defined_trigger_word");
        VaLog.d(TAG, "triggerWord:{}", AnonymizeUtils.anonymizeByHalf(triggerWord));
        if (TextUtils.isEmpty(triggerWord)) {
            return;
        }
        AppManager.BaseStorage.appShareKvPrimary.set("oneshot_user_defined_trigger_word", triggerWord);
        // The field is updated synchronously so isSimplifiedWakeupEnabled sees type 2 immediately,
        // while the stored type is written on a worker thread.
        triggerType = 2;
        setTriggerTypeAsync(2);
        triggerEnabled = true;
        OneShotUtil.setPreferenceVisible(wakeupWordPreference, true);
        wakeupSwitchPreference.setChecked(true);
        // Enables the engine in storage, then records the enrolled flag and turns the simplified
        // switch on, so the next isSimplifiedWakeupEnabled check passes.
        updateEngineState(true);
        WakeupUtils.setSimplifyEnrolled(true);
        WakeupUtils.setSimplifySwitch(true);
    }

    public final void onSensitivityChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VaLog.d(TAG, "onProgressChanged progress={} fromUser={}", progress, fromUser);
        // The raw slider progress is saved and applied; onSensitivitySelected adds one only for
        // reporting.
        onSensitivitySelected(progress);
    }

    private void onEnrollTipsClosed(View view) {
        if (enrollTipsPreference == null) {
            return;
        }
        if (settingsScreen != null) {
            // Removing the tip and recording the click keeps it hidden, because
            // updateTipsVisibility removes it whenever the click flag is set.
            settingsScreen.removePreference(enrollTipsPreference);
        }
        WakeupSettings.setUserClickTips(true);
    }

    public final void onWakeupWordClicked() {
        startTrainingActivity();
    }

    private void logTriggerInfo() {
        // Type defaults to 1 when nothing is stored. This is where triggerType is loaded during
        // initState, before any preference reads it.
        int type = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_type", 1);
        String userDef = AppManager.BaseStorage.appShareKvPrimary.getString("oneshot_user_defined_trigger_word");
        VaLog.d(TAG, "triggerWord:{},userDefined:{},triggerType:{}",
            AnonymizeUtils.anonymizeByHalf(WakeupSettings.getTriggerPhrase()), AnonymizeUtils.anonymizeByHalf(
                userDef), type);
        triggerType = type;
    }

    private void setPreferencesEnabled(boolean enabled) {
        OneShotUtil.setPreferenceEnabled(wakeupSwitchPreference, enabled);
        OneShotUtil.setPreferenceEnabled(wakeupWordPreference, enabled);
        // When the trigger is not enabled, the slider's enabled state is left unchanged and only
        // the switch and word entry follow the call state.
        if (!triggerEnabled) {
            return;
        }
        OneShotUtil.setPreferenceEnabled(sensitivityPreference, enabled);
    }

    private void registerPhoneStateListener() {
        VoiceRouter.get(PhoneStateService.class)
            .setPhoneStateChangeListener(new PhoneStateService.PhoneStateChangeListener() {
                @Override
                public void onPhoneStateChanged(String state) {
                    // Only the idle state enables the preferences; ringing, off-hook or any other
                    // value disables them.
                    if (TextUtils.equals(state, TelephonyManager.EXTRA_STATE_IDLE)) {
                        setPreferencesEnabled(true);
                    } else {
                        setPreferencesEnabled(false);
                    }
                }

                @Override
                public void onPhoneStateInBusy() {
                    VaLog.w(TAG, "onPhoneStateInBusy");
                }
            });
    }

    private void initViews() {
        // initState runs first so triggerEnabled and triggerType are set before the switch and the
        // slider read them.
        initState();
        Preference preference = findPreference(KEY_WAKEUP_SETTINGS);
        if (preference instanceof PreferenceScreen) {
            settingsScreen = (PreferenceScreen) preference;
        }
        // Without the settings screen, no child preference can be found, so all preference fields
        // stay null.
        if (settingsScreen == null) {
            return;
        }

        enrollCategory = settingsScreen.findPreference(KEY_CATEGORY_ENROLL);
        initSwitchPreference();
        updateSummary();
        initWakeupWordPreference();
        initSensitivityPreference();
    }

    private void initWakeupWordPreference() {
        wakeupWordPreference = findTypedPreference(KEY_WAKEUP_WORD, BasePreference.class);
        if (wakeupWordPreference != null) {
            wakeupWordPreference.setOnPreferenceClickListener(this);
            if (VaUtils.isDisableTriggerWord()) {
                OneShotUtil.setPreferenceVisible(wakeupWordPreference, false);
            }
        }
    }

    private void initSensitivityPreference() {
        sensitivityPreference = findTypedPreference(KEY_SENSITIVITY, SensitivityPreference.class);
        if (sensitivityPreference != null) {
            sensitivityPreference.setCallback(sensitivityCallback);
            // If not enrolled with type 2, the slider is removed from the category and the word
            // entry's secondary decoration is hidden. updateEnrollSensitivity adds both back on
            // resume once enrollment is complete.
            if (!isSimplifiedWakeupEnabled()) {
                if (enrollCategory != null) {
                    enrollCategory.removePreference(sensitivityPreference);
                }
                if (wakeupWordPreference != null) {
                    wakeupWordPreference.setSecondaryDecorate(View.GONE);
                }
            }
        }
    }

    private void initState() {
        triggerEnabled = isSoundTriggerReady();
        int wakeupEnrolled = AppManager.BaseStorage.appShareKvPrimary.getInt("oneshot_reenroll_ok", 1);
        // The re-enroll flag defaults to 1. Any other stored value forces the engine state off in
        // storage before the screen is built.
        if (wakeupEnrolled != 1) {
            updateEngineState(false);
        }
        logTriggerInfo();
    }

    public final void updateSummary() {
        summaryPreference = findTypedPreference(KEY_WAKEUP_SUMMARY, BasePreference.class);
        if (summaryPreference == null) {
            VaLog.i(TAG, "wakeupSummaryPref is null!");
            return;
        }
        // Inserts the simplified wakeup word into the quote format string to build the switch
        // summary text.
        String wakeupWordText = getContext().getString(R.string.oneshot_trigger_quot, getString(
            R.string.wakeup_simplify_word));
        summaryPreference.setSummary(wakeupWordText);
    }

    public final boolean isSoundTriggerReady() {
        int isEnrolled = AppManager.BaseStorage.appShareKvPrimary.getInt("oneshot_soundtrigger_enrolled", 0);
        int wakeupSwitch = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0);
        VaLog.d(TAG, "enrolled:{},triggerOn:{}", isEnrolled, wakeupSwitch);
        boolean isEnabled = WakeupUtils.isSimplifyWakeupOn();
        // The bitwise AND equals 1 only when both low bits are set; for example, enrolled 1 and
        // switch 1 give 1, while 1 and 0 give 0. Simplify wakeup must also be on.
        return ((isEnrolled & wakeupSwitch) == 1) && isEnabled;
    }

    private <T extends Preference> T findTypedPreference(String key, Class<T> clazz) {
        // An empty result becomes null, so every caller null-checks the returned preference.
        return OneShotUtil.findPreferenceOfType(key, clazz, settingsScreen).orElse(null);
    }

    public final void updateTipsVisibility() {
        int wakeupEnrolled = AppManager.BaseStorage.appShareKvPrimary.getInt("oneshot_reenroll_ok", 1);
        // The tip is kept only when the re-enroll flag is 0 and the user has not closed it. The
        // default value 1 removes it.
        if (wakeupEnrolled != 0 || WakeupSettings.isUserClickedTips()) {
            settingsScreen.removePreference(enrollTipsPreference);
        }
    }

    public final void initSwitchPreference() {
        wakeupSwitchPreference = findTypedPreference(KEY_WAKEUP_SWITCH, BaseSwitchPreference.class);
        if (wakeupSwitchPreference != null) {
            wakeupSwitchPreference.setPrimaryDecorate(View.GONE);
            wakeupSwitchPreference.setOnPreferenceChangeListener(this);
            // The initial checked state mirrors triggerEnabled as computed in initState.
            setSwitchChecked(wakeupSwitchPreference, triggerEnabled);
        }
        enrollTipsPreference = findTypedPreference(KEY_TIPS_PREFERENCE, VaOneShotTipsPreference.class);
        if (enrollTipsPreference != null) {
            enrollTipsPreference.setImageViewClickListener(tipsClickListener);
        }
        // Runs after the tip lookup so the removal uses the freshly found preference.
        updateTipsVisibility();
    }

    private void setSwitchChecked(Preference preference, boolean checked) {
        // Preferences that are not a SwitchPreference are ignored.
        if (preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked(checked);
        }
    }

    private void applySwitchChange(boolean enable) {
        if (enable) {
            settingHelper.startRecognize();
        } else {
            settingHelper.stopRecognize();
        }
    }

    private void updateEnrollSensitivity() {
        // Nothing happens while the slider is missing or simplified wakeup is not enrolled with
        // type 2.
        if (sensitivityPreference == null || !isSimplifiedWakeupEnabled()) {
            return;
        }
        int sensitivity = getSavedSensitivity();
        // Shows the saved value, then re-adds the slider that initSensitivityPreference may have
        // removed from the enroll category.
        sensitivityPreference.setProgress2(sensitivity);
        Preference category = settingsScreen.findPreference(KEY_CATEGORY_ENROLL);
        if (category instanceof PreferenceCategory) {
            ((PreferenceCategory) category).addPreference(sensitivityPreference);
        }
        wakeupWordPreference.setSecondaryDecorate(View.VISIBLE);
    }

    public final boolean isSimplifiedWakeupEnabled() {
        // Both conditions are needed: a stored enrolled flag and trigger type 2 loaded or set in
        // this fragment.
        return WakeupUtils.isSimplifyEnrolled()
            && triggerType == 2;
    }

    private void reportSensitivity(int value) {
        String state = "";
        // Maps values 1 to 3 to their report strings; any other value is reported as an empty
        // string.
        switch (value) {
            case 1:
                state = "1";
                break;
            case 2:
                state = "2";
                break;
            case 3:
                state = "3";
                break;
            default:
                break;
        }
        OtherOperationReport.reportStateChange("2", "7", state);
    }

    private int getSavedSensitivity() {
        // The system property supplies the default, falling back to 1 when it is absent, and a
        // saved value overrides it.
        int defaultSensitivity = SystemPropertiesEx
            .getInt("ro.config.default_sensitivity", 1);
        return AppConfig.getAppContext()
            .getSharedPreferences("oneshot", Context.MODE_PRIVATE)
            .getInt("sensitivity_key", defaultSensitivity);
    }

    private void saveSensitivity(int value) {
        AppConfig.getAppContext()
            .getSharedPreferences("oneshot", Context.MODE_PRIVATE)
            .edit()
            .putInt("sensitivity_key", value)
            .apply();
    }

    public final void onSensitivitySelected(int value) {
        saveSensitivity(value);
        // Reporting uses a one-based value, for example progress 1 is reported as "2". Storage and
        // the helper receive the raw progress.
        int tagValue = value + 1;
        reportSensitivity(tagValue);
        settingHelper.setSensitivity(value);
    }

    private void setTriggerTypeAsync(int type) {
        // Runs the stored type write on a pool thread instead of the main thread.
        AppExecutors.multiPool.execute(() -> setTriggerType(type), "setTriggerType");
    }

    public static void setTriggerType(int type) {
        WakeupSettings.setSoundTriggerType(type);
    }

    public final boolean changeOneshotSwitch(boolean enable) {
        // The action returns true when training was launched, so the switch change is rejected and
        // its visible state stays unchanged.
        if (changeOneshotSwitchAction(enable)) {
            VaLog.d(TAG, "changeOneshotSwitchAction fail");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the training page was started instead of applying the switch change.
     */
    public final boolean changeOneshotSwitchAction(boolean enable) {
        // Until enrolled with trigger type 2, any toggle, on or off, opens training instead.
        if (!isSimplifiedWakeupEnabled()) {
            // not enrolled with the simplified wakeup word yet, so start training
            startTrainingActivity();
            return true;
        }

        int wakeupEnrolled = AppManager.BaseStorage.appShareKvPrimary
            .getInt("oneshot_reenroll_ok", 1);
        // triggerType is already 2 at this point, so this comes down to the re-enroll flag. For
        // example, a stored 0 sends the user back to training.
        if (triggerType == 2 && wakeupEnrolled != 1) {
            startTrainingActivity();
            return true;
        }
        // Persists the engine state before starting or stopping recognition, then records the new
        // state in triggerEnabled.
        updateEngineState(enable);
        applySwitchChange(enable);
        triggerEnabled = enable;
        return false;
    }

    public static void setSoundTriggerEnabled(boolean isEnabled) {
        WakeupSettings.restoreSoundTriggerType(isEnabled);
    }

    private void startTrainingActivity() {
        VaLog.d(TAG, "startTrainingActivity");
        // Launches closer than 800 ms apart are ignored, so double taps do not open training
        // twice.
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.w(TAG, "startTrainingActivity is fast click");
            return;
        }
        Intent intent = new Intent(getActivity(), VAOneShotTrainingActivity.class);
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            // On EMUI SDK 27 or later, a platform flag is added to the intent.
            IntentExEx.addHwFlags(intent, 8);
        }
        // These extras tell the training screen to enroll the simplified wakeup word rather than a
        // user-chosen phrase.
        intent.putExtra("request_type", 2);
        intent.putExtra("trigger_word", getString(R.string.wakeup_simplify_word));
        intent.putExtra("key_simplify_type", true);
        VaLog.d(TAG, "lastRequestCode Launcher");
        try {
            activityLauncher.launch(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            VaLog.e(TAG, "startTrainingActivity exception");
        }
    }

    private void updateEngineState(boolean enable) {
        int value = 0;
        if (enable) {
            // The report flag is set from 0 to 1 the first time wakeup is enabled and is never
            // reset here.
            boolean val = AppManager.BaseStorage.appShareKvPrimary
                .getInt("key_user_enable_wakeup_for_bigreport", 0) == 0;
            if (val) {
                AppManager.BaseStorage.appShareKvPrimary.set("key_user_enable_wakeup_for_bigreport", 1);
            }
            value = 1;
        }
        WakeupUtils.setSimplifySwitch(enable);
        // Stores 1 or 0 under hw_soundtrigger_enabled, which isSoundTriggerReady reads next time.
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", value);
        boolean isEnabled = enable;
        // The sound trigger type is restored on a pool thread, using the effectively final copy
        // made above.
        AppExecutors.multiPool.execute(() -> setSoundTriggerEnabled(isEnabled), "enableSoundTrigger");
    }
}
