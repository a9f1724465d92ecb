/*
 * Carries the list of banner items for a card that holds several banners, plus an optional chain
 * animation helper.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 多个操作位容器的ViewEntry
 *
 */
public class BannerCardViewEntry extends ViewEntry {
    /**
     * Starts as an empty list rather than null, so callers can read it before any setter runs.
     * setBannerCardData stores the given list itself.
     */
    private List<BannerItemData> bannerCardData = new ArrayList<>(1);
    private HwChainAnimationHelper helper;

    public BannerCardViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public List<BannerItemData> getBannerCardData() {
        return bannerCardData;
    }

    /**
     * Wrapped in Optional because the helper stays null until setHelper is called.
     */
    public Optional<HwChainAnimationHelper> getHelper() {
        return Optional.ofNullable(helper);
    }

    public void setBannerCardData(List<BannerItemData> bannerCardData) {
        this.bannerCardData = bannerCardData;
    }

    public void setHelper(HwChainAnimationHelper helper) {
        this.helper = helper;
    }
}
