/*
 * Lists discovery tab layouts, each carrying a numeric id from 1 to 7 in declaration order,
 * returned by getTabId.
 */
package com.huawei.hiscenario.ui.bean.discovery;

/**
 * 发现页tab type
 *
 */
public enum TabType
{
    /**
     * 大图轮播类型
     */
    BANNER_TYPE(1),

    /**
     *  横向滑动
     */
    HORIZONTAL_TYPE(2),

    /**
     * 排名
     */
    RANK_TYPE(3),

    OTHER_TYPE(4),

    SEARCH_WORD_TYPE(5),

    NOVICETAB_TABTYPE(6),

    VAJRA_DISTRICT_TYPE(7);

    public int tabId;

    TabType(int tabId)
    {
        this.tabId = tabId;
    }

    public int getTabId()
    {
        return tabId;
    }
}
