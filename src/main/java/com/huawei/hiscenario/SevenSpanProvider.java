package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Discovery cards seven to a row.
 */
public class SevenSpanProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public SevenSpanProvider(int viewType, AutoScreenColumn autoScreenColumn) {
        super(viewType, autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.SECOND_PAGE_LIST_VIEW.getViewId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_card_recommended;
    }
}
