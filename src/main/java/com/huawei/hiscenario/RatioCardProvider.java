package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * Discovery cards with a colour background, sized by a fixed aspect ratio.
 */
public class RatioCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
    public RatioCardProvider(int viewType, AutoScreenColumn autoScreenColumn) {
        super(viewType, autoScreenColumn);
    }

    @Override
    public int getItemViewType() {
        return ViewType.HALF_BG_COLOR_VIEW.getViewId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_card_recommended;
    }
}
