package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Half background card in a pure colour (card style 10).
 */
public class BaseCardProvider2<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public BaseCardProvider2(AutoScreenColumn autoScreenColumn) {
        super(autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.HALF_BG_PURE_COLOR_VIEW.getViewId();
    }
}
