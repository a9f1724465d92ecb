/*
 * Builds the lab settings screen from the lab_set XML and, on each resume, sets up its
 * continue-dialog item: the title, the secondary decoration, an on/off summary and a click
 * listener that opens ContinueDialogActivity. onCreate stores the host activity in the activity
 * field, and the click callback later reads it through getFragmentActivity, so the listener has to
 * be installed after onCreate; onResume does this.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;
import com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity;

/**
 * use to navigate the user to the dialog preference setting.
 */
public class BaseVassistantLabPreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "BaseVassistantLabPreferenceFragment";

    /**
     * Key of the continue-dialog item in lab_set; initContinueDialogPreference finds the item by
     * this key.
     */
    private static final String KEY_CONTINUE_DIALOG = "continue_dialog_settings";

    /**
     * Stays null until initContinueDialogPreference finds the keyed item as a BasePreference,
     * which is why initView checks it before setting the summary.
     */
    public BasePreference continueDialogPreference;

    /**
     * Set in onCreate and passed to the click listener, so it is null if read before onCreate has
     * run.
     */
    public Activity activity = null;

    /**
     * Returns the host activity of the given fragment.
     */
    public static Activity getFragmentActivity(BaseVassistantLabPreferenceFragment baseVassistantLabPreferenceFragment) {
        // Static accessor that the anonymous click listener uses to reach the fragment's stored
        // activity; it returns null before onCreate.
        return baseVassistantLabPreferenceFragment.activity;
    }

    /**
     * on create preference
     *
     * @param savedInstanceState savedInstanceState
     * @param rootKey rootKey
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.lab_set);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Runs on every resume, so the summary shows the current switch state after the user
        // returns from ContinueDialogActivity.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause()");
    }

    /**
     * called when preference changed.
     *
     * @param preference preference changed
     * @param newValue new value to effect
     * @return true if the preference is changed or need to changed
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework not to store the new value of any
        // preference whose changes are sent here.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy()");
    }

    private void initView() {
        initContinueDialogPreference();
        if (continueDialogPreference != null) {
            continueDialogPreference.setSummary(getContinueDialogSummary());
        }
    }

    public final void initContinueDialogPreference() {
        Preference baseVaPreference = findPreference(KEY_CONTINUE_DIALOG);
        // If the key is absent or the preference is of another type, nothing is changed and the
        // field keeps its previous value.
        if (baseVaPreference instanceof BasePreference) {
            continueDialogPreference = (BasePreference) baseVaPreference;
            if (IaUtils.isDebugBuild()) {
                continueDialogPreference.setSecondaryDecorate(View.VISIBLE);
            } else {
                continueDialogPreference.setSecondaryDecorate(View.GONE);
            }
            // Only devices that report full-duplex capability get the alternate title; all others
            // keep the title from the XML.
            if (FullDuplexSupporter.isDeviceFullDuplexCapable()) {
                continueDialogPreference.setTitle(R.string.intelligent_listening_title);
            }
            continueDialogPreference.setSummary(getContinueDialogSummary());
            BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener;
            voiceSettingMultiClickListener = new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.info(TAG, "onPreferenceClickContinueDialog : isSuccess {}", isSuccess);
                    // The activity is started only when the listener passes a true flag; a false
                    // flag is only logged.
                    if (isSuccess) {
                        VaLog.info(TAG, "start continue dialog");
                        Intent intent = new Intent(getFragmentActivity(BaseVassistantLabPreferenceFragment.this),
                                ContinueDialogActivity.class);
                        AmsUtil.startActivitySafely(getFragmentActivity(BaseVassistantLabPreferenceFragment.this), intent);
                    }
                }
            };
            continueDialogPreference.setOnPreferenceClickListener(voiceSettingMultiClickListener);
        }
    }

    public final String getContinueDialogSummary() {
        boolean isOn = VaSettingUtil.isContinueSwitchOn();
        // Maps the continue switch to the shared on/off text; for example, a switch that is on
        // gives switch_on_text.
        return getString(isOn ? R.string.switch_on_text : R.string.switch_off_text);
    }
}
