/*
 * Builds the voice wake-up settings screen from an XML preference tree and keeps its main switch,
 * trigger-word radio, custom-word entry, sensitivity slider, response entry, coordinate entries
 * and voice-print entries in step with stored wake-up state. onViewCreated creates the helper and
 * runs initPreferences, which first loads state (enrolled, wakeupActive, triggerType, triggerWord)
 * and then finds and wires each preference. onResume binds the enroll service, may re-add the
 * slider and registers a phone-state listener, which onPause clears. Toggling the switch or
 * picking a radio option either flips the sound trigger directly or launches the training activity
 * through one of two result launchers, whose results mark enrollment and refresh visibility.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.content.IntentExEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.guide.util.GuideUtils;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceprint.VoicePrintSettingManager;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.SensitivityPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.SingleChoicePreference;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.VaOneShotTipsPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotUtil;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import java.util.Optional;

/**
 * 免唤醒详情页
 */
public class OneShotSettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {
    private static final String TAG = "OneShotSettingFragment";

    /**
     * Key of the root PreferenceScreen; if it is not found, initPreferences stops and every
     * preference field stays null.
     */
    private static final String KEY_WAKEUP_SETTING = "oneshot_settings";

    private static final String KEY_WAKEUP_PREFERENCE_CATEGORY = "wakeup_preference_category";

    private static final String KEY_WAKEUP_SWITCH = "oneshot_switch";

    private static final String KEY_VOICE_WAKEUP_WORD = "voice_wakeup_word";

    private static final String KEY_VOICE_WAKEUP_CUSTOM = "voice_wakeup_custom";

    private static final String KEY_VOICE_WAKEUP_RADIO = "voice_wakeup_radio";

    private static final String KEY_ONESHOT_QUALITY = "oneshot_sensitivity";

    private static final String KEY_WAKEUP_RESPONSE_CATEGORY = "wakeup_response_category";

    private static final String KEY_WAKEUP_RESPONSE = "wakeup_response_key";

    private static final String KEY_WAKEUP_COORDINATE = "wakeup_coordinate_key";

    private static final String KEY_WAKEUP_COORDINATE_CATEGORY = "wakeup_coordinate_category";

    private static final String KEY_VOICE_PRINT_CATEGORY = "voice_print_category";

    private static final String KEY_VOICE_PRINT_SETTING = "voice_print_key";

    private static final String KEY_VOICE_PRINT_SUMMARY = "voice_print_summary";

    private static final String KEY_WAKEUP_WORD_TITLE = "voice_wakeup_word_title";

    private static final String KEY_COORDINATE_TIP = "wakeup_coordinate_tip";

    /**
     * Key of the re-enroll tip; removeReenrollTips takes it off the screen unless the stored check
     * flag is 0 and the user has not tapped it.
     */
    private static final String KEY_SETTING_REENROLL_TIPS = "onshot_reenroll_tips";

    /**
     * Int flag in appShareKvPrimary, read with default 1. Any value other than 1 disables the
     * sound trigger in initState and makes the switch launch training instead of toggling; any
     * value other than 0 removes the re-enroll tip.
     */
    private static final String KEY_REENROLL_AFTER_CHECK = "oneshot_reenroll_ok";

    /**
     * Custom trigger word in appShareKvPrimary; an empty value means no custom word. It is read by
     * loadTriggerType, applyCheckedChange and onCustomResult, and written by saveUserTriggerWord.
     */
    private static final String KEY_USER_DEFINED_TRIGGER_WORD = "oneshot_user_defined_trigger_word";

    /**
     * Boolean in secureKv backing the coordinate switch, read with default true and forced back to
     * true by initCoordinate while not enrolled.
     */
    private static final String KEY_SWITCH_COORDINATE = "key_switch_coordinate";

    /**
     * Reset to 0L in appSharePrefsKv after every successful training, default or custom.
     */
    private static final String KEY_VOICE_CHALLENGE = "key_voice_challenge";

    /**
     * Status value sent to the motion-word report when the default radio button is chosen;
     * STR_BUTTON_CUSTOM is sent for the other button.
     */
    private static final String STR_BUTTON_DEFAULT = "1";

    private static final String STR_BUTTON_CUSTOM = "2";

    /**
     * Delay in ms for work posted on mainHandler: training launches and hiding the keyboard.
     */
    private static final int DELAY_TIME = 100; // ms

    /**
     * Window in ms passed to IaUtils.isFastClick; a second tap inside it is ignored by the
     * training, coordinate-tip and word-dialog entry points.
     */
    private static final int QUICK_CLICK_DURATION = 800; // delay time to prevent quick click

    /**
     * Preset phrases that loadTriggerType compares with the current trigger phrase; a match,
     * together with the other conditions there, reclassifies the enrollment as custom.
     */
    private static final String TRIGGER_NIHAO = "\u4f60\u597d,\u5c0fE";

    private static final String TRIGGER_CUSTOM = "\u6211\u7684\u8363\u8000";

    /**
     * Extra copied from the hosting activity's intent into the training intent by addRedDotExtra.
     */
    private static final String FROM_RED_DOT_MENU = "from_Red_Dot_Menu";

    /**
     * 唤醒引擎开启
     */
    private static final int ENGINE_STATUS_ENABLED = 1;

    /**
     * Trigger type values kept under "hw_soundtrigger_type" and mirrored in the triggerType field;
     * 0 means not yet loaded.
     */
    private static final int TRIGGER_TYPE_DEFAULT = 1;

    private static final int TRIGGER_TYPE_CUSTOM = 2;

    /**
     * Values of the "request_type" extra sent to the training activity.
     */
    private static final int REQUEST_TYPE_ENHANCED = 0;

    private static final int REQUEST_TYPE_CUSTOM = 1;

    /**
     * Values of lastRequestCode; they pick spotLightLauncher (enhanced) or resultCustomLauncher
     * (custom) in startTrainingActivity.
     */
    private static final int REQUEST_CODE_ENHANCED = 1001;

    private static final int REQUEST_CODE_CUSTOM = 1002;

    /**
     * Engine types compared with IaUtils.getEngineType2: NONE removes the sensitivity slider, and
     * only SHARP re-adds it and allows voice-print unlock.
     */
    private static final int WAKEUP_ENGINE_TYPE_NONE = 0;

    private static final int WAKEUP_ENGINE_TYPE_SHARP = 3;

    /**
     * Minimum app version codes for treating a preset phrase as a custom word in
     * isNihaoTriggerWord and isCustomTriggerWord.
     */
    private static final int NIHAO_MIN_VERSION_CODE = 907102;

    private static final int CUSTOM_MIN_VERSION_CODE = 909203;

    /**
     * True only when enrolled and the sound trigger is enabled; it gates the coordinate entries,
     * voice-unlock visibility and slider enabling. changeWakeupState and applyTriggerSuccess
     * update it.
     */
    public boolean wakeupActive = false;

    /**
     * Root of the screen; assigned in initPreferences, searched by findPreferenceByKey, and set to
     * null in onDestroy.
     */
    public PreferenceScreen preferenceScreen;

    public PreferenceCategory wakeupCategory;

    public PreferenceCategory responseCategory;

    public BaseSwitchPreference oneShotSwitch;

    public SingleChoicePreference wakeupRadio;

    public BasePreference customWakeupPref;

    public SensitivityPreference sensitivityPref;

    public BasePreference responsePref;

    public BaseSwitchPreference coordinateSwitch;

    public BasePreference coordinateTip;

    public PreferenceCategory coordinateCategory;

    public PreferenceCategory voicePrintCategory;

    public BasePreference voicePrintSummary;

    public BasePreference customWakeupTitle;

    public BasePreference voicePrintKey;

    public BasePreference wakeupWordTitle;

    public BasePreference wakeupWordPref;

    public VaOneShotTipsPreference reenrollTips;

    /**
     * Created in onViewCreated; binds the enroll service in onResume and unbinds it in onPause,
     * starts or stops recognition, and reports back through oneShotSettingListener.
     */
    public OneShotSettingHelper oneShotHelper;

    /**
     * Created on first use in showWakeupWordDialog and reused until onDestroy dismisses it and
     * clears the field.
     */
    public WakeupWordDialogFragment wakeupWordDialog;

    /**
     * Built once by showCoordinateTip and shown again on later taps.
     */
    public AlertDialog coordinateDialog;

    /**
     * Runs the delayed tasks on the main thread; onDestroy removes all pending ones so none runs
     * after the view is gone.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Current trigger phrase; startTrainingActivity empties it for default training, and
     * onCustomResult replaces it with the stored custom word.
     */
    public String triggerWord;

    public int triggerType = 0;

    /**
     * Set by startTrainingActivity just before launching, to choose the launcher.
     */
    public int lastRequestCode = 0;

    /**
     * Set by checkWakeupEnrolled and forced true by applyTriggerSuccess; read by the init methods
     * and changeWakeupState.
     */
    public boolean enrolled;

    /**
     * Both launchers are registered while fields are initialised, before any lifecycle callback,
     * as the Activity Result API requires before the fragment is started.
     */
    public ActivityResultLauncher<Intent> spotLightLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), this::spotLightActivityResult);

    public ActivityResultLauncher<Intent> resultCustomLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), this::customActivityResult);

    /**
     * Callbacks from OneShotSettingHelper about engine and enroll-service state.
     */
    public OneShotSettingListener oneShotSettingListener = new OneShotSettingListener() {
        @Override
        public void onEngineInit(boolean available) {
            VaLog.d(TAG, "onEngineInit:{}", available);
            // The dialog accepts input only while the engine reports itself available.
            if (wakeupWordDialog != null) {
                wakeupWordDialog.setInputEnabled(available);
            }
        }

        @Override
        public void onServiceConnected() {
            VaLog.d(TAG, "onServiceConnected");
            if (oneShotSwitch != null) {
                // With a call in progress every entry is disabled, not just the switch.
                if (VoiceRouter.get(PhoneStateService.class).isPhoneBusy()) {
                    updateSwitchesEnabled(false);
                } else {
                    updateSwitchesEnabled(true);
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            VaLog.d(TAG, "onServiceDisconnected");
            if (oneShotSwitch != null) {
                // Only the main switch is disabled on disconnect; the other entries keep their
                // state.
                oneShotSwitch.setEnabled(false);
            }
        }
    };

    /**
     * 开关唤醒状态
     */
    public static void setWakeupEnabled(boolean enable) {
        // Called from the background task in setSoundTriggerEnabled, after the secureKv flag has
        // been written.
        WakeupUtils.setWakeupSwitch(enable);
    }

    /**
     * 设置唤醒词的类型
     */
    public static void setTriggerType(int type) {
        // Called only through setTriggerTypeAsync, which runs it on AppExecutors.multiPool.
        WakeupSettings.setSoundTriggerType(type);
    }

    /**
     * Result of default (enhanced) training; only the result code is used.
     */
    private void spotLightActivityResult(ActivityResult activityResult) {
        onSpotLightResult(activityResult.getResultCode());
    }

    /**
     * Result of custom training; the code and data go to onCustomResult.
     */
    private void customActivityResult(ActivityResult activityResult) {
        onCustomResult(activityResult.getResultCode(), activityResult.getData());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.va_oneshot_settings, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                             Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // No item animator, so preferences that are hidden, shown or re-added appear without row
        // animations.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferenceScreen = null;
        // Drops pending training launches and keyboard hides posted on mainHandler.
        mainHandler.removeCallbacksAndMessages(null);
        if (wakeupWordDialog != null) {
            OneShotUtil.dismissDialogFragmentSafely(wakeupWordDialog);
            wakeupWordDialog = null;
        }
        if (coordinateDialog != null) {
            coordinateDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause");
        VoiceRouter.get(PhoneStateService.class).setPhoneStateChangeListener(null);
        // unbindEnrollService returning true disables the switch until onServiceConnected enables
        // it again.
        if (oneShotHelper.unbindEnrollService(getActivity()) && oneShotSwitch != null) {
            oneShotSwitch.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Runs before the service bind so a SHARP engine gets its slider back with the stored
        // sensitivity.
        addSensitivityPreference();
        if (oneShotHelper.bindEnrollService(getActivity()) && oneShotSwitch != null) {
            // The switch stays usable only for an enrolled device with a non-empty trigger phrase;
            // otherwise it is disabled until a new enrollment.
            if (enrolled && !TextUtils.isEmpty(WakeupSettings.getTriggerPhrase())) {
                oneShotSwitch.setEnabled(true);
            } else {
                oneShotSwitch.setEnabled(false);
            }
            refreshCustomRadio();
        }
        refreshSummaries();
        // Registered on every resume and cleared in onPause, so call-state changes only reach the
        // screen while it is visible.
        registerPhoneStateListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VaLog.d(TAG, "onViewCreated");
        oneShotHelper = new OneShotSettingHelper(oneShotSettingListener);
        initPreferences();
        GuideUtils.setViewedWakeupSetting(true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null || newValue == null) {
            // Null arguments are accepted without action.
            return true;
        }
        VaLog.w(TAG, "preference change key: {} new value:{}", preference.getKey(), newValue.toString());
        String key = preference.getKey();
        if (KEY_WAKEUP_SWITCH.equals(key)) {
            if (newValue instanceof Boolean) {
                // Returning false rejects the toggle, so the switch keeps its old state when
                // training is launched instead.
                return onSwitchChanged((Boolean) newValue);
            }
            return false;
        } else if (KEY_WAKEUP_COORDINATE.equals(key)) {
            if (newValue instanceof Boolean) {
                // The coordinate choice is stored directly; no engine call follows.
                AppManager.BaseStorage.secureKv.set(KEY_SWITCH_COORDINATE, ((Boolean) newValue).booleanValue());
                return true;
            }
            return false;
        } else {
            VaLog.w(TAG, "key has no action!");
            return true;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.d(TAG, "preference is null");
            return false;
        }
        String key = preference.getKey();
        if (KEY_VOICE_WAKEUP_WORD.equals(key)) {
            OtherOperationReport.reportStateChange("2", "19", "2");
            // Training starts after DELAY_TIME and uses the triggerType current at that moment.
            mainHandler.postDelayed(this::restartTraining, DELAY_TIME);
            VaLog.d(TAG, "startTrainingActivity");
            return true;
        } else if (KEY_VOICE_WAKEUP_CUSTOM.equals(key)) {
            CommonOperationReport.reportMotionWord("3", triggerWord);
            showWakeupWordDialog();
            return true;
        } else if (KEY_WAKEUP_RESPONSE.equals(key)) {
            Intent intent = new Intent();
            // Explicit component, started through AmsUtil with the hosting activity.
            intent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.voiceui.setting.oneshot.OneShotResponseActivity");
            AmsUtil.startActivity(getActivity(), intent);
            return true;
        } else if (KEY_VOICE_PRINT_SETTING.equals(key)) {
            VaLog.d(TAG, "start voice print activity!");
            OtherOperationReport.reportStateChange("2", "53", "");
            Intent intent = new Intent();
            intent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.voiceprint.VoicePrintSettingActivity");
            AmsUtil.startActivity(getActivity(), intent);
            return true;
        } else if (KEY_COORDINATE_TIP.equals(key)) {
            showCoordinateTip();
            return true;
        }
        VaLog.d(TAG, "preference key:{}", key);
        return false;
    }

    public void initPreferences() {
        // initState must run first because the init methods below read enrolled, wakeupActive and
        // triggerType.
        initState();
        Preference settingPreference = findPreference(KEY_WAKEUP_SETTING);
        if (settingPreference instanceof PreferenceScreen) {
            preferenceScreen = (PreferenceScreen) settingPreference;
        }
        if (preferenceScreen == null) {
            return;
        }
        wakeupCategory = (PreferenceCategory) preferenceScreen.findPreference(KEY_WAKEUP_PREFERENCE_CATEGORY);
        responseCategory = (PreferenceCategory) preferenceScreen.findPreference(KEY_WAKEUP_RESPONSE_CATEGORY);
        initSwitchPreference();
        initWakeupWordTitle();
        initCustomWakeup();
        initWakeupWord();
        // initWakeupWord has to run before initSensitivity, which hides the word entry's secondary
        // decoration through wakeupWordPref.
        initSensitivity();
        initResponse();
        initCoordinate();
        initVoicePrint();
    }

    /**
     * 以自定义唤醒词的录入页面启动指定的 Intent
     */
    public void startActivityForCustomLauncher(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // Launch failures are logged and dropped; no result then reaches onCustomResult.
            resultCustomLauncher.launch(intent);
        } catch (ActivityNotFoundException | SecurityException exception) {
            VaLog.e(TAG, "startActivityForCustomLauncher exception: {}", exception);
        }
    }

    public final void initCoordinate() {
        coordinateCategory = (PreferenceCategory) preferenceScreen.findPreference(KEY_WAKEUP_COORDINATE_CATEGORY);
        coordinateSwitch = findPreferenceByKey(KEY_WAKEUP_COORDINATE, BaseSwitchPreference.class);
        coordinateTip = findPreferenceByKey(KEY_COORDINATE_TIP, BasePreference.class);
        updateCoordinateVisibility();
        // Without enrollment the coordinate choice resets to true, so after a new enrollment the
        // switch starts checked.
        if (!enrolled) {
            AppManager.BaseStorage.secureKv.set(KEY_SWITCH_COORDINATE, true);
        }
        boolean deviceNumber =
            AppManager.BaseStorage.secureKv.getBoolean(KEY_SWITCH_COORDINATE, true);
        if (coordinateSwitch != null) {
            coordinateSwitch.setChecked(deviceNumber);
            coordinateSwitch.setOnPreferenceChangeListener(this);
        }
        if (coordinateTip != null) {
            coordinateTip.setOnPreferenceClickListener(this);
        }
    }

    public final void initResponse() {
        responsePref = findPreferenceByKey(KEY_WAKEUP_RESPONSE, BasePreference.class);
        // The response category is hidden when the device neither supports the ROM feature nor is
        // an unsupported device, and one-shot response is not supported. When the category is
        // missing, the entry is wired anyway.
        if (!(PropertyUtil.isSupportRomFeature() || PropertyUtil.isUnsupportedDevice())
            && !PropertyUtil.isSupportOneShotResponse()) {
            if (responseCategory != null) {
                OneShotUtil.setPreferenceVisible(responseCategory, false);
                return;
            }
        }
        if (responsePref != null) {
            responsePref.setOnPreferenceClickListener(this);
            updateResponseSummary();
        }
    }

    public final void initWakeupWordTitle() {
        customWakeupTitle = findPreferenceByKey(KEY_WAKEUP_WORD_TITLE, BasePreference.class);
        if (customWakeupTitle != null && !ModeUtils.isSupportCustomWakeup()) {
            OneShotUtil.setPreferenceVisible(customWakeupTitle, false);
        }
    }

    /**
     * Decides how the radio and custom-word entry appear from triggerType and enrolled. Example:
     * triggerType 2, enrolled, word not fixed gives a visible entry showing the quoted word and
     * the custom button checked; triggerType 1 hides the entry and leaves the radio default.
     */
    public final void initCustomWakeup() {
        customWakeupPref = findPreferenceByKey(KEY_VOICE_WAKEUP_CUSTOM, BasePreference.class);
        wakeupRadio = findPreferenceByKey(KEY_VOICE_WAKEUP_RADIO, SingleChoicePreference.class);
        if (wakeupRadio == null || customWakeupPref == null || wakeupCategory == null) {
            return;
        }
        // 不支持自定义唤醒词时，隐藏相关入口
        if (!ModeUtils.isSupportCustomWakeup()) {
            OneShotUtil.setPreferenceVisible(customWakeupPref, false);
            OneShotUtil.setPreferenceVisible(wakeupRadio, false);
            return;
        }
        if (triggerType == TRIGGER_TYPE_CUSTOM) {
            customWakeupPref.setSummary(getContext().getString(R.string.oneshot_trigger_quot, triggerWord));
        } else {
            OneShotUtil.setPreferenceVisible(customWakeupPref, false);
        }
        if (triggerType == TRIGGER_TYPE_CUSTOM && enrolled) {
            wakeupRadio.setCheckedId(R.id.btn_custom);
        }
        // Without enrollment, or with a fixed trigger word, both the retrain entry and the
        // custom-word entry are hidden, whatever was decided above.
        if (!enrolled || WakeupUtils.isFixedTriggerWord()) {
            OneShotUtil.setPreferenceVisible(findPreferenceByKey(KEY_VOICE_WAKEUP_WORD, BasePreference.class), false);
            OneShotUtil.setPreferenceVisible(customWakeupPref, false);
        }
        customWakeupPref.setOnPreferenceClickListener(this);
        wakeupRadio.setOnCheckedChangeListener((unused, id) -> onRadioChecked(unused, id));
        // With a fixed word the radio stays visible but cannot be changed.
        if (WakeupUtils.isFixedTriggerWord()) {
            wakeupRadio.setEnabled(false);
        }
    }

    public final void initWakeupWord() {
        // Same key as customWakeupTitle, so both fields refer to one preference.
        wakeupWordTitle = findPreferenceByKey(KEY_WAKEUP_WORD_TITLE, BasePreference.class);
        if (wakeupWordTitle != null) {
            wakeupWordTitle.setSecondaryDecorate(View.GONE);
        }

        wakeupWordPref = findPreferenceByKey(KEY_VOICE_WAKEUP_WORD, BasePreference.class);
        if (wakeupWordPref != null) {
            wakeupWordPref.setOnPreferenceClickListener(this);
            // The retrain entry is hidden when trigger words are disabled.
            if (VaUtils.isDisableTriggerWord()) {
                OneShotUtil.setPreferenceVisible(wakeupWordPref, false);
            }
        }
    }

    public final void initVoicePrint() {
        voicePrintCategory = (PreferenceCategory) preferenceScreen.findPreference(KEY_VOICE_PRINT_CATEGORY);
        voicePrintKey = findPreferenceByKey(KEY_VOICE_PRINT_SETTING, BasePreference.class);
        voicePrintSummary = findPreferenceByKey(KEY_VOICE_PRINT_SUMMARY, BasePreference.class);
        updateVoicePrintSummary();
        if (voicePrintKey != null) {
            voicePrintKey.setOnPreferenceClickListener(this);
        }
    }

    public final void initSwitchPreference() {
        oneShotSwitch = findPreferenceByKey(KEY_WAKEUP_SWITCH, BaseSwitchPreference.class);
        if (oneShotSwitch != null) {
            oneShotSwitch.setPrimaryDecorate(View.GONE);
            oneShotSwitch.setOnPreferenceChangeListener(this);
            // On devices limited to non-low-power wake-up, the switch gets a two-line layout with
            // an explanatory summary.
            if (SystemPropertiesEx.getBoolean("hw_mc.hivoice.only_support_NonLowPower_wakeup", false)) {
                VaLog.d(TAG, "NON_LOW_POWER_SUPPORT");
                Optional.ofNullable(getContext()).ifPresent(context -> setNonLowPowerSummary(context));
            }
            // The initial checked state reflects wakeupActive, which initState computed.
            setSwitchChecked(oneShotSwitch, wakeupActive);
        }
        reenrollTips = findPreferenceByKey(KEY_SETTING_REENROLL_TIPS, VaOneShotTipsPreference.class);
        if (reenrollTips != null) {
            // The tip's image tap goes to onReenrollTipClicked.
            reenrollTips.setImageViewClickListener(reenrollClickListener);
        }
        removeReenrollTips();
    }

    private void onReenrollTipClicked(View view) {
        if (reenrollTips != null) {
            if (preferenceScreen != null) {
                // Removing the tip and recording the click keeps it from returning, because
                // removeReenrollTips checks the recorded click.
                preferenceScreen.removePreference(reenrollTips);
            }
            WakeupSettings.setUserClickTips(true);
        }
    }

    public final void removeReenrollTips() {
        // The tip survives only while the stored flag is 0 and the user has not dismissed it.
        if (AppManager.BaseStorage.appShareKvPrimary.getInt(KEY_REENROLL_AFTER_CHECK, 1) != 0
            || WakeupSettings.isUserClickedTips()) {
            preferenceScreen.removePreference(reenrollTips);
        }
    }

    public final void initSensitivity() {
        sensitivityPref = findPreferenceByKey(KEY_ONESHOT_QUALITY, SensitivityPreference.class);
        if (sensitivityPref != null) {
            sensitivityPref.setCallback(seekCallback);
            // No engine config, or engine type NONE, removes the slider from the category;
            // addSensitivityPreference may add it back on resume.
            if (!EngineUtils.isConfigExist() || IaUtils.getEngineType2() == WAKEUP_ENGINE_TYPE_NONE) {
                if (wakeupCategory != null) {
                    wakeupCategory.removePreference(sensitivityPref);
                }
                if (wakeupWordPref != null) {
                    wakeupWordPref.setSecondaryDecorate(View.GONE);
                }
            }
        }
    }

    /**
     * 更新灵敏度控件
     */
    public final void addSensitivityPreference() {
        if (sensitivityPref == null || !EngineUtils.isConfigExist()) {
            return;
        }
        // Only the SHARP engine gets the slider back, set to the stored sensitivity.
        if (IaUtils.getEngineType2() == WAKEUP_ENGINE_TYPE_SHARP) {
            sensitivityPref.setProgress2(getWakeupMode());
            Preference wakeupPreferenceCategory = preferenceScreen.findPreference(KEY_WAKEUP_PREFERENCE_CATEGORY);
            if (wakeupPreferenceCategory instanceof PreferenceCategory) {
                PreferenceCategory prefCategory = (PreferenceCategory) wakeupPreferenceCategory;
                prefCategory.addPreference(sensitivityPref);
            }
            wakeupWordPref.setSecondaryDecorate(View.VISIBLE);
        }
    }

    public final int getWakeupMode() {
        // Reads sensitivity through the application context, so it works without an attached
        // activity.
        return WakeupConfig.getSensitivity(AppConfig.getAppContext());
    }

    public final void registerPhoneStateListener() {
        PhoneStateService phoneStateService = VoiceRouter.get(PhoneStateService.class);
        phoneStateService.setPhoneStateChangeListener(new PhoneStateService.PhoneStateChangeListener() {
            @Override
            public void onPhoneStateChanged(String phoneStateMsg) {
                // Only the idle state enables the entries; ringing or off-hook disables them.
                if (TextUtils.equals(phoneStateMsg, TelephonyManager.EXTRA_STATE_IDLE)) {
                    updateSwitchesEnabled(true);
                } else {
                    updateSwitchesEnabled(false);
                }
            }

            @Override
            public void onPhoneStateInBusy() {
                VaLog.w(TAG, "onPhoneStateInBusy");
            }
        });
    }

    public final void initState() {
        // Also sets enrolled as a side effect, which loadTriggerType needs.
        wakeupActive = checkWakeupEnrolled();
        // A check flag other than 1 turns the sound trigger off, which leaves the device to
        // retrain on the next toggle.
        if (AppManager.BaseStorage.appShareKvPrimary.getInt(KEY_REENROLL_AFTER_CHECK, 1) != 1) {
            setSoundTriggerEnabled(false);
        }
        loadTriggerType();
        // Restores processed response sounds when the screen's state is loaded.
        ResponseProcessorManager.getInstance().restoreProcessedSounds();
    }

    public final boolean checkWakeupEnrolled() {
        enrolled = WakeupUtils.isWakeUpEnrolled();
        // Example: enrolled with the trigger disabled gives false, so the switch starts unchecked.
        return enrolled && WakeupUtils.isSoundTriggerEnabled();
    }

    public final boolean isUserWordEmpty(boolean checkedFlag, String userDefineWord) {
        // True when the flag is set and the word is null or empty.
        return checkedFlag && TextUtils.isEmpty(userDefineWord);
    }

    public final boolean isNihaoTriggerWord(boolean checkedFlag, String userDefinedWord, int versionCode, String triggerWord) {
        // Example: enrolled, no stored word, version 907102 and a phrase equal to TRIGGER_NIHAO
        // gives true; version 907101 gives false.
        return isUserWordEmpty(checkedFlag, userDefinedWord) && versionCode >= NIHAO_MIN_VERSION_CODE
            && TextUtils.equals(TRIGGER_NIHAO, triggerWord);
    }

    public final boolean isCustomTriggerWord(boolean checkedFlag, String userDefinedWord, int versionCode,
                                             String triggerWord) {
        // Same test as isNihaoTriggerWord, plus brand trigger-word support and the higher
        // CUSTOM_MIN_VERSION_CODE.
        return IaUtils.isSupportBrandTriggerWord() && isUserWordEmpty(checkedFlag, userDefinedWord)
            && versionCode >= CUSTOM_MIN_VERSION_CODE && TextUtils.equals(TRIGGER_CUSTOM, triggerWord);
    }

    public final void loadTriggerType() {
        // Local triggerType shadows the field; the field is only assigned at the end, after any
        // correction.
        int triggerType = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_type", TRIGGER_TYPE_DEFAULT);
        String userDefined = AppManager.BaseStorage.appShareKvPrimary.getString(KEY_USER_DEFINED_TRIGGER_WORD);
        int versionCodeOld = IaUtils.getVersionCode(getActivity());
        triggerWord = WakeupSettings.getTriggerPhrase();
        VaLog.d(TAG, "triggerType,:{}, versionCode:{}, currentTriggerWord:{}, enrolled:{},userDefined:{}",
            triggerType, versionCodeOld, AnonymizeUtils.anonymize(triggerWord), enrolled,
            AnonymizeUtils.anonymize(userDefined));
        // A preset phrase from an enrolled device with no stored word is treated as custom and
        // given that phrase as its word.
        if (isNihaoTriggerWord(enrolled, userDefined, versionCodeOld, triggerWord)) {
            triggerType = TRIGGER_TYPE_CUSTOM;
            userDefined = TRIGGER_NIHAO;
            VaLog.d(TAG, "triggerType:{}", triggerType);
        }
        if (isCustomTriggerWord(enrolled, userDefined, versionCodeOld, triggerWord)) {
            triggerType = TRIGGER_TYPE_CUSTOM;
            userDefined = TRIGGER_CUSTOM;
        }
        // Example: stored type 2, not enrolled: the type falls back to 1, the custom word is
        // cleared and type 1 is written in the background.
        if (!TextUtils.isEmpty(userDefined) && enrolled) {
            VaLog.d(TAG, "user defined!");
        } else if (triggerType == TRIGGER_TYPE_CUSTOM) {
            triggerType = TRIGGER_TYPE_DEFAULT;
            WakeupSettings.clearOneshotUserDefinedTriggerWord();
            setTriggerTypeAsync(triggerType);
        }
        this.triggerType = triggerType;
    }

    public final void updateCoordinateVisibility() {
        // Category and tip share the same rule, so they always appear together.
        OneShotUtil.setPreferenceVisible(coordinateCategory, canShowCoordinate());
        OneShotUtil.setPreferenceVisible(coordinateTip, canShowCoordinate());
    }

    public final boolean canShowCoordinate() {
        // Coordinate entries need device support, active wake-up and the default trigger type; a
        // custom word hides them.
        return PropertyUtil.isSupportWakeupCoordinate() && wakeupActive
            && triggerType == TRIGGER_TYPE_DEFAULT;
    }

    public final boolean isVoiceUnlockSupported() {
        // The voice-print check is handed true only for the default trigger type.
        boolean setupVersionCheck = triggerType == TRIGGER_TYPE_DEFAULT;
        boolean supportVoiceUnlock = checkVoiceUnlock(setupVersionCheck, wakeupActive);
        VaLog.d(TAG, "isSupportVoiceUnlock:{}", supportVoiceUnlock);
        return supportVoiceUnlock;
    }

    public final boolean checkVoiceUnlock(boolean optionStatus, boolean active) {
        // Needs voice print allowed for the option, a SHARP engine, a secure keyguard and active
        // wake-up; one false condition hides voice unlock.
        boolean supportVoiceUnlock = !VoicePrintUtil.isVoicePrintDisabledFor(optionStatus)
            && IaUtils.getEngineType2() == WAKEUP_ENGINE_TYPE_SHARP
            && KeyguardUtil.hasSecureKeyguard() && active;
        VaLog.d(TAG, "isSupportVoiceUnlock:{}", supportVoiceUnlock);
        return supportVoiceUnlock;
    }

    /**
     * Reports the toggle, then returns false when changeWakeupState launched training, so
     * onPreferenceChange rejects the switch change.
     */
    public final boolean onSwitchChanged(boolean checked) {
        if (checked) {
            OtherOperationReport.reportStateChange("2", "1", "2");
        } else {
            OtherOperationReport.reportStateChange("2", "1", "1");
        }
        if (changeWakeupState(checked)) {
            VaLog.d(TAG, "changeOneshotSwitchAction fail");
            return false;
        }
        return true;
    }

    public final boolean changeWakeupState(boolean enable) {
        // Not enrolled, or the check flag other than 1: training is launched and true means the
        // toggle was not applied.
        if (!enrolled) {
            startTrainingActivity(triggerType);
            return true;
        }
        if (AppManager.BaseStorage.appShareKvPrimary.getInt(KEY_REENROLL_AFTER_CHECK, 1) != 1) {
            startTrainingActivity(triggerType);
            return true;
        }
        // Order matters: the stored flag and engine change first, then wakeupActive, because the
        // voice-print and coordinate refreshes read it.
        setSoundTriggerEnabled(enable);
        updateEngine(enable);
        wakeupActive = enable;
        updateVoicePrintSummary();
        updateCoordinateVisibility();
        // With a fixed trigger word the slider is disabled and the wake-up switch is also set
        // through WakeupUtils.
        if (WakeupUtils.isFixedTriggerWord()) {
            OneShotUtil.setPreferenceEnabled(sensitivityPref, false);
            WakeupUtils.setWakeupSwitch(enable);
        }
        return false;
    }

    public final void updateResponseSummary() {
        if (responsePref == null) {
            return;
        }
        // Summary shows the on or closed text according to VassistantConfig.isResponseSwitchOn.
        int resId = R.string.switch_close_text;
        if (VassistantConfig.isResponseSwitchOn()) {
            resId = R.string.switch_on_text;
        }
        responsePref.setSummary(resId);
    }

    public final void startTrainingActivity(int requestType) {
        VaLog.d(TAG, "startTrainingActivity");
        // A second call within QUICK_CLICK_DURATION returns without launching.
        if (IaUtils.isFastClick(QUICK_CLICK_DURATION)) {
            VaLog.w(TAG, "startTrainingActivity is fast click");
            return;
        }
        Intent intent = new Intent(getActivity(), VAOneShotTrainingActivity.class);
        // Adds a platform intent flag on ROM SDK 27 or later.
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            IntentExEx.addHwFlags(intent, 8);
        }
        Optional.ofNullable(getActivity()).ifPresent(activity -> addRedDotExtra(intent, activity));
        // Types 0 and 1 map to enhanced training with an empty word; any other type maps to custom
        // training with the current phrase. A fixed trigger word forces the enhanced path.
        if (requestType == TRIGGER_TYPE_DEFAULT || requestType == 0) {
            requestType = REQUEST_TYPE_ENHANCED;
            triggerWord = "";
            lastRequestCode = REQUEST_CODE_ENHANCED;
        } else {
            requestType = REQUEST_TYPE_CUSTOM;
            triggerWord = WakeupSettings.getTriggerPhrase();
            lastRequestCode = REQUEST_CODE_CUSTOM;
        }
        if (WakeupUtils.isFixedTriggerWord()) {
            requestType = REQUEST_TYPE_ENHANCED;
            triggerWord = "";
            lastRequestCode = REQUEST_CODE_ENHANCED;
        }
        intent.putExtra("request_type", requestType);
        intent.putExtra("trigger_word", triggerWord);
        VaLog.d(TAG, "lastRequestCode Launcher:{}", lastRequestCode);
        try {
            // The chosen launcher decides which result handler runs: spotLight goes to
            // onSpotLightResult, custom to onCustomResult.
            if (lastRequestCode == REQUEST_CODE_ENHANCED) {
                spotLightLauncher.launch(intent);
            } else if (lastRequestCode == REQUEST_CODE_CUSTOM) {
                resultCustomLauncher.launch(intent);
            } else {
                VaLog.i(TAG, "ignore code: {}", lastRequestCode);
            }
        } catch (ActivityNotFoundException | SecurityException exception) {
            VaLog.e(TAG, "startTrainingActivity exception: {}", exception);
        }
    }

    public final void restartTraining() {
        // Uses triggerType at the time the posted task runs, so a custom word retrains as custom.
        startTrainingActivity(triggerType);
    }

    public final void saveSensitivity(int sensitivity) {
        // Saved through the application context; onSensitivityChanged also pushes the value to the
        // helper.
        WakeupConfig.setSensitivity(AppConfig.getAppContext(), sensitivity);
    }

    public final void updateEngine(boolean checked) {
        // Starts or stops recognition to match the new switch state.
        if (checked) {
            oneShotHelper.startRecognize();
        } else {
            oneShotHelper.stopRecognize();
        }
    }

    public final void showCoordinateTip() {
        // Assumes the fragment is attached; returns if the activity is finishing.
        if (getActivity().isFinishing()) {
            VaLog.i(TAG, "activity is finishing!");
            return;
        }
        if (IaUtils.isFastClick(QUICK_CLICK_DURATION)) {
            VaLog.i(TAG, "click is fast!");
            return;
        }
        if (coordinateDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_coordinate_tip, null);
            ((TextView) view.findViewById(R.id.tv_ctip01))
                .setText(getContext().getString(R.string.wakeup_coordinate_intro01, 1));
            ((TextView) view.findViewById(R.id.tv_ctip02))
                .setText(getContext().getString(R.string.wakeup_coordinate_intro02, 2));
            builder.setView(view);
            builder.setPositiveButton(R.string.reader_tips_positive_button_text, (d, i) -> dismissDialog(d, i));
            coordinateDialog = builder.create();
            // Fullscreen flag applied once when the dialog is built.
            coordinateDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        coordinateDialog.show();
    }

    public static void dismissDialog(DialogInterface dialog, int i) {
        // Positive-button handler; dismisses without destroying, so coordinateDialog can be shown
        // again.
        dialog.dismiss();
    }

    public final void onSensitivityChanged(int progress) {
        saveSensitivity(progress);
        // Progress is zero-based while the report is one-based: progress 0 reports option 1.
        reportWakeupChoice(progress + 1);
        oneShotHelper.setSensitivity(progress);
    }

    /**
     * Fires for each progress change, whether or not from the user, and saves each value.
     */
    public final void onSeekProgressChanged(SeekBar unused, int progress, boolean fromUser) {
        VaLog.d(TAG, "onProgressChanged progress={} fromUser={}", progress, fromUser);
        onSensitivityChanged(progress);
    }

    public final void updateSwitchesEnabled(boolean isEnabled) {
        OneShotUtil.setPreferenceEnabled(oneShotSwitch, isEnabled);
        // The radio stays disabled with a fixed trigger word even when isEnabled is true.
        OneShotUtil.setPreferenceEnabled(wakeupRadio, !WakeupUtils.isFixedTriggerWord() && isEnabled);
        OneShotUtil.setPreferenceEnabled(customWakeupPref, isEnabled);
        OneShotUtil.setPreferenceEnabled(wakeupWordPref, isEnabled);
        OneShotUtil.setPreferenceEnabled(responsePref, isEnabled);
        OneShotUtil.setPreferenceEnabled(voicePrintKey, isEnabled);
        OneShotUtil.setPreferenceEnabled(coordinateSwitch, isEnabled);
        OneShotUtil.setPreferenceEnabled(coordinateTip, isEnabled);
        // The slider is only updated while wake-up is active, so an inactive state leaves it as it
        // was.
        if (wakeupActive) {
            OneShotUtil.setPreferenceEnabled(sensitivityPref, !WakeupUtils.isFixedTriggerWord() && isEnabled);
        }
    }

    public final void showWakeupWordDialog() {
        VaLog.d(TAG, "showWeChatOpenDialog");
        if (getActivity().isFinishing()) {
            VaLog.i(TAG, "activity is finishing!");
            return;
        }
        // On a fast click the radio is reset from triggerType, because the click that led here may
        // already have moved the selection.
        if (IaUtils.isFastClick(QUICK_CLICK_DURATION)) {
            VaLog.i(TAG, "fast click!");
            refreshCustomRadio();
            return;
        }
        if (wakeupWordDialog == null) {
            // Dialog gets the helper and this fragment; its cancel handler hides the keyboard and
            // restores the radio.
            wakeupWordDialog = new WakeupWordDialogFragment(oneShotHelper, this);
            wakeupWordDialog.setOnCancelListener((unused) -> onWakeupDialogCancel(unused));
        }
        OneShotUtil.showDialogFragmentSafely(getChildFragmentManager(), wakeupWordDialog, "WakeupDialogFragment");
    }

    public final void onWakeupDialogCancel(DialogInterface unused) {
        // Keyboard hide is delayed so it runs after the dialog has closed.
        mainHandler.postDelayed(this::hideKeyboard, DELAY_TIME);
        CommonOperationReport.reportMotionWord("5", "");
        // The radio goes back to the stored trigger type, undoing a custom selection that was
        // never completed.
        refreshCustomRadio();
    }

    public final void hideKeyboard() {
        InputMethodUtil.hideSoftInputFromWindow(getView(), 0);
    }

    public final void onRadioChecked(RadioGroup unused, int checkId) {
        applyCheckedChange(checkId);
    }

    /**
     * Default button: hides the custom entry, shows the retrain entry and posts default training.
     * Custom button: shows the custom entry, hides retraining when no custom word is stored, and
     * opens the word dialog.
     */
    public final void applyCheckedChange(int checkId) {
        VaLog.d(TAG, "applyCheckedChangeAction");
        String status;
        if (R.id.btn_default == checkId) {
            status = STR_BUTTON_DEFAULT;
            OneShotUtil.setPreferenceVisible(customWakeupPref, false);
            OneShotUtil.setPreferenceVisible(wakeupWordPref, true);
            mainHandler.postDelayed(this::startDefaultTraining, DELAY_TIME);
        } else {
            status = STR_BUTTON_CUSTOM;
            OneShotUtil.setPreferenceVisible(customWakeupPref, true);
            if (TextUtils.isEmpty(
                AppManager.BaseStorage.appShareKvPrimary.getString(KEY_USER_DEFINED_TRIGGER_WORD))) {
                OneShotUtil.setPreferenceVisible(wakeupWordPref, false);
            }
            // The custom entry's secondary decoration shows only when enrolled.
            if (!enrolled) {
                customWakeupPref.setSecondaryDecorate(View.GONE);
            } else {
                customWakeupPref.setSecondaryDecorate(View.VISIBLE);
            }
            // 点击自定义后自动弹出录入界面
            showWakeupWordDialog();
        }
        CommonOperationReport.reportMotionWord(status, "");
    }

    public final void startDefaultTraining() {
        // Forces default training regardless of the current triggerType.
        startTrainingActivity(TRIGGER_TYPE_DEFAULT);
    }

    public final void reportWakeupChoice(int optionNumber) {
        String wakeupChoice = "";
        // Options 1 to 3 map to "1" to "3"; any other number reports an empty string.
        switch (optionNumber) {
            case 1:
                wakeupChoice = "1";
                break;
            case 2:
                wakeupChoice = "2";
                break;
            case 3:
                wakeupChoice = "3";
                break;
            default:
                break;
        }
        OtherOperationReport.reportStateChange("2", "7", wakeupChoice);
    }

    public final void onSpotLightResult(int resultCode) {
        VaLog.d(TAG, "requestCodeEnhanced resultCode: {}", resultCode);
        // A cancelled or failed training leaves all state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        removeReenrollTips();
        triggerType = TRIGGER_TYPE_DEFAULT;
        // triggerType is set first because applyTriggerSuccess persists it.
        applyTriggerSuccess();
        // A new default enrollment turns the voice-print switch off and resets the challenge
        // value, then refreshes the dependent entries.
        VassistantConfig.setVoicePrintSwitch(false);
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_VOICE_CHALLENGE, 0L);
        updateVoicePrintSummary();
        updateCoordinateVisibility();
        if (wakeupRadio != null) {
            wakeupRadio.setCheckedId(R.id.btn_default);
        }
        if (customWakeupPref != null) {
            customWakeupPref.setSummary("");
        }
        // Writes the enabled flag directly without the background wake-up call made by
        // setSoundTriggerEnabled.
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", ENGINE_STATUS_ENABLED);
    }

    public final void onCustomResult(int resultCode, Intent data) {
        VaLog.d(TAG, "requestCodeCustom resultCode: {}", resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        removeReenrollTips();
        // The custom word is read from appShareKvPrimary; when it is empty the method stops after
        // removing the tip, with no state change.
        triggerWord = AppManager.BaseStorage.appShareKvPrimary.getString(KEY_USER_DEFINED_TRIGGER_WORD);
        VaLog.d(TAG, "triggerWord:{}", AnonymizeUtils.anonymize(triggerWord));
        if (TextUtils.isEmpty(triggerWord)) {
            return;
        }
        saveUserTriggerWord(triggerWord);
        triggerType = TRIGGER_TYPE_CUSTOM;

        applyTriggerSuccess();
        if (customWakeupPref != null) {
            customWakeupPref.setSummary(getContext().getString(R.string.oneshot_trigger_quot, triggerWord));
        }
        if (wakeupRadio != null) {
            wakeupRadio.setCheckedId(R.id.btn_custom);
        }
        // Unlike the default path, this goes through setSoundTriggerEnabled, which also runs the
        // background wake-up call.
        setSoundTriggerEnabled(true);
        VassistantConfig.setVoicePrintSwitch(false);
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_VOICE_CHALLENGE, 0L);
        updateVoicePrintSummary();
        updateCoordinateVisibility();
        // Voice-print training is offered only when checkVoiceUnlock passes.
        trainVoicePrint();
    }

    public final void refreshCustomRadio() {
        // Does nothing when custom words are unsupported, the word is fixed, or the radio was not
        // found.
        if (!ModeUtils.isSupportCustomWakeup() || WakeupUtils.isFixedTriggerWord()) {
            return;
        }
        if (wakeupRadio == null) {
            return;
        }
        // Example: triggerType 2 checks the custom button and shows its entry; any other value
        // checks default and shows the retrain entry.
        if (triggerType == TRIGGER_TYPE_CUSTOM) {
            wakeupRadio.setCheckedId(R.id.btn_custom);
            OneShotUtil.setPreferenceVisible(customWakeupPref, true);
        } else {
            wakeupRadio.setCheckedId(R.id.btn_default);
            OneShotUtil.setPreferenceVisible(customWakeupPref, false);
            OneShotUtil.setPreferenceVisible(wakeupWordPref, true);
        }
    }

    public final void applyTriggerSuccess() {
        // Persists the type in the background, then marks the device enrolled and active.
        setTriggerTypeAsync(triggerType);
        wakeupActive = true;
        enrolled = true;
        OneShotUtil.setPreferenceVisible(wakeupWordPref, true);
        // setChecked does not go through onPreferenceChange, so checking the switch here does not
        // launch training again.
        oneShotSwitch.setChecked(true);
    }

    public final void saveUserTriggerWord(String triggerWord) {
        AppManager.BaseStorage.appShareKvPrimary.set(KEY_USER_DEFINED_TRIGGER_WORD, triggerWord);
    }

    public final void setSwitchChecked(Preference preference, boolean checked) {
        // Any other preference type is left untouched.
        if (preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked(checked);
        }
    }

    /**
     * 更新声纹相关的设置情况
     */
    public final void updateVoicePrintSummary() {
        if (voicePrintKey != null) {
            int resId = R.string.switch_close_text;
            // Summary follows VassistantConfig.isVoicePrintSwitchOn.
            if (VassistantConfig.isVoicePrintSwitchOn()) {
                resId = R.string.switch_on_text;
            }
            voicePrintKey.setSummary(resId);
        }
        if (voicePrintCategory != null && voicePrintSummary != null) {
            // Category and summary appear only when isVoiceUnlockSupported passes, which depends
            // on triggerType and wakeupActive.
            OneShotUtil.setPreferenceVisible(voicePrintCategory, isVoiceUnlockSupported());
            OneShotUtil.setPreferenceVisible(voicePrintSummary, isVoiceUnlockSupported());
        }
    }

    public final void trainVoicePrint() {
        // Forced true arguments still need voice print allowed, a SHARP engine and a secure
        // keyguard before the service connection is made.
        if (checkVoiceUnlock(true, true)) {
            VoicePrintSettingManager.getInstance().connectIdmService();
        }
    }

    public final void refreshSummaries() {
        // Both summaries are refreshed on every resume, since the response and voice-print screens
        // can change them.
        updateResponseSummary();
        updateVoicePrintSummary();
    }

    public final void setNonLowPowerSummary(Context context) {
        // Assumes oneShotSwitch is set; only initSwitchPreference calls it, after its own null
        // check.
        oneShotSwitch.setLayoutResource(R.layout.preference_two_line_with_switch);
        oneShotSwitch.setSummary(context.getString(R.string.des_none_low_power_wakeup));
    }

    public final void setSoundTriggerEnabled(boolean enable) {
        if (enable) {
            BasePlatformStorageInterface.Kv appShareKv = AppManager.BaseStorage.appShareKvPrimary;
            // The report flag is set to 1 on the first enable and never reset here.
            if (appShareKv.getInt("key_user_enable_wakeup_for_bigreport", 0) == 0) {
                appShareKv.set("key_user_enable_wakeup_for_bigreport", 1);
            }
        }
        // The secure flag is written right away; the wake-up switch change runs later on the pool,
        // so the two can briefly differ.
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", enable ? ENGINE_STATUS_ENABLED : 0);
        AppExecutors.multiPool.execute(() -> {
            setWakeupEnabled(enable);
        }, "enableSoundTrigger");
    }

    public final void setTriggerTypeAsync(int triggerType) {
        // Passes the value as a parameter, so the background task stores the type given at call
        // time.
        AppExecutors.multiPool.execute(() -> {
            setTriggerType(triggerType);
        }, "setTriggerType");
    }

    public static void addRedDotExtra(Intent intent, FragmentActivity fragmentActivity) {
        // Reads the hosting activity's intent and forwards the flag, defaulting to false.
        boolean isFromRedDot = SecureIntentUtil.getBooleanExtra(fragmentActivity.getIntent(), FROM_RED_DOT_MENU, false);
        intent.putExtra(FROM_RED_DOT_MENU, isFromRedDot);
    }

    /**
     * Field initializers run at construction, so this listener exists before initSwitchPreference
     * uses it.
     */
    public View.OnClickListener reenrollClickListener = unused -> onReenrollTipClicked(unused);

    /**
     * Slider callback handed to the preference in initSensitivity; it saves, reports and applies
     * each progress value.
     */
    public SensitivityPreference.Callback seekCallback = (unused, progress, fromUser) -> onSeekProgressChanged(unused, progress, fromUser);

    private <T extends Preference> T findPreferenceByKey(String key, Class<T> classType) {
        // An empty Optional becomes null, so every caller null-checks the result.
        return OneShotUtil.findPreferenceOfType(key, classType, preferenceScreen).orElse(null);
    }
}
