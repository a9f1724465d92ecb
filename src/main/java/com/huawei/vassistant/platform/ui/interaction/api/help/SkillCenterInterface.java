package com.huawei.vassistant.platform.ui.interaction.api.help;

import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;

import java.util.List;
import java.util.Optional;

/**
 * SkillCenterInterface.
 */
public interface SkillCenterInterface {
    /**
     * getSkillInfoList.
     *
     * @return List of SkillCenterMainInfoList.
     */
    List<SkillCenterMainInfo> getSkillInfoList();

    /**
     * getBannerDetail.
     *
     * @return List of SkillCenterBannerDetailBeanList.
     */
    List<SkillCenterBannerDetailBean> getBannerDetail();

    /**
     * getSpecifiedBannerDetail.
     *
     * @param serviceType The service type.
     * @return Optional of SkillCenterBannerDetailBean.
     */
    Optional<SkillCenterBannerDetailBean> getSpecifiedBannerDetail(String serviceType);

    /**
     * Different types of Skill services.
     */
    enum SkillType {
        MUSIC("music_type"),
        TOOLS("tools_type"),
        SOCIAL("social_type"),
        NEWS("news_type"),
        TRIP("trip_type"),
        /**
         * Lookups use the string value, never the constant name.
         */
        SHOOPING("shopping_type"),
        FINANCE("finance_type"),
        LIFE("life_type"),
        HEALTH("health_type"),
        CUSTOM("custom_type"),
        TRAVEL("travel_type"),
        SCENE("scene_type");

        /**
         * This differs from Enum.name(); MUSIC has name() "MUSIC" but getName() "music_type".
         */
        private String name;

        SkillType(String name) {
            this.name = name;
        }

        /**
         * getTypeByName.
         *
         * @param name The type name.
         * @return Optional of SkillType.
         */
        public static Optional<SkillType> getTypeByName(String name) {
            // The match is exact and case-sensitive; a null or unknown name yields an empty
            // Optional.
            for (SkillType value : SkillType.values()) {
                if (value.getName().equals(name)) {
                    return Optional.of(value);
                }
            }
            return Optional.empty();
        }

        public String getName() {
            return name;
        }
    }
}
