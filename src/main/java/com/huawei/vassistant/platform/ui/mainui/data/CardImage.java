/*
 * Pairs an image URL with an enabled flag. A new instance starts disabled with a null URL.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

public class CardImage {
    private boolean enabled;

    private String url;

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
