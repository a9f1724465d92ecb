package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Banner (picture) card, style 1.
 */
public class BannerCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public BannerCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.BANNER_VIEW.getViewId();
    }
}
