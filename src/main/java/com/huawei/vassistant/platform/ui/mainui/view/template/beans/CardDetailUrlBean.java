/*
 * Holds a parsed card detail link: an optional deep link with URL and package, an optional
 * quick-app URL, and a final link.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.beans;

/**
 * parsing of card detailUrl
 *
 */
public class CardDetailUrlBean {

    public DeepLink deepLink = null;

    public QuickApp quickApp = null;

    public String finalLink = "";

    public class DeepLink {

        public String url = "";

        public String appPackage = "";
    }

    public class QuickApp {
        public String url = "";
    }
}
