/*
 * Holds fixed name lists: scrollable container class names, tab and home-tab view class names, and
 * settings item ids.
 */
package com.huawei.hwactionexecute;

public class ExecuteConstant {
    /**
     * These are short simple names, unlike the fully qualified class names in the two tab lists
     * below.
     */
    public static final String[] scrollableViewNames = {"ListView", "GridView", "RecyclerView", "ViewPager"};
    public static final String[] tabViewClassNames = {"com.youku.uikit.widget.ItemTabListFrameLayout", "com.xiaodianshi.tv.yst.widget.indicator.buildins.commonnavigator.titles.CommonPagerTitleView", "com.wasu.tv.page.home.view.MainTabItem", "cn.cibntv.ott.lib.wigdets.BFrameLayout", "com.tencent.qqlivetv.arch.yjview.HomeMenuItemView", "com.gala.video.app.epg.home.widget.tablayout.TextTabView"};
    public static final String[] homeTabViewClassNames = {"com.pplive.atv.main.widget.HomeTabView"};
    public static final String[] settingsItemIds = {"ll_music", "ll_about_us", "ll_version", "ll_exit_account", "ll_feedback"};
}
