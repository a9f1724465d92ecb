/*
 * Bundles the possible tap targets of the weather card: a web address, a deep link and a quick app
 * description. WeatherCardViewHolder hands the whole object to WeatherLinkExecutorImpl when the
 * card is tapped.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.commonservice.bean.common.DeepLink;
import com.huawei.vassistant.phonebase.payload.QuickAppInfo;

/**
 * 手机的点击跳转链接信息
 */
@Keep
public class MobileLink {
    /**
     * Gson maps the JSON key webURL onto this field.
     */
    @SerializedName("webURL")
    private String webUrl;
    private DeepLink deepLink;
    private QuickAppInfo quickApp;

    public String getWebUrl() {
        return webUrl;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public QuickAppInfo getQuickApp() {
        return quickApp;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public void setQuickApp(QuickAppInfo quickApp) {
        this.quickApp = quickApp;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
