package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Full card of the horizontally sliding rows, style 4.
 */
public class HorizontalCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public HorizontalCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.FULL_VIEW.getViewId();
    }
}
