/*
 * Lists discovery page view layouts, each with a numeric id from 1 to 11 returned by getViewId.
 * FULL_VIEW (4) is declared before HALF_BG_PIC_VIEW (3), so ordinal() does not equal the id and
 * lookups should use viewId.
 */
package com.huawei.hiscenario.ui.bean.discovery;

/**
 * 发现页View Type
 *
 */
public enum ViewType
{
    /**
     * 大图轮播类型
     */
    BANNER_VIEW(1),

    /**
     * 半图半色块
     */
    HALF_BG_COLOR_VIEW(2),

    /**
     * 全图类型
     */
    FULL_VIEW(4),

    /**
     * 半图半图片
     */
    HALF_BG_PIC_VIEW(3),

    /**
     * 酷炫发现页
     */
    COOL_PLAY_VIEW(5),

    /**
     * 排行榜
     */
    RANK_VIEW(6),

    /**
     * 二级页面列表
     */
    SECOND_PAGE_LIST_VIEW(7),

    ALL_SKILLS_SECOND_TAB(8),

    FLAT_VIEW(9),

    HALF_BG_PURE_COLOR_VIEW(10),

    VAJRA_DISTRICT_AIGC_VIEW(11);

    public int viewId;

    ViewType(int viewId)
    {
        this.viewId = viewId;
    }

    public int getViewId()
    {
        return viewId;
    }
}
