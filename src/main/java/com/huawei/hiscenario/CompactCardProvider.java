package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Small discovery cards (five to a row on the second page).
 */
public class CompactCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public CompactCardProvider(int viewType, AutoScreenColumn autoScreenColumn) {
        super(viewType, autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.COOL_PLAY_VIEW.getViewId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_card_view;
    }
}
