/*
 * Wraps the DeepLink found under the "deepLink" key of a link JSON object.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;

/**
 * link
 */
public class Link {
    private static final String DEEPLINK = "deepLink";
    private DeepLink deepLink;
    public Link(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // DeepLink accepts a null child, so non-null JSON always yields a DeepLink object; only
        // null JSON leaves this field null.
        deepLink = new DeepLink(JsonUtil.getJsonObject(jsonObject, DEEPLINK));
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }
}
