/*
 * Builds the auto-answer preference screen from a portrait or landscape XML. It keeps three
 * prevention switches, an answer-time picker, a calling toggle list and two text entries in step
 * with values stored through CallAssistantUtil. onViewCreated runs the init methods, which look up
 * each preference, cache it in a field and register this fragment as its click or change listener.
 * An accepted switch change stores the value, updates the enabled state or alpha of the
 * preferences that depend on it, reports an event and refreshes the two text entries. The text
 * entries are also refreshed on every resume, and clicks open the time dialog or start other
 * setting activities.
 */
package com.huawei.vassistant.callassistant.setting.autoanswer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.answer.CallAssistantAnswerActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.setting.personalized.PersonalizedReplyActivity;
import com.huawei.vassistant.callassistant.ui.preference.TogglePreference;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;

import java.util.Optional;

/**
 * 接听策略设置页
 *
 */
public class AutoAnswerPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private static final String TAG = "AutoAnswerPreferenceFragment";

    /**
     * These keys must match the preference keys in both auto_answer_preference XML files, because
     * onPreferenceChange and onPreferenceClick dispatch on them.
     */
    private static final String KEY_PREVENTION_MISS_ANSWER = "key_prevention_miss_answer";

    private static final String KEY_PREVENTION_MOLEST = "key_prevention_molest";

    private static final String KEY_PREVENTION_DISTURB = "key_prevention_disturb";

    private static final String KEY_ANSWER_TIME = "key_answer_time";

    private static final String KEY_AUTO_ANSWER_CALLING = "key_auto_answer_calling";

    /**
     * These fields are set by the init methods once the view exists, and a field stays null if its
     * key is missing from the loaded XML. onPreferenceChange and the two set*PrefEnabled methods
     * rely on them being set.
     */
    public BaseSwitchPreference preventionMissAnswerPref;

    public BaseSwitchPreference preventionMolestPref;

    public BaseSwitchPreference preventionDisturbPref;

    public Preference answerTimePref;

    public TogglePreference autoAnswerCallingPref;

    /**
     * Has the DialogInterface.OnClickListener shape, so it can be passed as a method reference for
     * the cancel button.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Each init method looks up its own preference before using it, so this order only decides
     * which entries are set up first.
     */
    private void initPreferences() {
        updateTextPreferences();
        initMissAnswerSwitch();
        initAnswerTimePref();
        initMolestSwitch();
        initCallingPref();
        initDisturbSwitch();
        initAutoAnswerTipsPref();
    }

    /**
     * Handles the dialog's OK button. The picker index picks the summary label and the stored
     * seconds from the same position, so both arrays must stay aligned. For example, index 2 shows
     * answerTime[2] and stores auto_answer_time_length[2]. An out-of-range index saves nothing,
     * and the dialog is closed in either case.
     */
    public final void onAnswerTimeSelected(
            HwAdvancedNumberPicker np, String[] valueSet, DialogInterface dialog, int which) {
        if (np.getValue() >= 0 && np.getValue() < valueSet.length) {
            answerTimePref.setSummary(valueSet[np.getValue()]);
            CallAssistantUtil.setPreventMissCallTime(getAnswerTimeSeconds(np.getValue()));
            CallAssistantReportUtil.reportMotionAutoAnswer("7");
        }
        dialog.dismiss();
    }

    /**
     * Acts only when both text entries exist. They are enabled and fully opaque only while at
     * least one prevention switch is on. The answer-text summary reflects isAnswerChanged, and the
     * personalized-reply summary reflects whether ResponseManager has any enabled response.
     * Registering the click listeners again on each call just replaces the earlier registration.
     */
    public final void updateTextPreferences() {
        BasePreference autoAnswerTextPreference =
                (BasePreference) findPreference("key_auto_answer_text");
        BasePreference personalizedReplyPreference =
                (BasePreference) findPreference("key_personalized_reply");
        Optional.ofNullable(autoAnswerTextPreference)
                .filter(preference -> personalizedReplyPreference != null)
                .ifPresent(
                        preference -> {
                            boolean isEnabled = CallAssistantUtil.isAnyPreventionSwitchOn();
                            preference.setEnabled(isEnabled);
                            personalizedReplyPreference.setEnabled(isEnabled);
                            // 0.4 is the dimmed alpha used for every dependent entry on this
                            // screen.
                            float alpha = isEnabled ? 1.0f : 0.4f;
                            preference.setTitleAlpha(alpha);
                            personalizedReplyPreference.setTitleAlpha(alpha);
                            preference.setOnPreferenceClickListener(this);
                            personalizedReplyPreference.setOnPreferenceClickListener(this);
                            preference.setSummary(
                                            getString(
                                                    CallAssistantUtil.isAnswerChanged()
                                                            ? R.string.auto_asnwer_has_set
                                                            : R.string.auto_answer_default));
                            personalizedReplyPreference.setSummary(
                                            getString(
                                                    ResponseManager
                                                                    .getInstance()
                                                                    .hasEnabledResponse()
                                                            ? R.string.auto_asnwer_has_set
                                                            : R.string.auto_asnwer_not_set));
                        });
    }

    /**
     * 需要根据前置开关来设置来电开关的透明度
     *
     * @param enabled 是否开启透明度
     */
    public final void setCallingPrefEnabled(boolean enabled) {
        // Only the title alpha changes here. The preference's enabled state is left as it is.
        if (enabled) {
            autoAnswerCallingPref.setTitleAlpha(1);
        } else {
            autoAnswerCallingPref.setTitleAlpha(0.4f);
        }
    }

    /**
     * 需要根据前置开关来设置接听时间的透明度
     *
     * @param enabled 是否开启透明度
     */
    public final void setAnswerTimePrefEnabled(boolean enabled) {
        // The alpha setters exist only on BasePreference, so any other Preference type from the
        // XML is left unchanged.
        if (!(answerTimePref instanceof BasePreference)) {
            return;
        }

        // The state text and the title are dimmed together, so the time entry looks inactive while
        // the miss-answer switch is off.
        if (enabled) {
            ((BasePreference) answerTimePref).setStateAlpha(1);
            ((BasePreference) answerTimePref).setTitleAlpha(1);
        } else {
            ((BasePreference) answerTimePref).setStateAlpha(0.4f);
            ((BasePreference) answerTimePref).setTitleAlpha(0.4f);
        }
    }

    /**
     * The picker range 0..5 must match the six labels from buildAnswerTimeOptions. The starting
     * position comes from the stored seconds through getAnswerTimeIndex, which falls back to index
     * 4 when the stored value is not in the array. The same picker and label array are captured
     * for the OK handler, so the index it reads matches the labels shown.
     */
    public final void showAnswerTimeDialog() {
        View dialogContent =
                View.inflate(getContext(), R.layout.dialog_answer_time_choose, null);
        HwAdvancedNumberPicker picker = dialogContent.findViewById(R.id.number_picker);
        picker.setMinValue(0);
        picker.setMaxValue(5);
        String[] answerTime = buildAnswerTimeOptions();
        picker.setDisplayedValues(answerTime);
        picker.setValue(getAnswerTimeIndex(CallAssistantUtil.getPreventMissCallTime()));
        final AlertDialog.Builder builder = new AlertDialogBuilder(getContext());
        builder.setNegativeButton(R.string.alert_dialog_cancel, AutoAnswerPreferenceFragment::dismissDialog);
        builder.setPositiveButton(
                R.string.button_ok, ((dialog, which) -> onAnswerTimeSelected(picker, answerTime, dialog, which)));
        builder.setView(dialogContent).create().show();
    }

    /**
     * Turns an index into seconds, the reverse of getAnswerTimeIndex. For an index outside the
     * resource array it returns 30; for example, index 6 on a six-entry array gives 30.
     */
    public final int getAnswerTimeSeconds(int index) {
        int[] seconds =
                AppConfig.getAppContext()
                        .getResources()
                        .getIntArray(R.array.auto_answer_time_length);
        if (index >= 0 && index < seconds.length) {
            return seconds[index];
        }
        return 30;
    }

    /**
     * Does a linear search for an exact match and returns the first matching index. If the stored
     * value appears nowhere in the array, it returns 4, so the fifth option is preselected.
     */
    public final int getAnswerTimeIndex(int seconds) {
        int[] secondsArray =
                AppConfig.getAppContext()
                        .getResources()
                        .getIntArray(R.array.auto_answer_time_length);
        for (int index = 0; index < secondsArray.length; index++) {
            if (secondsArray[index] == seconds) {
                return index;
            }
        }
        return 4;
    }

    @Override
    public int getMyLayoutId() {
        // Orientation is read only when the fragment is created. The host activity creates a new
        // fragment on each configuration change, so this check runs again.
        if (VaUtils.isPhoneLandscape(getContext())) {
            return R.layout.fragment_auto_answer_land;
        }
        return R.layout.fragment_auto_answer;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Both XML files must define the same keys, because every handler in this class looks
        // preferences up by key, whatever the orientation.
        if (VaUtils.isPhoneLandscape(getContext())) {
            setPreferencesFromResource(R.xml.auto_answer_preference_land, rootKey);
        } else {
            setPreferencesFromResource(R.xml.auto_answer_preference, rootKey);
        }
    }

    /**
     * Returning false rejects the change, so the framework keeps the old value. This happens for a
     * null argument, a rapid repeat click, a non-Boolean value or an unknown key. Each handled key
     * sets its switch's checked state directly, stores the value, sends a report event, and then
     * returns true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null || newValue == null) {
            return false;
        }
        if (IaUtils.isRapidClick()) {
            return false;
        }
        if (!(newValue instanceof Boolean)) {
            return false;
        }
        boolean value = (boolean) newValue;
        String key = preference.getKey();
        VaLog.d(TAG, "preference key:{} newValue:{}", key, value);
        switch (key) {
            case KEY_PREVENTION_MISS_ANSWER:
                preventionMissAnswerPref.setChecked(value);
                // setEnabled controls whether the time entry reacts to clicks, and
                // setAnswerTimePrefEnabled below only adjusts its alpha. Both are needed.
                answerTimePref.setEnabled(value);
                CallAssistantUtil.setPreventMissCall(value);
                CallAssistantUtil.setPreventMissCallTime(CallAssistantUtil.getPreventMissCallTime());
                CallAssistantReportUtil.reportMotionAutoAnswer(value ? "1" : "2");
                setAnswerTimePrefEnabled(value);
                break;
            case KEY_PREVENTION_MOLEST:
                preventionMolestPref.setChecked(value);
                // When the switch turns on, all toggle items are selected and then the default
                // items are applied. When it turns off, only setAllSelected(false) runs.
                autoAnswerCallingPref.setAllSelected(value);
                if (value) {
                    autoAnswerCallingPref.enableDefaultItems();
                }
                CallAssistantUtil.setPreventHarassSwitch(value);
                CallAssistantReportUtil.reportMotionAutoAnswer(value ? "3" : "4");
                setCallingPrefEnabled(value);
                break;
            case KEY_PREVENTION_DISTURB:
                preventionDisturbPref.setChecked(value);
                CallAssistantUtil.setNotDisturbCall(value);
                CallAssistantReportUtil.reportMotionAutoAnswer(value ? "5" : "6");
                break;
            default:
                return false;
        }
        // Any accepted change can alter whether at least one prevention switch is on, so the text
        // entries are recomputed. The default branch returns before this line.
        updateTextPreferences();
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The rapid-click check runs before the null check, so a fast repeat is rejected even for
        // a valid preference.
        if (IaUtils.isRapidClick()) {
            return false;
        }
        if (preference == null) {
            return false;
        }
        FragmentActivity activity = getActivity();
        String key = preference.getKey();
        VaLog.d(TAG, "preference key: {}", key);
        // Handled keys return true even when the activity is null and nothing is started, so the
        // click still counts as consumed.
        switch (key) {
            case KEY_ANSWER_TIME:
                showAnswerTimeDialog();
                return true;
            case "key_auto_answer_text":
                Optional.ofNullable(activity)
                        .ifPresent(
                                mActivity -> {
                                    Intent intent =
                                            new Intent(
                                                    mActivity,
                                                    CallAssistantAnswerActivity.class);
                                    // Tells the answer activity it was not opened in default mode.
                                    intent.putExtra("isDefault", false);
                                    AmsUtil.startActivitySafely(mActivity, intent);
                                    CallAssistantReportUtil.reportMotionAutoAnswer("8");
                                });
                return true;
            case "key_personalized_reply":
                Optional.ofNullable(activity)
                        .ifPresent(
                                mActivity -> {
                                    Intent intent =
                                            new Intent(
                                                    mActivity, PersonalizedReplyActivity.class);
                                    AmsUtil.startActivitySafely(mActivity, intent);
                                    CallAssistantReportUtil.reportMotionTimbre("10");
                                });
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The answer-text and personalized-reply screens may have changed what these summaries
        // depend on, so they are recomputed whenever the user comes back.
        updateTextPreferences();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences are looked up only after the view exists, so findPreference can see the
        // tree loaded from XML.
        initPreferences();
    }

    /**
     * Slot 0 is always the "immediately" label, whatever the array holds. Slots 1 to 5 use the
     * plural resource, with the seconds value as both the quantity and the format argument; for
     * example, a value of 5 picks the plural form for 5 and puts 5 into the text. If the array has
     * fewer than six entries, slots 1 to 5 stay null.
     */
    public final String[] buildAnswerTimeOptions() {
        String[] answerTime = new String[6];
        Resources resources = AppConfig.getAppContext().getResources();
        answerTime[0] = getString(R.string.auto_answer_immediately);
        int[] timeLength = resources.getIntArray(R.array.auto_answer_time_length);
        if (timeLength != null && timeLength.length >= 6) {
            answerTime[1] =
                    resources.getQuantityString(
                            R.plurals.dialog_skill_cancel_content_s,
                            timeLength[1],
                            timeLength[1]);
            answerTime[2] =
                    resources.getQuantityString(
                            R.plurals.dialog_skill_cancel_content_s,
                            timeLength[2],
                            timeLength[2]);
            answerTime[3] =
                    resources.getQuantityString(
                            R.plurals.dialog_skill_cancel_content_s,
                            timeLength[3],
                            timeLength[3]);
            answerTime[4] =
                    resources.getQuantityString(
                            R.plurals.dialog_skill_cancel_content_s,
                            timeLength[4],
                            timeLength[4]);
            answerTime[5] =
                    resources.getQuantityString(
                            R.plurals.dialog_skill_cancel_content_s,
                            timeLength[5],
                            timeLength[5]);
        }
        return answerTime;
    }

    public final void initAnswerTimePref() {
        // Cached here so that onPreferenceChange and setAnswerTimePrefEnabled can reach it later.
        answerTimePref = findPreference(KEY_ANSWER_TIME);
        String[] timeValues = buildAnswerTimeOptions();
        Optional.ofNullable(answerTimePref)
                .ifPresent(
                        preference -> {
                            preference.setOnPreferenceClickListener(this);
                            // Enabled state and alpha both follow the stored miss-call switch, the
                            // same way onPreferenceChange sets them when the switch is toggled.
                            preference.setEnabled(CallAssistantUtil.isPreventMissCallOn());
                            setAnswerTimePrefEnabled(CallAssistantUtil.isPreventMissCallOn());
                            int preventMissCallTime = CallAssistantUtil.getPreventMissCallTime();
                            // Checking the index against the label count keeps the array read in
                            // bounds. A short resource array can still leave the label null.
                            if (timeValues != null
                                && getAnswerTimeIndex(preventMissCallTime) < timeValues.length) {
                                preference.setSummary(
                                        timeValues[getAnswerTimeIndex(preventMissCallTime)]);
                            }
                        });
    }

    public final void initAutoAnswerTipsPref() {
        // Only the summary is set here. The text comes from
        // CallAssistantSettingUtils.getStringWithCurrentName, so it is resolved when the view is
        // created.
        Optional.<Preference>ofNullable(findPreference("auto_answer_text_tips"))
                .ifPresent(
                        preference ->
                                preference.setSummary(
                                        CallAssistantSettingUtils.getStringWithCurrentName(
                                                R.string.auto_answer_record_description_2)));
    }

    /**
     * The checked state is loaded from storage so the screen shows the saved value. From then on,
     * changes go through onPreferenceChange, which is registered here.
     */
    public final void initMissAnswerSwitch() {
        preventionMissAnswerPref =
                (BaseSwitchPreference) findPreference(KEY_PREVENTION_MISS_ANSWER);
        Optional.ofNullable(preventionMissAnswerPref)
                .ifPresent(
                        pref -> {
                            pref.setPrimaryDecorate(0);
                            pref.setChecked(CallAssistantUtil.isPreventMissCallOn());
                            pref.setOnPreferenceChangeListener(this);
                            pref.setSummary(
                                            CallAssistantSettingUtils.getStringWithCurrentName(
                                                    R.string.prevention_miss_answer_tips));
                        });
    }

    /**
     * Same pattern as the other switches: it loads the stored do-not-disturb flag, registers this
     * fragment for changes and sets the tips summary.
     */
    public final void initDisturbSwitch() {
        preventionDisturbPref = (BaseSwitchPreference) findPreference(KEY_PREVENTION_DISTURB);
        Optional.ofNullable(preventionDisturbPref)
                .ifPresent(
                        pref -> {
                            pref.setPrimaryDecorate(0);
                            pref.setChecked(CallAssistantUtil.isNotDisturbCallOn());
                            pref.setOnPreferenceChangeListener(this);
                            pref.setSummary(
                                    CallAssistantSettingUtils.getStringWithCurrentName(
                                            R.string.prevention_disturb_tips));
                        });
    }

    /**
     * Loads the harassment switch from the same stored flag that initCallingPref uses, so both
     * start in agreement.
     */
    public final void initMolestSwitch() {
        preventionMolestPref =
                findPreference(KEY_PREVENTION_MOLEST);
        Optional.ofNullable(preventionMolestPref)
                .ifPresent(
                        pref -> {
                            pref.setPrimaryDecorate(0);
                            pref.setChecked(CallAssistantUtil.isPreventHarassCallOn());
                            pref.setOnPreferenceChangeListener(this);
                            pref.setSummary(
                                    CallAssistantSettingUtils.getStringWithCurrentName(
                                            R.string.prevention_molest_tips));
                        });
    }

    /**
     * No change listener is registered on the toggle list here. Its selection and dimming only
     * mirror the stored harassment switch when the screen starts.
     */
    public final void initCallingPref() {
        autoAnswerCallingPref = findPreference(KEY_AUTO_ANSWER_CALLING);
        Optional.ofNullable(autoAnswerCallingPref)
                .ifPresent(
                        pref -> {
                            pref.setAllSelected(CallAssistantUtil.isPreventHarassCallOn());
                            setCallingPrefEnabled(CallAssistantUtil.isPreventHarassCallOn());
                        });
    }
}
