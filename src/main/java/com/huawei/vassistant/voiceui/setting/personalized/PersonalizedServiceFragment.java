/*
 * Settings screen for personalized services, built from an XML preference list: a recommendation
 * switch, an information-management entry, two fusion-data entries, a header and a feedback
 * summary with a clickable link. initView runs on every onResume and whenever the child-mode
 * listener fires. It re-binds the preference fields and sets visibility from child mode, login
 * status and the user-characteristics master switch. Switch changes and clicks go through
 * onPreferenceChange and onPreferenceClick to handler methods, which wrap their work in a
 * VoiceSettingMultiClickListener and act in its process callback. The activity field, set in
 * onCreate, is shared by those callbacks and the link span; the child listener is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.service.api.child.ChildListener;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * 个性化服务页面
 *
 */
public class PersonalizedServiceFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener{
    private static final String TAG = "PersonalizedServiceFragment";

    /**
     * The preference fields are assigned by the init methods from findPreference results and stay
     * null when a key is absent or has another type, which is why other methods check them before
     * use.
     */
    public BaseSwitchPreference recommendationSwitch;

    public BasePreference fusionDataFrom;

    public BasePreference informationManage;

    public BasePreference fusionDataFromDsc;

    public PersonalizedHeaderPreference personalizedHeader;

    public IssuesFeedbackSummaryPreference issuesFeedbackSummary;

    /**
     * Captured in onCreate and used to start activities from the span and the handlers;
     * onRefreshSwitch also uses it to skip work once the activity is finishing.
     */
    public Activity activity = null;

    /**
     * Opens the privacy questions page through an ACTION_VIEW intent; IaUtils.isRapidClick filters
     * out repeated taps.
     */
    public final ClickableSpan issuesFeedbackSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if (IaUtils.isRapidClick()) {
                return;
            }
            VaLog.d(TAG, "IssuesFeedback onClick");
            // The URL comes from formatting a string resource with the locale value that
            // LanguageUtil.resolveLinkLocale derives from the default country and language, both
            // lowercased with the English locale so the result does not depend on locale-specific
            // case rules.
            Uri uri = Uri.parse(AppConfig.getAppContext().getString(R.string.privacy_questions_page_link,
                    LanguageUtil.resolveLinkLocale(Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH),
                            Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(activity, intent);
        }

        // Overridden so the link text is drawn bold, in the theme link colour and without the
        // default underline.
        @Override
        public void updateDrawState(TextPaint paint) {
            applyLinkStyle(paint);
        }
    };

    /**
     * A null paint is ignored, leaving the span's drawing unchanged.
     */
    private void applyLinkStyle(TextPaint paint) {
        if (paint == null) {
            return;
        }
        paint.setFakeBoldText(true);
        int color = VaUtils.getThemeColor(AppConfig.getAppContext(), R.color.attr_text_color_link);
        paint.setColor(color);
        paint.setUnderlineText(false);
    }

    /**
     * Any child-mode change rebuilds the whole page so that all visibility rules are applied again
     * for the new mode.
     */
    public final ChildListener childListener = new ChildListener() {
        @Override
        public void onChildModeChange(boolean isChildMode) {
            VaLog.d(TAG, "onChildModeChange");
            initView();
        }
    };

    /**
     * Order matters: the init methods bind fields and listeners first, setFusionDataVisible needs
     * the fusion fields bound, and onRefreshSwitch runs last so its child-mode hiding of the
     * header and categories overrides what the init methods set.
     */
    private void initView() {
        initPersonalizedHeader("personalized_header");
        initRecommendation("personalized_recommendation");
        initPersonalizedInformation("personalized_information_manage");
        initIssuesFeedback("key_issues_feedback");
        initFusionDataPreferences();
        setFusionDataVisible(MasterSwitchesUtil.isUserCharacteristicsEnabled());
        onRefreshSwitch();
    }

    /**
     * Does nothing when the activity is missing or finishing. Otherwise the header and the two
     * category groups are hidden in child mode and shown outside it.
     */
    private void onRefreshSwitch() {
        if (activity == null || activity.isFinishing()) {
            VaLog.e(TAG, "onRefreshSwitch isFinishing");
            return;
        }
        refreshBaseSwitchPreference("personalized_header", VoiceRouter.createService(ChildService.class).isChildMode());
        refreshBaseSwitchPreference("personalize_setting_category", VoiceRouter.createService(ChildService.class).isChildMode());
        refreshBaseSwitchPreference("personalize_setting_feedback_category", VoiceRouter.createService(ChildService.class).isChildMode());
    }

    /**
     * A key with no matching preference is ignored; value true hides the preference and false
     * shows it.
     */
    private void refreshBaseSwitchPreference(String key, boolean value) {
        Preference preference = findPreference(key);
        if (preference != null) {
            // 儿童模式下不显示
            preference.setVisible(!value);
        }
    }

    /**
     * Both fusion entries follow one flag; an entry that was never bound is skipped.
     */
    public final void setFusionDataVisible(boolean visible) {
        if (fusionDataFrom != null) {
            fusionDataFrom.setVisible(visible);
        }
        if (fusionDataFromDsc != null) {
            fusionDataFromDsc.setVisible(visible);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        // Stored before the listener is registered, because the listener's initView path reads
        // this field.
        this.activity = getActivity();
        VoiceRouter.createService(ChildService.class).registerChildListener(childListener);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This resource defines every key that the init and refresh methods look up.
        addPreferencesFromResource(R.xml.personalize_service_preference);
    }

    @NonNull
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // With no item animator, visibility changes from repeated initView calls are not animated
        // by the list.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listeners that the init methods attached and unregisters the child listener
        // that onCreate registered.
        if (recommendationSwitch != null) {
            recommendationSwitch.setOnPreferenceChangeListener(null);
        }
        if (informationManage != null) {
            informationManage.setOnPreferenceClickListener(null);
        }
        if (fusionDataFrom != null) {
            fusionDataFrom.setOnPreferenceClickListener(null);
        }
        VoiceRouter.createService(ChildService.class).unregisterChildListener(childListener);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null) {
            VaLog.e(TAG, "onPreferenceChange preference is null");
            return false;
        }
        if (!(newValue instanceof Boolean)) {
            VaLog.e(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return false;
        }
        String key = preference.getKey();
        boolean isOpen = (boolean) newValue;
        if (TextUtils.equals("personalized_recommendation", key)) {
            VaLog.d(TAG, "USER_CHARACTERISTICS_SETTING change");
            handleUserCharacteristics(preference, isOpen);
        }
        return false;
    }

    /**
     * Dispatches by key to the matching handler and returns false in every case.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.e(TAG, "preference is null");
            return false;
        }
        VaLog.d(TAG, "preference key: {}", preference.getKey());
        switch (preference.getKey()) {
            case "personalized_information_manage":
                VaLog.d(TAG, "PERSONALIZED_INFORMATION_MANAGE change");
                handlePersonalizedInformationManage(preference);
                break;
            case "key_fusion_data_from":
                VaLog.d(TAG, "FUSION_DATA_FROM_SETTING change");
                handleFusionDataFrom(preference);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Child state is refreshed and the page is rebuilt on each resume, so login status, child
        // mode and the master switch are read again.
        VoiceRouter.createService(ChildService.class).refreshChild();
        initView();
    }

    /**
     * Only the data-from entry gets a click listener and has its secondary decoration hidden; the
     * description entry is just bound so its visibility can be toggled.
     */
    public final void initFusionDataPreferences() {
        Preference fusionDataFromPreference = findPreference("key_fusion_data_from");
        if (fusionDataFromPreference instanceof BasePreference) {
            fusionDataFrom = (BasePreference) fusionDataFromPreference;
            fusionDataFrom.setSecondaryDecorate(View.GONE);
            fusionDataFrom.setOnPreferenceClickListener(this);
        }
        Preference fusionDataFromDscPreference = findPreference("key_fusion_data_from_dsc");
        if (fusionDataFromDscPreference instanceof BasePreference) {
            fusionDataFromDsc = (BasePreference) fusionDataFromDscPreference;
        }
    }

    public final void initIssuesFeedback(String key) {
        issuesFeedbackSummary = (IssuesFeedbackSummaryPreference) findPreference(key);
        if (issuesFeedbackSummary != null) {
            // Formats the issues_feedback text around the questions text, then asks
            // SetClickableHelper to attach the span to that substring. If the helper returns an
            // empty Optional, the plain formatted text is used as the summary.
            ArrayList<ClickableSpan> spanList = new ArrayList<>(1);
            spanList.add(issuesFeedbackSpan);
            String questionText = AppConfig.getAppContext().getString(R.string.privacy_questions);
            ArrayList<String> textList = new ArrayList<>(1);
            textList.add(questionText);
            String text = AppConfig.getAppContext().getString(R.string.issues_feedback, questionText);
            Optional<CharSequence> spannableText = SetClickableHelper.buildSpannableText(text, textList, spanList);
            issuesFeedbackSummary.setSummary(spannableText.orElse(text));
        }
    }

    public final void initPersonalizedHeader(String key) {
        Preference headerPreference = findPreference(key);
        if (headerPreference instanceof PersonalizedHeaderPreference) {
            personalizedHeader = (PersonalizedHeaderPreference) headerPreference;
            // The header receives the current activity again on each initView.
            personalizedHeader.setActivity(getActivity());
        }
    }

    public final void initPersonalizedInformation(String key) {
        Preference informationPreference = findPreference(key);
        if (informationPreference instanceof BasePreference) {
            informationManage = (BasePreference) informationPreference;
            // The entry is visible, decorated and clickable only when the HMS delegate reports a
            // logged-in user; otherwise it is hidden with its secondary decoration removed.
            if (InternalHmsDelegateUtil.getInstance().getLoginStatus(getContext())) {
                // 已登录情况下才默认展示
                informationManage.setVisible(true);
                informationManage.setSecondaryDecorate(View.VISIBLE);
                informationManage.setOnPreferenceClickListener(this);
            } else {
                informationManage.setVisible(false);
                informationManage.setSecondaryDecorate(View.GONE);
            }
        }
    }

    public final void initRecommendation(String key) {
        Preference recommendationPreference = findPreference(key);
        if (recommendationPreference instanceof BaseSwitchPreference) {
            recommendationSwitch = (BaseSwitchPreference) recommendationPreference;
            // In child mode the switch is hidden and shown unchecked without touching the stored
            // master switch. Otherwise it is visible and mirrors MasterSwitchesUtil.
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                recommendationSwitch.setVisible(false);
                recommendationSwitch.setChecked(false);
            } else {
                recommendationSwitch.setVisible(true);
                recommendationSwitch.setChecked(MasterSwitchesUtil.isUserCharacteristicsEnabled());
            }
            recommendationSwitch.setPrimaryDecorate(View.VISIBLE);
            // The listener is attached again on each initView; onDestroy removes it.
            recommendationSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * 处理融合数据来源
     *
     * @param preference 偏好设置
     */
    public final void handleFusionDataFrom(Preference preference) {
        // onPrivacyPreferenceNoMultiClick later calls process with a success flag, and the data
        // source page opens only on success.
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.i(TAG, "dataFrom isSuccess false");
                    return;
                }
                VaLog.d(TAG, "dataFrom");
                Intent intent = new Intent();
                // The first SourceActivity class is tried; if no activity resolves for it, the
                // intent is switched to the auxiliary SourceActivity in the same package.
                intent.setClassName("com.huawei.hiai", "com.huawei.hiai.awareness.android.settings.SourceActivity");
                if (!ActivityUtil.hasActivityToHandle(AppConfig.getAppContext(), intent)) {
                    VaLog.d(TAG, "to new data source");
                    intent.setClassName("com.huawei.hiai",
                            "com.huawei.hiai.awareness.auxiliary.android.settings.SourceActivity");
                }
                AmsUtil.startActivitySafely(activity, intent);
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * 处理个性化信息管理
     *
     * @param preference 偏好设置
     */
    public final void handlePersonalizedInformationManage(Preference preference) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                // Child mode and the master switch are checked before isSuccess. When either
                // blocks access, the toast is shown whatever the success flag, and the management
                // activity opens only when both conditions pass and isSuccess is true.
                if (!VoiceRouter.createService(ChildService.class).isChildMode() && MasterSwitchesUtil.isUserCharacteristicsEnabled()) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "personalizedInformationManage isSuccess false");
                        return;
                    }
                    VaLog.d(TAG, "personalizedInformationManage");
                    Intent intent = new Intent(activity, PersonalizedManageActivity.class);
                    AmsUtil.startActivitySafely(activity, intent);
                } else {
                    ToastUtil.showEmuiToastByResId(R.string.personalized_toast, 2000);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * 处理用户画像
     *
     * @param preference 偏好设置
     * @param isOpen 是否打开用户画像
     */
    public final void handleUserCharacteristics(Preference preference, boolean isOpen) {
        // On failure the switch and fusion entries are set to !isOpen, showing the state from
        // before the change, and the stored switch is not written. On success the switch is
        // checked, the master switch is stored, the fusion entries are shown or hidden, and the
        // change is passed to handleSwitchChange, a privacy record and the TmsNetUtil upload
        // state.
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.i(TAG, "userCharacteristics isSuccess false");
                    recommendationSwitch.setChecked(!isOpen);
                    setFusionDataVisible(!isOpen);
                    return;
                }
                VaLog.d(TAG, "userCharacteristics isOpen:{}", isOpen);
                recommendationSwitch.setChecked(isOpen);
                MasterSwitchesUtil.setUserCharacteristicsEnabled(isOpen);
                setFusionDataVisible(isOpen);
                MasterSwitchesUtil.handleSwitchChange("fusion_assistant_personalized_recommendation_on");
                BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), "userCharacter");
                TmsNetUtil.setContentTag("userCharacter");
                TmsNetUtil.setUploadState(false);
                TmsNetUtil.checkUploadState(false, false, null);
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }
}
