/*
 * Bundles the alternative targets for one card jump, any of which may be null. JumpUtils.jump
 * checks executeIntent first, then tries faLink, appLink, deepLink and webURL in that order and
 * stops at the first that launches.
 */
package com.huawei.vassistant.rn.bean;

/**
 * 跳转链接
 *
 */
public class Link {
    /**
     * appLink
     */
    private AppLink appLink;
    /**
     * deeplink
     */
    private DeepLink deepLink;
    /**
     * faLink
     */
    private FALink faLink;
    /**
     * webURL
     */
    private String webURL;
    /**
     * 意图
     */
    private Intent executeIntent;

    public AppLink getAppLink() {
        return appLink;
    }

    public void setAppLink(AppLink appLink) {
        this.appLink = appLink;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public FALink getFaLink() {
        return faLink;
    }

    public void setFaLink(FALink faLink) {
        this.faLink = faLink;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public Intent getExecuteIntent() {
        return executeIntent;
    }

    public void setExecuteIntent(Intent executeIntent) {
        this.executeIntent = executeIntent;
    }
}
