package com.huawei.hiscenario.va.constant;

/**
 * VaBiConstants
 */
public interface VaBiConstants {

    /**
     * 秒懂全向收卡曝光
     */
    String BI_PAGE_VA_AIGC_DIALOG_SHOW = "page_va_aigc_dialog_show";

    /**
     * 秒懂全向收卡曝光(兜底样式)
     */
    String BI_PAGE_VA_AIGC_DIALOG_SHOW_EXPAND = "page_va_aigc_dialog_show_expand";

    /**
     * 秒懂全向收点击执行图标执行
     */
    String BI_CLICK_VA_AIGC_CARD_EXECUTE = "click_va_aigc_card_execute";

    /**
     * 秒懂全向收点击找更多
     */
    String BI_CLICK_VA_AIGC_DIALOG_FIND_MORE = "click_va_aigc_dialog_find_more";

    /**
     * 助手端模型指令返回兜底收点击详情页执行
     */
    String BI_CLICK_VA_AIGC_DETAIL_TO_EXECUTE = "click_va_aigc_detail_to_execute";

    /**
     * 技能兜底收卡点击兜底收卡片曝光(展开更多走数真BI)
     */
    String BI_CLICK_VA_SKILL_DIALOG_EMPTY = "click_va_skill_dialog_empty";
    /**
     * 点击全局搜索界面卡片
     */
    String BI_PAGE_ALL_SEARCH_SCENARIO = "page_all_search_scenario";

}
