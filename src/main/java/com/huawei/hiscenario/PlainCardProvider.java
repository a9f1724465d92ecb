package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

/**
 * Plain card, style 12.
 */
public class PlainCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public PlainCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return 12;
    }
}
