package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Cool play card, style 5.
 */
public class CoolPlayCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public CoolPlayCardProvider(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.COOL_PLAY_VIEW.getViewId();
    }
}
