/*
 * Runs the voice wake-up settings screen: a switch that turns sound-trigger wake-up on or off, a
 * list choosing between the fixed trigger phrase and a user-trained one, a find-phone ringtone
 * picker, a sensitivity slider and tutorial links. The real state lives in VASettings keys
 * (enabled flag, trigger type, enrolment, re-enrolment result, language, ringtone), which
 * initPreference reads to build the UI and which the change, click and activity-result handlers
 * write back. Turning wake-up on or picking a trigger style usually launches the training activity
 * with a request code chosen from two pending flags and the requested type, and onActivityResult
 * dispatches on that code to refresh the UI, persist the type and enable the trigger. The enrol
 * service is bound in onResume and unbound in onPause, and the switch is enabled only while it is
 * connected. Writes to the wake manager run on AsyncTasks, off the UI thread.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.enroll.service.IEnroll;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.search.BaseSearchIndexProvider;
import com.huawei.vassistant.search.SearchIndexableRaw;
import com.huawei.vassistant.platform.ui.common.base.BasePreference;
import com.huawei.vassistant.platform.ui.common.base.BaseSwitchPreference;
import com.huawei.vassistant.ui.VAStringConvertUtil;
import com.huawei.vassistant.platform.ui.common.base.BasePreferenceActivity;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.OneshotPrivacyDialog;
import com.huawei.vassistant.util.PrivacyDialog;
import com.huawei.vassistant.util.PrivacyUtil;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.WakeupUtils;
import com.huawei.wakeup.wakeupmanager.IWakeManager;
import com.huawei.wakeup.wakeupmanager.WakeupMngFactory;
import com.huawei.ziri.audio.sound.RingManager;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens to its own preferences: onPreferenceChange handles the on/off switch and the
 * trigger-word list, onPreferenceClick handles the ringtone, retraining and tutorial entries.
 */
public class VAOneShotSettings extends BasePreferenceActivity
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    // Keys of preferences
    private static final String KEY_ONE_SHOT_UPDATE_TIP = "onshot_reenroll_tips";

    private static final String KEY_ONESHOT_SWITCH = "oneshot_switch";

    private static final String KEY_ONESHOT_WAKEUP_WORD = "voice_wakeup_word";

    private static final String KEY_ONESHOT_USER_DEFINED = "personalized_switch";

    public static final String KEY_ONESHOT_RINGTONE = "ringtone";

    private static final String KEY_ONESHOT_FINDPHONE_SOUND = "oneshot_find_phone_sound";

    private static final String KEY_ONESHOT_TUTORIAL_FINDPHONE = "oneshot_tutorial_findphone";

    private static final String KEY_ONESHOT_TUTORIAL_CALL = "oneshot_tutorial_call";

    private static final String KEY_ONESHOT_TUTORIAL_ENHANCE_RECOGNITION = "oneshot_tutorial_enhance_recognition";

    private static final String KEY_ONESHOT_TUTORIAL_CONNECT_HEADSET = "oneshot_tutorial_connect_headset";
    
    private static final String KEY_ONESHOT_TUTORIAL_ENHANCE_CATEGORY = "oneshot_tutorial_enhance_preference_category";

    private static final String KEY_ONE_SHOT_SENSITIVITY = "oneshot_sensitivity";

    private static final String KEY_WAKEUP_PREFENCE_CATEGORY = "wakeup_preference_category";

    private static final String SMART_VOICE_SETTING_CATEGORY = "smart_voice_setting_category";

    private static final String SENSITIVITY_KEY = "sensitivity_key";

    private static final String TAG = "VAOneShotSettings";

    /**
     * Lazily created by initFirstUseSharePreferences or setFirstUseSharePreferences; holds the
     * one-time "bd_st_upload_default_use" flag so the default-use report is sent once.
     */
    private SharedPreferences mFirstUseSharePreferences;

    /**
     * RequestCode to split SoundTrigger RequestTraining
     */
    private static final int REQUEST_CODE_SOUNDTRIGGER_ENHANCED = 1001;

    /**
     * Each request code below selects one branch of doAfterEroll, so every code passed to
     * startActivityForResult here must stay distinct and have a matching case there.
     */
    private static final int REQUEST_CODE_SOUNDTRIGGER_CUSTOM = 1002;

    private static final int REQUEST_CODE_SELECT_RINGTONE = 1003;

    private static final int REQUEST_CODE_TRANING_FIRST_LAUNCH = 1004;

    private static final int REQUEST_CODE_TRANING_LANGUAGE_CHANGED = 1005;

    private static final String ONE_SHOT_PREF = "oneshot";

    /**
     * Flags For OneShot TrainingActivity
     */
    private boolean mTrainingRequiredByFirstLaunch = false;

    /**
     * Like the first-launch flag, checked by startTrainningActivity before the trigger type and
     * cleared by requestCodeTraining once the result returns; nothing shown here sets it to true.
     */
    private boolean mTrainingRequiredByLanguageChanged = false;

    /**
     * UI Element
     */
    private PreferenceScreen mPrefScreen = null;

    private BaseSwitchPreference mOneshotPref = null;

    private VAListPreference mWakeupWordPref = null;

    private BasePreference mRedefinedPref = null;

    private BasePreference mSoundPref = null;

    private BasePreference mPreFindPhone = null;

    private BasePreference mPreCall = null;

    private BasePreference mPreEnhanceRecognition = null;

    private BasePreference mPreConHeadset = null;

    private PrivacyDialog mPrivacyDlg = null;

    /**
     * Created in onCreate before initPreference because initialisation may already call
     * resetTriggerWords, and the background tasks in enableSoundTrigger and setSoundTriggerType
     * skip their work while it is null.
     */
    private IWakeManager mWKManager = null;

    /**
     * Local copy of whether wake-up is on; requestCodeTraining reads it to decide whether a
     * cancelled training should switch the trigger back off.
     */
    private boolean mTriggerOn = false;

    // Trigger type: 0 none, 1 default (enhanced) trigger word, 2 user-defined trigger word
    private int mCurrentTriggerType = 0;

    /**
     * Removed from the screen and detached from mCallback when the device does not support
     * sensitivity adjustment.
     */
    private SensitivityPreference mSensitivityPreference;

    private VAOneShotTipsPreference mOneShotTipsPreference = null;

    /**
     * Slider position used when the "oneshot" preferences file has no stored sensitivity yet.
     */
    private int mDefaultSensitivityValue = 1;

    /**
     * Set only by sensitivityInit; until then mCallback drops slider changes because this is null.
     */
    private SharedPreferences mSharedPref = null;

    /**
     * Evaluated once when the activity is constructed; true outside the China area and used as the
     * fallback language (1 when true, 0 otherwise) in several places.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private RingManager mRingManager = null;

    /**
     * Records the request code of the most recent training launch.
     */
    private int mRequestCode = 0;

    /**
     * Keeps the on/off switch usable only while the enrol service is connected: enabled on
     * connect, disabled again on disconnect along with dropping the binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VALog.i(TAG, "onServiceConnected");
            // Wraps the raw binder in the IEnroll proxy that enableRecognizeState calls.
            mWakeupEngine = IEnroll.Stub.asInterface(service);
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VALog.i(TAG, "onServiceDisconnected");
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(false);
            }
            mWakeupEngine = null;
        }
    };

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected or onPause;
     * bindEngineService uses null as the signal to bind again.
     */
    private IEnroll mWakeupEngine = null;

    /**
     * True only when bindService reported success, so onPause never calls unbindService for a
     * binding that was not made.
     */
    private boolean mBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VALog.d(TAG, "onCreate ...... ");
        super.onCreate(savedInstanceState);

        // Removing the list divider relies on the content view already being set by
        // super.onCreate.
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setDivider(null);
        // Checked before any other setup; without the critical permissions the activity finishes
        // at once and none of the preferences are built.
        boolean hasCriticalPermissions = ZiriUtil.checkPermissions(this, TAG, true);
        if (!hasCriticalPermissions) {
            VALog.e(TAG, "onCreate: Missing critical permissions.");
            finish();
            return;
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only the second-generation wake-up path is supported by this screen, so the activity
        // closes here before any wake manager or preference work.
        if (VAssistantConfig.isWakeupV2() == false) {
            finish();
            return;
        }
        
        WakeupMngFactory wakeupMngFactory = new WakeupMngFactory();
        // The factory is given the same V2 flag, which is always true at this point because the
        // check above has already returned otherwise.
        mWKManager = wakeupMngFactory.geWakeManager(VAssistantConfig.isWakeupV2());
        mWKManager.loadDefaultResource();

        // Kept for requestResultOk, which releases and reloads the ring resources after a language
        // change from training.
        mRingManager = RingManager.getInstance(getApplicationContext(), AudioManager.STREAM_RING, false);
        // Must run after mWKManager exists, because reading the stored trigger type can reset
        // trigger words through it.
        initPreference();
    }
    @Override
    protected void onResume() {
        VALog.d(TAG, "onResume ...... ");
        super.onResume();
        // Without the general privacy agreement inside the China area the switch is shown off on
        // every resume, whatever the stored state.
        if (!PrivacyUtil.hasPrivacyAgreed()) {
            if (!mIsOversea) {
                setPrefValues(mOneshotPref, String.valueOf(0));
            }
        }
        // Binding happens on every resume because onPause always unbinds; the switch stays
        // disabled until onServiceConnected re-enables it.
        bindEngineService();
        // Re-reads the slider value each resume so a value written by another process through
        // MODE_MULTI_PROCESS is shown.
        sensitivityInit();
    }

    /**
     * Binds the enrol service in this package only when no engine is held; the switch is disabled
     * first so it cannot be toggled before the binder arrives.
     */
    private void bindEngineService() {
        VALog.d(TAG, "bindEngineService");
        Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
        // Restricting the intent to this package makes it an explicit service intent.
        intent.setPackage(getPackageName());
        if (mWakeupEngine == null) {
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(false);
            }
            VALog.d(TAG, "bindEngineService do");
            boolean result = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mBound = result;
            VALog.d(TAG, "bind result is:" + result);
        }
    }

    /**
     * Releases the enrol binding while the screen is not visible and leaves the switch disabled,
     * so state changes cannot reach a dropped engine.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VALog.d(TAG, "onPause ...... ");
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
            mWakeupEngine = null;
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        VALog.d(TAG, "onDestroy ...... ");
        super.onDestroy();
        mPrefScreen = null;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // A selection reported for the options-panel feature finishes the screen before the
        // default handling runs.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Inflates the settings XML, looks up every preference by key, hides what the device does not
     * support, then loads the switch, trigger word, ringtone and tutorial texts from VASettings.
     * The casts and dereferences below expect every key to exist in the XML; only the screen
     * itself is null-checked.
     */
    public void initPreference() {
        addPreferencesFromResource(R.xml.va_oneshot_settings);
        mPrefScreen = (PreferenceScreen) findPreference("oneshot_settings");

        if (null == mPrefScreen)
            return;

        mPreFindPhone = (BasePreference) mPrefScreen.findPreference(KEY_ONESHOT_TUTORIAL_FINDPHONE);

        mPreCall = (BasePreference) mPrefScreen.findPreference(KEY_ONESHOT_TUTORIAL_CALL);

        mPreEnhanceRecognition = (BasePreference) mPrefScreen.findPreference(KEY_ONESHOT_TUTORIAL_ENHANCE_RECOGNITION);

        mPreConHeadset = (BasePreference) mPrefScreen.findPreference(KEY_ONESHOT_TUTORIAL_CONNECT_HEADSET);

        mOneshotPref = (BaseSwitchPreference) mPrefScreen.findPreference(KEY_ONESHOT_SWITCH);

        mWakeupWordPref = (VAListPreference) mPrefScreen.findPreference(KEY_ONESHOT_WAKEUP_WORD);

        mRedefinedPref = (BasePreference) mPrefScreen.findPreference(KEY_ONESHOT_USER_DEFINED);
        mSoundPref = (BasePreference) mPrefScreen.findPreference(KEY_ONESHOT_FINDPHONE_SOUND);

        mOneShotTipsPreference = (VAOneShotTipsPreference) mPrefScreen.findPreference(KEY_ONE_SHOT_UPDATE_TIP);

        mSensitivityPreference = (SensitivityPreference) mPrefScreen
                .findPreference(KEY_ONE_SHOT_SENSITIVITY);
        // Registered here and removed again below if sensitivity adjustment is unsupported.
        mSensitivityPreference.setCallback(mCallback);

        mSoundPref.setDividerVisibility(View.GONE);
        mPreCall.setDividerVisibility(View.GONE);

        mPreConHeadset.setOnPreferenceClickListener(this);
        mRedefinedPref.setOnPreferenceClickListener(this);
        mSoundPref.setOnPreferenceClickListener(this);
        mOneshotPref.setOnPreferenceChangeListener(this);
        PreferenceCategory tutorialEnhancePreferenceCategory
                = (PreferenceCategory) mPrefScreen.findPreference(KEY_ONESHOT_TUTORIAL_ENHANCE_CATEGORY);
        tutorialEnhancePreferenceCategory.setTitle(getResources()
                .getString(R.string.eu3_va_ab_help_tips).toUpperCase(Locale.getDefault()));
        // With custom wake-up supported the trigger-word list and enhance-recognition tutorial
        // stay active; otherwise both are removed from their categories so no listener is
        // attached.
        if (EngineUtils.isSupportCustomWakeup(getApplicationContext())) {
            mPreEnhanceRecognition.setOnPreferenceClickListener(this);
            mWakeupWordPref.setOnPreferenceChangeListener(this);

        } else {
            PreferenceCategory tempPreferenceCategory = (PreferenceCategory) mPrefScreen
                    .findPreference(KEY_WAKEUP_PREFENCE_CATEGORY);
            tempPreferenceCategory.removePreference(mWakeupWordPref);
            tutorialEnhancePreferenceCategory.removePreference(mPreEnhanceRecognition);
        }
        mOneShotTipsPreference.setImagerViewOclickListener(mImageViewOnClickListener);

        mSoundPref.setTitle(VAStringConvertUtil.stringConvert("oneshot_settings_find_phone_sound_title"));

        PreferenceCategory wakeupPreferenceCategory = (PreferenceCategory) mPrefScreen
                .findPreference(KEY_WAKEUP_PREFENCE_CATEGORY);
        wakeupPreferenceCategory
                .setTitle(getResources().getString(R.string.oneshot_settings_switch_title)
                        .toUpperCase(Locale.getDefault()));
        if (!WakeupUtils.isSupportSensitivityAdjust()) {
            VALog.d(TAG, "not support sensitivity adjust");
            PreferenceCategory preferenceCategory = (PreferenceCategory) mPrefScreen
                    .findPreference(KEY_WAKEUP_PREFENCE_CATEGORY);
            mSensitivityPreference.setCallback(null);
            preferenceCategory.removePreference(mSensitivityPreference);
        }
        if (VAssistantConfig.isWifiOnlyMode()) {
            mPrefScreen.removePreference(mPreCall);
            mPreFindPhone.setDividerVisibility(View.GONE);
        }
        VALog.d(TAG, "mIsOversea: " + mIsOversea);
        // Outside the China area the switch summary depends on custom wake-up support and then on
        // the two brand checks; a device matching neither brand keeps the XML summary and only
        // logs an error.
        if (mIsOversea) {
            if (EngineUtils.isSupportCustomWakeup(getApplicationContext())) {
                mOneshotPref.setSummary(R.string.oneshot_settings_switch_summary);
            } else {
                if (VAssistantConfig.isHuaweiBrand()) {
                    mOneshotPref.setSummary(R.string.wakeup_tips_ok_emy);
                } else if (VAssistantConfig.isHonorBrand()) {
                    mOneshotPref.setSummary(R.string.wakeup_tips_dear_honor);
                } else {
                    VALog.e(TAG, " product is not Huawei brand and Honor brand!");
                }
            }
        }

        PreferenceGroup preGroup = (PreferenceGroup) findPreference(SMART_VOICE_SETTING_CATEGORY);
        if (preGroup != null) {
            preGroup.setTitle(
                    getResources().getString(R.string.oneshot_settings_other_category_ringtone)
                            .toUpperCase(Locale.getDefault()));
        }

        // Drops the re-enrol tip when re-enrolment succeeded or the user already dismissed it.
        removeOneshotTips();
        // Disabled until the enrol service connects after onResume.
        mOneshotPref.setEnabled(false);

        // A stored 0 means the last re-enrolment failed, so wake-up is turned off here; the
        // default 1 leaves it untouched.
        int isReEnrollOk = VASettings.OneshotSettings.getInt(getContentResolver(),
                "oneshot_reenroll_ok", 1);
        if (isReEnrollOk == 0) {
            if (VAssistantConfig.isWakeupV2()) {
                enableSoundTrigger(false);
            }
        }
        // Read after the possible disable above, so a failed re-enrolment shows the switch off.
        int triggerOn = getTriggerOn();
        
        /* Enable Oneshot pre According to the Status */
        setPrefValues(mOneshotPref, String.valueOf(triggerOn));
        
        int language = ZiriUtil.getCurrentLang();
        
        /* Set default Wakeup Word Stub init */
        initWakeupAndRedefinedPre(language);
        
        int ringtone = VASettings.OneshotSettings.getInt(getContentResolver(),
                "oneshot_findphone_ringtone", 0);
        
        reloadSounds(language, ringtone);
        // Example: stored enabled 1 and enrolled 1 give triggerOn 1, so mTriggerOn becomes true
        // and the first-use report below may fire.
        mTriggerOn = (triggerOn == 1) ? true : false;

        initFirstUseSharePreferences(language, ringtone);
        setPreTitle();
    }
    
    /**
     * Builds the two trigger-word list entries and their summaries, picks the selected entry from
     * the stored trigger type, and sets the retrain entry's title to match. If the stored type
     * says user-defined but no usable word is enrolled, the type is reset to 0 in the engine and
     * in the database so UI and storage agree. Ends by caching the resulting type in
     * mCurrentTriggerType for getWakeupWord and the training launchers.
     */
    private void initWakeupAndRedefinedPre(int language) {
        // Get the current WakeupType from the db
        int triggerType = 0;
        try {
            // A missing setting leaves the type at 0, which the switch below treats as the default
            // phrase.
            triggerType = VASettings.SystemSettings.getInt(getContentResolver(),
                    "hw_soundtrigger_type");
        } catch (Settings.SettingNotFoundException e) {
        }
        
        // Set the first Entries as the fixed trigger string
        CharSequence[] entries = mWakeupWordPref.getEntries();
        String summaryDef = EngineUtils.getFixedTriggerPhrase(language);
        entries[0] = getString(R.string.oneshot_trigger_word_cn_suffix, summaryDef);
        
        // Set default trigger style entrySummarie: standard
        CharSequence[] entrySummaries = new CharSequence[entries.length];
        entrySummaries[0] = getString(R.string.oneshot_trigger_style_standard_description, summaryDef);
        // From here summaryDef is the list summary for the fixed phrase, not the bare phrase used
        // in the entry texts above.
        summaryDef = getString(R.string.oneshot_trigger_word_default_suffix, summaryDef);
        
        // Config UserDefined trigger String
        String userDefined = VASettings.OneshotSettings.getString(getContentResolver(),
                "oneshot_user_defined_trigger_word");
        boolean udtReady = false;
        if (VAssistantConfig.isWakeupV2()) {
            // Get UDT Enrolled State from db
            int enrolled = VASettings.OneshotSettings.getInt(getContentResolver(),
                    "oneshot_soundtrigger_enrolled",
                    0);
            udtReady = (enrolled == 1);
        }
        
        String summaryUdf;
        // A user-defined entry is shown only when a word is stored and, on V2, the enrolled flag
        // is 1; an empty word or a missing enrolment both fall back to the default label.
        if (!TextUtils.isEmpty(userDefined) && udtReady) {
            summaryUdf = getString(R.string.oneshot_trigger_word_userdefine_suffix, userDefined);
            entries[1] = getString(R.string.oneshot_trigger_word_userdefine_cn_suffix_setup, userDefined);
        } else {
            summaryUdf = getString(R.string.oneshot_trigger_word_userdefine_default);
            entries[1] = summaryUdf;
            
            // Reset the trigger words if the db claims a user-defined type without a usable word
            if (triggerType == 2) {
                mWKManager.resetTriggerWords(language);
                triggerType = 0;
                setSoundTriggerType(triggerType); // sync the UDT state to db
            }
        }
        // Config the default trigger style entrySummarie: customize
        entrySummaries[1] = getString(R.string.oneshot_trigger_style_customize_description);
        
        mWakeupWordPref.setEntries(entries);
        mWakeupWordPref.setEntrySummaries(entrySummaries);
        
        // Set the current trigger style & Summarie as the dbdata
        switch (triggerType) {
        case 1:
            mWakeupWordPref.setValueIndex(0);
            mWakeupWordPref.setSummary(summaryDef);
            mRedefinedPref.setTitle(R.string.oneshot_settings_personalized_switch_title);
            mRedefinedPref.setSummary(R.string.oneshot_settings_personalized_switch_summary);
            break;
        case 2:
            mWakeupWordPref.setValueIndex(1);
            mWakeupWordPref.setSummary(summaryUdf);
            mRedefinedPref.setTitle(R.string.oneshot_settings_user_defined_switch_title);
            mRedefinedPref.setSummary("");
            break;
        case 0:
        default:
            mWakeupWordPref.setValueIndex(0);
            mWakeupWordPref.setSummary(summaryDef);
            break;
        }
        mCurrentTriggerType = triggerType;
    }

    /**
     * Returns 1 when wake-up counts as on, otherwise 0. On V2 the stored enabled flag is ANDed
     * with the enrolled flag, so enabled 1 with enrolled 0 gives 0; a missing enabled setting also
     * yields 0.
     */
    private int getTriggerOn() {
        // Get the init Wakeup status from db
        int triggerOn = 0;
        try {
            /* If WW2, Wakeup state is off until enrolled.
             *        Only when enrolled, syncing state with the db
             */
            if (VAssistantConfig.isWakeupV2()) {
                int enrolled = VASettings.OneshotSettings.getInt(getContentResolver(),
                        "oneshot_soundtrigger_enrolled", 0);
                triggerOn = VASettings.SystemSettings.getInt(getContentResolver(),
                        "hw_soundtrigger_enabled") & enrolled;
            } else {
                triggerOn = VASettings.SystemSettings.getInt(getContentResolver(),
                        "hw_soundtrigger_enabled");
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return triggerOn;
    }
    /**
     * Sends the current language and find-phone ringtone name once, and only while wake-up is on;
     * the stored flag then stops further reports. The ringtone must be a valid index into the
     * chosen array.
     */
    private void initFirstUseSharePreferences(int language, int ringtone) {
        if (mFirstUseSharePreferences == null) {
            mFirstUseSharePreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        }
        boolean isUploadCurrUse = mFirstUseSharePreferences.getBoolean("bd_st_upload_default_use", false);
        if (!isUploadCurrUse) {
            if(mTriggerOn == true) {
               String str;
                // Language 0 reads the _cn ringtone names, any other value the _en names;
                // reloadSounds and requestCodeRingtone use the same split.
                if (language == 0) {
                    str = getResources().getStringArray(R.array.wakeup_findphone_rintones_cn)[ringtone];
                } else {
                    str = getResources().getStringArray(R.array.wakeup_findphone_rintones_en)[ringtone];
                }
                Reporter.e(getApplicationContext(), 16, String
                    .format("{ST_ChangeSpeechLanguage:%d}", language));
            Reporter.e(getApplicationContext(), 17,
                    String.format("{ST_FindphoneRingtone:%s}",str));
                SharedPreferences.Editor preferencesEditor = mFirstUseSharePreferences.edit();
                preferencesEditor.putBoolean("bd_st_upload_default_use",true);
                // commit writes synchronously, so the flag is on disk before the next check.
                preferencesEditor.commit();
            }
        }
    }
    /**
     * Fills the find-phone and call tutorial entries with command examples for the current
     * language. Each language case picks three resources: the find-phone command, the postfix
     * appended to the wake-up word, and the word for the address book.
     */
    private void setPreTitle() {
        String rawPreTitle = null;
        String rawPreWakeupWord = null;
        String rawPreSummary = null;
        String rawPreSummary2 = null;
        String findmyphone_command_word2 = null;
        String add_command_postfix = null;
        String addressBook = null;
        switch (ZiriUtil.getCurrentLang()) {
        case 0:
            findmyphone_command_word2 = getString(R.string.oneshot_find_command_word3);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix);
            addressBook = getString(R.string.os_contact);
            break;
        case 1:
        // Cases 1, 2 and any unlisted language share the _en resources; case 3 has no branch of
        // its own and lands here too.
        case 2:
        default:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_en);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_en);
            addressBook = getString(R.string.os_contact_en);
            break;
        case 4:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_fr);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_fr);
            addressBook = getString(R.string.os_contact_fr);
            break;
        case 5:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_ge);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_ge);
            addressBook = getString(R.string.os_contact_ge);
            break;
        case 6:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_it);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_it);
            addressBook = getString(R.string.os_contact_it);
            break;
        case 7:
        case 8:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_sp);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_sp);
            addressBook = getString(R.string.os_contact_sp);

            break;
        case 9:
        case 10:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_pt);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_pt);
            addressBook = getString(R.string.os_contact_pt);
            break;
        case 11:
            findmyphone_command_word2 = getString(R.string.oneshot_findmyphone_command_ru);
            add_command_postfix = getString(R.string.oneshot_call_command_postfix_ru);
            addressBook = getString(R.string.os_contact_ru);
            break;
        }
        rawPreTitle = getString(VAStringConvertUtil.stringConvert("eu3_va_ab_settings_findmyphone"));

        rawPreSummary = getString(
                VAStringConvertUtil.stringConvert("eu3_va_ab_settings_findmyphone_summary2")
                , findmyphone_command_word2);

        mPreFindPhone.setTitle(rawPreTitle);

        mPreFindPhone.setSummary(rawPreSummary);

        rawPreTitle = getString(R.string.dial_command_title);

        rawPreWakeupWord = getWakeupWord();

        // Example: wake-up word W plus postfix P gives "WP", which is then formatted into the call
        // summary with the address-book word.
        rawPreSummary2 = rawPreWakeupWord + add_command_postfix;

        rawPreSummary2 = getString(R.string.call_pref_summary2, rawPreSummary2, addressBook);

        mPreCall.setTitle(rawPreTitle);

        mPreCall.setSummary(rawPreSummary2);

    }

    /**
     * Returns the user-defined word only when the cached trigger type is 2 and a word is stored;
     * every other case falls back to the fixed phrase for the current language.
     */
    private String getWakeupWord() {
        String defTriggerWord = EngineUtils.getFixedTriggerPhrase(ZiriUtil.getCurrentLang());
        String wakeupWord = defTriggerWord;
        switch (mCurrentTriggerType) {
        case 2:
            String userDefined = VASettings.OneshotSettings.getString(getContentResolver(),
                    "oneshot_user_defined_trigger_word");

            if (TextUtils.isEmpty(userDefined)) {
                wakeupWord = defTriggerWord;
            } else {
                wakeupWord = userDefined;
            }
            break;
        case 1:
        case 0:
        default:
            wakeupWord = defTriggerWord;
            break;
        }
        VALog.d(TAG, "wakeup word is: " + wakeupWord);
        return wakeupWord;
    }

    /**
     * PreferenceChange Notify from each Preference
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false vetoes the change so the preference keeps its old value; unknown keys
        // are accepted.
        boolean retResult = true;
        VALog.d(TAG, "onPreferenceChange preference key: " + preference.getKey() + "  newValue: "
                + newValue.toString());

        String prefKey = preference.getKey();
        if (KEY_ONESHOT_SWITCH.equals(prefKey)) {
            retResult = changeOneshotSwitchPreference(newValue);
        } else if (KEY_ONESHOT_WAKEUP_WORD.equals(prefKey)) {
            retResult = changeOneshotWakeupPreference(newValue);
        }
        return retResult;
    }
    /**
     * Handles a pick in the trigger-word list, where "1" means user-defined and any other value
     * the default phrase. Selecting the value already held does nothing and returns true. On V2
     * the choice is not applied here: training is launched and false is returned, so the list only
     * changes once onActivityResult applies the result.
     */
    private boolean changeOneshotWakeupPreference(Object newValue) {
        boolean result = true;
        String prevValue = mWakeupWordPref.getValue();
        // A null previous value counts as a change.
        if (prevValue == null || !prevValue.equals(newValue)) {
            // newValue == "1" means Change the trigger style to UDT
            if ("1".equals(newValue)) {
                VALog.sd(TAG, "select user define trigger work" + newValue);
                Reporter.e(this, 35,
                    String.format("{METHOD:%s}", "1"));
                String triggerWord = VASettings.OneshotSettings.getString(getContentResolver(),
                        "oneshot_user_defined_trigger_word");
                // The non-V2 branch updates the list, retrain entry and stored trigger type
                // directly without training.
                if (VAssistantConfig.isWakeupV2() == false) {
                    VALog.e(TAG, "error not wakeupV2");
                    // First Config the UI as the UDT style
                    mWakeupWordPref.setValueIndex(1);
                    mWakeupWordPref.setSummary(getString(R.string.oneshot_trigger_word_userdefine_suffix,
                            triggerWord));
                    mRedefinedPref.setTitle(R.string.oneshot_settings_user_defined_switch_title);
                    mRedefinedPref.setSummary("");
                    
                    // Then set the current TriggerType & Upload it to SysDep
                    mCurrentTriggerType = 2;
                    setSoundTriggerType(mCurrentTriggerType);
                    
                } else {
                    // Let User to choose a UDT
                    startTrainningActivity(2);
                    result = false;
                }
            } else { // If user select the trigger word to default, the code will execute
                Reporter.e(this, 35,
                    String.format("{METHOD:%s}", "0"));
                if (VAssistantConfig.isWakeupV2() == false) {
                    VALog.e(TAG, "error not wakeupV2");
                    // The default language follows the region: 1 outside the China area, 0 inside.
                    int defaultLan = mIsOversea ? 1 : 0;
                    int language = VASettings.OneshotSettings.getInt(getContentResolver(),
                            "oneshot_language",
                            defaultLan);
                    String summaryDef = EngineUtils.getFixedTriggerPhrase(language);
                    summaryDef = getString(R.string.oneshot_trigger_word_default_suffix, summaryDef);
                    mWakeupWordPref.setValueIndex(0);
                    mWakeupWordPref.setSummary(summaryDef);
                    mRedefinedPref.setTitle(R.string.oneshot_settings_personalized_switch_title);
                    mRedefinedPref.setSummary(R.string.oneshot_settings_personalized_switch_summary);
                    mCurrentTriggerType = 1;
                    setSoundTriggerType(mCurrentTriggerType);
                } else {
                    startTrainningActivity(1);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Handles the on/off switch. Returns true only when the new state is applied directly; false
     * keeps the switch unchanged while a privacy dialog or training is pending, and the dialog
     * callback or onActivityResult then checks it later.
     */
    private boolean changeOneshotSwitchPreference(Object newValue) {
        boolean result = false;
        boolean enabled = (Boolean) newValue;
        int status = enabled ? 1 : 0;
        Reporter.e(this, 45, String.format(
                "{STATUS:%d}", status));
        // Turning on first requires the general agreement inside the China area; once that holds
        // (or outside China) a missing wake-up privacy agreement shows its own dialog and vetoes
        // the change.
        if (enabled && (!ContactsUtils.isChinaArea() || PrivacyUtil.hasPrivacyAgreed())) {
            VALog.d(TAG,  "Normal privacy agreement is agreed");
            if (!PrivacyUtil.hasOneshotPrivacyAgreed()) {
                OneshotPrivacyDialog oneshotPrivacyDialog = new OneshotPrivacyDialog();
                oneshotPrivacyDialog.initDialog(this, new DialogClickCallback());
                oneshotPrivacyDialog.show();
                return result;
            }
        }
        if (VAssistantConfig.isWakeupV2() == false) {
            VALog.e(TAG, "error not wakeupV2");
            enableSoundTrigger(enabled);
        } else {
            // A true result means training was launched instead of changing state, so the switch
            // is left as it was.
            if (changOneshotSwitchWhenWakeup2(enabled)) {
                return result;
            }
        }
        // Reached when the state was applied directly, for both on and off.
        mTriggerOn = enabled;
        return true;
    }

    /**
     * On V2, returns true when training must run first and false when the trigger and recognition
     * state were set directly. With nothing enrolled the first-launch flag is set so the result
     * arrives under the first-launch request code; a failed re-enrolment (stored 0) retrains under
     * the code chosen from the current type.
     */
    private boolean changOneshotSwitchWhenWakeup2(boolean enabled) {
        boolean result = true;
        // if user enable the Wakeup and the CurrentUdt is null, skip to the
        // udtRenrollPage first
        // Get UdtEnrolled State from db first
        boolean isEnrolled = (VASettings.OneshotSettings.getInt(getContentResolver(),
                "oneshot_soundtrigger_enrolled", 0) ==
                1);
        if (!isEnrolled) {
            mTrainingRequiredByFirstLaunch = true;
            startTrainningActivity(mCurrentTriggerType);
        } else {
            // if the re-enrollment failed, start the training again
            int isReEnrollOk = VASettings.OneshotSettings.getInt(
                    getContentResolver(),
                    "oneshot_reenroll_ok", 1);
            // Default 1 treats a missing value as a successful re-enrolment.
            if (isReEnrollOk == 0) {
                startTrainningActivity(mCurrentTriggerType);
            } else {
                // Set soundTrrigger & SoundRecognition state both as enabled
                enableSoundTrigger(enabled);
                // Uses the enrol binder when connected; with no binder connected only the sound
                // trigger setting changes.
                enableRecognizeState(enabled);
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;
        String key = preference.getKey();
        if (KEY_ONESHOT_FINDPHONE_SOUND.equals(key)) {
            startRingTonesActivity();
        } else if (KEY_ONESHOT_USER_DEFINED.equals(key)) {
            // Retraining keeps the current style: type 2 retrains the user-defined word, types 0
            // and 1 retrain the fixed phrase.
            if (mCurrentTriggerType == 2) {
                startTrainningActivity(2);
            } else {
                startTrainningActivity(1);
            }
            Reporter.c(getApplicationContext(), 14);
        } else if (KEY_ONESHOT_TUTORIAL_ENHANCE_RECOGNITION.equals(key)) {
            VALog.d(TAG, "KEY_ONESHOT_TUTORIAL_ENHANCE_RECOGNITION onclick");
            Intent intent = new Intent(getApplicationContext(), VAOneShotTutorialEnhanceRecActivity.class);
            startActivity(intent);
            Reporter.e(getApplicationContext(), 11,
                    String.format("{ST_UseHelp:%d}", 0));
        } else if (KEY_ONESHOT_TUTORIAL_CONNECT_HEADSET.equals(key)) {
            VALog.d(TAG, "KEY_ONESHOT_TUTORIAL_CONNECT_HEADSET onclick");
            Intent intent = new Intent(getApplicationContext(), VAOneShotTutorialConHeadsetActivity.class);
            startActivity(intent);
            Reporter.e(getApplicationContext(), 11,
                    String.format("{ST_UseHelp:%d}", 1));
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VALog.d(TAG, "onActivityResult:" + requestCode + "mResultCode:" + resultCode + "data:" + data);
        // Handled before the superclass so the UI reflects the training or ringtone result first.
        doAfterEroll(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches activity results by the request code that startTrainningActivity or
     * startRingTonesActivity used. The stored word is read before any case runs so the
     * first-launch report gets the value from before this result is handled.
     */
    private void doAfterEroll(int requestCode, int resultCode, Intent data) {
        VALog.d(TAG, "doAfterEroll");
        // Outside the China area a missing stored language defaults to 1, inside to 0.
        int defalutLan = mIsOversea ? 1 : 0;
        int language = VASettings.OneshotSettings.getInt(getContentResolver(),
                "oneshot_language", defalutLan);
        String originTrigWord = VASettings.OneshotSettings.getString(getContentResolver(),
                "oneshot_user_defined_trigger_word");
        int originTriggerType = 0;
        try {
            originTriggerType = VASettings.SystemSettings.getInt(getContentResolver(),
                    "hw_soundtrigger_type");
        } catch (Settings.SettingNotFoundException e) {
        }
        VALog.sd(TAG, "originTrigWord:" + originTrigWord);
        VALog.sd(TAG, "originTriggerType:" + originTriggerType);
        switch (requestCode) {
        case REQUEST_CODE_SOUNDTRIGGER_ENHANCED:
            requestCodeEnhanced(resultCode, language);
            break;
        case REQUEST_CODE_SOUNDTRIGGER_CUSTOM:
            requestCodeCustom(resultCode, data, language);
            break;
        case REQUEST_CODE_SELECT_RINGTONE:
            requestCodeRingtone(resultCode, data, language);
            break;
        // A first launch also sends the one-time report and rechecks the tip before applying the
        // common training result.
        case REQUEST_CODE_TRANING_FIRST_LAUNCH:
            setFirstUseSharePreferences(resultCode, data, originTrigWord);
            removeOneshotTips();
            requestCodeTraining(resultCode, data);
            break;
        case REQUEST_CODE_TRANING_LANGUAGE_CHANGED:
            requestCodeTraining(resultCode, data);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the ringtone index returned by the picker, shows its name in the summary, and reports
     * only when it differs from the previous choice. The returned index must be valid for the
     * ringtone name arrays.
     */
    private void requestCodeRingtone(int resultCode, Intent data,
                                     int language) {
        if (resultCode == RESULT_OK && data != null) {
            String str = null;
            int preSelect = VASettings.OneshotSettings.getInt(
                    getContentResolver(),
                    "oneshot_findphone_ringtone", 0);
            // A missing extra falls back to index 0.
            int currentIndex = data.getIntExtra(KEY_ONESHOT_RINGTONE, 0);
            VASettings.OneshotSettings.putInt(getContentResolver(),
                    "oneshot_findphone_ringtone", currentIndex);
            reloadSounds(language, currentIndex);
            if (language == 0) {
                str = getResources().getStringArray(R.array.wakeup_findphone_rintones_cn)[currentIndex];
            } else {
                str = getResources().getStringArray(R.array.wakeup_findphone_rintones_en)[currentIndex];
            }
            if (currentIndex != preSelect) {
                Reporter.e(getApplicationContext(), 17,
                        String.format("{ST_FindphoneRingtone:%s}",str));
            }
        }
    }

    /**
     * Applies a successful user-defined training: on V2 the word is read back from VASettings,
     * otherwise it comes from the "trigger_word" extra. An empty word or a cancelled result
     * changes nothing; otherwise the list, stored type 2, switch and trigger are all updated.
     */
    private void requestCodeCustom(int resultCode, Intent data, int language) {
        String triggerWord = null;
        if (resultCode == RESULT_OK) {
            if (VAssistantConfig.isWakeupV2()) {
                removeOneshotTips();
                triggerWord = VASettings.OneshotSettings.getString(getContentResolver(),
                        "oneshot_user_defined_trigger_word");
                VALog.sd(TAG, "REtriggerWord:" + triggerWord);
            } else {
                if (data == null) {
                    return;
                }
                triggerWord = data.getStringExtra("trigger_word");
            }
            VALog.sd(TAG, "triggerWord:" + triggerWord);
            if (TextUtils.isEmpty(triggerWord))
                return;
            else {
                if (triggerWord != null) {
                    Reporter.e(this, 48, String.format("{WORD:%s}",
                            triggerWord + ":length:" + triggerWord.length()));
                }
                refreshTriggerWord(triggerWord, language);
                mCurrentTriggerType = 2;
                setSoundTriggerType(mCurrentTriggerType);
                mTriggerOn = true;
                mOneshotPref.setChecked(true);
                enableSoundTrigger(true);
                setPreTitle();
            }
        }
    }
    /**
     * Applies a successful default-phrase training: selects entry 0, persists type 1, turns the
     * trigger on and refreshes the tutorial texts. Either outcome is reported with 1 for success
     * and 0 otherwise.
     */
    private void requestCodeEnhanced(int resultCode, int language) {
        if (resultCode == RESULT_OK) {
            removeOneshotTips();
            String summaryDef = EngineUtils.getFixedTriggerPhrase(language);
            mWakeupWordPref.setValueIndex(0);
            mWakeupWordPref.setSummary(getString(R.string.oneshot_trigger_word_default_suffix,
                    summaryDef));
            mRedefinedPref.setTitle(R.string.oneshot_settings_personalized_switch_title);
            mRedefinedPref.setSummary(R.string.oneshot_settings_personalized_switch_summary);
            mCurrentTriggerType = 1;
            setSoundTriggerType(mCurrentTriggerType);
            mOneshotPref.setChecked(true);
            // Written directly here and again by enableSoundTrigger below; both write 1.
            VASettings.SystemSettings.putInt(getContentResolver(),
                    "hw_soundtrigger_enabled", 1);
            mTriggerOn = true;
            enableSoundTrigger(true);
            setPreTitle();
            Reporter.e(getApplicationContext(), 15,
                    String.format("{ST_WakeupTraining:%d}", 1));
        } else {
            Reporter.e(getApplicationContext(), 15,
                    String.format("{ST_WakeupTraining:%d}", 0));

        }
    }

    /**
     * Reports the language and the first ringtone name for the region once training from the first
     * launch succeeds, then sets the one-time flag. The reports are sent on every successful
     * first-launch result; only the flag write depends on its previous value.
     */
    private void setFirstUseSharePreferences(int resultCode, Intent data, String originTrigWord) {
        if (resultCode == RESULT_OK && data != null) {
            int defalutLanFir = 0;
            String str = getString(R.string.oneshot_ringtone_cn_1);
            if (mIsOversea) {
                defalutLanFir = 1;
                str = getString(R.string.oneshot_ringtone_en_1);
            }
            int languageFir = 0;
            // On V2 the language comes from VASettings, otherwise from the "trigger_language"
            // extra with the region default.
            if (VAssistantConfig.isWakeupV2()) {
                int defaultLan = mIsOversea ? 1 : 0;
                languageFir = VASettings.OneshotSettings.getInt(getContentResolver(),
                        "oneshot_language", defaultLan);
            } else {
                languageFir = data.getIntExtra("trigger_language", defalutLanFir);
            }
            Reporter.e(getApplicationContext(), 16, String
                    .format("{ST_ChangeSpeechLanguage:%d}", languageFir));
            Reporter.e(getApplicationContext(), 17,
                    String.format("{ST_FindphoneRingtone:%s}",str));
            if (mFirstUseSharePreferences == null) {
                mFirstUseSharePreferences = getApplicationContext()
                        .getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            }
            boolean isUploadCurrUse = mFirstUseSharePreferences.getBoolean("bd_st_upload_default_use",
                    false);
            if (!isUploadCurrUse) {
                SharedPreferences.Editor preferencesEditor = mFirstUseSharePreferences.edit();
                preferencesEditor.putBoolean("bd_st_upload_default_use",true);
                preferencesEditor.commit();
            }
        }
    }

    /**
     * Removes the re-enrol tip when the stored result is success (missing counts as 1) or the user
     * dismissed it; otherwise the tip stays visible.
     */
    private void removeOneshotTips() {
        int isReEnrollOk = VASettings.OneshotSettings.getInt(getContentResolver(),
                "oneshot_reenroll_ok", 1);
        if (isReEnrollOk == 1 || WakeupSettings.isUserClickedTips()) {
            mPrefScreen.removePreference(mOneShotTipsPreference);
        }
    }

    /**
     * Common handling for first-launch and language-change training. Both pending flags are
     * cleared first so later launches fall back to choosing by trigger type. A failed or empty
     * result turns wake-up back off only if it was not already on, so cancelling a retrain leaves
     * a working trigger alone.
     */
    private void requestCodeTraining(int resultCode, Intent data) {
        mTrainingRequiredByFirstLaunch = false;
        mTrainingRequiredByLanguageChanged = false;
        boolean isDeviceProvisioned = isDeviceProvisioned();
        if (resultCode == RESULT_OK && data != null) {
            requestResultOk(data, isDeviceProvisioned);
        } else {
            if (!mTriggerOn) {
                enableSoundTrigger(false);
                mTriggerOn = false;
                mOneshotPref.setChecked(false);
                int defalutLan = mIsOversea ? 1 : 0;
                // The words are reset using the region default language, not the stored one.
                mWKManager.resetTriggerWords(defalutLan);
            }
        }

        // On a device that is not yet provisioned the screen closes and reports cancellation to
        // its caller.
        if (!isDeviceProvisioned) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Applies a successful training result. "RESULT_OK_CODE" 1 means a user-defined word came back
     * in "trigger_word"; any other value means the default phrase. Inside the China area the
     * find-phone ringtone is reset to 0 and the language stored, then the type is persisted and
     * the trigger turned on.
     */
    private void requestResultOk(Intent data, boolean isDeviceProvisioned) {
        int defalutLan = mIsOversea ? 1 : 0;
        int language = data.getIntExtra("trigger_language",defalutLan);
        VALog.i(TAG, "language = " + language);

        int rcode = data.getIntExtra("RESULT_OK_CODE", 0);
        if (rcode == 1) {
            String triggerWord = data.getStringExtra("trigger_word");
            // An empty word applies nothing; on an unprovisioned device the screen is finished
            // before returning.
            if (TextUtils.isEmpty(triggerWord)) {
                if (!isDeviceProvisioned) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return;
            }
            refreshTriggerWord(triggerWord, language);
            mCurrentTriggerType = 2;
        } else {
            String summaryDef = EngineUtils.getFixedTriggerPhrase(language);
            mWakeupWordPref.setValueIndex(0);
            mWakeupWordPref.setSummary(getString(R.string.oneshot_trigger_word_default_suffix,
                    summaryDef));
            mRedefinedPref.setTitle(R.string.oneshot_settings_personalized_switch_title);
            mRedefinedPref.setSummary(R.string.oneshot_settings_personalized_switch_summary);
            mCurrentTriggerType = 1;
        }

        if (!mIsOversea) {
            reloadSounds(language, 0);
            VASettings.OneshotSettings.putInt(getContentResolver(),
                    "oneshot_findphone_ringtone", 0);
            VASettings.OneshotSettings.putInt(getContentResolver(),
                    "oneshot_language", language);

            // The ring resources are reloaded so the find-phone sound follows the newly stored
            // language.
            if(mRingManager != null){
                mRingManager.releaseResources();
                mRingManager.loadResources(false);
            }
        }
        setSoundTriggerType(mCurrentTriggerType);
        mTriggerOn = true;
        mOneshotPref.setChecked(true);
        enableSoundTrigger(true);

        // During device setup the screen returns RESULT_OK and closes once training is applied.
        if (!isDeviceProvisioned) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A device counts as provisioned when the global DEVICE_PROVISIONED value is non-zero; a
     * missing value reads as 0, not provisioned.
     */
    private boolean isDeviceProvisioned() {
        boolean isDeviceProvisioned = Settings.Global.getInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
        return isDeviceProvisioned;
    }

    /**
     * Rebuilds both list entries from scratch for a new user-defined word, selects it, switches
     * the retrain entry to user-defined wording and stores the word in VASettings. It does not
     * persist the trigger type; callers set mCurrentTriggerType and call setSoundTriggerType
     * themselves.
     */
    private void refreshTriggerWord(String triggerWord, int language) {
        CharSequence[] entries = new CharSequence[2];
        CharSequence[] entrySummaries = new CharSequence[entries.length];
        entries[0] = getString(R.string.oneshot_trigger_word_cn_suffix,
                EngineUtils.getFixedTriggerPhrase(language));
        entrySummaries[0] = getString(R.string.oneshot_trigger_style_standard_description,
                EngineUtils.getFixedTriggerPhrase(language));
        entries[1] = getString(R.string.oneshot_trigger_word_userdefine_cn_suffix_setup,
                triggerWord);
        entrySummaries[1] = getString(R.string.oneshot_trigger_style_customize_description);
        mWakeupWordPref.setEntries(entries);
        mWakeupWordPref.setEntrySummaries(entrySummaries);

        mWakeupWordPref.setValueIndex(1);
        mWakeupWordPref.setSummary(getString(R.string.oneshot_trigger_word_userdefine_suffix,
                triggerWord));
        mRedefinedPref.setTitle(R.string.oneshot_settings_user_defined_switch_title);
        mRedefinedPref.setSummary("");
        VASettings.OneshotSettings.putString(getContentResolver(),
                "oneshot_user_defined_trigger_word", triggerWord);

    }

    /**
     * Launches the training activity with a request code chosen in priority order: the
     * first-launch flag, then the language-change flag, then type 1 for the default phrase, else
     * the custom code. Example: type 0 with no flag set gives REQUEST_CODE_SOUNDTRIGGER_CUSTOM and
     * request_type 1; with the first-launch flag set, the same type gives
     * REQUEST_CODE_TRANING_FIRST_LAUNCH and request_type 0.
     */
    private void startTrainningActivity(int sountriggerType) {
        Intent intent = new Intent(this, VAOneShotTrainingActivity.class);
        int request_type = 0;
        int requestCode = REQUEST_CODE_SOUNDTRIGGER_CUSTOM;
        intent.setAction("com.huawei.vassistant.action.SOUND_TRIGGER_TRAINNING");
        intent.setPackage("com.huawei.vassistant");

        if (mTrainingRequiredByFirstLaunch) {
            request_type = 0;
            requestCode = REQUEST_CODE_TRANING_FIRST_LAUNCH;
        } else if (mTrainingRequiredByLanguageChanged) {
            request_type = 0;
            requestCode = REQUEST_CODE_TRANING_LANGUAGE_CHANGED;
        } else if (sountriggerType == 1) {
            request_type = 0;
            requestCode = REQUEST_CODE_SOUNDTRIGGER_ENHANCED;
        } else {
            request_type = 1;
            requestCode = REQUEST_CODE_SOUNDTRIGGER_CUSTOM;
        }
        mRequestCode = requestCode;
        intent.putExtra("request_type", request_type);
        try{
            // A missing training activity is only logged, so callers that already returned false
            // simply leave their preference unchanged.
            startActivityForResult(intent, requestCode);
        }catch(ActivityNotFoundException anfExp) {
            VALog.e(TAG, "Error :" + anfExp.getMessage());
        }
    }
    private void startRingTonesActivity() {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.vassistant");
        intent.setClass(this, VAOneShotRingtonesActivity.class);
        try{
            startActivityForResult(intent, REQUEST_CODE_SELECT_RINGTONE);
        }catch(ActivityNotFoundException anfExp) {
            VALog.e(TAG, "Error :" + anfExp.getMessage());
        }
    }

    /**
     * Only the exact string "1" turns the preference on; null or any other value turns it off.
     * Preferences that are neither CheckBoxPreference nor SwitchPreference are left untouched.
     */
    private void setPrefValues(Preference pref, String state) {
        boolean isOn = (state != null && state.equals("1")) ? true : false;
        if (pref instanceof CheckBoxPreference) {
            CheckBoxPreference chkPref = (CheckBoxPreference) pref;
            chkPref.setChecked(isOn);
        }
        if (pref instanceof SwitchPreference) {
            SwitchPreference swPref = (SwitchPreference) pref;
            swPref.setChecked(isOn);
        }
    }

    /**
     * Starts or stops recognition through the enrol binder; with no binder connected nothing
     * happens, and a remote failure is only logged.
     */
    private void enableRecognizeState(boolean enable) {
        if (enable) {
            try {
                if (mWakeupEngine != null) {
                    mWakeupEngine.startRecognize();
                }
            } catch (RemoteException e) {
                VALog.e(TAG, "startRecognize RemoteException");
            }
        } else {
            try {
                if (mWakeupEngine != null) {
                    mWakeupEngine.stopRecognize(false);
                }
            } catch (RemoteException e) {
                VALog.e(TAG, "stopRecognize RemoteException");
            }
        }
    }

    /**
     * Writes the enabled flag, starts or stops the sound trigger service on the calling thread,
     * then updates the wake manager in the background. The first enable ever also sends a report
     * and stores a marker so it is sent only once.
     */
    private void enableSoundTrigger(boolean enabled) {
        int on = 0;
        if (enabled) {
            on = 1;
            //add for big data
            int isCommit = VASettings.OneshotSettings.getInt(getContentResolver(), "key_user_enable_wakeup_for_bigreport", 0);
            if(isCommit == 0){
                Reporter.c(getApplicationContext(), 9);
                VASettings.OneshotSettings.putInt(getContentResolver(), "key_user_enable_wakeup_for_bigreport",
                        1);
            }
        }
        VASettings.SystemSettings.putInt(getContentResolver(),
                "hw_soundtrigger_enabled", on);
        if (enabled) {
            WakeupUtils.startSoundTriggerService();
        } else {
            WakeupUtils.stopSoundTriggerService();
        }
        AsyncTask<Void, Void, Void> setBackGround = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                if (mWKManager != null) {
                    // Example: enabling outside the China area with a stored language of 0 (or
                    // none) writes 1; inside the China area it writes 0, so the value is
                    // unchanged.
                    if (enabled) {
                        /* Init OneshotLanguage according to the region if it is unset */
                        int language = VASettings.OneshotSettings.getInt(getContentResolver(),
                                "oneshot_language", 0);
                        if (language == 0) {
                            int defaultLan = mIsOversea ? 1 : 0;
                            VASettings.OneshotSettings.putInt(getContentResolver(),
                                    "oneshot_language", defaultLan);
                        }
                    }
                    mWKManager.setEnabled(enabled);
                }
                return null;
            }

        };
        setBackGround.execute();
    }

    /**
     * Hands the trigger type (0, 1 or 2, as the field comment on mCurrentTriggerType gives) to the
     * wake manager on a background thread; the call is skipped while no manager exists.
     */
    private void setSoundTriggerType(int type) {
        AsyncTask<Void, Void, Void> setBackGround = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                if (mWKManager != null)
                    mWKManager.setTriggerType(type);
                return null;
            }
        };
        setBackGround.execute();
    }

    /**
     * Called when the privacy dialog is cancelled; clearing the flag keeps a later training launch
     * from being routed as a first launch.
     */
    protected void processPrivacyReject() {
        mTrainingRequiredByFirstLaunch = false;
    }

    /**
     * Shows the ringtone name in the find-phone sound summary; language 0 uses the _cn names, any
     * other the _en names, and the index must be within that array.
     */
    private void reloadSounds(int language, int ringtone) {
        if (language == 0) {
            mSoundPref.setSummary(getResources().getStringArray(R.array.wakeup_findphone_rintones_cn)[ringtone]);
        } else {
            mSoundPref.setSummary(getResources().getStringArray(R.array.wakeup_findphone_rintones_en)[ringtone]);
        }
    }

    /**
     * Dismissing the tip both removes it now and records the click, so removeOneshotTips removes
     * it on later screen builds even while re-enrolment has failed.
     */
    View.OnClickListener mImageViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOneShotTipsPreference != null) {
                mPrefScreen.removePreference(mOneShotTipsPreference);
                WakeupSettings.setUserClickTips(true);
            }
        }
    };

    /**
     * Only progress changes matter; start and stop of touch tracking are ignored.
     */
    SensitivityPreference.Callback mCallback = new SensitivityPreference.Callback() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            VALog.d(TAG, "onProgressChanged progress=" + progress + " fromUser=" + fromUser);
            // Writes are dropped until sensitivityInit has opened the preferences file; apply
            // saves asynchronously.
            if (mSharedPref != null) {
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putInt(SENSITIVITY_KEY, progress);
                editor.apply();
            }
        }
    };

    /**
     * Loads the stored sensitivity into the slider; does nothing when the slider is absent or
     * adjustment is unsupported, so mSharedPref then stays null.
     */
    private void sensitivityInit() {
        if (mSensitivityPreference == null || !WakeupUtils.isSupportSensitivityAdjust()) {
            return;
        }
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        // The multi-process mode makes the file re-read on open, so values written by other
        // processes are seen.
        mSharedPref = context.getSharedPreferences(ONE_SHOT_PREF, Context.MODE_MULTI_PROCESS);
        int sensitivityValue = mSharedPref.getInt(SENSITIVITY_KEY, mDefaultSensitivityValue);
        VALog.d(TAG, "SensitivityInit  sensitivityValue=" + sensitivityValue);
        mSensitivityPreference.setProgress(sensitivityValue);
    }

    /**
     * Receives the privacy dialog outcome. Agreeing checks the switch, stores whichever agreement
     * the dialog covered, then either launches first-launch training when nothing is enrolled or
     * turns the trigger on directly.
     */
    public class DialogClickCallback implements PrivacyDialog.DialogClickCallBack {
        @Override
        public void positiveClick(boolean isFromPrivacy) {
            VALog.d(TAG, "positiveClick");
            mOneshotPref.setChecked(true);
            // True records the wake-up-specific agreement, false the general privacy agreement.
            if (isFromPrivacy) {
                PrivacyUtil.setOneshotPrivacyIsAgreed(getApplicationContext(), true);
            } else {
                PrivacyUtil.setPrivacyIsAgreed(getApplicationContext(), true);
            }
            int enrolled = VASettings.OneshotSettings.getInt(getContentResolver(),
                    "oneshot_soundtrigger_enrolled", 0);
            if (enrolled == 0) {
                mTrainingRequiredByFirstLaunch = true;
                startTrainningActivity(mCurrentTriggerType);
            } else {
                enableSoundTrigger(true);
                mTriggerOn = true;
            }
        }

        @Override
        public void cancelClick() {
            processPrivacyReject();
        }
    }

    /**
     * Supplies one search index entry that opens this activity by explicit package and class name;
     * the class name string must be updated if this class is moved or renamed.
     */
    public static final BaseSearchIndexProvider SETTING_SEARCH_INDEX_DATA_PROVIDER =
            new BaseSearchIndexProvider() {

                private static final String TARGET_PACKAGE_NAME = "com.huawei.vassistant";

                private static final String TARGET_CLASS_NAME =
                        "com.huawei.vassistant.ui.oneshot.VAOneShotSettings";

                @Override
                public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enable) {
                    List<SearchIndexableRaw> result = new ArrayList<SearchIndexableRaw>();
    
                    Resources res = context.getResources();
    
                    // Add fragment title
                    String screenTitle = res.getString(R.string.oneshot_settings_title);
    
                    SearchIndexableRaw data = new SearchIndexableRaw(context);
                    data.screenTitle = screenTitle;
                    data.title =
                            res.getString(R.string.oneshot_settings_title);
                    data.iconResId = R.drawable.ic_settings_accessibility;
                    data.intentAction = Intent.ACTION_MAIN;
                    data.intentTargetPackage = TARGET_PACKAGE_NAME;
                    data.intentTargetClass = TARGET_CLASS_NAME;
                    result.add(data);
                    return result;
                }
            };

}
