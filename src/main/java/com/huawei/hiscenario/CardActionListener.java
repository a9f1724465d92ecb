package com.huawei.hiscenario;

import com.huawei.hiscenario.discovery.adapter.DiscoveryMainAdapter;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

/**
 * The discovery page as the rows of DiscoveryMainAdapter see it: a click on a card of a row and a
 * click on the notice row ("CANCEL" or "CONTENT").
 */
public interface CardActionListener {
    void onCardClick(int parallelTabPosition, int index, int position, TabInfo tabInfo);

    void onNoticeItemClick(TabInfo tabInfo, int position, String behavior);
}
