/*
 * Lombok data bean describing one discovery tab, declared as an ITab of DiscoveryCardInfo. It
 * holds the tab's name, logo, id, TabType, card list, notice entries and expand and show-more
 * flags. Lombok names the isExpend accessors isExpend() and setExpend().
 */
package com.huawei.hiscenario.service.bean.discovery;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.huawei.hiscenario.ui.bean.discovery.TabType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 一个TAB
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TabInfo implements ITab<DiscoveryCardInfo> {
    private String tabName;
    private String tabLogo;
    private long tabId;
    private TabType tabType;
    private List<DiscoveryCardInfo> cardInfoList;
    private List<NoticeInfo> noticeInfo;
    //是否展开
    private boolean isExpend;
    //是否有更多
    private boolean showMore;

    /**
     * These int constants are static, so Lombok's constructors, builder, equality and toString
     * leave them out, and nothing in this class links them to the tabType field.
     */
    public final static int TAB_TYPE_BANNER = 1;//区域一：banner区卡片
    public final static int TAB_TYPE_HORIZONTAL = 2;//区域二：横滑卡片
    public final static int TAB_TYPE_RANK = 3;//区域三：排行榜
    public final static int TAB_TYPE_MARQUEE = 4;//区域四：跑马灯
    public final static int TAB_TYPE_SEARCH_WORD = 5;//区域五：搜索词
    public final static int TAB_TYPE_NOVICE = 6;//区域六：新手入门
    public final static int TAB_TYPE_VAJRA_DISTRICT = 7;//区域七：金刚区
}
