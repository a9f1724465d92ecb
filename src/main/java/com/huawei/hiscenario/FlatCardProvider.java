package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Flat card, style 8.
 */
public class FlatCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public FlatCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.FLAT_VIEW.getViewId();
    }
}
