/*
 * Supplies settings-screen configuration through VaAssistantPreferenceInterface: string resource
 * ids, fully qualified activity class names used as link targets, preference XML lists for
 * portrait and landscape, and banner layouts. SettingFooterPreference loads implementations like
 * this through VoiceSpiServiceLoader and starts the named activities by class name.
 */
package com.huawei.vassistant.voiceui.setting;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现的VaAssistantPreferenceInterface
 *
 */
public class VaAssistantPreferenceImpl implements VaAssistantPreferenceInterface {

    @Override
    public int getAppNameId() {
        // The id comes from the platform UI R class, while getTitle resolves a string of the same
        // name from the voiceui R class.
        return R.string.app_name_R10;
    }

    @Override
    public int getUserAgreementTtileId() {
        return R.string.hivoice_user_agreement;
    }

    @Override
    public int getPrivacyAboutTtileId() {
        return R.string.hivoice_about_privacy_policy_title_R10;
    }

    @Override
    public String getLicenseActivityName() {
        // Used as a class name string with setClassName, so it must match the real class; this one
        // is EmptyLicenseActivity in this package.
        return "com.huawei.vassistant.voiceui.setting.EmptyLicenseActivity";
    }

    @Override
    public String getPrivacyActivityName() {
        return "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity";
    }

    @Override
    public String getUserAgreementActivityName() {
        return "com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity";
    }

    @Override
    public List<Integer> getPortSubPreferenceLayout() {
        // A new list on each call, holding exactly one preference XML id.
        List<Integer> layoutIds = new ArrayList<>();
        layoutIds.add(com.huawei.vassistant.voiceui.R.xml.voice_assist_set);
        return layoutIds;
    }

    @Override
    public List<Integer> getLandSubPreferenceLayout() {
        List<Integer> layoutIds = new ArrayList<>();
        layoutIds.add(com.huawei.vassistant.voiceui.R.xml.voice_assist_land_set);
        return layoutIds;
    }

    @Override
    public String getTitle() {
        // Resolved against the application context, so the title follows the app's current locale
        // resources.
        return AppConfig.getAppContext().getString(com.huawei.vassistant.voiceui.R.string.app_name_R10);
    }

    @Override
    public ArrayList<Integer> getBannerLayoutId() {
        // Empty when the AI key is unsupported; otherwise it holds exactly one layout, the tablet
        // or the phone banner.
        ArrayList<Integer> bannerIds = new ArrayList<>();
        if (PowerKeyUtils.isSupportAiKey()) {
            if (IaUtils.isTabletDevice()) {
                bannerIds.add(com.huawei.vassistant.voiceui.R.layout.vassistant_setting_banner_layout_tablet);
            } else {
                bannerIds.add(com.huawei.vassistant.voiceui.R.layout.vassistant_setting_banner_layout);
            }
        }
        return bannerIds;
    }
}
