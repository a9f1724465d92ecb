/*
 * Mutable bean holding large, medium and small variants of one image, any of which may be null.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.CardImage;

public class BackgroundImage {
    private Image large;
    private Image medium;
    private Image small;

    public BackgroundImage() {

    }

    /**
     * Only the small variant is converted; large and medium are ignored, and a missing small
     * variant yields a new empty CardImage rather than null.
     */
    public CardImage getCardImage() {
        if (small != null) {
            return small.getCardImage();
        }

        return new CardImage();
    }

    public Image getLarge() {
        return large;
    }

    public Image getMedium() {
        return medium;
    }

    public Image getSmall() {
        return small;
    }

    public void setLarge(Image large) {
        this.large = large;
    }

    public void setMedium(Image medium) {
        this.medium = medium;
    }

    public void setSmall(Image small) {
        this.small = small;
    }
}
