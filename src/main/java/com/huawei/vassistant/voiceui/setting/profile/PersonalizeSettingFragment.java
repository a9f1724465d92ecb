/*
 * Builds a personalisation and improvement settings screen from one preference XML and keeps each
 * switch in line with stored master-switch values, child mode and minor-account state. onResume
 * and the child-mode and minor-state listeners all call initView, which binds the preferences of
 * the chosen layout, removes the other layout's entries and then hides the sections that child
 * mode restricts. Switch changes and entry clicks reach onPreferenceChange and onPreferenceClick,
 * which dispatch by key to handlers built on VoiceSettingMultiClickListener; its process callback
 * either applies the new value to the UI, storage, reports and privacy record, or puts the old
 * value back. The location, preload-cache and smart-install paths add dialogs whose references are
 * held in fields and dismissed when child mode starts or the fragment is destroyed.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.hms.MinorStateListener;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.child.ChildListener;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.appcenter.AppCenterActivity;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;
import com.huawei.vassistant.voiceui.setting.advertisement.PersonalizedAdvertisementActivity;
import com.huawei.vassistant.voiceui.setting.authorization.AppAuthorizationActivity;
import com.huawei.vassistant.voiceui.setting.dialog.HapSmartInstallRetentionDialog;
import com.huawei.vassistant.voiceui.setting.personalized.PersonalizedServiceActivity;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Settings screen for personalisation and improvement switches. It has two layouts from one XML
 * resource: when FeatureCustUtil.propertyEnabled is set, the "fusion" sections are kept and
 * the plain personalise category is removed; otherwise the reverse. Every switch change goes
 * through VoiceSettingMultiClickListener before anything is written, and the checked state is set
 * by hand afterwards.
 */
public class PersonalizeSettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "PersonalizeSettingFragment";

    /**
     * Bound to either the plain or the fusion characteristics switch, depending on which key
     * initView passes; both keys lead to the same change handler.
     */
    private BaseSwitchPreference userCharacteristicsSwitch;

    /**
     * Entry that opens the personalised service screen; in initPersonalizedSection it is shown
     * instead of the characteristics switch only when both system packages report profile
     * management support.
     */
    private BasePreference personalizedRecommendation;

    /**
     * Bound to the plain or fusion ad switch by initAdRecommend; in the fusion layout it is hidden
     * and the newAdRecommend entry is used in its place.
     */
    private BaseSwitchPreference adRecommendSwitch;

    private BasePreference newAdRecommend;

    /**
     * Location recommendation switch, fusion layout only; unlike the other switches it stays
     * visible in child mode, and turning it on may first require account or parent-control
     * verification.
     */
    private BaseSwitchPreference locationRecommendSwitch;

    /**
     * Description row under the location switch; its summary switches between the default text and
     * a tip that asks the user to enable system location suggestions.
     */
    private BasePreference locationRecommendDsc;

    private BaseSwitchPreference pushSwitch;

    private BaseSwitchPreference famanagerCacheSwitch;

    /**
     * Smart-install switch; turning it off goes through hapSmartInstallRetentionDialog rather than
     * writing the stored value directly.
     */
    private BaseSwitchPreference hapSmartInstallSwitch;

    /**
     * User experience plan switch; its checked state also decides whether
     * useLocationForImproveSwitch is shown, through applyUserExperienceVisible.
     */
    private BaseSwitchPreference userExperiencePlanSwitch;

    private BaseSwitchPreference useLocationForImproveSwitch;

    private BaseSwitchPreference wlanUpdateSwitch;

    /**
     * Clickable entry that opens a data-source activity in another package; only its visibility is
     * tied to the characteristics switch.
     */
    private BasePreference dataFrom;

    /**
     * Description under the data-source entry, kept so applyDataFromVisible can hide it together
     * with its category.
     */
    private BasePreference dataFromDsc;

    /**
     * Description under the characteristics and ad section; its summary is replaced when the new
     * ad entry is shown.
     */
    private BasePreference characteristicsAndAdDsc;

    /**
     * Host activity captured in onCreate; every dialog and every listener built here uses it, and
     * several methods return early when it is null or finishing.
     */
    private Activity activity = null;

    /**
     * Dialog asking the user to enable system location suggestions; replaced on each
     * showLocationSuggestionDialog call and dismissed through doDismissDialog.
     */
    private AlertDialog locationSuggestionDialog;

    /**
     * Confirmation dialog for turning off the preload cache switch; built once in showRetention
     * and reused afterwards.
     */
    private AlertDialog retentionDialog;

    /**
     * Smart-install confirmation dialog, rebuilt on every initHapSmartInstall call and bound to
     * the current switch instance.
     */
    private HapSmartInstallRetentionDialog hapSmartInstallRetentionDialog;

    private BasePreference appAuthorization;

    private BasePreference appCenter;

    /**
     * Reacts to child-mode changes by rebuilding the whole page, because nearly every switch's
     * visibility and checked state depends on child mode.
     */
    private final ChildListener childListener = new ChildListener() {
        @Override
        public void onChildModeChange(boolean isChildMode) {
            VaLog.d(TAG, "onChildModeChange");
            // Posting to the fragment's view runs initView on the UI thread after the current
            // message; when the view is null (not yet created or already gone) nothing happens and
            // onResume refreshes later.
            Optional.ofNullable(PersonalizeSettingFragment.this.getView()).ifPresent(v -> v.post(this::refreshPage));
        }

        private void refreshPage() {
            initView();
        }
    };

    /**
     * Kept in a field so onDestroy can unregister the very same listener instance that onCreate
     * registered.
     */
    private final MinorStateListener minorStateListener = this::onMinorStateChange;

    /**
     * Only a change to minor triggers a rebuild, since initAdRecommendation hides the ad entries
     * for minor accounts; a change back to adult waits for the next onResume.
     */
    private void onMinorStateChange(boolean isMinor) {
        VaLog.d(TAG, "onMinorStateChange:{}", isMinor);

        if (isMinor) {
            Optional.ofNullable(getView()).ifPresent(v -> v.post(this::refreshView));
        }
    }

    private void refreshView() {
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        // Captured once here, before initView can run, because the handlers and dialogs read this
        // field rather than calling getActivity again.
        activity = getActivity();

        // Registration pairs with the unregister calls in onDestroy; both listeners refer back to
        // this fragment, so each register needs its matching unregister.
        VoiceRouter.createService(ChildService.class).registerChildListener(childListener);
        VoiceRouter.createService(HmsService.class).registerMinorStateListener(minorStateListener);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String preferenceKey) {
        addPreferencesFromResource(R.xml.personalize_setting_preference);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        RecyclerView view = super.onCreateRecyclerView(inflater, parent, bundle);
        // With no item animator, rows that initView hides, shows or removes change at once instead
        // of animating, which matters because initView runs on every resume and mode change.
        view.setItemAnimator(null);
        return view;
    }

    /**
     * Tears down what this fragment set up: click listeners on the bound entries, any open
     * dialogs, and the service listeners registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy()");
        // clearPreferenceListener resets the click listener only; null fields, such as those of
        // the layout not in use, are skipped by its Optional check.
        clearPreferenceListener(personalizedRecommendation);
        clearPreferenceListener(userCharacteristicsSwitch);
        clearPreferenceListener(adRecommendSwitch);
        clearPreferenceListener(locationRecommendSwitch);
        clearPreferenceListener(pushSwitch);
        clearPreferenceListener(famanagerCacheSwitch);
        clearPreferenceListener(hapSmartInstallSwitch);
        clearPreferenceListener(userExperiencePlanSwitch);
        clearPreferenceListener(useLocationForImproveSwitch);
        clearPreferenceListener(wlanUpdateSwitch);
        clearPreferenceListener(dataFrom);
        clearPreferenceListener(appAuthorization);
        clearPreferenceListener(newAdRecommend);
        clearPreferenceListener(appCenter);
        // Dialogs are dismissed before the host window goes away; dismissRetentionDialog does
        // nothing when the activity is already null or finishing.
        doDismissDialog();
        dismissRetentionDialog();

        if (hapSmartInstallRetentionDialog != null) {
            hapSmartInstallRetentionDialog.dismissDialog();
        }
        VoiceRouter.createService(ChildService.class).unregisterChildListener(childListener);
        VoiceRouter.createService(HmsService.class).unRegisterMinorStateListener(minorStateListener);
    }

    /**
     * Routes a switch toggle to its handler by preference key; the plain and fusion keys for
     * characteristics and ads share one handler each.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null) {
            VaLog.e(TAG, "onPreferenceChange preference is null");
            return false;
        }

        // Only Boolean values come from switch preferences; any other type is rejected so the cast
        // below cannot fail.
        if (!(newValue instanceof Boolean)) {
            VaLog.e(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return false;
        }

        String preferenceKey = preference.getKey();
        boolean isOpen = (Boolean) newValue;
        if (TextUtils.equals("key_user_characteristics", preferenceKey)
                || TextUtils.equals("key_fusion_user_characteristics", preferenceKey)) {
            VaLog.d(TAG, "USER_CHARACTERISTICS_SETTING change");
            onUserCharacteristicsChange(preference, isOpen);
        } else if (TextUtils.equals("key_ad_recommend", preferenceKey)
                || TextUtils.equals("key_fusion_ad_recommend", preferenceKey)) {
            VaLog.d(TAG, "USER_ADRECOMMEND_SETTING change");
            onAdRecommendChange(preference, isOpen);
        } else if (TextUtils.equals("key_fusion_location_rec", preferenceKey)) {
            VaLog.d(TAG, "FUSION_LOCATION_REC_SETTING change");
            onLocationRecommendChange(preference, isOpen);
        } else if (TextUtils.equals("key_fusion_push", preferenceKey)) {
            VaLog.d(TAG, "FUSION_PUSH_SETTING change");
            onPushChange(preference, isOpen);
        } else if (TextUtils.equals("key_famanager_cache_status", preferenceKey)) {
            VaLog.d(TAG, "FUSION_FAMANAGER_CACHE_STATUS change");
            onFamanagerCacheChange(preference, isOpen);
        } else if (TextUtils.equals("key_fusion_hap_smart_install", preferenceKey)) {
            VaLog.d(TAG, "FUSION_HAP_SMART_INSTALL change");
            onHapSmartInstallChange(preference, isOpen);
        } else if (TextUtils.equals("key_fusion_user_experience_plan", preferenceKey)) {
            VaLog.d(TAG, "FUSION_USER_EXPERIENCE_PLAN_SETTING change");
            onUserExperienceChange(preference, isOpen);
        } else if (TextUtils.equals("key_fusion_use_location_for_improve", preferenceKey)) {
            VaLog.d(TAG, "FUSION_USE_LOCATION_FOR_IMPROVE_SETTING change");
            onUseLocationChange(preference, isOpen);
        } else if (TextUtils.equals("key_fusion_wlan_update", preferenceKey)) {
            VaLog.d(TAG, "FUSION_WLAN_UPDATE_SETTING change");
            onWlanUpdateChange(preference, isOpen);
        } else {
            VaLog.e(TAG, "preferenceKey:{}, isOpen:{}", preferenceKey, newValue);
        }
        // Returning false in every path tells the preference framework not to apply or store the
        // value itself; each handler sets the checked state from its process callback, so a
        // refused or failed change leaves the switch as it was.
        return false;
    }

    /**
     * Dispatches taps on the non-switch entries; each target opens another activity after the same
     * multi-click and privacy check the switches use.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.e(TAG, "preference is null");
            return false;
        }

        String preferenceKey = preference.getKey();
        VaLog.d(TAG, "preference key:{}", preferenceKey);
        // A switch on a String key; preferenceKey comes from getKey, and a preference without a
        // key would make this switch throw, so every entry that gets this listener must have a key
        // in the XML.
        switch (preferenceKey) {
            case "personalized_recommendation_service":
                VaLog.d(TAG, "PERSONALIZED_RECOMMENDATION_SERVICE change");
                openPersonalizedService(preference);
                break;
            case "key_fusion_new_ad_recommend":
                VaLog.d(TAG, "FUSION_NEW_AD_RECOMMEND_SETTING change");
                openNewAdRecommend(preference);
                break;
            case "key_fusion_data_from":
                VaLog.d(TAG, "FUSION_DATA_FROM_SETTING change");
                openDataFrom(preference);
                break;
            case "key_fusion_app_authorization":
                VaLog.d(TAG, "FUSION_APP_AUTHORIZATION_SETTING change");
                openAppAuthorization(preference);
                break;
            case "key_app_center":
                VaLog.d(TAG, "APP_CENTER_SETTING change");
                openAppCenter(preference);
                break;
            default:
                break;
        }
        // Returning false leaves the click unconsumed by this listener, so the preference's own
        // default click handling, if any, still runs.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // The child-mode state is refreshed before initView so that every isChildMode call during
        // the rebuild reads the current value.
        VoiceRouter.createService(ChildService.class).refreshChild();
        initView();
    }

    /**
     * Rebuilds the page for the current layout and mode; it is called from onResume and from the
     * posted child and minor callbacks, and may run many times on the same preference tree.
     */
    private void initView() {
        initPreferenceGroup();
        // The fusion layout binds all fusion sections; their init order matters because later
        // steps read fields set by earlier ones.
        if (FeatureCustUtil.propertyEnabled) {
            initLocationRecommend();
            initPersonalizedSection();
            initAdRecommendation();
            initPush();
            initFamanagerCacheStatus();
            initHapSmartInstall();
            initUserExperiencePlan();
            initUseLocationForImprove();
            initWlanUpdate();
            initFusionDataFrom();
            initAppAuthorization();

            // The plain category is removed from the tree so only fusion sections remain; on later
            // runs findPreference returns null for it.
            PreferenceUtil.removePreference(findPreference("personalize_setting_category"));

            // Runs after initUserExperiencePlan and initUseLocationForImprove, so both fields are
            // already bound when the plan switch's state decides whether the
            // location-for-improvement switch is shown.
            if (userExperiencePlanSwitch != null) {
                applyUserExperienceVisible(userExperiencePlanSwitch.isChecked());
            }

            // Runs after initFusionDataFrom so dataFromDsc is set; the data-source rows are shown
            // only while the characteristics switch is checked.
            if (userCharacteristicsSwitch != null) {
                applyDataFromVisible(userCharacteristicsSwitch.isChecked());
            }
        } else {
            // The plain layout binds the same characteristics and ad handlers under their
            // non-fusion keys, then removes every fusion category, description and the new ad
            // entry.
            initUserCharacteristicsSwitch("key_user_characteristics");
            initAdRecommend("key_ad_recommend");

            PreferenceUtil.removePreference(findPreference("fusion_location_rec_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_location_rec_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_personalize_setting_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_characteristics_and_ad_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_push_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_push_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_famanager_cache_status_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_famanager_cache_status_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_hap_smart_install_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_hap_smart_install_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_user_experience_plan_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_user_experience_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_wlan_update_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_wlan_update_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_data_from_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_data_from_dsc"));
            PreferenceUtil.removePreference(findPreference("fusion_app_authorization_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_app_authorization_dsc"));
            PreferenceUtil.removePreference(findPreference("key_fusion_new_ad_recommend"));
        }

        // The app center entry and the switch refresh are shared by both layouts, so they run
        // after either branch.
        initAppCenter();
        onRefreshSwitch();
    }

    /**
     * Sets the screen title per layout: the improvement title for fusion, the personalised title
     * otherwise.
     */
    private void initPreferenceGroup() {
        PreferenceScreen preferenceGroup = (PreferenceScreen) findPreference("preference_group");
        if (preferenceGroup != null) {
            preferenceGroup.setTitle(FeatureCustUtil.propertyEnabled ? R.string.fusion_improvement_setting :
                    R.string.voice_personalized_setting);
        }
    }

    /**
     * Applies child-mode visibility for the chosen layout and picks the app center category
     * layout; skipped when the activity is null or finishing.
     */
    private void onRefreshSwitch() {
        if (activity == null || activity.isFinishing()) {
            VaLog.e(TAG, "onRefreshSwitch isFinishing");
            return;
        }
        boolean isCust = FeatureCustUtil.propertyEnabled;
        if (isCust) {
            refreshChildMode(VoiceRouter.createService(ChildService.class).isChildMode());
        } else {
            refreshPersonalizeCategory(VoiceRouter.createService(ChildService.class).isChildMode());
        }
        // The app center category uses preference_group_24 in the fusion layout and
        // preference_group in the plain one; other preference types are left as they are.
        Preference preference = findPreference("app_center_category");
        if (preference instanceof PreferenceCategory) {
            preference.setLayoutResource(isCust ? R.layout.preference_group_24 : R.layout.preference_group);
        }
    }

    /**
     * In the plain layout, child mode hides the whole personalise category rather than single
     * switches.
     */
    private void refreshPersonalizeCategory(boolean isChildMode) {
        refreshBaseSwitchPreference("personalize_setting_category", isChildMode);
    }

    /**
     * Hides the fusion categories and descriptions that child mode restricts; the location
     * recommendation, data-source and authorization sections are not in this list and stay as
     * initView left them.
     */
    private void refreshChildMode(boolean isChildMode) {
        refreshBaseSwitchPreference("fusion_personalize_setting_category", isChildMode);
        refreshBaseSwitchPreference("key_fusion_characteristics_and_ad_dsc", isChildMode);
        refreshBaseSwitchPreference("fusion_push_category", isChildMode);
        refreshBaseSwitchPreference("key_fusion_push_dsc", isChildMode);
        refreshBaseSwitchPreference("fusion_user_experience_plan_category", isChildMode);
        refreshBaseSwitchPreference("key_fusion_user_experience_dsc", isChildMode);
        refreshBaseSwitchPreference("fusion_famanager_cache_status_category", isChildMode);
        refreshBaseSwitchPreference("key_fusion_famanager_cache_status_dsc", isChildMode);
        refreshBaseSwitchPreference("fusion_hap_smart_install_category", isChildMode);
        refreshBaseSwitchPreference("key_fusion_hap_smart_install_dsc", isChildMode);
        // Entering child mode closes any of the three confirmation dialogs that may be open, since
        // the switches they act on are now hidden.
        if (isChildMode) {
            doDismissDialog();
            dismissRetentionDialog();
            if (hapSmartInstallRetentionDialog != null) {
                hapSmartInstallRetentionDialog.dismissDialog();
            }
        }
        // The WLAN update category swaps layouts the other way round: preference_group in child
        // mode, preference_group_24 otherwise.
        Preference preference = findPreference("fusion_wlan_update_category");
        if (preference instanceof PreferenceCategory) {
            preference.setLayoutResource(isChildMode ? R.layout.preference_group : R.layout.preference_group_24);
        }
    }

    /**
     * Dismisses the location suggestion dialog only when it exists and is showing; the field keeps
     * its reference.
     */
    private void doDismissDialog() {
        if (locationSuggestionDialog != null && locationSuggestionDialog.isShowing()) {
            locationSuggestionDialog.dismiss();
        }
    }

    /**
     * Sets visibility as the inverse of child mode; a key missing from the tree, for example one
     * already removed, is ignored.
     */
    private void refreshBaseSwitchPreference(String prefKey, boolean isChildMode) {
        Preference preference = findPreference(prefKey);
        if (preference != null) {
            preference.setVisible(!isChildMode);
        }
    }

    /**
     * Chooses between the personalised service entry and the characteristics switch; both are
     * bound first, then exactly one is shown, or neither in child mode.
     */
    private void initPersonalizedSection() {
        initPersonalizedRecommendation("personalized_recommendation_service");
        initUserCharacteristicsSwitch("key_fusion_user_characteristics");

        // Child mode hides both entries and returns before the package checks, so the data-source
        // rows are not removed here.
        if (VoiceRouter.createService(ChildService.class).isChildMode()) {
            personalizedRecommendation.setVisible(false);
            personalizedRecommendation.setSecondaryDecorate(View.GONE);
            userCharacteristicsSwitch.setVisible(false);
            userCharacteristicsSwitch.setPrimaryDecorate(View.GONE);
            return;
        }

        // The stored privacy version is read as a float and must reach 10.001; for example a
        // stored "10.001" or "11" counts as noticed, while "10.0" or a value read as 0 does not.
        boolean isFunctionNoticed =
                NumberUtil.parseFloatWithTag(AppManager.BaseStorage.secureKv.getString("fusion_assistant_privacy_version"),
                        0f, TAG) >= 10.001f;

        // Each package's metadata flag is read from its manifest metadata; a package that is not
        // installed, or has no metadata, yields an empty Optional and counts as unsupported.
        boolean isHiaiSupport = PackageUtil.getAppMetaData("com.huawei.hiai").map(PersonalizeSettingFragment::isHiaiProfileManageSupported).orElse(false);
        boolean isPengineSupport = PackageUtil.getAppMetaData("com.huawei.pengine").map(PersonalizeSettingFragment::isPengineProfileManageSupported).orElse(false);
        VaLog.v(TAG, "isHiaiSupport={}, isPengineSupport={}, isFunctionNoticed={}", isHiaiSupport, isPengineSupport, isFunctionNoticed);
        // All three conditions must hold for the service entry to replace the switch; in that case
        // the data-source rows are removed from the tree for good, so later initView runs cannot
        // show them again.
        if (isHiaiSupport && isPengineSupport && isFunctionNoticed) {
            personalizedRecommendation.setVisible(true);
            personalizedRecommendation.setSecondaryDecorate(View.VISIBLE);
            userCharacteristicsSwitch.setVisible(false);
            userCharacteristicsSwitch.setPrimaryDecorate(View.GONE);
            PreferenceUtil.removePreference(findPreference("fusion_data_from_category"));
            PreferenceUtil.removePreference(findPreference("key_fusion_data_from_dsc"));
        } else {
            userCharacteristicsSwitch.setVisible(true);
            userCharacteristicsSwitch.setPrimaryDecorate(View.VISIBLE);
            personalizedRecommendation.setVisible(false);
            personalizedRecommendation.setSecondaryDecorate(View.GONE);
        }
    }

    /**
     * Reads the profile-management flag from the hiai package metadata; getBoolean returns false
     * when the key is absent.
     */
    private static Boolean isHiaiProfileManageSupported(Bundle data) {
        return data.getBoolean("is_support_profile_manage");
    }

    /**
     * Same flag read from the pengine package metadata; kept as a separate method so each package
     * has its own mapper.
     */
    private static Boolean isPengineProfileManageSupported(Bundle data) {
        return data.getBoolean("is_support_profile_manage");
    }

    /**
     * Binds the notification switch; in child mode it is hidden and shown as off, otherwise it
     * reflects the stored notification master switch.
     */
    private void initPush() {
        Preference pref = findPreference("key_fusion_push");
        if (pref instanceof BaseSwitchPreference) {
            pushSwitch = (BaseSwitchPreference) pref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                pushSwitch.setVisible(false);
                pushSwitch.setChecked(false);
            } else {
                pushSwitch.setVisible(true);
                pushSwitch.setChecked(MasterSwitchesUtil.isNotificationEnabled());
            }
            pushSwitch.setPrimaryDecorate(View.GONE);
            pushSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Binds the entry that opens the personalised service screen; visibility is decided afterwards
     * by initPersonalizedSection.
     */
    private void initPersonalizedRecommendation(String prefKey) {
        Preference pref = findPreference(prefKey);
        if (pref instanceof BasePreference) {
            personalizedRecommendation = (BasePreference) pref;
            personalizedRecommendation.setSecondaryDecorate(View.VISIBLE);
            personalizedRecommendation.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Binds the characteristics switch under the given key; the same field serves both layouts, so
     * the last call decides which preference it points at.
     */
    private void initUserCharacteristicsSwitch(String prefKey) {
        Preference pref = findPreference(prefKey);
        if (pref instanceof BaseSwitchPreference) {
            userCharacteristicsSwitch = (BaseSwitchPreference) pref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                userCharacteristicsSwitch.setVisible(false);
                userCharacteristicsSwitch.setChecked(false);
            } else {
                userCharacteristicsSwitch.setVisible(true);
                userCharacteristicsSwitch.setChecked(MasterSwitchesUtil.isUserCharacteristicsEnabled());
            }
            userCharacteristicsSwitch.setPrimaryDecorate(View.VISIBLE);
            userCharacteristicsSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Sets up the fusion ad area; initNewAdRecommend must run first because the branches below use
     * newAdRecommend and characteristicsAndAdDsc.
     */
    private void initAdRecommendation() {
        initNewAdRecommend();
        initAdRecommend("key_fusion_ad_recommend");

        boolean isChildMode = VoiceRouter.createService(ChildService.class).isChildMode();
        boolean isMinor = VoiceRouter.createService(HmsService.class).isMinorAccount();
        VaLog.d(TAG, "initAdRecommendation,isChildMode:{}, isMinor:{}", isChildMode, isMinor);

        // A child-mode or minor account hides both the switch and the new entry and keeps the
        // switch unchecked.
        if (isChildMode || isMinor) {
            adRecommendSwitch.setVisible(false);
            adRecommendSwitch.setChecked(false);
            newAdRecommend.setVisible(false);
            newAdRecommend.setSecondaryDecorate(View.GONE);
        } else {
            // Outside child mode and for adult accounts the old switch is still hidden and the new
            // entry, which opens a separate advertisement screen, is shown with the matching
            // description text.
            adRecommendSwitch.setVisible(false);
            adRecommendSwitch.setPrimaryDecorate(View.GONE);
            newAdRecommend.setVisible(true);
            newAdRecommend.setSecondaryDecorate(View.VISIBLE);
            characteristicsAndAdDsc.setSummary(R.string.fusion_characteristics_and_new_ad_dsc);
        }

    }

    /**
     * Binds the new ad entry and the shared description row; either is left unset if its key is
     * missing or of another type.
     */
    private void initNewAdRecommend() {
        Preference pref = findPreference("key_fusion_new_ad_recommend");
        if (pref instanceof BasePreference) {
            newAdRecommend = (BasePreference) pref;
            newAdRecommend.setSecondaryDecorate(View.VISIBLE);
            newAdRecommend.setOnPreferenceClickListener(this);
        }

        Preference dscPref = findPreference("key_fusion_characteristics_and_ad_dsc");
        if (dscPref instanceof BasePreference) {
            characteristicsAndAdDsc = (BasePreference) dscPref;
        }
    }

    /**
     * Binds the ad switch under the given key and reads the stored ad master switch, except in
     * child mode where it is hidden and unchecked.
     */
    private void initAdRecommend(String prefKey) {
        Preference pref = findPreference(prefKey);
        if (pref instanceof BaseSwitchPreference) {
            adRecommendSwitch = (BaseSwitchPreference) pref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                adRecommendSwitch.setVisible(false);
                adRecommendSwitch.setChecked(false);
            } else {
                adRecommendSwitch.setVisible(true);
                adRecommendSwitch.setChecked(MasterSwitchesUtil.isAdRecommendEnabled());
            }
            adRecommendSwitch.setPrimaryDecorate(View.GONE);
            adRecommendSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Binds the location recommendation switch and picks its description state; the summary check
     * runs even if the switch was not found, in which case isLocationRecommendEnabled returns
     * false.
     */
    private void initLocationRecommend() {
        Preference pref = findPreference("key_fusion_location_rec");
        if (pref instanceof BaseSwitchPreference) {
            locationRecommendSwitch = (BaseSwitchPreference) pref;
            VaLog.d(TAG, "initLocationRecommend always");
            // This switch is shown in every mode; child accounts are handled at toggle time
            // through verification instead.
            locationRecommendSwitch.setVisible(true);
            locationRecommendSwitch.setChecked(MasterSwitchesUtil.isLocationRecommendEnabled());
            locationRecommendSwitch.setPrimaryDecorate(View.GONE);
            locationRecommendSwitch.setOnPreferenceChangeListener(this);
        }
        // When the switch is on but system location suggestions are off, the description shows the
        // enable tip and button; otherwise the default text is shown and the button hidden.
        if (isLocationRecommendEnabled()) {
            showLocationRecommendEnable();
        } else {
            resetLocationRecommendSummary();
        }
    }

    /**
     * Binds the preload cache switch; outside child mode it shows as checked only when both its
     * master switch and the fusion privacy agreement are on.
     */
    private void initFamanagerCacheStatus() {
        Preference pref = findPreference("key_famanager_cache_status");
        if (pref instanceof BaseSwitchPreference) {
            famanagerCacheSwitch = (BaseSwitchPreference) pref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                famanagerCacheSwitch.setVisible(false);
                famanagerCacheSwitch.setChecked(false);
            } else {
                famanagerCacheSwitch.setVisible(true);
                famanagerCacheSwitch.setChecked(MasterSwitchesUtil.isFaManagerCacheStatusEnabled()
                        && PrivacyHelper.isFusionPrivacyOn());
            }
            famanagerCacheSwitch.setPrimaryDecorate(View.GONE);
            famanagerCacheSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Binds the smart-install switch, creates its confirmation dialog and sets the description
     * text by device brand.
     */
    private void initHapSmartInstall() {
        Preference pref = findPreference("key_fusion_hap_smart_install");
        if (pref instanceof BaseSwitchPreference) {
            hapSmartInstallSwitch = (BaseSwitchPreference) pref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                hapSmartInstallSwitch.setVisible(false);
                hapSmartInstallSwitch.setChecked(false);
            } else {
                hapSmartInstallSwitch.setVisible(true);
                hapSmartInstallSwitch.setChecked(MasterSwitchesUtil.isHapSmartInstallEnabled());
            }
            hapSmartInstallSwitch.setPrimaryDecorate(View.GONE);
            hapSmartInstallSwitch.setOnPreferenceChangeListener(this);
            // The dialog gets the current switch, so it is rebuilt here each time initView runs;
            // the new one replaces the held reference.
            hapSmartInstallRetentionDialog = new HapSmartInstallRetentionDialog(activity, hapSmartInstallSwitch);
        }
        Preference dsc = findPreference("key_fusion_hap_smart_install_dsc");
        if (dsc instanceof BasePreference) {
            BasePreference dscPref = (BasePreference) dsc;
            // The brand check picks between two description strings; only the summary text
            // differs.
            dscPref.setSummary(PropertyUtil.isHonorBrand()
                    ? activity.getString(R.string.fusion_hap_smart_install_rec_dsc_honor)
                    : activity.getString(R.string.fusion_hap_smart_install_rec_dsc));
        }
    }

    /**
     * Binds the user experience plan switch, whose checked state mirrors the privacy helper's plan
     * flag outside child mode.
     */
    private void initUserExperiencePlan() {
        Preference userExperiencePref = findPreference("key_fusion_user_experience_plan");
        if (userExperiencePref instanceof BaseSwitchPreference) {
            userExperiencePlanSwitch = (BaseSwitchPreference) userExperiencePref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                userExperiencePlanSwitch.setVisible(false);
                userExperiencePlanSwitch.setChecked(false);
            } else {
                userExperiencePlanSwitch.setVisible(true);
                userExperiencePlanSwitch.setChecked(PrivacyHelper.isUserExperiencePlanOn());
            }
            // The decoration follows the stored plan flag even in child mode, where the switch
            // itself is hidden and unchecked.
            userExperiencePlanSwitch.setPrimaryDecorate(
                    PrivacyHelper.isUserExperiencePlanOn() ? View.VISIBLE : View.GONE);
            userExperiencePlanSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Binds the switch for using location to improve the service; applyUserExperienceVisible later
     * hides it while the plan is off.
     */
    private void initUseLocationForImprove() {
        Preference pref = findPreference("key_fusion_use_location_for_improve");
        if (pref instanceof BaseSwitchPreference) {
            useLocationForImproveSwitch = (BaseSwitchPreference) pref;
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                useLocationForImproveSwitch.setVisible(false);
                useLocationForImproveSwitch.setChecked(false);
            } else {
                useLocationForImproveSwitch.setVisible(true);
                useLocationForImproveSwitch.setChecked(MasterSwitchesUtil.isLocationExperienceEnabled());
            }
            useLocationForImproveSwitch.setPrimaryDecorate(View.GONE);
            useLocationForImproveSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Binds the WLAN update switch with no child-mode check; in child mode only its category
     * layout changes, through refreshChildMode.
     */
    private void initWlanUpdate() {
        Preference pref = findPreference("key_fusion_wlan_update");
        if (pref instanceof BaseSwitchPreference) {
            wlanUpdateSwitch = (BaseSwitchPreference) pref;
            wlanUpdateSwitch.setChecked(MasterSwitchesUtil.isWifiAutoUpdateEnabled());
            wlanUpdateSwitch.setPrimaryDecorate(View.GONE);
            wlanUpdateSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Binds the data-source entry and its description; if initPersonalizedSection already removed
     * them, both lookups return null and the fields keep earlier values.
     */
    private void initFusionDataFrom() {
        Preference pref = findPreference("key_fusion_data_from");
        if (pref instanceof BasePreference) {
            dataFrom = (BasePreference) pref;
            dataFrom.setSecondaryDecorate(View.GONE);
            dataFrom.setOnPreferenceClickListener(this);
        }
        pref = findPreference("key_fusion_data_from_dsc");
        if (pref instanceof BasePreference) {
            dataFromDsc = (BasePreference) pref;
        }
    }

    /**
     * Binds the entry that opens the app authorization screen.
     */
    private void initAppAuthorization() {
        Preference pref = findPreference("key_fusion_app_authorization");
        if (pref instanceof BasePreference) {
            appAuthorization = (BasePreference) pref;
            appAuthorization.setSecondaryDecorate(View.GONE);
            appAuthorization.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Binds the app center entry, which both layouts keep.
     */
    private void initAppCenter() {
        Preference pref = findPreference("key_app_center");
        if (pref instanceof BasePreference) {
            appCenter = (BasePreference) pref;
            appCenter.setSecondaryDecorate(View.GONE);
            appCenter.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Applies a characteristics toggle once the multi-click and privacy check passes; the report
     * differs by layout, using the settings title in fusion mode and operation code "42"
     * otherwise.
     */
    private void onUserCharacteristicsChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "userCharacteristics isOpen:{}", isOpen);
                    if (FeatureCustUtil.propertyEnabled) {
                        reportSetting(R.string.user_characteristics_title, isOpen);
                    } else {
                        reportOperationSetting("42", isOpen);
                    }
                    // The switch, the data-source rows, the stored value and the privacy record
                    // are updated in this order; the switch is set by hand because
                    // onPreferenceChange returned false.
                    userCharacteristicsSwitch.setChecked(isOpen);
                    applyDataFromVisible(isOpen);
                    MasterSwitchesUtil.setUserCharacteristicsEnabled(isOpen);
                    recordPrivacyChange("fusion_assistant_personalized_recommendation_on", "userCharacter");
                } else {
                    VaLog.i(TAG, "userCharacteristics isSuccess false");
                    // On failure the previous state is written back to the switch and to the
                    // data-source visibility, so the UI matches what is stored.
                    userCharacteristicsSwitch.setChecked(!isOpen);
                    applyDataFromVisible(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Applies an ad toggle; the plain layout reports operation code "43", the fusion layout
     * reports by title.
     */
    private void onAdRecommendChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "adRecommend isOpen:{}", isOpen);
                    if (FeatureCustUtil.propertyEnabled) {
                        reportSetting(R.string.ad_recommend_title, isOpen);
                    } else {
                        reportOperationSetting("43", isOpen);
                    }
                    adRecommendSwitch.setChecked(isOpen);
                    MasterSwitchesUtil.setAdRecommendEnabled(isOpen);
                    recordPrivacyChange("fusion_assistant_personalized_advertisement_on", "adRecommend");
                } else {
                    VaLog.i(TAG, "adRecommend isSuccess false");
                    adRecommendSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Turning on location recommendation for a child account or under parent control needs a
     * verification that answers through a callback; other cases apply at once.
     */
    private void onLocationRecommendChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @NonNull
            private Consumer<Boolean> verifyCallback(String msg, final boolean isOpen) {
                return result -> logVerifyResult(msg, isOpen, result);
            }

            private void logVerifyResult(String msg, final boolean isOpen, Boolean result) {
                VaLog.d(TAG, msg, result);
                // The result is posted to the main handler because setLocationRecommend changes
                // the switch, which must happen on the UI thread.
                AppExecutors.getMainHandler().post(() -> applyVerifyResult(isOpen, result));
            }

            // The switch ends up on only when the user asked for on and verification passed; for
            // example isOpen true with a result of false stores off with a failed verification
            // flag.
            private void applyVerifyResult(final boolean isOpen, Boolean processedResult) {
                setLocationRecommend(isOpen && processedResult, processedResult);
            }

            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "locationRecommend isOpen:{}", isOpen);
                    // A child account is checked before parent control; only one verification
                    // message is sent per toggle.
                    if (isOpen && VoiceRouter.createService(HmsService.class).isChildAccount()) {
                        Consumer<Boolean> callback = verifyCallback("verifyParentAccountWhenChildModeOpen " +
                                "isVerifyPassed:{}", isOpen);
                        VaBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(
                                PhoneEvent.MSG_VERIFY_ACCOUNT, callback));
                    } else if (isOpen && VoiceRouter.createService(ChildService.class).isChildParentControl()) {
                        Consumer<Boolean> callback = verifyCallback("verifyParentControlWhenChildModeOpen " +
                                "isVerifyPassed:{}", isOpen);
                        VaBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(
                                PhoneEvent.MSG_VERIFY_PARENT_CONTROL, callback));
                    } else {
                        // No verification needed: the requested state is applied with the
                        // verification flag set to false.
                        setLocationRecommend(isOpen, false);
                    }
                } else {
                    VaLog.i(TAG, "locationRecommend isSuccess false");
                    // The switch was never changed by the framework, so setting the opposite of
                    // the request restores its shown state.
                    locationRecommendSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
        // These steps run when the check call returns, outside process, so they do not wait for
        // its result: turning on while system suggestions are off opens the suggestion dialog, and
        // turning off resets the description.
        if (isOpen && !isLocationSuggestionEnabled()) {
            showLocationSuggestionDialog();
        }
        if (!isOpen) {
            resetLocationRecommendSummary();
        }
    }

    /**
     * Writes the location recommendation state: report in fusion mode, switch, stored value with
     * its verification flag, then privacy record.
     */
    private void setLocationRecommend(boolean isOpen, boolean isVerifyPassed) {
        if (FeatureCustUtil.propertyEnabled) {
            reportSetting(R.string.fusion_location_rec, isOpen);
        }
        locationRecommendSwitch.setChecked(isOpen);
        MasterSwitchesUtil.setLocationRecommendEnabled(isOpen, isVerifyPassed);
        recordPrivacyChange("fusion_assistant_location_recommendation_on", "locRecommend");
    }

    /**
     * Applies a notification toggle; only the fusion layout reports it, since the plain layout
     * removes this switch.
     */
    private void onPushChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "notification isOpen:{}", isOpen);
                    if (FeatureCustUtil.propertyEnabled) {
                        reportSetting(R.string.fusion_push, isOpen);
                    }
                    pushSwitch.setChecked(isOpen);
                    MasterSwitchesUtil.setNotificationEnabled(isOpen);
                    recordPrivacyChange("fusion_assistant_notification_on", "notification");
                } else {
                    VaLog.i(TAG, "notification isSuccess false");
                    pushSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Turning the preload cache on applies at once; turning it off shows a confirmation dialog and
     * only its confirm button writes the new state.
     */
    private void onFamanagerCacheChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "famanager cache status isOpen:{}", isOpen);
                    // Nothing is written here when turning off; the switch keeps showing on until
                    // the user confirms in the retention dialog.
                    if (!isOpen) {
                        showRetention();
                    } else {
                        setFamanagerCacheStatus(true);
                    }
                } else {
                    VaLog.i(TAG, "famanager cache status isSuccess false");
                    famanagerCacheSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Turning smart install on stores and records it at once; turning it off sets the switch off
     * and shows the confirmation dialog without writing the stored value here.
     */
    private void onHapSmartInstallChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "hap smart install isOpen:{}", isOpen);
                    if (FeatureCustUtil.propertyEnabled) {
                        reportSetting(R.string.fusion_hap_smart_install_rec, isOpen);
                    }
                    hapSmartInstallSwitch.setChecked(isOpen);
                    // The dialog may be null if the switch was not found during initView, in which
                    // case no dialog is shown.
                    if (!isOpen) {
                        Optional.ofNullable(getRetentionDialog())
                                .ifPresent(HapSmartInstallRetentionDialog::show);
                    } else {
                        MasterSwitchesUtil.setHapSmartInstallEnabled(true);
                        recordPrivacyChange("fusion_assistant_hap_smart_install_on", "smartInstall");
                    }
                } else {
                    VaLog.i(TAG, "hap smart nstall isSuccess false");
                    hapSmartInstallSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Plan on shows the plan switch's decoration and the location-for-improvement switch; plan off
     * hides both; each field may be null and is then skipped.
     */
    private void applyUserExperienceVisible(boolean isVisible) {
        if (userExperiencePlanSwitch != null) {
            userExperiencePlanSwitch.setPrimaryDecorate(isVisible ? View.VISIBLE : View.GONE);
        }
        if (useLocationForImproveSwitch != null) {
            useLocationForImproveSwitch.setVisible(isVisible);
        }
    }

    /**
     * Applies a user experience plan toggle, which also switches wake-up data upload; the plain
     * layout reports operation code "3".
     */
    private void onUserExperienceChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "userExperience isOpen:{}", isOpen);
                    // Turning on stores the plan flag before reporting, while turning off reports
                    // before storing; both paths then switch wake-up upload to match.
                    if (isOpen) {
                        PrivacyUtil.setUserExperience(true);
                        userExperiencePlanSwitch.setChecked(true);
                        applyUserExperienceVisible(true);
                        if (FeatureCustUtil.propertyEnabled) {
                            reportSetting(R.string.fusion_user_experience_plan, true);
                        } else {
                            reportOperationSetting("3", true);
                        }
                        // The preference's context is passed to the upload switch, not the host
                        // activity field.
                        WakeUpUploadUtil.switchWakeUpUpload(true, preference.getContext());
                    } else {
                        if (FeatureCustUtil.propertyEnabled) {
                            reportSetting(R.string.fusion_user_experience_plan, false);
                        } else {
                            reportOperationSetting("3", false);
                        }
                        PrivacyUtil.setUserExperience(false);
                        userExperiencePlanSwitch.setChecked(false);
                        applyUserExperienceVisible(false);

                        WakeUpUploadUtil.switchWakeUpUpload(false, preference.getContext());
                    }

                    recordPrivacyChange("fusion_assistant_user_experience_plan_on", "userExperience");
                } else {
                    VaLog.i(TAG, "userExperience isSuccess false");
                    userExperiencePlanSwitch.setChecked(!isOpen);
                    applyUserExperienceVisible(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Applies the location-for-improvement toggle through the usual store and privacy record path.
     */
    private void onUseLocationChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "locationExperience isOpen:{}", isOpen);
                    if (FeatureCustUtil.propertyEnabled) {
                        reportSetting(R.string.fusion_use_location_for_improve, isOpen);
                    }
                    useLocationForImproveSwitch.setChecked(isOpen);
                    MasterSwitchesUtil.setLocationExperienceEnabled(isOpen);
                    recordPrivacyChange("fusion_assistant_location_experience_on", "locExperience");
                } else {
                    VaLog.i(TAG, "locationExperience isSuccess false");
                    useLocationForImproveSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Applies the WLAN update toggle; it calls handleSwitchChange directly, so no privacy record
     * or upload-state steps follow as they do in recordPrivacyChange.
     */
    private void onWlanUpdateChange(final Preference preference, final boolean isOpen) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "wifiAutoUpdate isOpen:{}", isOpen);
                    if (FeatureCustUtil.propertyEnabled) {
                        reportSetting(R.string.fusion_wlan_update, isOpen);
                    }
                    wlanUpdateSwitch.setChecked(isOpen);
                    MasterSwitchesUtil.setWifiAutoUpdateEnabled(isOpen);
                    MasterSwitchesUtil.handleSwitchChange("fusion_assistant_wifi_auto_update_on");
                } else {
                    VaLog.i(TAG, "wifiAutoUpdate isSuccess false");
                    wlanUpdateSwitch.setChecked(!isOpen);
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Opens the personalised service screen once the check passes; true is passed because a click
     * has no new value.
     */
    private void openPersonalizedService(final Preference preference) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "personalizedRecommendationService");

                    Intent personalized =
                            new Intent(getHostActivity(), PersonalizedServiceActivity.class);
                    AmsUtil.startActivitySafely(getHostActivity(), personalized);
                } else {
                    VaLog.i(TAG, "personalizedRecommendationService isSuccess false");
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * Opens the data-source screen of the hiai package by class name, trying one activity name and
     * falling back to another.
     */
    private void openDataFrom(final Preference preference) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "dataFrom");
                    Intent intent = new Intent();
                    intent.setClassName("com.huawei.hiai", "com.huawei.hiai.awareness.android.settings.SourceActivity");
                    // If no installed activity matches the first class name, the intent is pointed
                    // at the second; the second is started without checking it.
                    if (!ActivityUtil.hasActivityToHandle(AppConfig.getAppContext(), intent)) {
                        VaLog.d(TAG, "to new data source");
                        intent.setClassName("com.huawei.hiai", "com.huawei.hiai.awareness.auxiliary.android.settings.SourceActivity");
                    }
                    AmsUtil.startActivitySafely(getHostActivity(), intent);
                } else {
                    VaLog.i(TAG, "dataFrom isSuccess false");
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * Opens the app authorization screen after the check passes.
     */
    private void openAppAuthorization(final Preference preference) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "appAuthorization");
                    Intent appAuthorization =
                            new Intent(getHostActivity(), AppAuthorizationActivity.class);
                    AmsUtil.startActivitySafely(getHostActivity(), appAuthorization);
                } else {
                    VaLog.i(TAG, "appAuthorization isSuccess false");
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * Opens the app center screen after the check passes.
     */
    private void openAppCenter(final Preference preference) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "appCenter");
                    Intent intent = new Intent(getHostActivity(), AppCenterActivity.class);
                    AmsUtil.startActivitySafely(getHostActivity(), intent);
                } else {
                    VaLog.i(TAG, "appCenter isSuccess false");
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * Opens the personalised advertisement screen that replaces the old ad switch in the fusion
     * layout.
     */
    private void openNewAdRecommend(final Preference preference) {
        new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    VaLog.d(TAG, "NewAdRecommend");
                    Intent personalized =
                            new Intent(getHostActivity(), PersonalizedAdvertisementActivity.class);
                    AmsUtil.startActivitySafely(getHostActivity(), personalized);
                } else {
                    VaLog.i(TAG, "NewAdRecommend isSuccess false");
                }
            }
        }.onPrivacyPreferenceNoMultiClick(preference, true);
    }

    /**
     * Shared tail for most switch writes: it signals the change for the given switch key, appends
     * a privacy record with the current agreement state, then tags and resets the upload state
     * before checking it again.
     */
    private void recordPrivacyChange(String pref, String tag) {
        MasterSwitchesUtil.handleSwitchChange(pref);
        // The record is written with the given tag, and the same tag is set as the content tag on
        // the next line, so the upload check that follows refers to this change.
        BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), tag);
        TmsNetUtil.setContentTag(tag);
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(false, false, null);
    }

    /**
     * Click handler for the enable button in the location description; returning false leaves the
     * click unconsumed.
     */
    private boolean onLocationEnableClick(Preference preference) {
        openLocationSettings();
        return false;
    }

    // True when the switch is on while the system location suggestions are off
    private boolean isLocationRecommendEnabled() {
        // With no bound switch there is nothing to warn about, so the enable tip is not shown.
        if (locationRecommendSwitch == null) {
            return false;
        }
        return locationRecommendSwitch.isChecked() && !isLocationSuggestionEnabled();
    }

    /**
     * Puts back the default location description and hides the enable button; the button is left
     * alone if the description row is missing.
     */
    private void resetLocationRecommendSummary() {
        Preference preference = findPreference("key_fusion_location_rec_dsc");
        if (preference instanceof BasePreference) {
            locationRecommendDsc = (BasePreference) preference;
            locationRecommendDsc.setSummary(R.string.fusion_location_rec_dsc);
            Preference enablePreference = findPreference("key_fusion_location_rec_enable_button");
            if (enablePreference != null) {
                enablePreference.setVisible(false);
            }
        }
    }

    /**
     * Shows the tip text and the enable button under the location switch; it stops early if the
     * description row or the button is missing.
     */
    private void showLocationRecommendEnable() {
        Preference preference = findPreference("key_fusion_location_rec_dsc");
        if (!(preference instanceof BasePreference)) {
            return;
        }
        locationRecommendDsc = (BasePreference) preference;
        locationRecommendDsc.setSummary(R.string.open_system_location_suggestions_switch_tips);
        Preference enablePreference = findPreference("key_fusion_location_rec_enable_button");
        if (enablePreference == null) {
            return;
        }
        enablePreference.setVisible(true);
        enablePreference.setOnPreferenceClickListener(this::onLocationEnableClick);
    }

    /**
     * Reads the system suggestion flag with a default of 1, so a missing value counts as enabled
     * and no tip or dialog is shown.
     */
    private boolean isLocationSuggestionEnabled() {
        return AppManager.BaseStorage.secureKv.getInt("loc_set_alert_suggestions", 1) == 1;
    }

    /**
     * Closes the suggestion dialog and sends the location settings action to the system settings
     * package; the stored switch value is not changed here.
     */
    private void openLocationSettings() {
        if (locationSuggestionDialog != null) {
            locationSuggestionDialog.dismiss();
        }
        ActivityUtil.sendActionToPackage(getContext(),
                "com.huawei.settings.LOCATION_SYSTEM_SERVICE",
                "com.android.settings");
    }

    /**
     * Builds and shows a new suggestion dialog with a custom view; the previous one is dismissed
     * first so only one is open and held.
     */
    private void showLocationSuggestionDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        doDismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.VaTheme_Dialog_Alert);
        builder.setTitle(activity.getResources().getString(R.string.system_location_suggestions_switch_is_not_enable))
                .setView(createLocationSuggestionView());
        locationSuggestionDialog = builder.create();
        AlertDialogUtil.enableCutoutLayout(locationSuggestionDialog.getWindow());
        locationSuggestionDialog.setOnCancelListener(this::onLocationDialogCancel);
        // Touching outside does not close it, so the user must pick a button or press back; back
        // runs the cancel listener set above.
        locationSuggestionDialog.setCanceledOnTouchOutside(false);
        locationSuggestionDialog.show();
        // The movement method is set after show, once the dialog's views exist, so links in its
        // message react to taps.
        AlertDialogUtil.setMessageMovementMethod(locationSuggestionDialog, LinkMovementMethod.getInstance());
    }

    /**
     * On back-cancel the switch stays on, so if system suggestions are still off the description
     * shows the enable tip instead.
     */
    private void onLocationDialogCancel(DialogInterface dialog) {
        if (isLocationRecommendEnabled()) {
            showLocationRecommendEnable();
        }
    }

    /**
     * Shows or hides the data-source category and its description together; the entry itself is
     * inside the category.
     */
    private void applyDataFromVisible(boolean isVisible) {
        Preference categoryPf = findPreference("fusion_data_from_category");
        if (categoryPf instanceof PreferenceCategory) {
            categoryPf.setVisible(isVisible);
        }
        if (dataFromDsc != null) {
            dataFromDsc.setVisible(isVisible);
        }
    }

    /**
     * Inflates the dialog body and wires its two buttons: agree opens location settings, cancel
     * turns the switch off.
     */
    private View createLocationSuggestionView() {
        Activity a = activity;
        View dialogView = LayoutInflater.from(a).inflate(R.layout.dialog_open_system_location_suggestions_switch, null, false);
        String dialogTips = a.getResources().getString(R.string.open_system_location_suggestions_switch_dialog_tips);
        HwTextView dialogMessage = dialogView.findViewById(R.id.dialog_content);
        dialogMessage.setText(dialogTips);
        HwButton agreeBtn = dialogView.findViewById(R.id.btn_agree);
        HwButton cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        agreeBtn.setOnClickListener(this::onLocationAgreeClick);
        cancelBtn.setOnClickListener(this::onLocationCancelClick);
        return dialogView;
    }

    /**
     * Agree only opens system settings; the switch stays on and the tip appears on return if
     * suggestions are still off.
     */
    private void onLocationAgreeClick(View view) {
        openLocationSettings();
    }

    private void onLocationCancelClick(View view) {
        cancelLocationSuggestion();
    }

    /**
     * Cancel closes the dialog and writes the switch off with the verification flag false, through
     * the same path as a normal toggle.
     */
    private void cancelLocationSuggestion() {
        if (locationSuggestionDialog != null) {
            locationSuggestionDialog.dismiss();
        }
        setLocationRecommend(false, false);
    }

    /**
     * Detaches only the click listener; a null preference is skipped.
     */
    private void clearPreferenceListener(Preference preference) {
        Optional.ofNullable(preference).ifPresent(pref -> pref.setOnPreferenceClickListener(null));
    }

    /**
     * Reports a fusion switch change with the improvement settings title, the switch title looked
     * up from stringId, and "on" or "off".
     */
    private void reportSetting(int stringId, boolean isOpen) {
        OtherOperationReport.reportSwitchChange("",
                VassistantConfig.getAppContext().getString(R.string.fusion_improvement_setting),
                "1",
                VassistantConfig.getAppContext().getString(stringId),
                isOpen ? "on" : "off");
    }

    /**
     * Reports a plain-layout change with the given operation code; on is sent as "2" and off as
     * "1".
     */
    private void reportOperationSetting(String operationCode, boolean isOpen) {
        OtherOperationReport.reportStateChange("2",
                operationCode,
                isOpen ? "2" : "1");
    }

    /**
     * Writes the preload cache state: report in fusion mode, switch, stored value, then privacy
     * record; reached with true from the toggle and with false only from the retention confirm
     * button.
     */
    private void setFamanagerCacheStatus(boolean isOpen) {
        if (FeatureCustUtil.propertyEnabled) {
            reportSetting(R.string.fusion_preload_sevice_rec, isOpen);
        }
        famanagerCacheSwitch.setChecked(isOpen);
        MasterSwitchesUtil.setFaManagerCacheStatusEnabled(isOpen);
        recordPrivacyChange("famanager_cache_status_new", "famanager");
    }

    /**
     * Shows the preload cache confirmation, building it on first use; skipped when the activity is
     * null or finishing.
     */
    private void showRetention() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissRetentionDialog();
        // Built once and kept, so later calls reuse the same dialog and its button handlers.
        if (retentionDialog == null) {
            retentionDialog = new AlertDialogBuilder(activity)
                    .setMessage(activity.getString(R.string.fusion_preload_sevice_retention_content))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel_open_system_location_suggestions_page, this::onRetentionCancelClick)
                    .setPositiveButton(R.string.confirm_close, this::onRetentionConfirmClick)
                    .create();
        }
        retentionDialog.show();
    }

    /**
     * Dismisses the retention dialog only when it is showing; does nothing once the activity is
     * null or finishing.
     */
    private void dismissRetentionDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (retentionDialog != null && retentionDialog.isShowing()) {
            retentionDialog.dismiss();
        }
    }

    /**
     * Cancel only closes the dialog, so the preload cache stays on and the switch still shows it
     * on.
     */
    private void onRetentionCancelClick(DialogInterface dialog, int which) {
        dismissRetentionDialog();
    }

    /**
     * Confirm closes the dialog and then writes the cache state off, which also unchecks the
     * switch.
     */
    private void onRetentionConfirmClick(DialogInterface dialog, int which) {
        dismissRetentionDialog();
        setFamanagerCacheStatus(false);
    }

    /**
     * Returns the held smart-install dialog, which is null until initHapSmartInstall finds the
     * switch.
     */
    private HapSmartInstallRetentionDialog getRetentionDialog() {
        return hapSmartInstallRetentionDialog;
    }

    /**
     * Gives the anonymous listener subclasses the activity captured in onCreate for building and
     * starting intents.
     */
    private Activity getHostActivity() {
        return this.activity;
    }
}
