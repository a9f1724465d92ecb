/*
 * Preference screen with two call assistant audio switches, one for the microphone and one for the
 * speaker, plus two summary texts. onViewCreated loads each switch's checked state from
 * CallAssistantUtil and registers this fragment as its change listener. It also fills both
 * summaries through CallAssistantSettingUtils. onPreferenceChange then writes each toggle back
 * through CallAssistantUtil, and the layout is chosen by phone orientation.
 */
package com.huawei.vassistant.callassistant.setting.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;

public class CallAssistantAudioSettingFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    @Override
    public int getMyLayoutId() {
        return VaUtils.isPhoneLandscape(getContext()) ?
            R.layout.fragment_auto_answer_land : R.layout.fragment_auto_answer;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.call_assistant_audio_setting_preference, rootKey);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the change, so a non-boolean value or an unknown key leaves the
        // switch as it was.
        if (preference == null || !(newValue instanceof Boolean)) {
            return false;
        }
        boolean isChecked = ((Boolean) newValue).booleanValue();
        String key = preference.getKey();
        VaLog.info("CallAssistantAudioSettingFragment", "preference key: {} newValue: {}", key, newValue);
        if (TextUtils.equals(key, "key_call_assistant_setting_audio_mic")) {
            CallAssistantUtil.setAudioMicSetting(isChecked);
        } else if (TextUtils.equals(key, "key_call_assistant_setting_audio_speaker")) {
            CallAssistantUtil.setAudioSpeakerSetting(isChecked);
        } else {
            return false;
        }
        // Returning true accepts the change only after the matching CallAssistantUtil setter has
        // stored it.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Switch states are taken from CallAssistantUtil, not from the preference's own stored
        // value. Each lookup is null-checked because findPreference returns null when the key is
        // absent from the inflated XML.
        BaseSwitchPreference audioMicSwitch =
                findPreference("key_call_assistant_setting_audio_mic");
        if (audioMicSwitch != null) {
            audioMicSwitch.setChecked(CallAssistantUtil.isAudioMicSettingOn());
            audioMicSwitch.setOnPreferenceChangeListener(this);
        }
        BaseSwitchPreference audioSpeakerSwitch =
                findPreference("key_call_assistant_setting_audio_speaker");
        if (audioSpeakerSwitch != null) {
            audioSpeakerSwitch.setChecked(CallAssistantUtil.isAudioSpeakerSettingOn());
            audioSpeakerSwitch.setOnPreferenceChangeListener(this);
        }
        // Summary texts are built by CallAssistantSettingUtils.getStringWithSettingTitle from each
        // summary string resource.
        Preference textSpeakerSummary =
                findPreference("key_call_assistant_setting_mic_summary");
        if (textSpeakerSummary != null) {
            textSpeakerSummary.setSummary(CallAssistantSettingUtils.getStringWithSettingTitle(
                    R.string.key_call_assistant_setting_mic_summary));
        }
        Preference audioSetingSummary =
                findPreference("key_call_assistant_setting_audio_summary");
        if (audioSetingSummary != null) {
            audioSetingSummary.setSummary(CallAssistantSettingUtils.getStringWithSettingTitle(
                    R.string.key_call_assistant_setting_audio_summary));
        }
    }
}
