/*
 * Describes one discovery tab: its name, id, logo, notices, layout type and cards, typed as an
 * ITab of DiscoveryCardInfo. Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.huawei.hiscenario.ui.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import com.huawei.hiscenario.service.bean.discovery.NoticeInfo;

import java.util.List;

/**
 * tab信息
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TabInfo implements ITab<DiscoveryCardInfo>
{
    /**
     * banner 布局显示
     */
    public static final int TAB_TYPE_BANNER = 1;

    /**
     * 横向滑动布局显示
     */
    public static final int TAB_TYPE_HORIZONTAL = 2;

    /**
     * 排名布局显示
     */
    public static final int TAB_TYPE_RANK = 3;

    /**
     * The int codes 1 to 7 here have the same values as the tabId of the TabType constants, in
     * declaration order.
     */
    public static final int TAB_TYPE_MARQUEE = 4;

    public static final int TAB_TYPE_SEARCH_WORD = 5;

    public static final int TAB_TYPE_NOVICE = 6;

    public static final int TAB_TYPE_VAJRA_DISTRICT = 7;

    public String tabName;

    public long tabId;

    public String tabLogo;

    /**
     * Notices shown on the tab; the first one is shown. Null when the tab has none.
     */
    public List<NoticeInfo> noticeInfo;

    /**
     * Enum form of the layout; its getTabId gives the matching int code above.
     */
    public TabType tabType;

    public List<DiscoveryCardInfo> cardInfoList;

    public boolean isExpend;

    /**
     * Whether a show-more entry is offered for the tab's cards.
     */
    public boolean showMore;
}
