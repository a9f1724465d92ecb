/*
 * Builds the voice control settings screen: it loads preferences from XML and removes entries the
 * device or region can't support. It also shows each remaining entry's current value from
 * VASettings and writes the user's changes back there. initPreference picks which preferences
 * stay, onResume refreshes their summaries and check states each time the screen returns, and the
 * click and change listeners route each preference by key. Turning on incoming call control may
 * first show a confirmation dialog, and a language change waits for the user to confirm. A service
 * binding made in onCreate is paired with stopVoiceService in onDestroy.
 */
package com.huawei.vassistant.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.config.LanguageConfig;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.search.BaseSearchIndexProvider;
import com.huawei.vassistant.search.SearchIndexableRaw;
import com.huawei.vassistant.ui.oneshot.VAOneShotSettings;
import com.huawei.vassistant.ui.quickcall.VAQuickCallingSettings;
import com.huawei.vassistant.platform.ui.common.base.BasePreference;
import com.huawei.vassistant.platform.ui.common.base.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.common.base.BasePreferenceActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and change listener, so every preference that stays on screen is
 * routed through onPreferenceClick or onPreferenceChange by its key.
 */
public class VAVoiceControlSettings extends BasePreferenceActivity implements
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "VAVoiceControlSettings";

    private static final String VOICE_CONTROL_SETTING = "voice_control_settings";

    private static final String START_ONE_SHOT_SETTING = "start_voice_control_setting";

    private static final String START_QUICK_CALL = "voice_control_setting_quickcall";

    private static final String INCOMING_CALL_CONTROL = "voice_control_setting_incomingcall_control";

    private static final String INCOMING_CALL_BROADCAST = "voice_control_setting_voice_broadcast_on_off";

    private static final String KEY_ONESHOT_LANGUAGE = "voice_control_language";

    private static final String KEY_TTS_DOWNLOAD = "voice_control_tts_download";

    /**
     * Preference fields are filled once in initPreference and keep their references even when the
     * preference is removed from the group, so later refresh calls still have an object to work
     * on.
     */
    private BasePreference mStartOneShotSetting = null;

    private BasePreference mStartQuickcall = null;

    private BasePreference mTTSDownloadPref = null;

    private BaseSwitchPreference mIncomingCallControlSwitchPre = null;

    private BaseSwitchPreference mIncomingCallBroadcastSwitchPre = null;

    /**
     * Computed once when the activity is constructed; it decides whether the language list and the
     * TTS download entry are shown, and which branch switchLanguage takes.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    private BaseListPreference mLanguagePref = null;

    private VAssistantServiceManager mVAServiceManager;

    /**
     * One shared listener whose only job is to dismiss the dialog, used as the cancel button of
     * both dialogs.
     */
    private DefaultDialogClickListener mDefaultDialogClickListener = new DefaultDialogClickListener();

    /**
     * Search index hook that exposes this screen as a single searchable entry; the entry launches
     * this activity by explicit package and class name with the MAIN action.
     */
    public static final BaseSearchIndexProvider SETTING_SEARCH_INDEX_DATA_PROVIDER =
        new BaseSearchIndexProvider() {

        private static final String TARGET_PACKAGE_NAME = "com.huawei.vassistant";

        private static final String TARGET_CLASS_NAME =
            "com.huawei.vassistant.ui.VAVoiceControlSettings";

        // The enabled flag is ignored; the same one-element list is returned every time.
        @Override
        public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
            Resources res = context.getResources();

            SearchIndexableRaw data = new SearchIndexableRaw(context);
            data.screenTitle = res.getString(R.string.voice_control_settings_title);
            data.title = res.getString(R.string.voice_control_settings_title);
            data.iconResId = R.drawable.ic_settings_accessibility;
            data.intentAction = "android.intent.action.MAIN";
            data.intentTargetPackage = TARGET_PACKAGE_NAME;
            data.intentTargetClass = TARGET_CLASS_NAME;

            // The initial capacity of 0 only sizes the backing array; the list grows when the
            // single entry is added.
            List<SearchIndexableRaw> result = new ArrayList<>(0);
            result.add(data);

            return result;
        }
    };

    /**
     * The list divider is removed and translucent bar flags are cleared before the preferences are
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VALog.d(TAG, "onCreate ...... ");
        super.onCreate(savedInstanceState);
        // close the divider beside listview
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setDivider(null);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // With the translucent flags cleared, this flag lets the window paint its own status and
        // navigation bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run after super.onCreate so the preference list view exists for
        // addPreferencesFromResource.
        initPreference();

        // The binding made here is released by stopVoiceService in onDestroy; the argument is
        // passed through unchanged.
        mVAServiceManager = new VAssistantServiceManager(this);
        mVAServiceManager.bindService(9);
    }

    /**
     * Any selection from the options panel, including the home-as-up arrow enabled in onCreate,
     * closes the screen before the normal handling runs.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Each optional entry either gets this activity as its listener and an initial refresh, or is
     * removed from the voice_control_settings group. The order matters only in that every
     * preference is looked up before it is used.
     */
    private void initPreference() {
        addPreferencesFromResource(R.xml.va_voicecontrol_settings);
        mStartOneShotSetting = (BasePreference) findPreference(START_ONE_SHOT_SETTING);
        // Without sound trigger support the one-shot entry is removed and never gets a click
        // listener.
        if (VAssistantConfig.withSoundTrigger(this)) {
            mStartOneShotSetting.setOnPreferenceClickListener(this);
            refreshOneShotSetting();
        } else {
            removeUnsupportPreference(mStartOneShotSetting);
        }
        mStartQuickcall = (BasePreference) findPreference(START_QUICK_CALL);

        // The quick call property defaults to true, so quick call is only hidden by the property
        // when it is explicitly set to false, or by the wifi-only and data-only checks.
        boolean supportQuickcall = SystemPropertiesEx.getBoolean(
            "ro.config.quick_call_enabled", true);
        mIncomingCallControlSwitchPre = (BaseSwitchPreference)
            findPreference(INCOMING_CALL_CONTROL);

        mIncomingCallBroadcastSwitchPre = (BaseSwitchPreference)
            findPreference(INCOMING_CALL_BROADCAST);

        if (!VAssistantConfig.isWifiOnlyMode()
            && !VAssistantConfig.isDataOnlyMode(this)
            && supportQuickcall) {
            mStartQuickcall.setOnPreferenceClickListener(this);
            refreshQuickCallSetting();
        } else {
            removeUnsupportPreference(mStartQuickcall);
        }

        // Incoming call control needs both telephony (not wifi-only) and the feature flag, while
        // the broadcast switch below only needs telephony.
        if (!VAssistantConfig.isWifiOnlyMode()
            && VAssistantConfig.isSupportIncomingCallControl()) {
            mIncomingCallControlSwitchPre.setOnPreferenceChangeListener(this);
            refreshIncomingCallControlSetting();
        } else {
            removeUnsupportPreference(mIncomingCallControlSwitchPre);
        }

        if (!VAssistantConfig.isWifiOnlyMode()) {
            mIncomingCallBroadcastSwitchPre.setOnPreferenceChangeListener(this);
            refreshIncomingCallBroadcastSetting();
        } else {
            removeUnsupportPreference(mIncomingCallBroadcastSwitchPre);
        }

        mLanguagePref = (BaseListPreference) findPreference(KEY_ONESHOT_LANGUAGE);
        PreferenceGroup preGroup = (PreferenceGroup) findPreference(VOICE_CONTROL_SETTING);
        // The hide property takes priority over the region check, so even an overseas device loses
        // the language list when it is set.
        boolean hideLanguagePref = SystemPropertiesEx.getBoolean(
            "ro.config.hide_language_pref", false);

        if (hideLanguagePref) {
            preGroup.removePreference(mLanguagePref);
        } else if (mIsOversea) {
            mLanguagePref.setOnPreferenceChangeListener(this);
            refreshLanguageSetting();
        } else if (preGroup != null) {
            preGroup.removePreference(mLanguagePref);
        }
        initTTSDownloadPref();
    }

    /**
     * The TTS download entry is shown only overseas, where clicking it fires the engine's
     * install-data intent.
     */
    private void initTTSDownloadPref() {
        VALog.d(TAG, "initTTSDownloadPref");
        mTTSDownloadPref = (BasePreference) findPreference(KEY_TTS_DOWNLOAD);
        if (mIsOversea) {
            mTTSDownloadPref.setOnPreferenceClickListener(this);
        } else {
            removeUnsupportPreference(mTTSDownloadPref);
        }
    }
    /**
     * Removal goes through the voice_control_settings group; if that group is absent nothing is
     * removed.
     */
    private void removeUnsupportPreference(Preference preference) {
        PreferenceGroup preGroup = (PreferenceGroup) findPreference(VOICE_CONTROL_SETTING);
        if (preGroup != null) {
            preGroup.removePreference(preference);
        }
    }

    /**
     * Reads the quick call switch as a "1"/"0" string. When it has never been stored, the default
     * from VAUtils is written back first, so later reads see a stored value.
     */
    private void refreshQuickCallSetting() {
        String vUsTrigger = VASettings.Settings.getString(getContentResolver(),
            "quick_calling_switch");
        if (vUsTrigger == null) {
            boolean ifQuickCallCheck = VAUtils.isQuickcallSwitchCheck();
            vUsTrigger = ifQuickCallCheck ? "1" : "0";
            VASettings.Settings.putString(getContentResolver(),
                "quick_calling_switch", vUsTrigger);
        }
        // Only the exact string "1" counts as on; any other stored text, such as "true", shows the
        // off summary.
        int switchSetting = "1".equals(vUsTrigger)
            ? 1 : 0;
        String summary = getResources().getString(R.string.switch_on_text);
        if (switchSetting == 0) {
            summary = getResources().getString(R.string.switch_off_text);
        }
        mStartQuickcall.setSummary(summary);
    }

    /**
     * The summary lists the current language's answer commands, so it is rebuilt along with the
     * check state.
     */
    private void refreshIncomingCallControlSetting() {
        mIncomingCallControlSwitchPre.setChecked(getIncomingCallControlState());
        mIncomingCallControlSwitchPre.setSummary(getIncommingCallControlTips());
    }

    private void refreshIncomingCallBroadcastSetting() {
        mIncomingCallBroadcastSwitchPre.setChecked(getIncomingCallBroadcastState());
    }

    /**
     * Fills the list from LanguageConfig and selects the entry for the current language code. The
     * code is one-based and the index zero-based, so code 3 selects index 2; codes 0 and 1 both
     * select index 0.
     */
    private void refreshLanguageSetting() {
        mLanguagePref.setEntries(LanguageConfig.getLanguageList());
        mLanguagePref.setEntryValues(R.array.wakeup_support_language_oversea_codes);
        int realLanguage = ZiriUtil.getCurrentLang();
        int index = realLanguage - 1 > 0 ? realLanguage - 1 : 0;
        mLanguagePref.setValueIndex(index);
        mLanguagePref.setSummary(mLanguagePref.getEntries()[index]);
    }

    /**
     * Every visible entry is refreshed here so changes made in the sub-screens or elsewhere appear
     * when the user comes back.
     */
    @Override
    protected void onResume() {
        VALog.d(TAG, "onResume");
        // The language is initialised before the summaries are built, because the incoming call
        // summary depends on the current language.
        if (VAUtils.isChinaVersion()) {
            VAUtils.initLanguage(this);
        }
        refreshOneShotSetting();
        refreshQuickCallSetting();
        refreshIncomingCallControlSetting();
        refreshIncomingCallBroadcastSetting();
        if (mIsOversea) {
            refreshLanguageSetting();
        }
        // super.onResume runs last, after all summaries and check states are up to date.
        super.onResume();
    }

    /**
     * The summary text comes from VAUtils, so this screen and any other caller show the same
     * wording.
     */
    private void refreshOneShotSetting() {
        mStartOneShotSetting.setSummary(VAUtils.refreshOneShotSetting(this));
    }

    /**
     * click.
     * @param preference preference.
     * @return true/false
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A fresh intent is built per click: an explicit class for the two sub-screens, or an
        // implicit TTS install action for the download entry.
        String prefKey = preference.getKey();
        Intent intent = new Intent();

        if (START_ONE_SHOT_SETTING.equals(prefKey)) {
            Reporter.c(this, 43);
            intent.setClass(this, VAOneShotSettings.class);
        } else if (START_QUICK_CALL.equals(prefKey)) {
            intent.setClass(this, VAQuickCallingSettings.class);
        } else if (KEY_TTS_DOWNLOAD.equals(prefKey)) {
            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        }
        // The TTS install action may have no handler on the device; the exception is logged
        // instead of crashing the screen.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ate) {
            VALog.e(TAG, "it doesn't support to open this activity");
        }
        // Returning false leaves the default click handling to the preference framework.
        return false;
    }

    /**
     * The return value decides whether the framework stores newValue. The switch handlers return
     * true only when the change has already been applied, and false when it is blocked or deferred
     * to a dialog.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean stopFollowup = false;
        String prefKey = preference.getKey();
        if (INCOMING_CALL_CONTROL.equals(prefKey)) {
            stopFollowup = preferenceChangedForIncomingCallControl(newValue);
        } else if (INCOMING_CALL_BROADCAST.equals(prefKey)) {
            stopFollowup = preferenceChangedForIncomingCallBroadcast(newValue);
        } else if (KEY_ONESHOT_LANGUAGE.equals(prefKey) && mLanguagePref != null) {
            String languagePreValue = mLanguagePref.getValue();
            // Picking the language already selected opens no dialog.
            if (languagePreValue == null || !languagePreValue.equals(newValue)) {
                switchLanguageDialog(newValue);
            }
            // Returning false keeps the stored value until the dialog is confirmed, when
            // switchLanguage stores the new selection itself.
            stopFollowup = false;
        }
        return stopFollowup;
    }

    /**
     * newVal is captured by the positive button and applied only if the user confirms; cancel or
     * back leaves the old selection, since onPreferenceChange returned false.
     */
    private void switchLanguageDialog(final Object newVal) {
        VALog.sd(TAG, "switchLanguageDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.oneshot_training_swicth_language_title);
        builder.setMessage(R.string.oneshot_training_swicth_language_tips_new);
        builder.setPositiveButton(R.string.oneshot_training_swicth_language_btn_change,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switchLanguage(newVal);
                    dialog.dismiss();
                    // The incoming call summary is rebuilt after the switch because its command
                    // words depend on the language that ZiriUtil reports.
                    mIncomingCallControlSwitchPre.setSummary(getIncommingCallControlTips());
                }
            });

        builder.setNegativeButton(android.R.string.cancel, mDefaultDialogClickListener);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog don't dismiss it, so the user must choose change or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A missing or empty setting is written as 0, so incoming call control starts off; only "1"
     * reads as on.
     */
    private boolean getIncomingCallControlState() {
        String vBroadcast = VASettings.Settings.getString(getContentResolver(),
            "incoming_call_voice_control_switch");
        if (TextUtils.isEmpty(vBroadcast)) {
            VASettings.Settings.putInt(getContentResolver(),
                "incoming_call_voice_control_switch", 0);
            vBroadcast = String.valueOf(0);
        }
        return String.valueOf(1).equals(vBroadcast);
    }

    /**
     * Same rule as the control switch: missing or empty means off and is persisted as 0.
     */
    private boolean getIncomingCallBroadcastState() {
        String vBroadcast = VASettings.Settings.getString(getContentResolver(),
            "incoming_call_voice_broadcast_switch");
        if (TextUtils.isEmpty(vBroadcast)) {
            VASettings.Settings.putInt(getContentResolver(),
                "incoming_call_voice_broadcast_switch", 0);
            vBroadcast = String.valueOf(0);
        }
        return String.valueOf(1).equals(vBroadcast);
    }

    /**
     * Reads the "don't show again" flag for the incoming call dialog; "1" means the dialog is
     * skipped and the switch turns on directly.
     */
    private boolean getIncomingCallNoMoreState() {
        String vBroadcast = VASettings.Settings.getString(getContentResolver(),
            "incoming_call_voice_control_switch_tips");
        if (TextUtils.isEmpty(vBroadcast)) {
            VASettings.Settings.putInt(getContentResolver(),
                "incoming_call_voice_control_switch_tips", 0);
            vBroadcast = String.valueOf(0);
        }
        return String.valueOf(1).equals(vBroadcast);
    }

    /**
     * The dialog explains incoming call control and offers a "don't show again" box; only the open
     * button actually turns the feature on.
     */
    @SuppressLint("all")
    private void showNoMoreDialog() {
        VALog.d(TAG, "showNoMoreDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.voice_control_swicth_incoming_call_title));
        builder.setMessage(getText(R.string.voice_control_swicth_incoming_call_tips));
        LinearLayout noMoreLayout = (LinearLayout)
            getLayoutInflater().inflate(R.layout.vc_incoming_call_nomore, null);
        builder.setView(noMoreLayout);
        CheckBox showNoMore = (CheckBox) noMoreLayout.findViewById(R.id.nomore);
        showNoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box tracks its state through the view's selected flag, flipped on each
                // click. If it was not selected, the click stores 1 (skip the dialog next time);
                // if it was selected, it stores 0.
                boolean noMoreShow = v.isSelected();
                v.setSelected(!noMoreShow);
                if (noMoreShow) {
                    VASettings.Settings.putInt(getContentResolver(),
                        "incoming_call_voice_control_switch_tips", 0);
                    Reporter.e(VAVoiceControlSettings.this,
                        40,
                        String.format("{STATUS:%d}", 0));
                } else {
                    VASettings.Settings.putInt(getContentResolver(),
                        "incoming_call_voice_control_switch_tips", 1);
                    Reporter.e(VAVoiceControlSettings.this,
                        40,
                        String.format("{STATUS:%d}", 1));
                }
            }
        });

        // The open button writes the switch setting and checks the preference itself, because the
        // change that opened this dialog returned false and was not stored.
        builder.setPositiveButton(R.string.voice_control_swicth_incoming_call_open,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VASettings.Settings.putInt(getContentResolver(),
                        "incoming_call_voice_control_switch", 1);
                    Reporter.e(VAVoiceControlSettings.this,
                        40,
                        String.format("{STATUS:%d}", 1));
                    mIncomingCallControlSwitchPre.setChecked(true);
                    dialog.dismiss();
                }
            });

        // Cancel only dismisses, so the switch stays off and the setting is unchanged.
        builder.setNegativeButton(android.R.string.cancel, mDefaultDialogClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Overseas, the value is the one-based language code as a string: "3" selects index 2, uses
     * entry 2 as the summary and stores 3 as oneshot_language. In the other branch only "1"
     * selects index 1; anything else selects index 0, and nothing is stored.
     */
    private void switchLanguage(Object newValue) {
        if (mIsOversea) {
            // parseInt throws NumberFormatException for text that is not a number, so the entry
            // values must be numeric strings.
            int value = Integer.parseInt((String) newValue);
            mLanguagePref.setValueIndex(value - 1);
            mLanguagePref.setSummary(mLanguagePref.getEntries()[value - 1]);
            VASettings.OneshotSettings.putInt(getContentResolver(),
                "oneshot_language", value);
        } else {
            int lanIndex = "1".equals(newValue) ? 1 : 0;
            if (lanIndex == 1) {
                mLanguagePref.setValueIndex(1);
                mLanguagePref.setSummary(mLanguagePref.getEntries()[1]);
            } else {
                mLanguagePref.setValueIndex(0);
                mLanguagePref.setSummary(mLanguagePref.getEntries()[0]);
            }
        }
    }
    /**
     * Picks the answer-command array for the current language code and formats the summary from
     * its first two items, so every array must hold at least two strings.
     */
    private String getIncommingCallControlTips() {
        VALog.d(TAG, "getIncommingCallControlTips()");
        String[] handupCmd;
        int language = ZiriUtil.getCurrentLang();
        switch (language) {
            case 0:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds);
                break;
            case 4:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_fr);
                break;
            case 6:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_it);
                break;
            case 5:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_ge);
                break;
            // Codes 7 and 8 share one array, as do 9 and 10; any code not listed falls to the
            // default array.
            case 7:
            case 8:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_sp);
                break;
            case 9:
            case 10:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_pt);
                break;
            case 11:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_ru);
                break;
            default:
                handupCmd = getResources().getStringArray(R.array.receivecall_cmds_en);
                break;
        }
        return getString(R.string.incoming_call_control_summary,
            handupCmd[0], handupCmd[1]);
    }

    /**
     * Stops the voice service that was bound in onCreate once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVAServiceManager.stopVoiceService();
    }

    /**
     * Writes the switch as 1 or 0, reports the new status under event 40 and syncs the
     * preference's check state to the same value.
     */
    private void setKeyIncomingCallVoiceControlSwitch(boolean value) {
        VALog.d(TAG, "setKeyIncomingCallVoiceControlSwitch");
        int switchEnabled = value
            ? 1
            : 0;
        VASettings.Settings.putInt(getContentResolver(),
            "incoming_call_voice_control_switch",
            switchEnabled);
        Reporter.e(this,
            40,
            String.format("{STATUS:%d}", switchEnabled));
        mIncomingCallControlSwitchPre.setChecked(value);
    }

    /**
     * Same pattern as the control switch, but it uses the broadcast setting and reports under
     * event 41.
     */
    private void setKeyIncomingCallVoiceBroadcastSwitch(boolean value) {
        VALog.d(TAG, "setKeyIncomingCallVoiceBroadcastSwitch");
        int switchEnabled = value
            ? 1
            : 0;
        VASettings.Settings.putInt(getContentResolver(),
            "incoming_call_voice_broadcast_switch",
            switchEnabled);
        Reporter.e(this,
            41,
            String.format("{STATUS:%d}", switchEnabled));
        mIncomingCallBroadcastSwitchPre.setChecked(value);
    }

    /**
     * Returns false when the change is blocked (missing permission or not a Boolean) or deferred
     * to the dialog. It returns true once the setting has been written, so the framework keeps the
     * new switch state.
     */
    private boolean preferenceChangedForIncomingCallControl(Object newValue) {
        VALog.d(TAG, "preferenceChangedForIncomingCallControl");
        boolean ret = false;
        if (newValue instanceof Boolean) {
            boolean isChecked = (Boolean) newValue;
            if (isChecked) {
                // Only turning the feature on needs the permission check; turning it off always
                // goes through.
                boolean hasPermissions = ZiriUtil.checkPermissions(VAVoiceControlSettings.this, TAG, true,
                    1);
                if (!hasPermissions) {
                    // missing critical permissions.
                    VALog.e(TAG, "open incoming call control: missing critical permissions.");
                    return ret;
                }

                // Unless the user has ticked "don't show again", enabling goes through the dialog,
                // and the switch stays unchecked until the open button is pressed.
                boolean showNoMore = !getIncomingCallNoMoreState();
                if (showNoMore) {
                    showNoMoreDialog();
                    return ret;
                } else {
                    setKeyIncomingCallVoiceControlSwitch(true);
                }
            } else {
                setKeyIncomingCallVoiceControlSwitch(false);
            }
            ret = true;
        } else {
            VALog.e(TAG, "newValue is not boolean");
        }
        return ret;
    }

    /**
     * Like the control handler but with no confirmation dialog: with the permissions in place the
     * change is written at once and accepted.
     */
    private boolean preferenceChangedForIncomingCallBroadcast(Object newValue) {
        VALog.d(TAG, "preferenceChangedForIncomingCallBroadcast");
        boolean ret = false;
        if (newValue instanceof Boolean) {
            boolean isChecked = (Boolean) newValue;
            if (isChecked) {
                boolean hasPermissions = ZiriUtil.checkPermissions(VAVoiceControlSettings.this, TAG, true,
                    1);
                if (!hasPermissions) {
                    // missing critical permissions.
                    VALog.e(TAG, "open incoming call broadcast: missing critical permissions.");
                    return ret;
                }

                setKeyIncomingCallVoiceBroadcastSwitch(true);
            } else {
                setKeyIncomingCallVoiceBroadcastSwitch(false);
            }
            ret = true;
        } else {
            VALog.e(TAG, "newValue is not boolean");
        }
        return ret;
    }

    /**
     * Static nested class, so it holds no reference to the activity and one instance can serve
     * every dialog.
     */
    static class DefaultDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
