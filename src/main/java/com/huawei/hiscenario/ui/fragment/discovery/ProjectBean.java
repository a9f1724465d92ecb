package com.huawei.hiscenario.ui.fragment.discovery;

import com.google.gson.JsonObject;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A theme page as the cloud sends it: the theme card, its author, the scenes it recommends and
 * the devices and other themes it points to.
 */
@Data
@NoArgsConstructor
public class ProjectBean {
    private ThemeCardBean themeCard;

    private AuthorInfoBean authorInfo;

    private List<JsonObject> scenarioRecommendList;

    private List<DeviceRecommendListBean> deviceRecommendList;

    private List<ThemeRecommendListBean> themeRecommendList;

    @Data
    @NoArgsConstructor
    public static class ThemeCardBean {
        private long id;

        private String title;

        private String description;

        private String thumbnail;

        private String tagName;

        private boolean likeEnable;

        private int hideHead;

        private long likes;

        private long usages;

        public boolean isLike;

        public boolean getLikeEnable() {
            return likeEnable;
        }
    }

    @Data
    @NoArgsConstructor
    public static class AuthorInfoBean {
        private String authorId;

        private String authorName;

        private String authorLogo;

        private String title;
    }

    @Data
    @NoArgsConstructor
    public static class DeviceRecommendListBean {
        private String deviceName;

        private String devicePic;

        private int deviceScenarioNum;
    }

    @Data
    @NoArgsConstructor
    public static class ThemeRecommendListBean {
        private ThemeCardBean themeCard;
    }
}
