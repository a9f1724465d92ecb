package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Simple card, style 6 (the rank cards of a second page).
 */
public class SimpleCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public SimpleCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.RANK_VIEW.getViewId();
    }
}
