/*
 * Extends the base lab fragment with three more items: dialect choice, no-wakeup clock and
 * simplified wakeup. Calling super.onResume first sets up the continue-dialog item, and then
 * initView sets up these three in order. Each item is either set up or removed, depending on a
 * device or app check. Set-up items get an on/off or dialect summary and a click listener that
 * opens their own screen through the host activity saved in onCreate. While the fragment is
 * resumed, a message-bus listener re-reads the stored accent when RESUME_PROCESS_DIALECT arrives,
 * so the dialect summary stays current without another resume.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;
import com.huawei.vassistant.voiceui.setting.nowakeupclock.NoWakeupClockActivity;
import com.huawei.vassistant.voiceui.setting.oneshot.simplify.SimplifyWakeupActivity;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

public class VassistantLabPreferenceFragment extends BaseVassistantLabPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "VassistantLabPreferenceFragment";

    /**
     * Keys of the three items in lab_set; the init methods use them both to find and to remove the
     * items.
     */
    private static final String KEY_NOWAKEUP_CLOCK = "nowakeup_clock";

    private static final String KEY_SIMPLIFY_WAKEUP = "simplify_wakeup_item";

    private static final String KEY_DIALCT_CHOICE = "dialect_choice_dialog_settings";

    /**
     * Each of these three fields stays null until its init method finds the keyed item as a
     * BasePreference.
     */
    public BasePreference nowakeupClockPreference;

    public BasePreference simplifyWakeupPreference;

    public BasePreference dialectPreference;

    /**
     * Saved in onCreate; the click listeners and refreshDialectSummary depend on it, so it must be
     * set before any item is set up.
     */
    public Activity hostActivity = null;

    /*
     * refreshes the dialect summary when dialect processing resumes
     * */
    public VaEventListener vaEventListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage message) {
            if (message.getEvent() == PhoneEvent.RESUME_PROCESS_DIALECT && dialectPreference != null) {
                // refreshDialectSummary dereferences dialectPreference and hostActivity, so the
                // refresh is skipped while the dialect item is absent.
                refreshDialectOf(VassistantLabPreferenceFragment.this);
            }
        }
    };

    /**
     * Returns the host activity of the given fragment.
     */
    public static Activity getHostActivityOf(VassistantLabPreferenceFragment vassistantLabPreferenceFragment) {
        // Static accessor that lets the anonymous listeners read the saved host activity; it
        // returns null before onCreate.
        return vassistantLabPreferenceFragment.hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        hostActivity = getActivity();
    }

    /**
     * on create preference
     *
     * @param savedInstanceState savedInstanceState
     * @param rootKey            rootKey
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.lab_set);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Registering the listener in onResume and removing it in onPause means dialect events are
        // handled only while the screen is in the foreground.
        VaMessageBus.registerListener(VaUnitName.UI, vaEventListener);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause()");
        VaMessageBus.unregisterListener(VaUnitName.UI, vaEventListener);
    }

    /**
     * called when preference changed.
     *
     * @param preference preference changed
     * @param newValue   new value to effect
     * @return true if the preference is changed or need to changed
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects storing any value sent here; the items on this screen act
        // through click listeners instead.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy()");
    }

    private void initView() {
        // Setting up the dialect item first means dialectPreference is assigned before later bus
        // events try to refresh it.
        initDialectItem();
        initNoWakeupClockItem();
        initSimplifyWakeupItem();
    }

    public final void initNoWakeupClockItem() {
        // The item appears only when checkNoWakeupSceneSupport returns 0; any other return code
        // removes it from the screen.
        boolean canShow = NoWakeupUtil.checkNoWakeupSceneSupport() == 0;
        if (canShow) {
            initNoWakeupClockPreference();
        } else {
            PreferenceUtil.removePreference(findPreference(KEY_NOWAKEUP_CLOCK));
        }
    }

    public final void initSimplifyWakeupItem() {
        // The simplified-wakeup item is kept only while WakeupUtils reports wakeup as disabled;
        // otherwise it is removed.
        boolean canShow = WakeupUtils.isWakeupDisabled();
        if (canShow) {
            initSimplifyWakeupPreference();
        } else {
            PreferenceUtil.removePreference(findPreference(KEY_SIMPLIFY_WAKEUP));
        }
    }

    public final void initNoWakeupClockPreference() {
        Preference baseVaPreference = findPreference(KEY_NOWAKEUP_CLOCK);
        if (baseVaPreference instanceof BasePreference) {
            nowakeupClockPreference = (BasePreference) baseVaPreference;
            // The secondary decoration is always hidden for this item, whatever the build type.
            nowakeupClockPreference.setSecondaryDecorate(View.GONE);
            nowakeupClockPreference.setSummary(getNoWakeupSummary());
            BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener;
            voiceSettingMultiClickListener = new BaseVoicePreference.VoiceSettingMultiClickListener(hostActivity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.info(TAG, "onPreferenceClickNoWakeupClock : isSuccess {}", isSuccess);
                    // The clock screen opens only when the listener passes a true flag; a false
                    // flag is only logged.
                    if (isSuccess) {
                        VaLog.info(TAG, "start NoWakeupClock");
                        Intent intent = new Intent(getHostActivityOf(VassistantLabPreferenceFragment.this), NoWakeupClockActivity.class);
                        AmsUtil.startActivitySafely(getHostActivityOf(VassistantLabPreferenceFragment.this), intent);
                    }
                }
            };
            nowakeupClockPreference.setOnPreferenceClickListener(voiceSettingMultiClickListener);
        }
    }

    public final void initSimplifyWakeupPreference() {
        Preference baseVaPreference = findPreference(KEY_SIMPLIFY_WAKEUP);
        if (baseVaPreference instanceof BasePreference) {
            simplifyWakeupPreference = (BasePreference) baseVaPreference;
            simplifyWakeupPreference.setSecondaryDecorate(View.GONE);
            simplifyWakeupPreference.setSummary(getSimplifyWakeupSummary());
            BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener;
            voiceSettingMultiClickListener = new BaseVoicePreference.VoiceSettingMultiClickListener(hostActivity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.info(TAG, "onPreferenceClickSimplifyWakeup : isSuccess {}", isSuccess);
                    // Unlike the other listeners, a successful click here starts
                    // SimplifyWakeupActivity without logging the start first.
                    if (isSuccess) {
                        Intent intent = new Intent(getHostActivityOf(VassistantLabPreferenceFragment.this), SimplifyWakeupActivity.class);
                        AmsUtil.startActivitySafely(getHostActivityOf(VassistantLabPreferenceFragment.this), intent);
                    }
                }
            };
            simplifyWakeupPreference.setOnPreferenceClickListener(voiceSettingMultiClickListener);
        }
    }

    /**
     * Reports on only when all three checks pass: the wakeup option is set, the engine config
     * exists and the secure value equals 1. A missing secure value reads as 0, so for example an
     * enrolled device with the option set but no stored value is reported as off.
     */
    public static boolean isSimplifyWakeupOn() {
        boolean isWakeupOption = WakeupUtils.isSimplifyWakeupOn();
        boolean isEnrolled = EngineUtils.isConfigExist();
        int soundtrigger = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0);
        boolean isSoundTrigger = (soundtrigger == 1);
        VaLog.d(TAG, "isSimplifyWakeupOn:{} ,isEnrolled {},triggerOn {}", isWakeupOption, isEnrolled, soundtrigger);
        return isWakeupOption && isEnrolled && isSoundTrigger;
    }

    public final String getSimplifyWakeupSummary() {
        boolean isOn = isSimplifyWakeupOn();
        // Turns the combined three-way check into the shared on/off text.
        return getString(isOn ? R.string.switch_on_text : R.string.switch_off_text);
    }

    public final String getNoWakeupSummary() {
        boolean isOn = NoWakeupUtil.isNoWakeupClockOn();
        return getString(isOn ? R.string.switch_on_text : R.string.switch_off_text);
    }

    /**
     * Static bridge that the bus listener uses to call the instance refresh for the given
     * fragment.
     */
    public static void refreshDialectOf(VassistantLabPreferenceFragment vassistantLabPreferenceFragment) {
        vassistantLabPreferenceFragment.refreshDialectSummary();
    }

    public final void initDialectPreference() {
        Preference baseVaPreference = findPreference(KEY_DIALCT_CHOICE);
        // Returns early when the key is absent or of another type, so neither the listener nor the
        // summary is set.
        if (!(baseVaPreference instanceof BasePreference)) {
            return;
        }
        dialectPreference = (BasePreference) baseVaPreference;
        // The decoration follows the same support check as the no-wakeup clock item: shown when
        // the check returns 0, hidden otherwise.
        boolean isShow = NoWakeupUtil.checkNoWakeupSceneSupport() == 0;
        if (isShow) {
            dialectPreference.setSecondaryDecorate(View.VISIBLE);
        } else {
            dialectPreference.setSecondaryDecorate(View.GONE);
        }
        // Needs dialectPreference to be assigned first, because refreshDialectSummary writes to it
        // directly.
        refreshDialectSummary();
        BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener;
        voiceSettingMultiClickListener = new BaseVoicePreference.VoiceSettingMultiClickListener(hostActivity) {
            @Override
            public void process(boolean isSuccess) {
                VaLog.info(TAG, "onPreferenceClickContinueDialog : isSuccess {}", isSuccess);
                if (isSuccess) {
                    VaLog.info(TAG, "start dialect dialog");
                    Intent intent = new Intent();
                    // The target is named by package and class strings, not by a class literal, so
                    // renaming that activity would not cause a compile error.
                    intent.setComponent(new ComponentName("com.huawei.vassistant",
                            "com.huawei.vassistant.voiceui.setting." + "dialectdialog.DialectPreferenceActivity"));
                    AmsUtil.startActivitySafely(getHostActivityOf(VassistantLabPreferenceFragment.this), intent);
                }
            }
        };
        dialectPreference.setOnPreferenceClickListener(voiceSettingMultiClickListener);
    }

    public final void initDialectItem() {
        // The dialect item is shown only when the FeatureCustUtil flag is false; otherwise it is
        // removed.
        boolean isShow = (!FeatureCustUtil.isXiaoyiApp);
        if (isShow) {
            initDialectPreference();
        } else {
            PreferenceUtil.removePreference(findPreference(KEY_DIALCT_CHOICE));
        }
    }

    /**
     * Precondition: dialectPreference and hostActivity must both be non-null, because every branch
     * uses both.
     */
    public final void refreshDialectSummary() {
        BasePlatformStorageInterface.Kv baseStorage = AppManager.BaseStorage.appShareKvPrimary;
        String speechAccent = baseStorage.getString("speechAccent");
        VaLog.d(TAG, "refreshMenu{}", speechAccent);
        // A null or empty accent is stored back as mandarin, so later reads find a value; an
        // unrecognised non-empty value is not rewritten.
        if (TextUtils.isEmpty(speechAccent)) {
            speechAccent = "mandarin";
            baseStorage.set("speechAccent", "mandarin");
        }
        switch (speechAccent) {
            case "dongbei":
                dialectPreference.setSummary(hostActivity.getResources().getString(R.string.dialect_dongbei));
                break;
            case "henan":
                dialectPreference.setSummary(hostActivity.getResources().getString(R.string.dialect_henan));
                break;
            case "sichuan":
                dialectPreference.setSummary(hostActivity.getResources().getString(R.string.dialect_sichuanese));
                break;
            case "cantonese":
                dialectPreference.setSummary(hostActivity.getResources().getString(R.string.dialect_cantonese));
                break;
            case "shandong":
                dialectPreference.setSummary(hostActivity.getResources().getString(R.string.dialect_shandong));
                break;
            // Any value not matched above, such as "mandarin" or an unknown accent, shows the
            // mandarin label.
            default:
                dialectPreference.setSummary(hostActivity.getResources().getString(R.string.dialect_mandarin));
                break;
        }
    }
}
