package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

/**
 * Clicks on the discovery page's rows, reported by the row holders to the page.
 */
public interface CardClickListener {
    void onTabCardClick(int tabPosition, int secondTabPosition, TabInfo tabInfo);

    void onHorizontalLoadMore(int tabPosition, int cardPosition);

    void onCardItemClick(int tabPosition, int elementPosition, int secondTabPosition, TabInfo tabInfo);

    void onBannerClick(int tabPosition, int position, TabInfo tabInfo);
}
