/*
 * Holds the ways a service can be reached: a web URL, an H5 URL, a deep link, an FA link and a
 * quick app, plus a device type and a command key and value. The Keep annotation tells the build's
 * code shrinker to retain the class. Equality and hashing cover all eight fields, so two links
 * with the same values compare equal and collapse to one entry in hash-based sets or map keys.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import androidx.annotation.Keep;

import com.huawei.vassistant.commonservice.bean.common.DeepLink;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

import java.util.Objects;

/**
 * ServiceLink
 */
@Keep
public class ServiceLink {
    private String webURL;

    private DeepLink deepLink;

    private String h5Url;

    private FloatBannerCard.FaLink faLink;

    private FloatBannerCard.QuickApp quickApp;

    private String deviceType;

    private String commandKey;

    private String commandValue;

    public String getCommandKey() {
        return commandKey;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public FloatBannerCard.FaLink getFaLink() {
        return faLink;
    }

    public String getH5Url() {
        return h5Url;
    }

    public FloatBannerCard.QuickApp getQuickApp() {
        return quickApp;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFaLink(FloatBannerCard.FaLink faLink) {
        this.faLink = faLink;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setQuickApp(FloatBannerCard.QuickApp quickApp) {
        this.quickApp = quickApp;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check returns early. Otherwise the getClass comparison, used rather than
        // instanceof, means a subclass instance never equals a plain ServiceLink.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ServiceLink that = (ServiceLink) obj;
        // Objects.equals treats two null fields as equal, so two links with every field null
        // compare equal. The nested DeepLink, FaLink and QuickApp values compare through their own
        // equals methods.
        return Objects.equals(webURL, that.webURL) && Objects.equals(deepLink, that.deepLink)
            && Objects.equals(h5Url, that.h5Url) && Objects.equals(quickApp, that.quickApp)
            && Objects.equals(faLink, that.faLink) && Objects.equals(deviceType, that.deviceType)
            && Objects.equals(commandKey, that.commandKey) && Objects.equals(commandValue, that.commandValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so links that are equal always get
        // equal hash codes.
        return Objects.hash(webURL, deepLink, h5Url, quickApp, faLink, deviceType, commandKey, commandValue);
    }
}
