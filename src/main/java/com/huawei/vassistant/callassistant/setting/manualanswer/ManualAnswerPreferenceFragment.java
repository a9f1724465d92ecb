/*
 * Shows the manual-answer preference list and opens a sub-settings activity when one of four keyed
 * rows is tapped. The layout and preference XML are chosen by whether the phone is in landscape.
 * Once the view exists, bindPreferences makes this fragment the click listener and fills in the
 * summary row. Each onResume rewrites the audio row's summary from the current microphone and
 * speaker settings. A click looks up the target activity in pageActivities and the report code in
 * pageReportCodes by preference key, so the keys in both maps must match the keys bound in
 * bindPreferences.
 */
package com.huawei.vassistant.callassistant.setting.manualanswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.answer.CallAssistantAnswerActivity;
import com.huawei.vassistant.callassistant.setting.audio.CallAssistantAudioSettingActivity;
import com.huawei.vassistant.callassistant.setting.greeting.CallAssistantGreetingActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.setting.quickresponse.QuickResponseActivity;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 手动接听-设置页面
 *
 */

public class ManualAnswerPreferenceFragment
        extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Preference key to the activity that onPreferenceClick starts for that row.
     */
    public static final Map<String, Class<?>> pageActivities = new HashMap<String, Class<?>>() {
        {
            put("call_assistant_default_answer", CallAssistantAnswerActivity.class);
            put("call_assistant_greeting", CallAssistantGreetingActivity.class);
            put("call_assistant_quick_response", QuickResponseActivity.class);
            put("call_assistant_audio_setting", CallAssistantAudioSettingActivity.class);
        }
    };

    /**
     * Report codes by preference key; the audio key has no entry, so tapping it reports the
     * default "1" through getOrDefault.
     */
    public static final Map<String, String> pageReportCodes = new HashMap<String, String>() {
        {
            put("call_assistant_default_answer", "6");
            put("call_assistant_greeting", "7");
            put("call_assistant_quick_response", "8");
        }
    };
    /**
     * Kept so refreshAudioSummary can update its summary; it stays null until onViewCreated runs,
     * and also if the XML has no row with that key.
     */
    public Preference audioPreference;

    @Override
    public int getMyLayoutId() {
        // Landscape on a phone picks the _land variant; this must agree with the preference XML
        // chosen in onCreatePreferences.
        if (VaUtils.isPhoneLandscape(this.getContext())) {
            return R.layout.fragment_auto_answer_land;
        } else {
            return R.layout.fragment_auto_answer;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (VaUtils.isPhoneLandscape(this.getContext())) {
            setPreferencesFromResource(R.xml.manual_answer_preference_land, rootKey);
        } else {
            setPreferencesFromResource(R.xml.manual_answer_preference, rootKey);
        }
    }

    /**
     * Runs from onViewCreated, after onCreatePreferences has inflated the rows, so findPreference
     * can resolve the keys; a missing row is skipped by bindClickListener.
     */
    private void bindPreferences() {
        bindClickListener(findPreference("call_assistant_default_answer"));
        bindClickListener(findPreference("call_assistant_greeting"));
        bindClickListener(findPreference("call_assistant_quick_response"));
        audioPreference = findPreference("call_assistant_audio_setting");
        bindClickListener(audioPreference);

        // The summary row is optional, and its text is built around the setting title by
        // CallAssistantSettingUtils.
        Preference manualAnswerSummary = findPreference("manual_answer_summary");
        if (manualAnswerSummary != null) {
            String summary = CallAssistantSettingUtils.getStringWithSettingTitle(R.string.manual_answer_summary_2);
            manualAnswerSummary.setSummary(summary);
        }
    }

    private void bindClickListener(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String preferenceKey = preference.getKey();
        // The class comes from pageActivities, so only keys present in that map lead to a known
        // target.
        Intent intent = new Intent(getActivity(), pageActivities.get(preferenceKey));
        // Each sub-page receives the "pkg" extra with the assistant's package name.
        intent.putExtra("pkg", "com.huawei.vassistant");
        AmsUtil.startActivitySafely(getActivity(), intent);
        CallAssistantReportUtil.reportMotionTimbre(pageReportCodes.getOrDefault(preferenceKey, "1"));
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means the audio summary is current after returning from the audio
        // settings page; onViewCreated has already set audioPreference by this point.
        refreshAudioSummary();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreferences();
    }

    /**
     * Four cases from the two switches: both on gives switch_on_text; only the microphone on, e.g.
     * mic true and speaker false, gives microphone_enabled; only the speaker gives sound_enabled;
     * neither gives close.
     */
    public final String getAudioSummary() {
        String audioSummaryText;
        if (CallAssistantUtil.isAudioMicSettingOn() && CallAssistantUtil.isAudioSpeakerSettingOn()) {
            audioSummaryText = AppConfig.getAppContext().getString(R.string.switch_on_text);
        } else if (CallAssistantUtil.isAudioMicSettingOn()) {
            audioSummaryText = AppConfig.getAppContext().getString(R.string.microphone_enabled);
        } else if (CallAssistantUtil.isAudioSpeakerSettingOn()) {
            audioSummaryText = AppConfig.getAppContext().getString(R.string.sound_enabled);
        } else {
            audioSummaryText = AppConfig.getAppContext().getString(R.string.close);
        }

        return audioSummaryText;
    }

    public final void refreshAudioSummary() {
        if (audioPreference != null) {
            audioPreference.setSummary(getAudioSummary());
        }
    }
}
