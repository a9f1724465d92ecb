/*
 * Wraps one DeepLink; @Keep stops code shrinking from removing or renaming the class.
 */
package com.huawei.vassistant.commonservice.bean.common;

import androidx.annotation.Keep;

/**
 * Link
 *
 */
@Keep
public class Link {
    private DeepLink deepLink;

    public DeepLink getDeepLink() {
        return this.deepLink;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }
}
