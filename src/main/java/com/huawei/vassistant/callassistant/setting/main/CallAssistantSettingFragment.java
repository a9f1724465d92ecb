/*
 * Drives the call assistant settings screen. It inflates a portrait or landscape preference tree,
 * binds itself as click or change listener on the preferences it finds, and refreshes their
 * checked states and summaries from stored settings on every resume. Toggling the main switch or
 * the experience plan goes through onPreferenceChange, which returns false whenever a dialog must
 * decide. The stored setting is then written by the dialog's button callback and mirrored back
 * onto the widgets by updateSwitchStates. Clicking a sub-page row passes privacy and feature
 * checks before launchPage opens the activity mapped in PAGE_ACTIVITIES. The three dialog fields
 * are reused across shows and released in onStop or onDestroy.
 */
package com.huawei.vassistant.callassistant.setting.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.autoanswer.AutoAnswerPreferenceActivity;
import com.huawei.vassistant.callassistant.setting.manualanswer.ManualAnswerPreferenceActivity;
import com.huawei.vassistant.callassistant.setting.record.CallRecordActivity;
import com.huawei.vassistant.callassistant.setting.tone.ToneActivity;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantAgreementDialog;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantChangeDialog;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantExperienceDialog;
import com.huawei.vassistant.callassistant.ui.view.OnButtonClickListener;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Voice call assistant settings
 *
 */
public class CallAssistantSettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    private static final String TAG = "CallAssistantSettingFragment";
    /**
     * Maps a preference key to the activity opened for it. onPreferenceClick ignores any key not
     * in this map, so a new sub-page needs an entry here as well as a bound click listener.
     */
    public static final Map<String, Class<?>> PAGE_ACTIVITIES = new HashMap<String, Class<?>>() {
        {
            put("call_assistant_auto_answer", AutoAnswerPreferenceActivity.class);
            put("call_assistant_history", CallRecordActivity.class);
            put("call_assistant_tone", ToneActivity.class);
            put("call_assistant_manual_answer", ManualAnswerPreferenceActivity.class);
        }
    };
    /**
     * Report IDs per page key, read by openPage with a default for keys missing here.
     */
    public static final Map<String, String> REPORT_IDS = new HashMap<String, String>() {
        {
            put("call_assistant_auto_answer", "5");
            put("call_assistant_history", "9");
            put("call_assistant_tone", "3");
        }
    };
    /**
     * Filled by initPreferences from findPreference and left null when the inflated XML lacks the
     * key, which is why every use checks for null.
     */
    public BasePreference experienceSummaryPreference;
    public BasePreference tonePreference;
    public BasePreference autoAnswerPreference;
    public BasePreference historyPreference;
    /**
     * Set only in landscape, from the fragment layout; otherwise it stays null and onResume skips
     * the animation.
     */
    public LottieAnimationView headAnimation;
    public BaseSwitchPreference experiencePlanPreference;
    public BaseSwitchPreference callAssistantSwitch;
    /**
     * True for a child account, read in onCreateView; when true the experience rows stay hidden
     * and the experience dialog is not auto-offered.
     */
    public boolean childAccount;
    /**
     * Each dialog is created on first show and then reused; see onStop and onDestroy for when the
     * references are dropped.
     */
    public CallAssistantExperienceDialog experienceDialog;
    public CallAssistantAgreementDialog agreementDialog;
    public CallAssistantChangeDialog changeDialog;

    /**
     * The state text reads enabled when at least one prevention switch is on; it is refreshed on
     * every onResume so changes made while this screen was hidden show up.
     */
    private void updateAutoAnswerSummary() {
        if (autoAnswerPreference != null) {
            boolean isSwitchOn = CallAssistantUtil.isAnyPreventionSwitchOn();
            autoAnswerPreference.setStateText(getString(isSwitchOn
                ? R.string.autoAnswer_enabled
                : R.string.autoAnswer_disabled));
        }
    }

    /**
     * Positive stores the plan as joined, re-syncs the switches and applies the privacy and upload
     * steps; negative stores it as not joined and only re-syncs. A showing instance is dismissed
     * first so the same object is not shown twice, then reused with the fresh listener.
     */
    private void showExperienceDialog() {
        OnButtonClickListener listener = new OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                CallAssistantUtil.setExperienceSwitch(true);
                // Reports which button was pressed; the two buttons differ only in the first code
                // passed.
                PopUpWindowReportUtil.reportButtonResult("65", "3", "1");
                updateSwitchStates();
                applyCallExperience();
            }

            @Override
            public void onNegativeButtonClick() {
                CallAssistantUtil.setExperienceSwitch(false);
                PopUpWindowReportUtil.reportButtonResult("64", "3", "1");
                updateSwitchStates();
            }
        };
        if (experienceDialog != null) {
            experienceDialog.dismissDialog();
        }
        if (experienceDialog == null) {
            experienceDialog = new CallAssistantExperienceDialog(getContext());
        }
        experienceDialog.setButtonClickListener(listener);
        experienceDialog.showDialog();
    }

    /**
     * Appends a privacy record carrying the current agreement state, tags uploads as
     * callExperience, resets the upload state and asks TmsNetUtil to recheck it. It runs after
     * joining the plan from the dialog or leaving it from the switch.
     */
    private void applyCallExperience() {
        BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), "callExperience");
        TmsNetUtil.setContentTag("callExperience");
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(false, false, null);
    }

    /**
     * Same reuse pattern as showExperienceDialog: dismiss any existing instance, create it on
     * first use, then swap in the caller's listener before showing.
     */
    private void showAgreeDialog(OnButtonClickListener listener) {
        if (agreementDialog != null) {
            agreementDialog.dismissDialog();
        }
        if (agreementDialog == null) {
            agreementDialog = new CallAssistantAgreementDialog(getContext(), "com.huawei.vassistant", "5");
        }
        agreementDialog.setButtonClickListener(listener);
        agreementDialog.show();
    }

    /**
     * Shows the change dialog used when privacy is agreed but isUseAgreedV2 is not, with the same
     * dismiss, create and reuse steps.
     */
    private void showAgreeV2Dialog(OnButtonClickListener listener) {
        if (changeDialog != null) {
            changeDialog.dismissDialog();
        }
        if (changeDialog == null) {
            changeDialog = new CallAssistantChangeDialog(getContext());
        }
        changeDialog.setButtonClickListener(listener);
        changeDialog.showDialog();
    }

    /**
     * Looks up each preference by key and binds this fragment as its click or change listener, so
     * onPreferenceClick and onPreferenceChange receive those keys. It reads childAccount, which
     * onCreateView assigns only after this call, so on first creation the visibility here uses the
     * field's earlier value; onResume recomputes it.
     */
    private void initPreferences() {
        // The header only gets the click listener; its key is not in PAGE_ACTIVITIES, so clicks on
        // it return false.
        bindClickListener(findPreference("call_assistant_setting_header"));
        callAssistantSwitch = findPreference("call_assistant_switch");
        if (callAssistantSwitch != null) {
            callAssistantSwitch.setTitle(CallAssistantSettingUtils.getSettingTitle());
            callAssistantSwitch.setOnPreferenceChangeListener(this);
        }

        Preference summaryPreference = findPreference("call_assistant_switch_summary");
        if (summaryPreference != null) {
            summaryPreference.setSummary(
                    CallAssistantSettingUtils.getStringWithSettingTitle(R.string.call_assistant_switch_illustration));
        }

        tonePreference = findPreference("call_assistant_tone");
        bindClickListener(tonePreference);

        BasePreference manualAnswerPreference = findPreference("call_assistant_manual_answer");
        bindClickListener(manualAnswerPreference);
        if (manualAnswerPreference != null) {
            manualAnswerPreference.setSummary(
                    CallAssistantSettingUtils.getStringWithSettingTitle(R.string.manual_answer_summary));
        }

        autoAnswerPreference = findPreference("call_assistant_auto_answer");
        bindClickListener(autoAnswerPreference);
        if (autoAnswerPreference != null) {
            autoAnswerPreference.setSummary(
                    CallAssistantSettingUtils.getStringWithCurrentName(R.string.auto_answer_summary));
        }

        // History binds its click listener directly rather than through bindClickListener, with
        // the same effect.
        historyPreference = findPreference("call_assistant_history");
        if (historyPreference != null) {
            historyPreference.setTitle(getString(PropertyUtil.isHonorBrand()
                            ? R.string.call_record_title_honor
                            : R.string.call_record_title));
            historyPreference.setOnPreferenceClickListener(this);
        }

        experiencePlanPreference = findPreference("call_assistant_experience_plan");
        if (experiencePlanPreference != null) {
            experiencePlanPreference.setTitle(PropertyUtil.isHonorBrand()
                            ? R.string.dialog_call_assistant_experience_title_honor
                            : R.string.dialog_call_assistant_experience_title_huawei);
            experiencePlanPreference.setOnPreferenceChangeListener(this);
        }
        experienceSummaryPreference = findPreference("call_assistant_experience_switch_summary");
        if (experienceSummaryPreference != null) {
            experienceSummaryPreference.setSummary(
                    CallAssistantSettingUtils.getStringWithSettingTitle(R.string.dialog_call_assistant_experience_summary));
        }
        boolean experienceVisible = CallAssistantUtil.isCallAssistantOn() && !childAccount;
        setExperienceVisible(experienceVisible);
    }

    /**
     * The summary is the record count in words, for example "3 records".
     */
    public final void updateHistorySummary() {
        if (historyPreference != null) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            int count = CallRecordRepository.getInstance().getTotalCount();
            historyPreference.setSummary(getResources().getQuantityString(R.plurals.call_record_count, count, count));
        }
    }

    /**
     * Both checked states come from stored settings, not from the widgets, which is how dialog
     * results and rejected changes become visible.
     */
    public final void updateSwitchStates() {
        if (callAssistantSwitch != null) {
            callAssistantSwitch.setChecked(CallAssistantUtil.isCallAssistantOn());
        }

        if (experiencePlanPreference != null) {
            experiencePlanPreference.setChecked(CallAssistantUtil.isExperienceSwitchOn());
        }
    }

    public final void updateToneSummary() {
        if (tonePreference != null) {
            // getToneResId is passed as a resource ID, so the summary shows the string it names.
            tonePreference.setSummary(CallAssistantUtil.getToneResId());
        }
    }

    public final void bindClickListener(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Shows or hides the experience summary and switch together so the two rows never disagree.
     */
    public final void setExperienceVisible(boolean visible) {
        if (experienceSummaryPreference != null) {
            experienceSummaryPreference.setVisible(visible);
        }
        if (experiencePlanPreference != null) {
            experiencePlanPreference.setVisible(visible);
        }
    }

    @Override
    public int getMyLayoutId() {
        // The landscape layout carries its own head_animation view, which onCreateView picks up.
        if (VaUtils.isPhoneLandscape(getContext())) {
            return R.layout.call_assistant_setting_fragment_land;
        }
        return R.layout.fragment_preference_default;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, @Nullable String rootKey) {
        if (VaUtils.isPhoneLandscape(getContext())) {
            setPreferencesFromResource(R.xml.call_assistant_setting_land, rootKey);
        } else {
            setPreferencesFromResource(R.xml.call_assistant_setting, rootKey);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before super.onCreateView, so listeners and titles are set before the list view is
        // built.
        initPreferences();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        HmsService account = VoiceRouter.createService(HmsService.class);
        // childAccount is cached here for the later checks in onResume, launchPage and the dialog
        // callbacks.
        childAccount = (account.getAccount()).isChildAccount();
        if (VaUtils.isPhoneLandscape(getContext()) && view != null) {
            headAnimation = view.findViewById(R.id.head_animation);
        }
        // Offer the experience plan once when the assistant is on but the plan is not joined
        if (!CallAssistantUtil.isExperienceSettingsAutoShow() && CallAssistantUtil.isCallAssistantOn()
            && !CallAssistantUtil.isExperienceSwitchOn() && !childAccount) {
            // The auto-show flag is set right after showing, so the offer is not repeated on later
            // visits whichever button is pressed.
            showExperienceDialog();
            CallAssistantUtil.setExperienceSettingsAutoShow(true);
        }
        updateSwitchStates();
        return view;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false leaves the preference unchanged; rapid repeats, a null preference and a
        // non-boolean value are all dropped.
        if (IaUtils.isRapidClick() || preference == null || !(newValue instanceof Boolean)) {
            return false;
        }
        boolean isNewValueOn = (Boolean) newValue;
        String key = preference.getKey();
        VaLog.infoFormat(TAG, "onPreferenceChange key: {} newValue :{}", key, isNewValueOn);
        // Changes are refused with a toast whenever the phone is not idle, so neither switch flips
        // during a call.
        if (!VoiceRouter.createService(TelephoneService.class).isPhoneIdle()) {
            ToastUtil.showEmuiToastText(AppConfig.getAppContext().getString(R.string.call_assistant_switch_error), 0);
            return false;
        }
        if (TextUtils.equals(key, "call_assistant_switch")) {
            return onCallAssistantSwitchChanged(isNewValueOn);
        }
        if (TextUtils.equals(key, "call_assistant_experience_plan")) {
            return onExperiencePlanChanged(isNewValueOn);
        }
        // Any other key is rejected.
        return false;
    }

    /**
     * Turning the plan off takes effect at once and returns true. Turning it on returns false, so
     * the switch stays off until the dialog's positive button stores the choice and
     * updateSwitchStates checks it; both auto-show flags are set so the plan is not offered
     * automatically again.
     */
    public final boolean onExperiencePlanChanged(boolean newValue) {
        if (!newValue) {
            CallAssistantUtil.setExperienceSwitch(false);
            updateSwitchStates();
            applyCallExperience();
            return true;
        }
        showExperienceDialog();
        CallAssistantUtil.setExperienceSettingsAutoShow(true);
        CallAssistantUtil.setExperienceDetailsAutoShow(true);
        return false;
    }

    /**
     * Switching off also clears the experience plan, hides its rows and applies immediately.
     * Switching on always returns false and shows a dialog whose positive button turns the
     * assistant on, reveals the experience rows unless childAccount, and re-syncs the switch.
     */
    public final boolean onCallAssistantSwitchChanged(boolean newValue) {
        if (!newValue) {
            CallAssistantUtil.setCallAssistantSwitch(false);
            CallAssistantUtil.setExperienceSwitch(false);
            setExperienceVisible(false);
            updateSwitchStates();
            return true;
        }

        OnButtonClickListener listener = new OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                CallAssistantUtil.setCallAssistantSwitch(true);
                setExperienceVisible(!childAccount);
                updateSwitchStates();
            }

            @Override
            public void onNegativeButtonClick() {
                CallAssistantUtil.setCallAssistantSwitch(false);
                updateSwitchStates();
            }
        };

        // Dialog choice: the agreement dialog when privacy is not agreed, the change dialog when
        // only isUseAgreedV2 is missing, and the agreement dialog otherwise.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            showAgreeDialog(listener);
            return false;
        }

        if (!PrivacyHelper.isUseAgreedV2()) {
            showAgreeV2Dialog(listener);
            return false;
        }

        showAgreeDialog(listener);
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false means the click is not consumed.
        if (IaUtils.isRapidClick() || preference == null) {
            return false;
        }
        String key = preference.getKey();
        VaLog.infoFormat(TAG, "onPreferenceClick key: {}", key);

        if (!PAGE_ACTIVITIES.containsKey(key)) {
            return false;
        }

        // History page don't need privacy agree check
        if (TextUtils.equals(key, "call_assistant_history")) {
            launchPage(key);
            return true;
        }

        // Check privacy agreement
        if (!PrivacyHelper.isPrivacyAgreed()) {
            // The lambda serves as the dialog listener, so the page opens from the dialog's
            // callback rather than from this method.
            showAgreeDialog(() -> {
                onAgreementAccepted(key);
            });
            return false;
        }

        if (!PrivacyHelper.isUseAgreedV2()) {
            showAgreeV2Dialog(() -> {
                onAgreementV2Accepted(key);
            });
            return false;
        }

        // Check feature switch
        if (CallAssistantUtil.isCallAssistantOn()) {
            launchPage(key);
            return true;
        }

        showAgreeDialog(() -> {
            onPrivacyAccepted(key);
        });
        return false;
    }

    @Override
    public void onResume() {
        VaLog.info(TAG, "onResume");
        super.onResume();
        // Everything is refreshed on resume rather than once at creation, so values changed
        // elsewhere while this screen was stopped show up on return.
        updateSwitchStates();
        updateToneSummary();
        updateAutoAnswerSummary();
        updateHistorySummary();
        // Experience rows are shown only when the assistant is on and the account is not a child
        // account.
        boolean experienceVisible = CallAssistantUtil.isCallAssistantOn() && !childAccount;
        setExperienceVisible(experienceVisible);
        // Only non-null in landscape; the device-specific animation is applied, then looped
        // indefinitely.
        if (headAnimation != null) {
            CallAssistantUtil.applyAnimationByDevice(headAnimation);
            headAnimation.setRepeatCount(LottieDrawable.INFINITE);
            headAnimation.playAnimation();
        }
    }

    /**
     * The agreement and change dialogs are dismissed and dropped here. The experience dialog is
     * kept and dismissed on its next show, or in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (agreementDialog != null) {
            agreementDialog.dismissDialog();
            agreementDialog = null;
        }
        if (changeDialog != null) {
            changeDialog.dismissDialog();
            changeDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (experienceDialog != null) {
            experienceDialog.dismissDialog();
            experienceDialog = null;
        }
    }

    /**
     * These three callbacks differ only in name; each opens the page for the key its dialog was
     * shown for.
     */
    public final void onPrivacyAccepted(String key) {
        launchPage(key);
    }

    public final void onAgreementV2Accepted(String key) {
        launchPage(key);
    }

    public final void onAgreementAccepted(String key) {
        launchPage(key);
    }

    /**
     * Opens the page, then shows the experience rows unless childAccount.
     */
    public final void launchPage(String key) {
        openPage(key);
        setExperienceVisible(!childAccount);
    }

    public final void openPage(String key) {
        FragmentActivity activity = getActivity();
        // Returns quietly when the fragment has no activity, before anything is launched or
        // reported.
        if (activity == null) {
            return;
        }

        // Callers in this class reach here only with keys that onPreferenceClick found in
        // PAGE_ACTIVITIES.
        Intent intent = new Intent(activity, PAGE_ACTIVITIES.get(key));
        // Passes this package name to the opened page as the pkg extra.
        intent.putExtra("pkg", "com.huawei.vassistant");
        AmsUtil.startActivitySafely(activity, intent);

        // Reported after the launch attempt; call_assistant_tone reports "3", while
        // call_assistant_manual_answer has no entry and falls back to "1".
        CallAssistantReportUtil.reportMotionTimbre(REPORT_IDS.getOrDefault(key, "1"));
    }
}
