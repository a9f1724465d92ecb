package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Half background colour card, style 2.
 */
public class ExposureCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public ExposureCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.HALF_BG_COLOR_VIEW.getViewId();
    }
}
