/*
 * Carries one guide card's parameters: package and app name, a deeplink and an H5 click target, a
 * banner image address and the item list. The view holder picks the banner tap target from the two
 * click fields, uses the package name to launch or look up the app, and builds one row per item.
 * Gson binds the two click fields to the keys clickurldeeplink and clickurlh5 rather than to their
 * field names.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * Data entity of user undertaking guide card, including app name, banner url,
 * click url, etc.
 *
 */
public class UserUndertakesGuideCardViewEntry extends ViewEntry {

    /*
     * pkg name
     */
    private String pkgName;

    /*
     * app name
     */
    private String appName;

    /**
     * knowledge card jump by deeplinkurl
     */
    @SerializedName("clickurldeeplink")
    private String clickUrlDeeplink;

    /**
     * knowledge card jump by h5url
     */
    @SerializedName("clickurlh5")
    private String clickUrlH5;

    /**
     * Knowledge Card Banner
     */
    private String bannerUrl;

    /**
     * knowledge item
     */
    private List<UserUndertakesGuideCardViewItemEntry> items;

    /**
     * The constructor only forwards to ViewEntry, so every field, the item list included, is null
     * until a setter or parsing fills it.
     */
    public UserUndertakesGuideCardViewEntry(int type, String cardInfo) {
        super(type, cardInfo);
    }

    public String getAppName() {
        return appName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getClickUrlDeeplink() {
        return clickUrlDeeplink;
    }

    public String getClickUrlH5() {
        return clickUrlH5;
    }

    public List<UserUndertakesGuideCardViewItemEntry> getItems() {
        return items;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setClickUrlDeeplink(String clickUrlDeeplink) {
        this.clickUrlDeeplink = clickUrlDeeplink;
    }

    public void setClickUrlH5(String clickUrlH5) {
        this.clickUrlH5 = clickUrlH5;
    }

    public void setItems(List<UserUndertakesGuideCardViewItemEntry> items) {
        this.items = items;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
