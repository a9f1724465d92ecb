/*
 * Gson-mapped tool box widget with a title, an optional subtitle, a banner image and a service
 * link. Its getters flatten the nested fields into plain values, and the icon and deep-link
 * lookups return "" when any step along the way is missing. Equality and hash use the title,
 * banner and service link but not the subtitle, so setSubTitle never changes a widget's identity.
 * @Keep stops code shrinking from renaming these classes and members.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ServiceLink;

import java.util.Objects;
import java.util.Optional;

@Keep
public class ToolWidget {
    private static final String TITLE = "title";
    private static final String SERVICE_LINK = "serviceLink";
    private static final String BANNER_IMAGE = "bannerImage";
    private static final String SMALL = "small";
    private static final String URL = "url";

    @SerializedName(TITLE)
    private String title;

    @SerializedName(BANNER_IMAGE)
    private BannerImageObject bannerImage;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName(SERVICE_LINK)
    private ServiceLink serviceLink;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIconUrl() {
        // Any null along bannerImage or small yields "". A small whose url is null also gives "",
        // through Small.getUrl.
        return Optional.ofNullable(bannerImage)
                .map(BannerImageObject::getSmall)
                .map(BannerImageObject.Small::getUrl)
                .orElse("");
    }

    public String getDeeplinkUrl() {
        // Both serviceLink and its deep link must be present; otherwise "" is returned. The deep
        // link's own url is passed through unchanged.
        if (serviceLink != null && serviceLink.getDeepLink() != null) {
            return serviceLink.getDeepLink().getUrl();
        }
        return "";
    }

    public String getDeeplinkPackageName() {
        if (serviceLink != null && serviceLink.getDeepLink() != null) {
            return serviceLink.getDeepLink().getPackageName();
        }
        return "";
    }

    /**
     * 获取minVersion字段
     *
     * @return 结果
     */
    public Long getMinVersion() {
        // minVersion is parsed with Long.parseLong, so "10" gives 10L, while a null or non-numeric
        // value throws NumberFormatException. With no service link or no deep link, the result is
        // 0.
        if (serviceLink != null && serviceLink.getDeepLink() != null) {
            return Long.parseLong(serviceLink.getDeepLink().getMinVersion());
        }
        return 0L;
    }

    /**
     * The only setter, and the one field that equals and hashCode ignore.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || getClass() != obj.getClass()) {
            return false;
        }
        ToolWidget item = (ToolWidget) obj;
        // subTitle takes no part here, so two widgets that differ only in subtitle are equal.
        return Objects.equals(title, item.title) && Objects.equals(bannerImage, item.bannerImage)
                && Objects.equals(serviceLink, item.serviceLink);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal widgets hash alike. FusionSearchUtil
        // turns this hash into the search document id.
        return Objects.hash(title, bannerImage, serviceLink);
    }

    /**
     * Compared by its small image alone, which in turn is compared by url.
     */
    @Keep
    public static class BannerImageObject {
        @SerializedName(SMALL)
        private Small small;

        public Small getSmall() {
            return small;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (null == obj || getClass() != obj.getClass()) {
                return false;
            }
            BannerImageObject bannerImageObject = (BannerImageObject) obj;
            return Objects.equals(small, bannerImageObject.small);
        }

        @Override
        public int hashCode() {
            return Objects.hash(small);
        }

        @Keep
        public static class Small {
            @SerializedName(URL)
            private String url;

            public String getUrl() {
                // A null url is returned as "", but equals and hashCode use the raw field, so a
                // null url and an "" url are not equal even though both return "".
                return Optional.ofNullable(url).orElse("");
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (null == obj || getClass() != obj.getClass()) {
                    return false;
                }
                Small small = (Small) obj;
                return Objects.equals(url, small.url);
            }

            @Override
            public int hashCode() {
                return Objects.hash(url);
            }
        }
    }
}
