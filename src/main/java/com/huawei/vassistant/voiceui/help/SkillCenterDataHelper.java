/*
 * Builds the data behind the skill center screen: banner beans for featured skills and the main
 * list of skill categories. Each add*Banner method appends one bean with a header image layout,
 * portrait and landscape content or header layouts and a localized title. getBannerDetailList
 * picks which banners to add from manufacturer, ROM version, screen layout and interrupt support,
 * and findBannerDetailByTitle rebuilds that list to look a banner up by title. The two build
 * methods turn skill name strings into beans, dropping entries that the SIM state, child mode or
 * device support rule out. Nothing is cached; every call builds new lists.
 */
package com.huawei.vassistant.voiceui.help;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Helper for data about SkillCenter
 *
 */
public class SkillCenterDataHelper {

    /**
     * A null context or list makes this a no-op; otherwise one bean is appended at the end, so
     * call order sets list order.
     */
    public static void addToneBanner(List<SkillCenterBannerDetailBean> bannerDetailBeans, Context context) {
        if (context == null || bannerDetailBeans == null) {
            return;
        }
        SkillCenterBannerDetailBean toneBanner = new SkillCenterBannerDetailBean(R.layout.banner_img_tone_layout);
        toneBanner.setContentVerticalLayoutId(R.layout.tone_content_layout);
        toneBanner.setContentHorizontalLayoutId(R.layout.tone_content_layout_land);
        toneBanner.setTitle(context.getResources().getString(R.string.skill_tone_title));
        bannerDetailBeans.add(toneBanner);
    }

    /**
     * Same pattern as addToneBanner with the reader layouts and title.
     */
    public static void addReaderBanner(List<SkillCenterBannerDetailBean> bannerDetailBeans, Context context) {
        if (context == null || bannerDetailBeans == null) {
            return;
        }
        SkillCenterBannerDetailBean readerBanner = new SkillCenterBannerDetailBean(R.layout.banner_img_reader_layout);
        readerBanner.setContentVerticalLayoutId(R.layout.reader_content_layout);
        readerBanner.setContentHorizontalLayoutId(R.layout.reader_content_layout_land);
        readerBanner.setTitle(context.getResources().getString(R.string.reader_help_title));
        bannerDetailBeans.add(readerBanner);
    }

    /**
     * Same pattern as addToneBanner with the vision layouts and title.
     */
    public static void addVisionBanner(List<SkillCenterBannerDetailBean> bannerDetailBeans, Context context) {
        if (context == null || bannerDetailBeans == null) {
            return;
        }
        SkillCenterBannerDetailBean visionBanner = new SkillCenterBannerDetailBean(R.layout.banner_img_vision_layout);
        visionBanner.setContentVerticalLayoutId(R.layout.vision_content_layout);
        visionBanner.setContentHorizontalLayoutId(R.layout.vision_content_layout_land);
        visionBanner.setTitle(context.getResources().getString(R.string.skill_vision_title));
        bannerDetailBeans.add(visionBanner);
    }

    /**
     * Unlike the other banners this sets header layouts rather than content layouts, and fills its
     * info list from the "screen_type" skill names; a null name list leaves the info list unset.
     */
    public static void addScreenBanner(List<SkillCenterBannerDetailBean> bannerDetailBeans, Context context) {
        if (context == null || bannerDetailBeans == null) {
            return;
        }
        SkillCenterBannerDetailBean screenBanner = new SkillCenterBannerDetailBean(R.layout.banner_img_screen_layout);
        screenBanner.setHeaderVerticalLayoutId(R.layout.screen_type_square_top_header);
        screenBanner.setHeaderHorizontalLayoutId(R.layout.screen_type_square_top_land_header);
        String screenTitle = context.getResources().getString(R.string.phone_help_title);
        if (screenTitle != null) {
            screenBanner.setTitle(screenTitle);
        }
        List<String> infoList = SkillCenterUtil.getSkillNameList(context, "screen_type");
        if (infoList != null) {
            screenBanner.setInfoBeanList(buildSkillTypeInfoList(context, infoList));
        }
        bannerDetailBeans.add(screenBanner);
    }

    /**
     * On EMUI SDK 27 or later the harmony variant of the banner image is used; content layouts and
     * the "ai_subtitle_type" info list are the same either way.
     */
    public static void addAiSubtitleBanner(List<SkillCenterBannerDetailBean> bannerDetailBeans, Context context) {
        if (context == null || bannerDetailBeans == null) {
            return;
        }
        int bannerLayoutId = R.layout.banner_img_ai_subtitle_layout;
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            bannerLayoutId = R.layout.harmony_banner_img_ai_subtitle_layout;
        }
        SkillCenterBannerDetailBean aiSubtitleBanner = new SkillCenterBannerDetailBean(bannerLayoutId);
        aiSubtitleBanner.setContentVerticalLayoutId(R.layout.ai_subtitle_type_content);
        aiSubtitleBanner.setContentHorizontalLayoutId(R.layout.ai_subtitle_type_content_land);
        String aiSubtitleTitle = context.getResources().getString(R.string.ai_subtitle_help_title);
        if (aiSubtitleTitle != null) {
            aiSubtitleBanner.setTitle(aiSubtitleTitle);
        }
        List<String> infoList = SkillCenterUtil.getSkillNameList(context,
                "ai_subtitle_type");
        if (infoList != null) {
            aiSubtitleBanner.setInfoBeanList(buildSkillTypeInfoList(context, infoList));
        }
        bannerDetailBeans.add(aiSubtitleBanner);
    }

    /**
     * Uses the same layout resources for header and content in both orientations as its other
     * banners, with no info list.
     */
    public static void addBargenBanner(List<SkillCenterBannerDetailBean> bannerDetailBeans, Context context) {
        if (context == null || bannerDetailBeans == null) {
            return;
        }
        SkillCenterBannerDetailBean bargenBanner = new SkillCenterBannerDetailBean(R.layout.bargen_skill_image_header);
        bargenBanner.setContentHorizontalLayoutId(R.layout.activity_bargen_help_land);
        bargenBanner.setContentVerticalLayoutId(R.layout.activity_bargen_help);
        String bargenTitle = context.getResources().getString(R.string.bargen_help_title);
        if (bargenTitle != null) {
            bargenBanner.setTitle(bargenTitle);
        }
        bannerDetailBeans.add(bargenBanner);
    }

    /**
     * getter of banner detail list
     *
     * @param context context
     * @return list of SkillCenterBannerDetailBean
     */
    public static List<SkillCenterBannerDetailBean> getBannerDetailList(Context context)  {
        // Banner order is tone, reader, AI subtitle, vision, bargen, screen. AI subtitle and
        // screen are mutually exclusive on the EMUI SDK 25 check. For example, an Honor device on
        // SDK 25 without interrupt support gets only tone and AI subtitle.
        List<SkillCenterBannerDetailBean> bannerDetailBeans = new ArrayList<>();
        addToneBanner(bannerDetailBeans, context);
        if (!PropertyUtil.isHonorManufacturer()) {
            addReaderBanner(bannerDetailBeans, context);
        }
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            addAiSubtitleBanner(bannerDetailBeans, context);
        }
        if (RomVersionUtil.isHarmonyOsVersionAtLeast200() && !PropertyUtil.isHonorManufacturer()
                && IaUtils.isPhoneScreenLayout()) {
            addVisionBanner(bannerDetailBeans, context);
        }
        if (IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
            addBargenBanner(bannerDetailBeans, context);
        }
        if (!RomVersionUtil.isEmuiSdkAtLeast25()) {
            addScreenBanner(bannerDetailBeans, context);
        }
        return bannerDetailBeans;
    }

    /**
     * Returns empty for a null context or an empty title. Otherwise it rebuilds the whole banner
     * list and returns the first bean whose title equals the argument exactly, so the caller must
     * pass the same localized string the banner was built with.
     */
    public static Optional<SkillCenterBannerDetailBean> findBannerDetailByTitle(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return Optional.empty();
        }

        List<SkillCenterBannerDetailBean> bannerDetailBeans = getBannerDetailList(context);
        for (SkillCenterBannerDetailBean bannerDetailBean : bannerDetailBeans) {
            if (TextUtils.equals(title, bannerDetailBean.getTitle())) {
                return Optional.of(bannerDetailBean);
            }
        }

        return Optional.empty();
    }

    /**
     * Returns an empty mutable list for a null context or a null or empty name list. SIM support
     * is queried once before the loop, and kept skills stay in input order, each carrying its
     * image, resolved title, raw type string and, when non-null, its app skill info list.
     */
    public static List<SkillTypeInfoBean> buildSkillTypeInfoList(Context context, List<String> infoList) {
        ArrayList<SkillTypeInfoBean> skillTypeInfoList = new ArrayList<>();
        if (context == null) {
            return skillTypeInfoList;
        }
        final boolean supportSimCard = VoiceRouter.createService(TelephoneService.class).isSupportSimCard();
        if (infoList != null && infoList.size() > 0) {
            for (String skill : infoList) {
                if (SkillCenterUtil.skipWithoutSimCard(supportSimCard, skill)) {
                    continue;
                }
                SkillTypeInfoBean skillTypeInfoBean = new SkillTypeInfoBean();
                skillTypeInfoBean.setSmallImageId(SkillCenterUtil.getSmallImageId(context, skill));
                skillTypeInfoBean.setAppTitle(context.getString(SkillCenterUtil.getSkillTitleId(context, skill)));
                if (SkillCenterUtil.getAppSkillInfoList(context, skill) != null) {
                    skillTypeInfoBean.setAppSkillInfoList(SkillCenterUtil.getAppSkillInfoList(context, skill));
                }
                skillTypeInfoBean.setSkillTypeStr(skill);
                skillTypeInfoList.add(skillTypeInfoBean);
            }
        }
        return skillTypeInfoList;
    }

    /**
     * Returns empty when the context is null or the "click" skill list is null or empty; that list
     * only gates the build, while iteration and order follow infoList.
     */
    public static List<SkillCenterMainInfo> buildSkillMainInfoList(Context context, List<String> infoList) {
        List<SkillCenterMainInfo> skillTypes = new ArrayList<>();
        if (context == null) {
            return skillTypes;
        }
        final boolean supportSimCard = VoiceRouter.createService(TelephoneService.class).isSupportSimCard();
        List<String> orderedInfoList = SkillCenterUtil.getSkillInfoList(context, "click");
        if (orderedInfoList == null || orderedInfoList.size() == 0) {
            return skillTypes;
        }

        for (String skill : infoList) {
            // Null and empty names are skipped.
            if (skill == null || "".equals(skill)) {
                continue;
            }
            // Fixed to false, so isSocialTypeUnsupported is always asked for the non-multi-click
            // case.
            final boolean multiClickScreenEnabled = false;
            if (SkillCenterUtil.isSocialTypeUnsupported(
                supportSimCard,
                multiClickScreenEnabled, skill)) {
                VaLog.debug("SkillCenterUtil", "Not support multi click, skip {}", skill);
                continue;
            }

            // custom_type and scene_type exclude each other: with child mode available scene_type
            // is kept and custom_type dropped, otherwise the reverse.
            if ((TextUtils.equals(skill, "custom_type") && IaUtils.isChildModeAvailable())
                    || (TextUtils.equals(skill, "scene_type") && !IaUtils.isChildModeAvailable())) {
                continue;
            }
            // Names with no SkillType mapping are dropped rather than added without a type.
            Optional<SkillCenterInterface.SkillType> optionalSkillType = SkillCenterUtil.getSkillType(skill);
            if (!optionalSkillType.isPresent()) {
                continue;
            }

            SkillCenterMainInfo tmpSkill = new SkillCenterMainInfo(optionalSkillType.get());
            tmpSkill.setTypeStr(skill);

            // The title is set only when non-null; the info list comes from SkillCenterUtil rather
            // than buildSkillTypeInfoList.
            String typeTitle = context.getString(SkillCenterUtil.getSkillTitleId(context, skill));
            if (typeTitle != null) {
                tmpSkill.setTypeTitle(typeTitle);
            }
            tmpSkill.setSkillTypeInfoList(SkillCenterUtil.getSkillTypeInfoList(context, skill));
            skillTypes.add(tmpSkill);
        }

        VaLog.debug("SkillCenterUtil", "getHelpMainInfoList size={}", skillTypes.size());
        return skillTypes;
    }
}
