/*
 * Shows a personalized advertisement settings page with one main switch and two sub switches. It
 * keeps their checked states in step with each other and with the values stored through
 * MasterSwitchesUtil. On each resume, and when child mode or minor status changes, initView
 * rereads the stored values and forces the sub switches off while the fused privacy switch is off.
 * It may then default the subs on, and hides the setting groups for child or minor users. A user
 * toggle is routed by key from onPreferenceChange to a handler that waits for a
 * VoiceSettingMultiClickListener result before changing the UI, the stored value and the linked
 * switches. Turning the main switch on or off pushes that state to both subs; a sub turning on
 * turns the main on, and both subs off turn it off.
 */
package com.huawei.vassistant.voiceui.setting.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.hms.MinorStateListener;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchSummaryPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.child.ChildListener;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;

import java.util.Optional;

/**
 * 个性化广告页
 *
 */
public class PersonalizedAdvertisementFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "PersonalizedAdRecommendFragment";
    /**
     * Preference keys used by findPreference and matched in onPreferenceChange. They must equal
     * the keys in personalize_advertisement_preference, or the lookup fails its type check and
     * that switch is left uncached.
     */
    private static final String PERSONALIZED_AD_SWITCH = "personalized_advertisement_switch";
    private static final String THIRD_PARTY_AD_SWITCH = "third_party_advertisement_switch";
    private static final String HW_PETAL_AD_SWITCH = "hw_petal_advertisement_switch";

    /**
     * Keys of the group and text items that onRefreshSwitch hides for child mode or minor
     * accounts. These are never given a change listener.
     */
    private static final String PERSONALIZED_AD_SETTING_CATEGORY =
        "personalized_ad_setting_category";
    private static final String PERSONALIZED_ADVERTISEMENT_DSC = "personalized_advertisement_dsc";
    private static final String SETTING_PERSONALIZED_AD_PREFERENCE_TIP =
        "setting_personalized_ad_preference_tip";
    private static final String ADVERTISEMENT_SWITCH_CATEGORY = "advertisement_switch_category";

    /**
     * Cached by the init methods on each initView pass. A field stays null if its XML item is
     * missing or of another type, which the null checks in onDestroy and setSubAdSwitchesChecked
     * allow for.
     */
    private BaseSwitchPreference personalizedAdPreference;
    private BaseSwitchSummaryPreference petalAdPreference;
    private BaseSwitchPreference thirdPartyAdPreference;
    /**
     * Captured in onCreate. onRefreshSwitch uses it to skip work when it is null or finishing, and
     * each VoiceSettingMultiClickListener is built with it.
     */
    private Activity activity = null;

    /**
     * Rebuilds the page on any child mode change, but only while the fragment has a view. The
     * rebuild is posted to the view's queue rather than run inline.
     */
    private final ChildListener childListener =  new ChildListener() {
        @Override
        public void onChildModeChange(boolean isChildMode) {
            VaLog.d(TAG, "onChildModeChange");
            Optional.ofNullable(getView()).ifPresent(view -> postRefreshView(view));
        }
    };
    /**
     * Forwards minor state callbacks to onMinorStateChanged, which refreshes only when the flag is
     * true.
     */
    private final MinorStateListener minorStateListener = isMinor -> onMinorStateChanged(isMinor);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        activity = getActivity();
        // Both listeners are registered here and removed in onDestroy with the same instances, so
        // they stay active for the fragment's whole life, not just while it is resumed.
        VoiceRouter.getService(ChildService.class).registerChildListener(childListener);
        VoiceRouter.getService(HmsService.class).registerMinorStateListener(minorStateListener);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.personalize_advertisement_preference);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
        Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // With no item animator, rows shown or hidden by onRefreshSwitch and switches rechecked by
        // initView update at once instead of animating.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from each cached switch; any of them may be null if initView
        // never ran or its XML item was missing.
        if (personalizedAdPreference != null) {
            personalizedAdPreference.setOnPreferenceChangeListener(null);
        }
        if (petalAdPreference != null) {
            petalAdPreference.setOnPreferenceChangeListener(null);
        }
        if (thirdPartyAdPreference != null) {
            thirdPartyAdPreference.setOnPreferenceChangeListener(null);
        }
        VoiceRouter.getService(ChildService.class).unregisterChildListener(childListener);
        VoiceRouter.getService(HmsService.class).unRegisterMinorStateListener(minorStateListener);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null preference or a non-Boolean value is rejected, and false leaves the switch
        // unchanged.
        if (preference == null) {
            VaLog.warn(TAG, "onPreferenceChange preference is null");
            return false;
        }

        if (!(newValue instanceof Boolean)) {
            VaLog.warn(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return false;
        }

        String key = preference.getKey();
        boolean isOpen = (Boolean) newValue;

        // Keys other than the three switches do nothing. Only the switches get this fragment as
        // listener, so the group items never arrive here.
        switch (key) {
            case PERSONALIZED_AD_SWITCH:
                VaLog.d(TAG, "personalizedAd switch change");
                onPersonalizedAdSwitchChanged(preference, isOpen);
                break;
            case THIRD_PARTY_AD_SWITCH:
                VaLog.d(TAG, "thirdPartyAd switch change");
                onThirdPartyAdSwitchChanged(preference, isOpen);
                break;
            case HW_PETAL_AD_SWITCH:
                VaLog.d(TAG, "hwPetalAd switch change");
                onPetalAdSwitchChanged(preference, isOpen);
                break;
            default:
                break;
        }

        // Returning false stops the framework from applying newValue itself. Each handler sets the
        // checked state and stored value in its process callback once the result is known, or
        // restores the previous value on failure.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Child state is refreshed and then the whole page is rebuilt from stored values on every
        // resume, so changes made elsewhere show when the user returns.
        VoiceRouter.getService(ChildService.class).refreshChild();
        initView();
    }

    /**
     * Order matters here. The three init methods cache the preferences that syncPrivacyAdSwitches
     * needs to be non-null, and syncPrivacyAdSwitches runs after them so its default-on values
     * overwrite the ones just read. Visibility is applied last.
     */
    private void initView() {
        // Read once so every step of this pass agrees on the privacy state.
        boolean mainPrivacyOpen = PrivacyHelper.isFusionPrivacyOn();

        // 个性化广告推荐
        initPersonalizedAdPreference(mainPrivacyOpen);

        // Petal广告推荐
        initPetalAdPreference(mainPrivacyOpen);

        // 三方智能服务广告推荐
        initThirdPartyAdPreference(mainPrivacyOpen);

        // 满足条件时默认打开Petal及三方广告开关
        syncPrivacyAdSwitches(mainPrivacyOpen);

        // 刷新二级页面的子开关（未成年人隐藏）
        onRefreshSwitch();
    }

    private void initPersonalizedAdPreference(boolean mainPrivacyOpen) {
        Preference preference = findPreference(PERSONALIZED_AD_SWITCH);
        if (!(preference instanceof BaseSwitchPreference)) {
            return;
        }
        personalizedAdPreference = (BaseSwitchPreference) preference;
        personalizedAdPreference.setVisible(true);
        // The personalized switch shows its stored value, and is off while the main privacy
        // switch is off.
        personalizedAdPreference.setChecked(mainPrivacyOpen && MasterSwitchesUtil.isAdRecommendEnabled());
        personalizedAdPreference.setOnPreferenceChangeListener(this);
    }

    private void initPetalAdPreference(boolean mainPrivacyOpen) {
        Preference preference = findPreference(HW_PETAL_AD_SWITCH);
        if (!(preference instanceof BaseSwitchSummaryPreference)) {
            return;
        }
        petalAdPreference = (BaseSwitchSummaryPreference) preference;
        petalAdPreference.setVisible(true);

        // Unlike the main switch, which is only shown off while privacy is off, this branch also
        // writes false through MasterSwitchesUtil, not just to the displayed state.
        if (mainPrivacyOpen) {
            // 如果隐私总开关打开，则显示原开关值
            boolean open = MasterSwitchesUtil.isHwPetalAdvertisementEnabled();
            petalAdPreference.setChecked(open);
        } else {
            // 如果隐私总开关关闭，则所有开关关闭
            MasterSwitchesUtil.setHwAdvertisementEnabled(false);
            petalAdPreference.setChecked(false);
        }

        // 特殊处理一下summary里面链接文字的point事件
        String content = AppConfig.getAppContext().getString(R.string.advertisement_algorithms_dsc);
        // The link text is formatted into the summary and then found with indexOf, so the span
        // covers exactly that substring. If the formatted string lacks it, indexOf returns -1 and
        // the summary stays plain.
        String petalAdDsc = AppConfig.getAppContext().getString(R.string.petal_advertisement_dsc, content);
        SpannableString description = new SpannableString(petalAdDsc);
        // Guards the empty case, where indexOf would return 0 and the link span would have zero
        // length.
        if (!TextUtils.isEmpty(content)) {
            int pointStart = description.toString().indexOf(content);
            if (pointStart >= 0) {
                addAdLinkSpan(description, pointStart, content);
            }
        }
        petalAdPreference.setSummary(description);
        petalAdPreference.setOnPreferenceChangeListener(this);
    }

    private void initThirdPartyAdPreference(boolean mainPrivacyOpen) {
        Preference preference = findPreference(THIRD_PARTY_AD_SWITCH);
        if (!(preference instanceof BaseSwitchPreference)) {
            return;
        }
        thirdPartyAdPreference = (BaseSwitchPreference) preference;
        thirdPartyAdPreference.setVisible(true);

        if (mainPrivacyOpen) {
            // 如果隐私总开关打开，则显示原开关值
            boolean thirdPartyAdOpen = MasterSwitchesUtil.isThirdPartyAdEnabled();
            thirdPartyAdPreference.setChecked(thirdPartyAdOpen);
        } else {
            // 如果隐私总开关关闭，则所有开关关闭
            MasterSwitchesUtil.setThirdPartyAdvertisementEnabled(false);
            thirdPartyAdPreference.setChecked(false);
        }
        thirdPartyAdPreference.setOnPreferenceChangeListener(this);
    }

    private void onRefreshSwitch() {
        // 当前页面出现生命周期问题，直接return
        if (activity == null || activity.isFinishing()) {
            VaLog.warn(TAG, "onRefreshSwitch isFinishing");
            return;
        }
        // Either flag hides all four items. For example, a minor account outside child mode still
        // hides every group.
        boolean isChildOrMinor = VoiceRouter.getService(ChildService.class).isChildMode()
            || VoiceRouter.getService(HmsService.class).isMinorAccount();
         // 二级页面的子开关进行统一的处理，未成年或家长模式开启时隐藏，其他情况均显示
        refreshBaseSwitchPreference(
            PERSONALIZED_AD_SETTING_CATEGORY, isChildOrMinor);
        refreshBaseSwitchPreference(
            PERSONALIZED_ADVERTISEMENT_DSC, isChildOrMinor);
        refreshBaseSwitchPreference(
            SETTING_PERSONALIZED_AD_PREFERENCE_TIP, isChildOrMinor);
        refreshBaseSwitchPreference(
            ADVERTISEMENT_SWITCH_CATEGORY, isChildOrMinor);
    }

    /**
     * remove=true hides the item with setVisible(false). The item stays in the hierarchy, so a
     * later pass with remove=false shows it again; unknown keys are ignored.
     */
    private void refreshBaseSwitchPreference(String key, boolean remove) {
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }
        preference.setVisible(!remove);
    }

    private void refreshView() {
        initView();
    }

    /**
     * Posting defers initView to the view's message queue, so it runs on the UI thread after the
     * current callback returns.
     */
    private void postRefreshView(View view) {
        view.post(() -> refreshView());
    }

    private void onMinorStateChanged(boolean isMinor) {
        VaLog.d(TAG, "onMinorStateChange:{}", isMinor);
        // Only a change to minor triggers a refresh here. A change away from minor is picked up at
        // the next onResume.
        if (isMinor) {
            Optional.ofNullable(getView()).ifPresent(view -> postRefreshView(view));
        }
    }

    /**
     * Sets both the checked state and the stored value for each sub switch that is cached. A
     * missing one is skipped without affecting the other.
     */
    private void setSubAdSwitchesChecked(boolean isChecked) {
        // 关闭个性化广告总开关，则将所有二级开关值关闭
        // 开启个性化广告总开关，则将所有二级开关值打开
        if (isChecked) {
            if (petalAdPreference != null) {
                petalAdPreference.setChecked(true);
                MasterSwitchesUtil.setHwAdvertisementEnabled(true);
            }
            if (thirdPartyAdPreference != null) {
                thirdPartyAdPreference.setChecked(true);
                MasterSwitchesUtil.setThirdPartyAdvertisementEnabled(true);
            }
        } else {
            if (petalAdPreference != null) {
                petalAdPreference.setChecked(false);
                MasterSwitchesUtil.setHwAdvertisementEnabled(false);
            }
            if (thirdPartyAdPreference != null) {
                thirdPartyAdPreference.setChecked(false);
                MasterSwitchesUtil.setThirdPartyAdvertisementEnabled(false);
            }
        }
    }

    /**
     * 为描述中的链接文字添加点击事件和字体样式
     *
     * @param content 描述文字
     * @param pointStart 链接文字起始位置
     * @param value 链接文字
     */
    private void addAdLinkSpan(SpannableString content, int pointStart, String value) {
        // Without an activity, the font and link span are not added and the summary stays plain
        // text.
        if (getActivity() == null) {
            return;
        }
        // For example, a start of 10 and a 6-character link give an end of 16, which is exclusive,
        // so the spans cover indices 10 to 15.
        int pointEnd = pointStart + value.length();
        if (pointStart < 0 || pointEnd <= 0) {
            return;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Rapid repeated taps are dropped before any network check or navigation.
                if (IaUtils.isFastClick()) {
                    return;
                }
                VaLog.d(TAG, "PpsAdvertisement onClick");
                // With no network, a toast is shown and the web page is not opened.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    VaLog.d(TAG, "PpsAdvertisement is not network");
                    ToastUtil.showToast(R.string.skill_network_unavailable, 0);
                    return;
                }
                Intent intent = new Intent(getActivity(), AdvertisementAlgorithmDscWebActivity.class);
                AmsUtil.startActivity(getActivity(), intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds != null) {
                    // Takes the link colour from the theme and removes the underline, overriding
                    // ClickableSpan's default link styling.
                    ds.setColor(VaUtils.getThemeColor(
                        AppConfig.getAppContext(), R.color.attr_text_color_link));
                    ds.setUnderlineText(false);
                }
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge.
        content.setSpan(clickableSpan, pointStart, pointEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置span的字体
        String fontFamily = getActivity().getString(R.string.emui_text_font_family_medium);
        content.setSpan(new TypefaceSpan(fontFamily), pointStart, pointEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 上报广告开关操作
     */
    private void reportAdSwitch(int clickPoint, boolean isOpen) {
        // clickPoint is a string resource id whose text becomes the reported description. The tab
        // name also comes from a resource, and the state is sent as on or off.
        String currentTabName = VassistantConfig.getContext().getString(R.string.fusion_improvement_setting);
        String desc = VassistantConfig.getContext().getString(clickPoint);
        OtherOperationReport.reportSwitchChange("", currentTabName, "1", desc, isOpen ? "on" : "off");
    }

    /**
     * 满足条件时默认打开Petal及三方广告开关
     *
     */
    private void syncPrivacyAdSwitches(boolean mainPrivacyOpen) {
        // Proceeds only if all four hold: the default-open feature flag is set, isHwAdSwitchSet
        // and isThirdAdSwitchSet are both false, and privacy is on. Once either sub flag reads as
        // set, this defaulting stops.
        if (!(FeatureCustUtil.IS_AD_DEFAULT_OPEN
            && !PrivacyBaseUtil.isHwAdSwitchSet() && !PrivacyBaseUtil.isThirdAdSwitchSet()
            && mainPrivacyOpen)) {
            return;
        }
        // 联动赋初始值
        if (petalAdPreference != null && thirdPartyAdPreference != null) {
            petalAdPreference.setChecked(true);
            PrivacyBaseUtil.setHwPersonalizedAdOn(true);
            thirdPartyAdPreference.setChecked(true);
            PrivacyBaseUtil.setThirdPersonalizedAd(true);
        }
    }

    /**
     * Sub switch handler. On failure it restores the previous value and recomputes the main switch
     * from it; on success it reports, shows, propagates and stores the new value.
     */
    private void onPetalAdSwitchChanged(Preference preference, boolean isOpen) {
        BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener =
            new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "hwPetalAd isSuccess false");
                        // !isOpen is the value before the tap, because onPreferenceChange returned
                        // false and the checkbox never changed.
                        getPetalAdPreference().setChecked(!isOpen);
                        syncMainAdSwitch(!isOpen);
                        return;
                    }
                    VaLog.d(TAG, "hwPetalAd isOpen:{}", isOpen);
                    reportAdSwitch(R.string.petal_advertisement, isOpen);
                    getPetalAdPreference().setChecked(isOpen);
                    syncMainAdSwitch(isOpen);
                    MasterSwitchesUtil.setHwAdvertisementEnabled(isOpen);
                }
            };
        // Nothing is applied here; the change takes effect only when the listener calls process.
        voiceSettingMultiClickListener.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Main switch handler. On success it also pushes the new state to both sub switches and
     * records the change through updatePrivacyRecord.
     */
    private void onPersonalizedAdSwitchChanged(Preference preference, boolean isOpen) {
        BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener =
            new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "personalizedAd isSuccess false");
                        getPersonalizedAdPreference().setChecked(!isOpen);
                        // The subs are reset too. For example, a failed turn-off gives !isOpen =
                        // true, which checks both subs to match the main switch's restored value.
                        syncSubAdSwitches(!isOpen);
                        return;
                    }
                    VaLog.d(TAG, "personalizedAd isOpen:{}", isOpen);
                    reportAdSwitch(R.string.ad_recommend_title, isOpen);
                    getPersonalizedAdPreference().setChecked(isOpen);
                    syncSubAdSwitches(isOpen);
                    MasterSwitchesUtil.setAdRecommendEnabled(isOpen);
                    updatePrivacyRecord("fusion_assistant_personalized_advertisement_on", "adRecommend");
                }
            };
        voiceSettingMultiClickListener.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Mirrors the petal handler for the third-party switch, with its own report string and stored
     * value.
     */
    private void onThirdPartyAdSwitchChanged(Preference preference, boolean isOpen) {
        BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener =
            new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "thirdPartyAd isSuccess false");
                        getThirdPartyAdPreference().setChecked(!isOpen);
                        syncMainAdSwitch(!isOpen);
                        return;
                    }
                    VaLog.d(TAG, "thirdPartyAd isOpen:{}", isOpen);
                    reportAdSwitch(R.string.third_party_advertisement, isOpen);
                    getThirdPartyAdPreference().setChecked(isOpen);
                    syncMainAdSwitch(isOpen);
                    MasterSwitchesUtil.setThirdPartyAdvertisementEnabled(isOpen);
                }
            };
        voiceSettingMultiClickListener.onPrivacyPreferenceNoMultiClick(preference, isOpen);
    }

    /**
     * Runs after the main switch value is stored. It passes the switch name to handleSwitchChange,
     * appends a privacy record with the current agreement flag and switch value, then sets the
     * content tag and rechecks upload state.
     */
    private void updatePrivacyRecord(String switchName, String switchValue) {
        MasterSwitchesUtil.handleSwitchChange(switchName);
        BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), switchValue);
        TmsNetUtil.setContentTag(switchValue);
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(false, false, null);
    }

    /**
     * Reads isChecked on both subs, so it relies on the calling handler having just set its own
     * sub switch, and it needs all three preferences cached. For example, with petal on, turning
     * third-party off leaves the main switch on; only when both subs are unchecked does it turn
     * off.
     */
    private void updateMainAdSwitch(boolean isOpen) {
        // 二级 -> 一级
        // 任意一个打开，总开关是打开状态
        // 全部关闭，总开关是关闭状态
        if (isOpen) {
            personalizedAdPreference.setChecked(true);
            MasterSwitchesUtil.setAdRecommendEnabled(true);
        } else {
            if (!petalAdPreference.isChecked() && !thirdPartyAdPreference.isChecked()) {
                personalizedAdPreference.setChecked(false);
                MasterSwitchesUtil.setAdRecommendEnabled(false);
            }
        }
    }

    private void syncSubAdSwitches(boolean isOpen) {
        // 一级 -> 二级
        setSubAdSwitchesChecked(isOpen);
    }

    /**
     * Runs from subs to main. Both sub handlers call it, including after a failure to recompute
     * from the restored value.
     */
    private void syncMainAdSwitch(boolean isOpen) {
        updateMainAdSwitch(isOpen);
    }

    /**
     * The anonymous listeners call these getters, which read the cached field at callback time. If
     * initView ran since the tap, that may be a newer preference than the one tapped.
     */
    private BaseSwitchSummaryPreference getPetalAdPreference() {
        return petalAdPreference;
    }

    private BaseSwitchPreference getPersonalizedAdPreference() {
        return personalizedAdPreference;
    }

    private BaseSwitchPreference getThirdPartyAdPreference() {
        return thirdPartyAdPreference;
    }
}
