/*
 * Shows the voice assistant settings page, built from an XML preference resource, and keeps its
 * switches and list in step with values held in VASettings. onCreate applies the platform theme if
 * it exists, inflates the preferences, fills each one from stored settings, sets up the list
 * layout and then binds to the assistant service through a VAssistantServiceManager and
 * VAServiceBind. User changes arrive in onPreferenceChange, which routes them by preference key to
 * a handler that updates the widget, stores the value and reports an event. The broadcast switch
 * goes through an async service task when the service is connected, and is written straight to
 * settings otherwise. The voice service is stopped again in onDestroy.
 */
package com.huawei.vassistant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.content.ContextEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.logic.AppLoadingListener;
import com.huawei.vassistant.logic.VAAsyncTask;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.ui.oneshot.VAOneShotSettings;
import com.huawei.vassistant.platform.ui.common.base.BasePreference;
import com.huawei.vassistant.platform.ui.common.base.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.common.base.BasePreferenceActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

import java.util.List;
import java.util.Locale;

/** define a VA Settings page
 */
public class VAssistantPreferenceAcitivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    public static final String RESNAME = "resname";
    public static final String SPEAKER_INFO = "speaker_info";
    public static final String SELECTED_SPEAKER = "selected_speaker";
    private static final String VASSISTANT_ABOUT = "start_about";
    private static final String BASIC_SETTING_CATEGORY_BROADCAST = "voice_basic_setting_category_broadcast";
    private static final String BASIC_SETTING_CATEGORY_STARTUP_MODE = "voice_basic_setting_category_startup_mode";
    private static final String BASIC_SETTING_CATEGORY_OTHER = "voice_basic_setting_category_other";
    private static final String VOICE_BROADCAST_ON_OFF = "voice_broadcast_on_off";
    private static final String VOICE_BROADCAST_INCOMING_CALL = "voice_incoming_call_broadcast";

    private static final String START_ONE_SHOT_SETTING = "start_one_shot_setting";
    private static final String SMART_VOICE_BASIC_SETTING = "smart_voice_basic_setting_category";

    private static final String SMART_ALLOW_SHARE_LOCATION_ON_OFF = "smart_voice_allow_share_location_on_off";
    private static final String SMART_PREFERENCE_SETTING_CATEGORY = "smart_voice_preference_setting_category";
    private static final String SMART_BASIC_SETTING_CATEGORY = "smart_voice_basic_setting_category";

    private static final String SMART_PREFERENCE_SPORTS_APP = "smart_voice_preference_setting_sports";

    private static final int REQUEST_CODE_TTS_ROLE_LOGIN = 1001;
    private static final int REQUEST_CODE_ACCOUNT_LOGIN = 1002;
    private static final int REQUEST_CODE_TTS_RESOURCE_DOWNLOAD = 1003;

    private static final String TAG = "VAssistantPreferenceActivity";
    private static final int MSG_REFRESH_HEAD_PICTURE = 2;

    private static final int HWVASSISTANT_LOGIN_CHANNEL = 41000000;
    private static final int BROADCAST_ENABLED = 1;

    /**
     * Read once when the activity is constructed; initLayout hands it to setVolumeControlStream so
     * the hardware volume keys adjust this stream while the page is shown.
     */
    private int mStreamType = ZiriUtil.getAudioStreamType();

    private VAssistantServiceManager mVAServiceManager = null;

    private VAServiceBind mVAServiceBind;

    private BaseSwitchPreference mVoiceBroadcastCheckpre = null;

    private BaseSwitchPreference mBtStartSwitchPre = null;

    private BaseListPreference mVoiceBroadcastIncomingCall = null;

    private BasePreference mStartOneShotSetting = null;

    private BasePreference mVAssistantAbout;

    private Context mContext = null;

    private BasePreference mPreferenceSports = null;

    /**
     * Only logs completion; initService registers it on the VAServiceBind.
     */
    private AppLoadingListener mAppLoadingListener = new AppLoadingListener() {
        @Override
        public void onLoadCompleted(boolean loadResult) {
            VALog.i(TAG, "onLoadCompleted");
        }
    };

    /**
     * A Handler built with no Looper argument attaches to the constructing thread's looper, here
     * the UI thread; it is passed to VAServiceBind and only logs what it receives.
     */
    private Handler mUIHandler = new UIHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIdentifier returns 0 when no resource has that name, so devices without the theme
        // keep the default one; the theme is set before super.onCreate so it applies before any
        // views are inflated.
        int themeID = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeID != 0) {
            super.setTheme(themeID);
        }
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        VAOrientationControlSetting.setOrientation(this);
        // The preferences must be inflated before initActivity looks them up by key, and
        // initLayout needs the list view that this creates.
        addPreferencesFromResource(R.xml.voice_assist_set);
        initActivity();
        initLayout();
        initService();
    }

    private void initLayout() {
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setDivider(null);
        updateListPadding();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getListView().setFooterDividersEnabled(false);
        setVolumeControlStream(mStreamType);
    }

    private void initService() {
        mVAServiceManager = new VAssistantServiceManager(this);
        mVAServiceBind = new VAServiceBind(this, mVAServiceManager, mUIHandler);
        mVAServiceBind.setAppLoadingListener(mAppLoadingListener);
        mVAServiceBind.startServiceBind(9);
    }

    private void initActivity() {

        PreferenceCategory basicSettingGroupBroadcast = (PreferenceCategory) findPreference(BASIC_SETTING_CATEGORY_BROADCAST);
        // Category titles are shown in upper case using the default locale's casing rules.
        basicSettingGroupBroadcast.setTitle(getResources().getString(R.string.settings_voice_boradcast_title).toUpperCase(Locale.getDefault()));
        PreferenceCategory basicSettingGroupStartup = (PreferenceCategory) findPreference(BASIC_SETTING_CATEGORY_STARTUP_MODE);
        basicSettingGroupStartup.setTitle(getResources().getString(R.string.quick_calling_settings_category_startup_mode).toUpperCase(Locale.getDefault()));
        PreferenceCategory basicSettingGroupOther = (PreferenceCategory) findPreference(BASIC_SETTING_CATEGORY_OTHER);
        basicSettingGroupOther.setTitle(getResources().getString(R.string.eu3_va_ab_voice_settings_other).toUpperCase(Locale.getDefault()));

        // Must run before the other init steps, which read the fields it assigns;
        // initBtStartSwitch and initOneShotSetting use them without a null check.
        initActivityPreference();
        initVoiceBroadcastCheck();
        initVoiceBroadcastIncomingCall();
        initBtStartSwitch();
        initOneShotSetting();

        // Runs after initVoiceBroadcastIncomingCall, so the incoming call list is fully set up and
        // then removed from its category and not shown.
        initGroupIncomingCall();
    }

    private void initActivityPreference() {
        mVoiceBroadcastCheckpre = (BaseSwitchPreference) findPreference(VOICE_BROADCAST_ON_OFF);
        mVoiceBroadcastIncomingCall = (BaseListPreference) findPreference(VOICE_BROADCAST_INCOMING_CALL);
        mBtStartSwitchPre = (BaseSwitchPreference) findPreference("quick_calling_startup_mode_bt");
        mStartOneShotSetting = (BasePreference) findPreference(START_ONE_SHOT_SETTING);
        mVAssistantAbout = (BasePreference) findPreference(VASSISTANT_ABOUT);
        // Both preferences are dereferenced directly, so their keys must exist in the XML resource
        // or this throws.
        mBtStartSwitchPre.setDividerVisibility(View.GONE);
        mVoiceBroadcastIncomingCall.setDividerVisibility(View.GONE);
    }

    /**
     *  initialize the value of voice broadcast switch
     * */
    private void initVoiceBroadcastCheck() {
        if (mVoiceBroadcastCheckpre == null) {
            return;
        }
        mVoiceBroadcastCheckpre.setChecked(getVoiceBroadcastConfig());
        mVoiceBroadcastCheckpre.setOnPreferenceChangeListener(this);
    }

    /**
     *  initialize the state of voice broadcast for incoming call
     * */
    private void initVoiceBroadcastIncomingCall() {
        if (mVoiceBroadcastIncomingCall == null) {
            return;
        }
        String currentState = getIncomingCallVoiceBroadcastState();
        mVoiceBroadcastIncomingCall.setValue(currentState);
        CharSequence[] entries = mVoiceBroadcastIncomingCall.getEntries();
        // Only logs the distance from the end of the entry list for the stored value.
        VALog.e(TAG, "" + (entries.length - Integer.parseInt(currentState)));
        // Entries are indexed from the end: with three entries, stored "0" gives index 3 - 0 - 1 =
        // 2 (the last entry) and "2" gives index 0. The stored value must parse as an integer from
        // 0 to length - 1, otherwise parseInt or the array access throws.
        mVoiceBroadcastIncomingCall.setSummary(entries[entries.length - Integer.parseInt(currentState) - 1]);
        mVoiceBroadcastIncomingCall.setOnPreferenceChangeListener(this);
    }

    private void initBtStartSwitch() {
        mBtStartSwitchPre.setChecked(getBtStartState());
        mBtStartSwitchPre.setOnPreferenceChangeListener(this);
    }

    private void initOneShotSetting() {
        // The one-shot entry stays only for the owner user on a device with sound trigger support;
        // in every other case it is removed from the startup mode category.
        int userId = ContextEx.getUserId(mContext);
        if (userId == UserHandleEx.getIdentifier(UserHandleEx.OWNER)
                && VAssistantConfig.withSoundTrigger(this)) {
            mStartOneShotSetting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Reports the click before opening the one-shot settings screen; returning
                    // true marks the click as handled.
                    Reporter.c(VAssistantPreferenceAcitivity.this, 44);
                    Intent intent = new Intent(
                            VAssistantPreferenceAcitivity.this,
                            VAOneShotSettings.class);
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            PreferenceGroup basicSettingGroupStartup = (PreferenceGroup)findPreference(BASIC_SETTING_CATEGORY_STARTUP_MODE);
            if (basicSettingGroupStartup != null) {
                basicSettingGroupStartup.removePreference(mStartOneShotSetting);
            }
        }
    }

    private void initGroupIncomingCall() {
        PreferenceGroup basicSettingGroupIncommingCall = (PreferenceGroup) findPreference(BASIC_SETTING_CATEGORY_BROADCAST);
        if (basicSettingGroupIncommingCall != null) {
            basicSettingGroupIncommingCall.removePreference(mVoiceBroadcastIncomingCall);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VALog.d(TAG, "onResume()");
        // Language setup is done only when VAUtils.isChinaVersion is true.
        if (VAUtils.isChinaVersion()) {
            VAUtils.initLanguage(this);
        }
        if (mStartOneShotSetting != null) {
            // Refreshed on every resume so the summary reflects changes made in VAOneShotSettings
            // after returning from it.
            mStartOneShotSetting.setSummary(VAUtils.refreshOneShotSetting(this));
        }
        VALog.d(TAG, "hasLoginAccount = ###onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        VALog.d(TAG, "onStart()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        VALog.d(TAG, "onPause()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dimension resources can differ per configuration, so the side padding is recomputed
        // after rotation or similar changes.
        updateListPadding();
    }

    private void updateListPadding() {
        Resources resources = this.getResources();
        ListView lv = this.getListView();
        // Only left and right padding come from resources; the current top and bottom padding are
        // kept.
        lv.setPadding(resources.getDimensionPixelOffset(
                R.dimen.list_padding_left), lv.getPaddingTop(),
                resources.getDimensionPixelOffset(R.dimen.list_padding_right),
                lv.getPaddingBottom());
    }

    private static class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VALog.d(TAG, "handleMessage");
        }
    }

    /**
     * 获取快捷唤醒开关状态
     * @return 快捷唤醒开关状态
     */
    private boolean getBtStartState() {
        // A missing or empty value defaults to on: 1 is written back and true returned. Any stored
        // value other than "1" reads as off.
        String state = VASettings.Settings.getString(getContentResolver(), "quick_calling_startup_mode_bt");
        if (TextUtils.isEmpty(state)) {
            VASettings.Settings.putInt(getContentResolver(), "quick_calling_startup_mode_bt", 1);
            state = String.valueOf(1);
        }
        return String.valueOf(1).equals(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mVAServiceManager is created in onCreate, so it is set whenever onDestroy runs after a
        // normal onCreate.
        mVAServiceManager.stopVoiceService();
    }


    /**
     * Same default as the quick start switch: an empty "BroadCast" value is stored as enabled and
     * read as true; any value other than "1" means off.
     */
    private boolean getVoiceBroadcastConfig() {
        String vBroadcast = VASettings.Settings.getString(getContentResolver(), "BroadCast");
        if (TextUtils.isEmpty(vBroadcast)) {
            VASettings.Settings.putInt(getContentResolver(), "BroadCast", BROADCAST_ENABLED);
            vBroadcast = String.valueOf(BROADCAST_ENABLED);
        }
        return String.valueOf(BROADCAST_ENABLED).equals(vBroadcast);
    }

    protected void updateBroadcastConfigValue(boolean broadcast) {
        VALog.d(TAG, "updateBroadcastConfigValue broadcast: " + broadcast);

        // Without a connected service the value is written directly as 1 or 0. With one, nothing
        // is written here; the flag goes to the service in the bundle under "param_enable" and the
        // task runs asynchronously.
        if (mVAServiceManager == null || !mVAServiceManager.isServiceConnected()) {
            int value = 0;
            if (broadcast) {
                value = 1;
            }
            VASettings.Settings.putInt(getContentResolver(), "BroadCast", value);
            return;
        }

        VAAsyncTask vAsyTask = new VAAsyncTask(18, mVAServiceManager);

        Bundle bundle = new Bundle();
        bundle.putBoolean("param_enable", broadcast);
        vAsyTask.setmBundle(bundle);

        vAsyTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar home-up arrow enabled in initLayout, closes
        // the page.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the broadcast switch returns true, letting the framework keep its new value; for
        // the other two the handlers apply the value themselves with setValue or setChecked.
        boolean isClicked = false;
        String preferenceKey = preference.getKey();
        if (VOICE_BROADCAST_ON_OFF.equals(preferenceKey)) {
            isClicked = true;
            // A switch preference delivers a Boolean and the list preference a String, matching
            // these casts.
            onPreferenceClickVoiceBroadcast((Boolean) newValue);
        } else if (VOICE_BROADCAST_INCOMING_CALL.equals(preferenceKey)) {
            onPreferenceClickVoiceBroadcastIncomingCall((String) newValue);
        } else if ("quick_calling_startup_mode_bt".equals(preferenceKey)) {
            onPreferenceClickQuickCallStartupModeBT(preference, newValue);
        }
        return isClicked;
    }

    private void onPreferenceClickVoiceBroadcast(boolean checked) {
        VALog.d(TAG, "onPreferenceClick VOICE_BROADCAST_ON_OFF");
        boolean voiceBroadcast = checked;
        updateBroadcastConfigValue(voiceBroadcast);
        mVoiceBroadcastCheckpre.setChecked(voiceBroadcast);

        if (voiceBroadcast) {
            // Formats the event payload as "{VA_T2S:1}" when enabled or "{VA_T2S:0}" when
            // disabled.
            Reporter.e(mContext, 4, String.format("{VA_T2S:%d}", new Object[]{Integer.valueOf(1)}));
        } else {
            Reporter.e(mContext, 4, String.format("{VA_T2S:%d}", new Object[]{Integer.valueOf(0)}));
        }
    }

    private void onPreferenceClickVoiceBroadcastIncomingCall(String currentState) {
        VALog.sd(TAG, " currentState " + currentState);
        mVoiceBroadcastIncomingCall.setValue(currentState);
        CharSequence[] entries = mVoiceBroadcastIncomingCall.getEntries();
        // Uses the same reversed index as initVoiceBroadcastIncomingCall, then stores the raw
        // selected value string, which getIncomingCallVoiceBroadcastState reads on the next start.
        mVoiceBroadcastIncomingCall.setSummary(entries[entries.length - Integer.parseInt(currentState) - 1]);
        VASettings.Settings.putString(getContentResolver(), "incoming_call_voice_broadcast_mode", currentState);
    }

    private void onPreferenceClickQuickCallStartupModeBT(final Preference preference, Object newValue) {
        boolean preState = (Boolean) newValue;
        // true maps to 1 and false to 0, e.g. turning the switch off reports "{STATUS:0}" and
        // stores "0".
        int prefState = preState ? 1 : 0;
        Reporter.e(this, 38, String.format("{STATUS:%d}", prefState));

        mBtStartSwitchPre.setChecked(preState);
        String prefKey = preference.getKey();
        // The preference key is also the settings name, so this is the same entry getBtStartState
        // reads.
        VASettings.Settings.putString(getContentResolver(), prefKey, String.valueOf(prefState));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reaching the superclass.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when at least one activity resolves the action, limited to pkgName when it
     * is given; a null PackageManager or a null query result gives false.
     */
    private boolean hasActionInSpecialActivity(Context context, String action, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = null;
        if (pkgName != null) {
            intent.setPackage(pkgName);
        }
        if (pm != null) {
             list = pm.queryIntentActivities(intent, 0);
        }
        if (list == null) {
            VALog.i(TAG, "action " + action + "is not exist in:" + pkgName);
            return false;
        }
        return !list.isEmpty();
    }

    /**
     * 获取语音来电状态
     * @return 语音来电状态
     */
    private String getIncomingCallVoiceBroadcastState() {
        // An empty value is stored as "0", which the reversed index maps to the last entry of the
        // incoming call list.
        String vBroadcast = VASettings.Settings.getString(getContentResolver(),"incoming_call_voice_broadcast_mode");
        if (TextUtils.isEmpty(vBroadcast)) {
            VASettings.Settings.putString(getContentResolver(),
                    "incoming_call_voice_broadcast_mode", String.valueOf(0));
            vBroadcast = String.valueOf(0);
        }
        return vBroadcast;
    }
}
